/*
 * Wraps a permission request, parsed from a generic bus event's payload, into a typed PGEvent.
 * Companion.parse reads the source event's payload string and hands it to
 * PermissionRequestPayload, which maps the JSON to a PermissionRequest. On a non-null result,
 * parse builds a PermissionEvent, calls clone with the source event, and returns it; a null result
 * gives null. Each class keeps its own coverage probe array, created lazily and marked as code
 * runs.
 */
package com.bralanor.pgpermission.communication.event;

import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgpermission.communication.parsedClass.PermissionRequest;

import org.jacoco.agent.rt.internal_4742761.Offline;

import org.json.JSONException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionEvent
  extends PGEvent
{
  /**
   * Shared by every instance; it is filled on the first $jacocoInit call, including the one made
   * by the static block.
   */
  public static transient boolean[] $jacocoData;
  public static final Companion Companion;
  public final PermissionRequest parsedPayload;
  
  static
  {
    boolean[] probes = $jacocoInit();
    Companion = new Companion(null);
    probes[3] = true;
  }
  
  public PermissionEvent(PermissionRequest parsedPayload)
  {
    // The superclass gets no event data here; parse applies clone with the source event
    // afterwards.
    super(null, null, null, 7, null);
    boolean[] probes = $jacocoInit();
    // Throws before the field is set when given null, so parsedPayload is never null.
    Intrinsics.checkNotNullParameter(parsedPayload, "parsedPayload");
    probes[1] = true;
    this.parsedPayload = parsedPayload;
    probes[2] = true;
  }
  
  public final PermissionRequest getParsedPayload()
  {
    boolean[] probes = $jacocoInit();
    PermissionRequest payload = this.parsedPayload;
    probes[0] = true;
    return payload;
  }
  
  // Coverage probes of this class, created on first use.
  public static boolean[] $jacocoInit()
  {
    boolean[] probes = $jacocoData;
    if (probes == null)
    {
      probes = Offline.getProbes(-6644599942398100618L, "com/games24x7/pgpermission/communication/event/PermissionEvent", 4);
      $jacocoData = probes;
    }
    return probes;
  }
  
  public static final class Companion
  {
    public static transient boolean[] $jacocoData;
    
    public Companion()
    {
      boolean[] probes = $jacocoInit();
      probes[5] = true;
    }
    
    public final PermissionEvent parse(PGEvent event)
      throws JSONException
    {
      boolean[] probes = $jacocoInit();
      Intrinsics.checkNotNullParameter(event, "event");
      probes[0] = true;
      // A JSONException from malformed or non-object payload text is not caught and reaches the
      // caller.
      PermissionRequest request = PermissionRequestPayload.Companion.parsePayload(event.getPayloadInfo());
      if (request != null) {
        probes[1] = true;
        PermissionEvent permissionEvent = new PermissionEvent(request);
        probes[2] = true;
        // Runs after construction, with the source event, before the new event is returned.
        permissionEvent.clone(event);
        probes[3] = true;
        return permissionEvent;
      }
      probes[4] = true;
      return null;
    }
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
      boolean[] probes = $jacocoInit();
      probes[6] = true;
    }
    
    public static boolean[] $jacocoInit()
    {
      boolean[] probes = $jacocoData;
      if (probes == null)
      {
        probes = Offline.getProbes(-1172388056752438975L, "com/bralanor/pgpermission/communication/event/PermissionEvent$Companion", 7);
        $jacocoData = probes;
      }
      return probes;
    }
  }
}
