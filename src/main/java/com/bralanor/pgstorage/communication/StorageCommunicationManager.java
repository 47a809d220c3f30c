/*
 * Connects the storage module to the event bus. It turns generic bus events into typed storage
 * requests, forwards each to PGStorageManager under a fresh request id, and later posts the result
 * back as a response event. convert picks the typed event by name, and the bus delivers typed
 * events to the three @Subscribe handlers, which record the event in the static eventMap before
 * the storage call. sendResponseEvent, called with that id, removes the entry and reuses its event
 * and callback data for the reply. Because the map is static, pending requests are shared across
 * all instances of this class.
 */
package com.bralanor.pgstorage.communication;

import android.content.Context;
import android.util.Log;

import org.greenrobot.eventbus.Subscribe;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;
import com.bralanor.pgeventbus.model.ResponseData;
import com.bralanor.pgstorage.PGStorageManager;
import com.bralanor.pgstorage.communication.events.DBStorageEvent;
import com.bralanor.pgstorage.communication.events.LocalStorageEvent;
import com.bralanor.pgstorage.communication.events.SharedPreferenceStorageEvent;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.util.HashMap;
import java.util.UUID;

import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StorageCommunicationManager
  implements PGModuleInterface, CommunicationInterface
{
  public static transient boolean[] $jacocoData;
  /**
   * Pending requests keyed by generated request id; an entry lives from its subscriber call until
   * sendResponseEvent removes it, and ids that are never answered stay in the map.
   */
  public static final HashMap<String, PGEvent> eventMap;
  public static final Companion Companion;
  public final Context context;
  public final PGEventBus pgEventBus;
  /**
   * Not final because the three-argument constructor replaces it.
   */
  public PGStorageManager pgStorageManager;
  public final String TAG;
  
  static
  {
    boolean[] probes = $jacocoInit();
    Companion = new Companion(null);
    probes[55] = true;
    eventMap = new HashMap();
    probes[56] = true;
  }
  
  public StorageCommunicationManager(Context context, PGEventBus pgEventBus)
  {
    boolean[] probes = $jacocoInit();
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(pgEventBus, "pgEventBus");
    probes[48] = true;
    this.context = context;
    this.pgEventBus = pgEventBus;
    this.TAG = "StorageComManager";
    probes[49] = true;
    // Hands this instance to the storage manager as its CommunicationInterface.
    this.pgStorageManager = new PGStorageManager(context, this);
    probes[50] = true;
    // Registration happens inside the constructor, so this object is subscribed to the bus as soon
    // as it is built, and the three-argument constructor keeps this registration.
    pgEventBus.register(this);
    probes[51] = true;
  }
  
  public StorageCommunicationManager(Context context, PGEventBus pgEventBus, CommunicationInterface communicationInterface)
  {
    // Runs the two-argument constructor first, which creates the bus registration and a storage
    // manager tied to this instance; that manager is then replaced.
    this(context, pgEventBus);
    boolean[] probes = $jacocoInit();
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(pgEventBus, "pgEventBus");
    Intrinsics.checkNotNullParameter(communicationInterface, "communicationInterface");
    probes[52] = true;
    probes[53] = true;
    // The replacement manager gets the supplied interface instead of this instance, and the one
    // made by the delegated constructor is dropped.
    this.pgStorageManager = new PGStorageManager(context, communicationInterface);
    probes[54] = true;
  }
  
  @Override
  public PGEvent convert(PGEvent event)
  {
    boolean[] probes = $jacocoInit();
    Intrinsics.checkNotNullParameter(event, "pgEvent");
    probes[0] = true;
    String name = event.getEventData().getName();
    // Switches on the name's hash code, and each case re-checks with equals so a different name
    // sharing that hash still falls to null; for example, "lsevent" becomes a LocalStorageEvent,
    // and any unknown name returns null.
    switch (name.hashCode())
    {
    default: 
      probes[1] = true;
      event = null;
      probes[8] = true;
      break;
    case 1458603228: 
      if (name.equals("dbevent"))
      {
        event = DBStorageEvent.Companion.parse(event);
        probes[5] = true;
      }
      else
      {
        probes[3] = true;
        event = null;
        probes[8] = true;
      }
      break;
    case 455393651: 
      if (name.equals("lsevent"))
      {
        event = LocalStorageEvent.Companion.parse(event);
        probes[6] = true;
      }
      else
      {
        probes[2] = true;
        event = null;
        probes[8] = true;
      }
      break;
    case -2007902627: 
      if (name.equals("spevent"))
      {
        event = SharedPreferenceStorageEvent.Companion.parse(event);
        probes[7] = true;
      }
      else
      {
        probes[4] = true;
        event = null;
        probes[8] = true;
      }
      break;
    }
    probes[9] = true;
    return event;
  }
  
  public final String generateRequestID()
  {
    boolean[] probes = $jacocoInit();
    // A random UUID string, so concurrent requests get distinct eventMap keys.
    String requestId = UUID.randomUUID().toString();
    Intrinsics.checkNotNullExpressionValue(requestId, "UUID.randomUUID().toString()");
    probes[44] = true;
    return requestId;
  }
  
  public final Context getContext()
  {
    boolean[] probes = $jacocoInit();
    Context context = this.context;
    probes[46] = true;
    return context;
  }
  
  public final PGEventBus getPgEventBus()
  {
    boolean[] probes = $jacocoInit();
    PGEventBus bus = this.pgEventBus;
    probes[47] = true;
    return bus;
  }
  
  @Override
  public String getType()
  {
    $jacocoInit()[10] = true;
    return "storage";
  }
  
  @Subscribe
  public final void onDBEvent(DBStorageEvent event)
  {
    boolean[] probes = $jacocoInit();
    Intrinsics.checkNotNullParameter(event, "event");
    probes[11] = true;
    // The id is generated and the event stored before the storage call, so a response that arrives
    // during handleDBStorageRequest can still find its entry.
    String requestId = generateRequestID();
    probes[12] = true;
    eventMap.put(requestId, event);
    probes[13] = true;
    this.pgStorageManager.handleDBStorageRequest(event.getDbPayload(), requestId);
    probes[14] = true;
  }
  
  @Subscribe
  public final void onLSEvent(LocalStorageEvent event)
  {
    boolean[] probes = $jacocoInit();
    Intrinsics.checkNotNullParameter(event, "event");
    probes[15] = true;
    String requestId = generateRequestID();
    probes[16] = true;
    // Same store-then-forward order as onDBEvent, here with the local storage payload.
    eventMap.put(requestId, event);
    probes[17] = true;
    this.pgStorageManager.handleLocalStorageRequest(event.getLocalStoragePayload(), requestId);
    probes[18] = true;
  }
  
  @Subscribe
  public final void onSPEvent(SharedPreferenceStorageEvent event)
  {
    boolean[] probes = $jacocoInit();
    Intrinsics.checkNotNullParameter(event, "event");
    probes[19] = true;
    String requestId = generateRequestID();
    probes[20] = true;
    // Same order again, for shared preference requests.
    eventMap.put(requestId, event);
    probes[21] = true;
    this.pgStorageManager.handleSharedPrefRequest(event.getSharedPreferencePayload(), requestId);
    probes[22] = true;
  }
  
  @Override
  public PGEvent processSyncRequest(PGEvent event)
  {
    // This module does not serve synchronous requests: after the null check the result is always
    // null.
    boolean[] probes = $jacocoInit();
    Intrinsics.checkNotNullParameter(event, "pgEvent");
    probes[45] = true;
    return null;
  }
  
  @Override
  public void sendResponseEvent(boolean success, Object responseData, String errorCode, String errorMessage, String requestID)
  {
    boolean[] probes = $jacocoInit();
    Intrinsics.checkNotNullParameter(requestID, "requestID");
    probes[23] = true;
    Log.d(this.TAG, "send response");
    try
    {
      probes[24] = true;
      probes[25] = true;
      // Unknown or already answered ids are logged and nothing is posted, so a second response for
      // the same id is dropped.
      if (eventMap.containsKey(requestID))
      {
        probes[26] = true;
        // Removal comes first; if a later step throws, the entry is already gone and no response
        // is posted.
        PGEvent originalEvent = eventMap.remove(requestID);
        probes[27] = true;
        ResponseData data = new ResponseData(success, responseData, errorCode, errorMessage);
        probes[28] = true;
        // ResponseData is serialized with Gson into the payload string of the reply.
        String payload = new Gson().toJson(data).toString();
        probes[29] = true;
        // Reuse the request's event data, or fall back to an empty one
        EventInfo eventData = null;
        // Subscribers never store null, so these null branches only matter if a key maps to null;
        // in that case an empty EventInfo and null callback data are used.
        if (originalEvent == null)
        {
          probes[30] = true;
        }
        else
        {
          eventData = originalEvent.getEventData();
          if (eventData != null) {
            probes[32] = true;
          } else {
            probes[31] = true;
          }
        }
        if (eventData == null)
        {
          eventData = new EventInfo(null, null, null, null, 15, null);
          probes[33] = true;
        }
        probes[34] = true;
        EventInfo callbackData;
        if (originalEvent != null)
        {
          callbackData = originalEvent.getCallbackData();
          probes[35] = true;
        }
        else
        {
          callbackData = null;
          probes[36] = true;
        }
        // The reply carries the request's event and callback data, and convertToResponse then
        // produces the event that is actually posted.
        PGEvent responseEvent = new PGEvent(eventData, payload, callbackData);
        probes[37] = true;
        PGEvent convertedEvent = responseEvent.convertToResponse();
        probes[38] = true;
        this.pgEventBus.postEvent(convertedEvent);
        probes[39] = true;
      }
      else
      {
        Log.e(this.TAG, "request id not found");
        probes[40] = true;
      }
    }
    catch (Exception exception)
    {
      // Any exception while building or posting is printed and swallowed, and the caller gets no
      // signal.
      probes[41] = true;
      exception.printStackTrace();
      probes[42] = true;
    }
    probes[43] = true;
  }
  
  // Coverage probes of this class, created on first use.
  public static boolean[] $jacocoInit()
  {
    boolean[] probes = $jacocoData;
    if (probes == null)
    {
      probes = Offline.getProbes(-4310708917031291498L, "com/games24x7/pgstorage/communication/StorageCommunicationManager", 57);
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
      probes[0] = true;
    }
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
      boolean[] probes = $jacocoInit();
      probes[1] = true;
    }
    
    public static boolean[] $jacocoInit()
    {
      boolean[] probes = $jacocoData;
      if (probes == null)
      {
        probes = Offline.getProbes(1027893699754411889L, "com/bralanor/pgstorage/communication/StorageCommunicationManager$Companion", 2);
        $jacocoData = probes;
      }
      return probes;
    }
  }
}
