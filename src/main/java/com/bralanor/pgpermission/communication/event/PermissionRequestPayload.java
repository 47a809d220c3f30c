/*
 * Turns a JSON payload string into a PermissionRequest. The text is first parsed with org.json,
 * which rejects anything that is not a single JSON object. It is then re-serialized and mapped
 * onto PermissionRequest fields with Gson. The static parsePayload forwards to the Companion
 * method, so both entry points behave the same.
 */
package com.bralanor.pgpermission.communication.event;

import com.bralanor.pgpermission.communication.parsedClass.PermissionRequest;

import org.jacoco.agent.rt.internal_4742761.Offline;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionRequestPayload
{
  public static transient boolean[] $jacocoData;
  public static final Companion Companion;
  
  static
  {
    boolean[] probes = $jacocoInit();
    Companion = new Companion(null);
    probes[1] = true;
  }
  
  public PermissionRequestPayload()
  {
    boolean[] probes = $jacocoInit();
    probes[0] = true;
  }
  
  // Coverage probes of this class, created on first use.
  public static boolean[] $jacocoInit()
  {
    boolean[] probes = $jacocoData;
    if (probes == null)
    {
      probes = Offline.getProbes(-6497560562130541048L, "com/games24x7/pgpermission/communication/event/PermissionRequestPayload", 3);
      $jacocoData = probes;
    }
    return probes;
  }
  
  /**
   * Static entry point for callers that do not go through Companion; it has the same result and
   * exceptions.
   */
  public static final PermissionRequest parsePayload(String strData)
    throws JSONException
  {
    boolean[] probes = $jacocoInit();
    PermissionRequest request = Companion.parsePayload(strData);
    probes[2] = true;
    return request;
  }
  
  public static final class Companion
  {
    public static transient boolean[] $jacocoData;
    
    public Companion()
    {
      boolean[] probes = $jacocoInit();
      probes[4] = true;
    }
    
    public final PermissionRequest parsePayload(String strData)
      throws JSONException
    {
      boolean[] probes = $jacocoInit();
      Intrinsics.checkNotNullParameter(strData, "strData");
      probes[0] = true;
      // A fresh Gson is created on each call, so nothing is cached between parses.
      Gson mapper = new Gson();
      probes[1] = true;
      // Round-tripping through JSONObject validates the input: text that is not one JSON object,
      // such as an array, throws JSONException before Gson sees it.
      String json = new JSONObject(strData).toString();
      probes[2] = true;
      // Fields are matched by name, and Gson ignores payload keys that have no matching field.
      PermissionRequest request = mapper.fromJson(json, PermissionRequest.class);
      probes[3] = true;
      return request;
    }
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
      boolean[] probes = $jacocoInit();
      probes[5] = true;
    }
    
    public static boolean[] $jacocoInit()
    {
      boolean[] probes = $jacocoData;
      if (probes == null)
      {
        probes = Offline.getProbes(2789116399056991474L, "com/bralanor/pgpermission/communication/event/PermissionRequestPayload$Companion", 6);
        $jacocoData = probes;
      }
      return probes;
    }
  }
}
