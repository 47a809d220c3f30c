/*
 * Keeps one shared attribution object that turns app events into HTTP requests, holds them until
 * stored attribution data exists, and then hands them to the shared RequestQueue. sendEvent maps
 * the event name through eventNameMap, and makeRequest builds the body from stored referral data,
 * device fields and the shared param bundle; the request then waits in the requests queue. When no
 * data is stored, startNAEFetch passes urlStr, inputData and params to the attribution state
 * machine. The machine answers through onAttributionCompleted or onAttributionFailed, which notify
 * and clear the registered callbacks, flush or drop the queue, and wake any thread blocked in
 * fetchData on dataLock. urlStr starts empty and is set by initialize or setUrlStr.
 */
package com.bralanor.nae.NativeAttributionModule.Attribution;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bralanor.nae.NativeAttributionModule.Attribution.state.AttributionState;
import com.bralanor.nae.NativeAttributionModule.Attribution.state.AttributionStateMachine;
import com.bralanor.nae.NativeAttributionModule.Device;
import com.bralanor.nae.NativeAttributionModule.Network.RequestObject;
import com.bralanor.nae.NativeAttributionModule.Network.RequestQueue;
import com.bralanor.nae.NativeAttributionModule.Storage.Storage;
import com.bralanor.nae.NativeAttributionModule.util.UserUtils;
import com.bralanor.nae.NativeAttributionModule.util.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAppAttribution implements NativeAppAttributionCallback
{

    private static final String LOG_TAG = "NativeAppAttribution";
    private static final String REVERIE_PREFIX = "ft_";

    /**
     * Static and refilled on every getInstance call; an event name missing from this map yields
     * null, so sendEvent then builds no request but still triggers a dispatch or a fetch.
     */
    private static HashMap<String, String> eventNameMap = new HashMap<>();
    private static RequestQueue mRequestQueue;
    private Context context;
    private String urlStr = "";

    /**
     * Shared params copied into every request body and every fetch bundle; entries stay until
     * clearParams, so values passed for one event also ride on later events.
     */
    private Bundle bundle = new Bundle();
    private static NativeAppAttribution mNativeAppAttribution;

    private boolean isEnabled = true;

    /**
     * Extra input for the state machine, such as referral data under the appsflyerReferralData and
     * branchReferralData keys; it is merged into each fetch bundle.
     */
    private Bundle inputData = new Bundle();

    /**
     * Each callback hears only the next success or failure, because notifyCallbacks clears the
     * list afterwards; a caller must register again for a later outcome.
     */
    private ArrayList<NativeAppAttributionCallback> callbacks = new ArrayList<>();

    /**
     * Built requests waiting for attribution data; they are sent by dispatchQueueEvents or dropped
     * by onAttributionFailed.
     */
    private ConcurrentLinkedQueue<RequestObject> requests = new ConcurrentLinkedQueue<>();

    /**
     * Used only for wait and notify between a blocked fetchData and the two attribution outcome
     * methods.
     */
    private Object dataLock = new Object();

    /**
     * Set once referral data arrives or a register or login event forces the fetch to go on
     * without it; initialize reads it to decide whether to wait.
     */
    private boolean appsflyerAttributionReceived = false;
    /**
     * Static and overwritten by every initialize call; it selects which stored data fetchData
     * returns and whether initialize waits for referral data.
     */
    private static boolean isOEMBuild = false;
    private static final String TAG = "NativeAppAttribution";

    private NativeAppAttribution(Context context)
    {
        
        this.context = context;
    }

    /**
     * Drains the queue in insertion order, removing each request right after handing it over, so a
     * drained request is not handed over twice.
     */
    private void dispatchQueueEvents()
    {
        Log.d(LOG_TAG, "Dispatching queue dispatchQueueEvents events");
        Iterator i = requests.iterator();
        while (i.hasNext()) {
            RequestObject obj = (RequestObject) i.next();
            NativeAppAttribution.getRequestQueue().addEventToQueue(obj);
            i.remove();
        }
    }

    /**
     * Blocks the calling thread for up to 4000 ms when nothing is stored. With isOEMBuild set it
     * returns stored referral data at once; otherwise it returns the stored NAE response if
     * present, or starts a fetch, waits for an outcome notify, and then reads storage again.
     */
    public JSONObject fetchData()
    {
        if (isOEMBuild) {
            return Storage.getInstance(context).fetchAppsflyerData();
        }
        if (Storage.getInstance(context).hasNaeData()) {
            return Storage.getInstance(context).fetchNAEResponse();
        }
        else {
            startNAEFetch();
            synchronized (dataLock) {
                try {
                    dataLock.wait(4000);
                }
                catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            // Storage and isOEMBuild are both read again after waking, whether by notify, timeout
            // or interrupt.
            return isOEMBuild ? Storage.getInstance(context).fetchAppsflyerData() : Storage.getInstance(context).fetchNAEResponse();
        }

    }

    /**
     * The first context passed creates the singleton; contexts from later calls are ignored.
     */
    public static synchronized NativeAppAttribution getInstance(Context context)
    {
        if (mNativeAppAttribution == null) {
            mNativeAppAttribution = new NativeAppAttribution(context);
        }
        if (mRequestQueue == null) {
            mRequestQueue = RequestQueue.getInstance();
        }

        initEventsMap();
        return mNativeAppAttribution;
    }

    public static RequestQueue getRequestQueue()
    {
        return mRequestQueue;
    }

    /**
     * Initialise the events map from event names to the names sent in the requests
     */
    private static void initEventsMap()
    {
        eventNameMap.put("install", "af_np_install");
        eventNameMap.put("ft_install", "af_np_ft_install");
        eventNameMap.put("register", "af_np_register");
        eventNameMap.put("ft_register", "af_np_ft_register");
        eventNameMap.put("login", "af_np_login");
        eventNameMap.put("ft_login", "af_np_ft_login");
        eventNameMap.put("appLaunch", "af_np_appLaunch");
        eventNameMap.put("ft_appLaunch", "af_np_ft_appLaunch");
        eventNameMap.put("upgrade", "upgrade");
        eventNameMap.put("ft_upgrade", "ft_upgrade");
        eventNameMap.put("switchapp", "switchapp");
        eventNameMap.put("ft_switchapp", "ft_switchapp");
        eventNameMap.put("deposit_success", "af_np_deposit_success");
        eventNameMap.put("ft_deposit_success", "af_np_ft_deposit_success");
        eventNameMap.put("rummy_btn2_click", "rummy_btn2_click");
        eventNameMap.put("poker_btn2_click", "poker_btn2_click");
    }

    public static boolean isOEMBuild() {
        return isOEMBuild;
    }

    /**
     * Make and dispatch AF Event.
     *
     *
     * @param name the eventName as in {@link String}
     */
    private void makeAndDispatchAFEvent(String name)
    {
        // A null name, meaning the event was not in eventNameMap, adds no request but still runs
        // the dispatch or fetch below.
        if (name != null) {
            RequestObject obj = makeAppsFlyerRequest(name);
            if (obj != null) {
                requests.add(obj);
            }
        }
        
        // Queued requests go out only once referral data is stored; otherwise a fetch is started
        // on every event until then.
        if (Storage.getInstance(context).hasAppsflyerData()) {
            dispatchQueueEvents();
        }
        else {
            // A register or login event before referral data arrives moves the state to retrieved
            // with empty referral data, so the fetch proceeds instead of waiting.
            if(shouldFlushAppsflyerAttribution(name)) {
                appsflyerAttributionReceived = true;
                inputData.putString("appsflyerReferralData", "");
                AttributionStateMachine.getInstance(context).setCurrentAttributionState(
                        AttributionState.STATE_APPSFLYER_ATTRIBUTION_RETRIEVED);
            }
            startNAEFetch();
        }
    }

    private void makeAndDispatchNAEEvent(String name)
    {

        if (name != null) {
            RequestObject obj = makeNaeRequest(name);
            if (obj != null) {
                requests.add(obj);
            }
        }

        if (Storage.getInstance(context).hasNaeData()) {
            dispatchQueueEvents();
        }
        else {
            Log.i(TAG, "makeAndDispatchNAEEvent: startNAE FETCH");
            startNAEFetch();
        }

    }

    /**
     * The base body is the stored referral JSON, or an empty object when nothing is stored.
     */
    private RequestObject makeAppsFlyerRequest(String name)
    {
        Log.d(LOG_TAG, "Make request for makeAppsFlyerRequest event");
        JSONObject data = Storage.getInstance(context).fetchAppsflyerData();
        if (data == null) {
            data = new JSONObject();
        }
        return makeRequest(name, data);
    }

    private RequestObject makeNaeRequest(String name)
    {
        Log.d(LOG_TAG, "Make request for makeNaeRequest event");
        JSONObject data = Storage.getInstance(context).fetchNAEResponse();
        if(data == null) {
            data = new JSONObject();
        }
        return makeRequest(name, data);
    }

    /**
     * Builds the body in layers, and later layers replace keys of the same name. For example,
     * stored {"a":"1"}, device {"os":"x"} and params {"a":"2"} give {"a":"2","os":"x"}. Returns
     * null if the URL cannot be built, and callers then queue nothing.
     */
    private RequestObject makeRequest(String name, JSONObject data)
    {
        Log.d(LOG_TAG, "Make request for makeRequest event");
        RequestObject obj = null;
        JSONObject deviceData = Device.getInstance(context).asJsonObject();
        Iterator<String> iterator = deviceData.keys();
        while(iterator.hasNext()) {
            String key = iterator.next();
            try {
                // A device key that fails is logged and skipped while the loop goes on with the
                // other keys.
                data.put(key, deviceData.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Utils.logDebug(LOG_TAG, "JSON data fetched: " + data.toString());
        try {
            // The whole loop sits in one try, so an exception stops copying the params that
            // follow.
            for (String key : bundle.keySet()) {
                // Null values are skipped here, as in getNAEData.
                if (bundle.get(key) != null) {
                    data.put(key, bundle.get(key).toString());
                }
            }
        }
        catch (Exception e) {
            Log.d(LOG_TAG, "Could not write data to json bundle : ");
            e.printStackTrace();
        }

        try {
            // The URL is urlStr plus params that Utils derives from the event name; the body is
            // sent as the JSON string.
            String url = Utils.getURIWithAdditionalParams(Uri.parse(urlStr), name,null)
                    .toString();
            Utils.logDebug(TAG,
                    "makeRequest: " + url + " || " + "application/json" + " || "
                            + data.toString());
            // new URL throws MalformedURLException for an empty or invalid string; it is caught
            // and obj stays null.
            obj = new RequestObject(new URL(url), "application/json", data.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return obj;

    }

    /**
     * Starts the attribution state machine to get the NAE data
     */
    private void startNAEFetch()
    {
        // The local bundle shadows the field. The putAll order lets inputData override url and
        // lets params override both; for example, setParam("url", "x") replaces urlStr in what the
        // machine receives.
        Bundle bundle = new Bundle();
        bundle.putString("url", urlStr);
        bundle.putAll(inputData);
        bundle.putAll(this.bundle);

        AttributionStateMachine.getInstance(context).process(bundle, this);
    }

    /**
     * Clearing after the loop makes every outcome one-shot for the callbacks registered so far.
     */
    private void notifyCallbacks(boolean success)
    {
        for (NativeAppAttributionCallback callback : callbacks) {
            if (success) {
                callback.onAttributionCompleted();
            }
            else {
                callback.onAttributionFailed();
            }
        }
        callbacks.clear();
    }

    /**
     * This delegates with isOEMBuild false, which resets the static flag set by any earlier call.
     */
    public void initialize(String urlStr, NativeAppAttributionCallback callback) {
        initialize(urlStr,callback,false);
    }
    /**
     * The entry point for the attribution
     *
     * @param urlStr String - the attribution API URL
     * @param callback NativeAppAttibutionCallback
     */
    public void initialize(String urlStr, NativeAppAttributionCallback callback, boolean isOEMBuild)
    {
        // When disabled, the callback is not registered and no fetch starts.
        if(!isEnabled) {
            return;
        }
        Log.d(LOG_TAG, "in initialize()");
        this.urlStr = urlStr;
        NativeAppAttribution.isOEMBuild = isOEMBuild;

        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }

        AttributionState attributionState = AttributionStateMachine.getInstance(context)
            .getCurrentAttributionState();
        Log.i(TAG, "initialize: " + attributionState);
        // Only the uninitialized state starts a fetch. Any other state, including a waiting one,
        // is treated as finished: callbacks fire and queued requests are flushed at once.
        if (attributionState == AttributionState.STATE_UNINITIALIZED) {
            if(isOEMBuild) {
                String appsflyerReferralCache = Storage.getInstance(context).getAppsflyerAttributionCache();
                Utils.logDebug(TAG, "inputData: " + appsflyerReferralCache);
                // It waits only when no referral data has arrived and none is cached; otherwise
                // the cache, with null turned into "", is passed on as input.
                if (!appsflyerAttributionReceived && TextUtils.isEmpty(appsflyerReferralCache)) {
                    AttributionStateMachine.getInstance(context).setCurrentAttributionState(
                        AttributionState.STATE_WAITING_FOR_APPSFLYER_ATTRIBUTION);
                } else {
                    inputData.putString("appsflyerReferralData",
                        appsflyerReferralCache == null ? "" : appsflyerReferralCache);
                    AttributionStateMachine.getInstance(context).setCurrentAttributionState(
                        AttributionState.STATE_APPSFLYER_ATTRIBUTION_RETRIEVED);
                }
            }
            Log.i(TAG, "initialize: startNAEFetch");
            // Runs in both branches; the machine sees whichever state was set just before.
            startNAEFetch();
        }
        else {
            Log.d(LOG_TAG, "Attribution Already Done");
            onAttributionCompleted();
        }

    }

    public void onAppsflyerAttributionDataAvailable(JSONObject data)
    {
        AttributionState attributionState = AttributionStateMachine.getInstance(context)
            .getCurrentAttributionState();
        // The flag is set even when data is null or not a first launch, so a later initialize will
        // not wait again.
        appsflyerAttributionReceived = true;
         try {
             Utils.logDebug(TAG,"onAppsflyerAttributionDataAvailable: "+data);
             // getBoolean throws JSONException when is_first_launch is missing or not a boolean.
             // That exception is caught, so the data is not stored, yet the state step below still
             // runs.
             if(data != null && data.getBoolean("is_first_launch")) {
                 Storage.getInstance(context).saveAppsflyerAttribution(data.toString());
                 Utils.logDebug(TAG,"onAppsflyerAttributionDataAvailable inputData: "+data);
                 inputData
                     .putString("appsflyerReferralData", data.toString());
             }
         } catch (JSONException e) {
             e.printStackTrace();
         }
        Log.i(TAG, "onAppsflyerAttributionDataAvailable: " + attributionState);
        // The data advances the state and starts a fetch only while waiting for it; otherwise it
        // just sits in inputData for the next fetch.
        if (attributionState == AttributionState.STATE_WAITING_FOR_APPSFLYER_ATTRIBUTION) {
            AttributionStateMachine.getInstance(context)
                .setCurrentAttributionState(AttributionState.STATE_APPSFLYER_ATTRIBUTION_RETRIEVED);
            startNAEFetch();
        }
    }

    /** Branch referral data (earlier version's NativeUtil): cached and handed to the next fetch. */
    public void onBranchAttributionDataAvailable(JSONObject data)
    {
        // This only stores and stages the data; no fetch is started here.
        if (data != null) {
            Storage.getInstance(context).writeToSharedPreferences("branchReferralData", data.toString());
            inputData.putString("branchReferralData", data.toString());
        }
    }

    public JSONObject fetchAppsflyerData() {
        return Storage.getInstance(context).fetchAppsflyerData();
    }

    /**
     * Builds from stored referral data (fetchAppsflyerData) plus the shared params, without device
     * fields; it returns null when nothing is stored, and the params are then not applied.
     */
    public JSONObject getNAEData()
    {
        JSONObject data = fetchAppsflyerData();
        Utils.logDebug(LOG_TAG, "JSON data fetched: " + data);
        if (data == null) {
            return null;
        }
        try {
            for (String key : bundle.keySet()) {
                if(bundle.get(key) != null) {
                    data.put(key, bundle.get(key).toString());
                }
            }
        }
        catch (Exception e) {
            Log.d(LOG_TAG, "Could not write data to json bundle");
            e.printStackTrace();
        }

        return data;
    }

    @Override
    public void onAttributionCompleted()
    {

        // Order matters: callbacks first, then bodies are rewritten with the now-stored data, then
        // the queue is sent, and finally blocked fetchData callers are woken.
        notifyCallbacks(true);
        // Each queued body is replaced when data exists; if getNAEData returns null, the body
        // built earlier is kept.
        for (RequestObject obj : requests) {
            JSONObject data = getNAEData();
            if (data != null) {
                obj.setData(data.toString());
            }
        }
        dispatchQueueEvents();
        synchronized (dataLock) {
            dataLock.notifyAll();
        }
    }

    @Override
    public void onAttributionFailed()
    {
        // On failure, queued requests are discarded and never sent.
        requests.clear();
        notifyCallbacks(false);
        synchronized (dataLock) {
            dataLock.notifyAll();
        }
    }

    /**
     * Sends the request for the particular event name with a callback.
     *
     * @param eventName String - Event Name
     * @param callback NativeAppAttributionCallback - The callback for the event
     */
    public void sendEvent(String eventName, NativeAppAttributionCallback callback)
    {
        // The callback is registered even when the object is disabled, and it fires on the next
        // outcome whatever event caused it.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        sendEvent(eventName);

    }

    /**
     * Sends the request for the particular event name.
     *
     * @param eventName String - Event Name
     */
    public void sendEvent(String eventName)
    {
        Utils.logDebug(LOG_TAG, "SendEvent with callback" + eventName);
        if(!isEnabled) {
            return;
        }
        // Unmapped names reach makeAndDispatchAFEvent as null.
        makeAndDispatchAFEvent(eventNameMap.get(eventName));
    }

    /**
     * Returns true only for the four upgrade and switchapp names; eventName must not be null.
     */
    public boolean isEventNotCoveredByAppsFlyer(String eventName){
        if(eventName.equals("ft_switchapp") || eventName.equals("switchapp")
                || eventName.equals("ft_upgrade") || eventName.equals("upgrade")){
            return true;
        }
        return false;
    }

    /**
     * Sends the event with a single extra key value pair.
     *
     * @param eventName String - The event name
     * @param key String - The key of the extra data
     * @param value String - The value of the extra data
     */
    public void sendEvent(String eventName, String key, String value)
    {
        // String.valueOf turns a null value into the string "null".
        if (isEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString(key, String.valueOf(value));
            sendEvent(eventName, bundle);
        }
    }

    /**
     * Send the event. The event data can be added as the bundle for the extra data to be sent.
     *
     * @param eventName String- The event name
     * @param bundle Bundle - The bundle with key value pair
     */
    public void sendEvent(String eventName, Bundle bundle)
    {
        Log.d(LOG_TAG, "in SendEvent(event, bundle)");
        if(!isEnabled) {
            return;
        }
        // Merged into the shared params, so these keys stay for later events too. For example,
        // after sendEvent("login", {"k":"v"}), a later sendEvent("install") still sends k=v.
        this.bundle.putAll(bundle);
        sendEvent(eventName);

    }

    /**
     * Sets the provided key value pair.
     *
     * Note: Any events that are sent will contain this key value pair.
     *
     * NativeAppAttribution.getInstance(getContext()).setParam("my_key", my_object);
     *
     * @param key String
     * @param value Object
     */
    public void setParam(String key, Object value)
    {

        synchronized (bundle) {
            // A channelId value must be a String, or the cast throws ClassCastException.
            if (key.equalsIgnoreCase("channelId")) {
                Utils.setChannelId((String) value);
                Utils.logDebug("Inside setParam ", (String) value);
            }
            // An isPlayCircle value must be a non-null Boolean for the cast and unboxing.
            if (key.equalsIgnoreCase("isPlayCircle")) {
                Utils.isPlayCircle = (Boolean)(value);
                Utils.logDebug(LOG_TAG,key + " : " + value);
            }
            // Stored as text, so null becomes "null".
            bundle.putString(key, String.valueOf(value));
        }
    }

    /**
     * Goes to UserUtils, not to the shared params, so the request-building code here does not read
     * it.
     */
    public void setPersistantParam(String key, Object value){
        UserUtils.addPersistantData(context, key, String.valueOf(value));
    }

    /**
     * Returns the Bundle object with the key value pairs that will be sent with the events.
     *
     * @return Bundle
     */
    public Bundle getParams()
    {
        // Returns the live bundle, so changes made by the caller reach later requests.
        return bundle;
    }

    /**
     * Apends the key value pairs of the given parameter bundle to the pairs that will be sent with
     * the events.
     *
     * @param pair Bundle
     */
    public void setParams(Bundle pair)
    {
        bundle.putAll(pair);
    }

    /**
     * Check if the key, value pair is there for the given key
     */
    public boolean containsParam(String key)
    {
        return bundle.containsKey(key);
    }

    /**
     * Removes the param corresponding to the key passed in the param from the stored NAE response
     */
    public void removeParam(String key)
    {
        // Only the stored NAE response changes; the shared params are untouched, so containsParam
        // may still be true.
        JSONObject data = Storage.getInstance(context).fetchNAEResponse();
        if (data != null) {
            if (data.has(key)) {
                data.remove(key);
                Storage.getInstance(context).saveNAEResponse(data.toString());

            }
        }
    }

    /** clear all parameter from the bundle, also deletes the persistent data */
    public void clearParams()
    {

        // Also deletes the data written by setPersistantParam.
        bundle.clear();
        UserUtils.deletePersistantData(context);
    }

    public void setUrlStr(String urlStr, Bundle inputData) {
        // A null or empty URL keeps the previous urlStr.
        if(!TextUtils.isEmpty(urlStr)) {
            this.urlStr = urlStr;
        }

        if(inputData != null) {
            this.inputData.putAll(inputData);
        }
    }

    public void initialize(String url, NativeAppAttributionCallback iNativeListener, Bundle inputData)
    {
        // Merged before initialize so it reaches the first fetch; this path always passes
        // isOEMBuild as false.
        if(inputData != null) {
            this.inputData.putAll(inputData);
        }
        initialize(url,iNativeListener);
    }

    /**
     * Gates initialize and the sendEvent paths only; setParam, fetchData and the outcome callbacks
     * keep working.
     */
    public void setEnabled(boolean enabled)
    {
        isEnabled = enabled;
    }

    /**
     * Matches by substring on the mapped name, so "af_np_login" and "af_np_ft_register" both
     * qualify, but only until referral data has been received.
     */
    private boolean shouldFlushAppsflyerAttribution(String eventName)
    {
        return !TextUtils.isEmpty(eventName) && (eventName.indexOf("register") != -1 || eventName.indexOf("login") != -1) && !appsflyerAttributionReceived;
    }

    /**
     * Returns the asset root's names as text like "[a, b]", or null if listing fails.
     */
    public String getAssetList()
    {
        String filesList = null;
        // Any throwable from listing or logging leaves filesList as it was.
        try {
            try {
                filesList = Arrays.toString(context.getAssets().list(""));
                Log.d("NAE: getAssets()", filesList);
            }catch (IOException ex)
            {
                Log.d("NAE: getAssets() Exp", null);
            }
        } catch (Throwable t) {
            // any failure while listing or logging just returns what was found so far
        }
        return filesList;
    }
    /**
     * Logs every asset path depth-first; listing a file returns an empty array, which ends the
     * recursion for that branch.
     */
    public void displayFiles(AssetManager mgr, String path) {
        String list[] = null;
        try {
            list = mgr.list(path);
            if (list != null)
                for (int i = 0; i < list.length; ++i)
                {
                    Log.d("NAE: Assets:" , path + "/" + list[i]);
                    displayFiles(mgr, path + "/" + list[i]);
                }
        } catch (IOException e) {
            Log.e("NAE:", "can't list" + path);
        }
    }
}
