/*
 * Posts this device's attribution data to a configured endpoint on a background thread, saves what
 * it posted, and tells the caller whether attribution finished. process stores the context, bundle
 * and callback, then starts a FetchNAETask. That task calls fetchNAEData, which builds a JSON body
 * from the device, the referral data and the extra bundle keys, and posts it. After a response
 * that is not null, the posted body is saved through Storage, and the cached referral data is
 * removed. The callback then gets either a completed or an unavailable state.
 */
package com.bralanor.nae.NativeAttributionModule.Attribution.state;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bralanor.nae.NativeAttributionModule.Constants;
import com.bralanor.nae.NativeAttributionModule.Device;
import com.bralanor.nae.NativeAttributionModule.Network.NetworkUtils;
import com.bralanor.nae.NativeAttributionModule.Storage.Storage;
import com.bralanor.nae.NativeAttributionModule.util.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchAttributionRetrievedStateProcessor implements IAttributionStateProcessor {

    private static final String LOG_TAG = BranchAttributionRetrievedStateProcessor.class.getSimpleName();
    private Callback callback;
    private AttributionType attributionType;
    private Context context = null;
    private String naeURL = null;
    /**
     * Starts at -1, and nothing shown changes it, so -1 is the install_flag value that gets
     * posted.
     */
    private int installFlag = -1;
    private Bundle data = null;
    /**
     * Set to true by getUtmParams once the referral data qualifies; the posted dataSent field
     * reads it afterwards.
     */
    private boolean dataSent = false;
    private static final int FRESH_INSTALL_FLAG = 0;
    private static final int REPEAT_INSTALL_FLAG = 1;

    @Override
    public void process(Context context, Bundle data, Callback callback) {
        // These fields must be set before the task starts, because the background thread reads
        // context, data and naeURL.
        this.context = context;
        this.callback = callback;
        this.data = data;
        this.naeURL = data.getString("url");
        this.attributionType = AttributionType.TYPE_BRANCH_ATTRIBUTION;
        fireInstallEvent();
    }

    private void fireInstallEvent()
    {
        FetchNAETask fetchNAETask = new FetchNAETask();
        fetchNAETask.execute();
    }

    private class FetchNAETask extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {
            Log.d(LOG_TAG,"Fetch NAE data and write to Shared Preferences");
            String naeJsonString = null;
            try {
                String fetchedJsonString = fetchNAEData();
                if(!TextUtils.isEmpty(fetchedJsonString)){
                    JSONObject naeJsonObject = new JSONObject(fetchedJsonString);
                    // Only the saved copy gets install_flag 1 in place of the posted -1; the
                    // returned string keeps -1.
                    naeJsonObject.put("install_flag", REPEAT_INSTALL_FLAG);
                    boolean isWritten = Storage.getInstance(context).saveNAEResponse(naeJsonObject.toString());
                    if(isWritten) {
                        Storage.getInstance(context).removeBranchAttributionCache();
                    }
                    naeJsonString = isWritten ?fetchedJsonString: null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return  naeJsonString;
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            if(!TextUtils.isEmpty(output)) {
                callback.onAttributionComplete(true);
                callback.onMovedToState(AttributionState.STATE_ATTRIBUTION_COMPLETED, null);
            } else {
                Log.d(LOG_TAG,"No NAE data is received, clear all callbacks");
                callback.onAttributionComplete(false);
                callback.onMovedToState(AttributionState.STATE_ATTRIBUTION_UNAVAILABLE, null);
            }
        }
    }

    private String fetchNAEData() throws JSONException, MalformedURLException {
        String naeURLString = null;
        // The query parameter added to the URL is "ft_install" for channel "2003" and "install"
        // for every other channel.
        if("2003".equals(Utils.getChannelId())) {
            Uri updatedUri = Utils.getURIWithAdditionalParams(Uri.parse(naeURL), "ft_install", null);
            naeURLString = updatedUri.toString();
        } else {
            Uri updatedUri = Utils.getURIWithAdditionalParams(Uri.parse(naeURL), "install", null);
            naeURLString = updatedUri.toString();
        }
        Log.d(LOG_TAG,"in fetchNAE data URL: "+naeURLString);
        URL naeURL = new URL(naeURLString);

        JSONObject deviceInJson = Device.getInstance(context).asJsonObject();
        String naeResponse = null;
        if (deviceInJson != null) {
            deviceInJson.put("utmParams", getUtmParams(data.getString("branchReferralData")));
            deviceInJson.put("dataSent", dataSent);
            deviceInJson.put("install_flag", installFlag);
            // Parsed only to validate; malformed user data aborts the request
            if(data.containsKey("userData")) {
                new JSONObject(data.getString("userData"));
            }
            Set<String> appKeys = Constants.APP_KEYS;
            Set<String> intentKeysSet = data.keySet();
            // Copies every bundle entry that is not an app key and not branchReferralData. A key
            // such as "dataSent" in the bundle would overwrite the value put above.
            for (String key : intentKeysSet) {
                if (!appKeys.contains(key)) {
                    if(!key.equalsIgnoreCase("branchReferralData")){
                        deviceInJson.put(key, data.get(key));
                    }
                }
            }
            naeResponse = NetworkUtils.getInstance().postData(naeURL,
                    "application/json", deviceInJson.toString());
            // A null from postData, like a null device object, makes the method return null.
            if (naeResponse == null) {
                Log.d(LOG_TAG, "in fetchParams(), no data received");
                return null;
            }
            // The stored result is the posted device data, not the server response
            JSONObject naeJsonObject = new JSONObject();
            naeResponse = getDeviceData(deviceInJson, naeJsonObject);
        }
        return naeResponse;
    }

    private String getDeviceData(JSONObject jObject, JSONObject outJson) {
        // Makes a shallow key-by-key copy into outJson and returns it as a string. A key that
        // fails to copy is logged and skipped.
        Iterator<String> keys = jObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object obj = jObject.get(key);
                outJson.put(key, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return outJson.toString();
    }

    private JSONObject getUtmParams(String stringData) {
        JSONObject utmObject = new JSONObject();

        String utmParams;
        JSONObject clickedUrlResp;
        try {
            // Only qualifying referral data yields the referrer fields. For example, data whose
            // +is_first_session is false produces just {"dataSent": false} on a first call.
            if(!TextUtils.isEmpty(stringData)){
                clickedUrlResp = new JSONObject(stringData);
                if (haveBranchData(clickedUrlResp)){
                    utmParams = clickedUrlResp.get("~referring_link").toString();
                    utmObject.put("referrerUrl", utmParams);
                    utmObject.put("referrerHost" , Uri.parse(utmParams).getHost());
                    // Nests the whole parsed referral object, which includes ~referring_link
                    // itself.
                    utmObject.put("reqQueryParams", clickedUrlResp);
                    dataSent = true;
                }else{
                    utmObject.put("dataSent", dataSent);
                }
            }else{
                utmObject.put("dataSent", dataSent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return utmObject;
    }

    private boolean haveBranchData(JSONObject clickedUrlResp) {
        try {
            if (clickedUrlResp != null && clickedUrlResp.has("~referring_link")) {
                Uri utmParams = Uri.parse(clickedUrlResp.get("~referring_link").toString());
                if (utmParams != null) {
                    // Both flags must be true. getBoolean throws when either flag is missing or
                    // not a boolean, and the catch below turns that into false.
                    if ((clickedUrlResp.getBoolean("+is_first_session")) &&
                            (clickedUrlResp.getBoolean("+clicked_branch_link"))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
