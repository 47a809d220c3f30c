/*
 * Sends a device payload to the attribution endpoint once AppsFlyer referral data is at hand,
 * stores the result and reports the outcome. process keeps the context, bundle and callback in
 * fields, fills in a built-in endpoint when "url" is missing, and starts FetchNAETask. The task's
 * background step builds the payload from Device data, the UTM values taken from the
 * "appsflyerReferralData" JSON and the remaining bundle extras. It then posts the payload and, on
 * a non-null reply, saves a copy marked install_flag 1 through Storage. onPostExecute passes
 * success or failure to the callback and moves to the completed or unavailable state.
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

public class AppsFlyerAttributionRetrievedStateProcessor implements IAttributionStateProcessor {

    private static final String  LOG_TAG = AppsFlyerAttributionRetrievedStateProcessor.class.getSimpleName();
    private static final String TAG = "AppsFlyerAttributionRet";

    private static final int FRESH_INSTALL_FLAG = 0;
    private static final int REPEAT_INSTALL_FLAG = 1;
    private Context context = null;
    private AttributionType attributionType;
    private String naeURL = null;
    /**
     * Sent as install_flag; it starts at the fresh value and is not reassigned in this class.
     */
    private int installFlag = FRESH_INSTALL_FLAG;
    private Bundle data = null;
    private IAttributionStateProcessor.Callback callback;
    /**
     * getUtmParams sets this to true when the referral data holds a first launch; the payload
     * reads it afterwards.
     */
    private boolean dataSent = false;

    private String fetchNAEData() throws JSONException, MalformedURLException {
        String naeAttributionUrlString = null;
        // Exactly one event name is passed on: Play Circle builds take priority over channel
        // "2003", and every other build uses the plain AppsFlyer install name.
        if(Utils.isPlayCircle){
             naeAttributionUrlString = Utils.getURIWithAdditionalParams(Uri.parse(naeURL), "af_np_pc_install", null).toString();
        }
        else if("2003".equalsIgnoreCase(Utils.getChannelId())){
             naeAttributionUrlString = Utils.getURIWithAdditionalParams(Uri.parse(naeURL), "af_np_ft_install", null).toString();
        }
        else{
              naeAttributionUrlString = Utils.getURIWithAdditionalParams(Uri.parse(naeURL), "af_np_install", null).toString();
        }
        Log.d(LOG_TAG, "in fetchNAE data URL: " + naeAttributionUrlString);
        URL naeAttributionUrl = new URL(naeAttributionUrlString);
        JSONObject npJsonObject = Device.getInstance(context).asJsonObject();
        Utils.logDebug(TAG,"fetchNAEData: " + npJsonObject.toString());

        // getUtmParams must run before "dataSent" is put, because it may flip the field; with
        // first-launch referral data the payload then carries dataSent true.
        npJsonObject.put("utmParams", getUtmParams(data.getString("appsflyerReferralData")));
        npJsonObject.put("dataSent", dataSent);
        npJsonObject.put("install_flag", installFlag);

        JSONObject userData;
        if (data.containsKey("userData")) {
            userData = new JSONObject(data.getString("userData"));
        }

        Utils.logDebug(TAG,"fetchNAEData: " + npJsonObject.toString());

        Set<String> appKeys = Constants.APP_KEYS;
        // Add any additional params bundled
        for (String key : data.keySet()) {
            try
            {
                String value = key != null ? String.valueOf(key) : null;
                if (value != null
                        && !appKeys.contains(value)
                        && !value.equalsIgnoreCase("appsflyerReferralData")) {
                    npJsonObject.put(value, data.get(value));
                }
            }
            catch(ClassCastException e)
            {
                e.printStackTrace();
            }
        }

        Utils.logDebug(TAG,"fetchNAEData NON PERSONA : " + npJsonObject.toString());

        Utils.logDebug(TAG, "response npJsonObject: " + naeAttributionUrl + " || application/json || " + npJsonObject.toString());

        String responseString = NetworkUtils.getInstance().postData(naeAttributionUrl, "application/json", npJsonObject.toString());
        Utils.logDebug(TAG,"response : " + responseString);

        if (responseString == null) {
            Log.d(LOG_TAG, "in fetchParams(), no data received");
            return null;
        }

        // Once any reply arrives, the string returned is a copy of the payload that was sent, not
        // the server reply.
        return getDeviceData(npJsonObject,new JSONObject());
    }

    private void fireInstallEvent() {
        new FetchNAETask().execute();
    }

    public class FetchNAETask extends AsyncTask<Void, Void, String> {
        private FetchNAETask() {}

        @Override
        public String doInBackground(Void... params) {
            Log.d(LOG_TAG, "Fetch NAE data and write to Shared Preferences");
            try {
                String response = fetchNAEData();
                Utils.logDebug(TAG, "doInBackground: " + response);
                if (TextUtils.isEmpty(response)) {
                    return null;
                }

                // The saved record is that payload with install_flag forced to 1; the payload is
                // returned only when Storage reports a successful write, so a failed write ends in
                // the unavailable state.
                JSONObject responseJson = new JSONObject(response);
                responseJson.put("install_flag", REPEAT_INSTALL_FLAG);
                boolean isWritten = Storage.getInstance(context).saveAppsflyerAttribution(responseJson.toString());
                return isWritten ? response : null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            Utils.logDebug(TAG,"initialize: " + "onPostExecute: " + response);

            // Runs on the main thread and needs the callback set by process; both branches report
            // completion before the state change.
            if(TextUtils.isEmpty(response)) {
                Log.d(LOG_TAG, "No NAE data is received, clear all callbacks");
                callback.onAttributionComplete(false);
                callback.onMovedToState(AttributionState.STATE_ATTRIBUTION_UNAVAILABLE, null);
            }
            else{
                callback.onAttributionComplete(true);
                callback.onMovedToState(AttributionState.STATE_ATTRIBUTION_COMPLETED, null);
            }
        }
    }


    /**
     * Copies each top-level key of npData into finalData, replacing clashes, and returns finalData
     * as text; npData {"a":1} into {"a":2,"b":3} gives {"a":1,"b":3}.
     */
    private String getDeviceData(JSONObject npData,JSONObject finalData){
        Iterator<String> iterator = npData.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                finalData.put(key, npData.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return finalData.toString();
    }

    /**
     * With first-launch data the result holds reqQueryParams and dataSent becomes true; null,
     * empty or non-first-launch input yields only the current dataSent flag, and unparsable input
     * yields an empty object.
     */
    private JSONObject getUtmParams(String appsFlyerResponse){
        JSONObject  utmParams = new JSONObject();
        try {
            if(!TextUtils.isEmpty(appsFlyerResponse)){
                JSONObject utmRes = new JSONObject(appsFlyerResponse);
                Log.i(TAG, "haveAppsflyerData: " + haveAppsflyerData(utmRes));
                if(haveAppsflyerData(utmRes)) {
                    utmParams.put("reqQueryParams", getAppsflyerData(utmRes));
                    dataSent = true;
                }
                else{
                    utmParams.put("dataSent", dataSent);
                }
                }
            else{
                utmParams.put("dataSent", dataSent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return utmParams;
    }

    /**
     * {"utmParams":{"reqQueryParams":{"x":1}}} yields {"x":1}; input without both nested levels is
     * returned unchanged.
     */
    private JSONObject getAppsflyerData(JSONObject appsFlyerResponse){
        JSONObject  utmParams = new JSONObject();
        try {
            if(appsFlyerResponse.has("utmParams")){
                JSONObject obj = appsFlyerResponse.getJSONObject("utmParams");
                if(obj.has("reqQueryParams")){
                    appsFlyerResponse = obj.getJSONObject("reqQueryParams");
                }
            }
            utmParams = appsFlyerResponse;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return utmParams;
    }

    /**
     * Checks whether there are valid Appsflyer Attribution data or not.
     */
    private boolean haveAppsflyerData(JSONObject res) {
        try {
            // When utmParams exists without reqQueryParams the top level is not checked and the
            // result is false; a missing is_first_launch makes getBoolean throw, which also gives
            // false.
            if(res.has("utmParams")){
                JSONObject obj = res.getJSONObject("utmParams");
                if (obj.has("reqQueryParams")) {
                    JSONObject data = obj.getJSONObject("reqQueryParams");
                    if(data.getBoolean("is_first_launch"))
                        return true;
                }
            }
            else {
                if (res.getBoolean("is_first_launch"))
                    return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void process(Context context, Bundle data, IAttributionStateProcessor.Callback cb) {
        this.context = context;
        this.callback = cb;
        this.data = data;
        Utils.logDebug(TAG, "process: 2  " + data);
        // The bundle must be non-null; a null or empty "url" falls back to the built-in endpoint.
        this.naeURL = this.data.getString("url");
        if(naeURL == null||naeURL.isEmpty())
            naeURL = "https://nae.attribution.example/hook/";

        this.attributionType = AttributionType.TYPE_APPSFLYER_ATTRIBUTION;
        // Returns at once; the outcome reaches the callback later, from onPostExecute.
        fireInstallEvent();
    }

}
