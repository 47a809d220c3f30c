/*
 * Connects the React Native layer to native Android code through a module registered as
 * "NativeCommunication", whose @ReactMethod calls answer through JS callbacks or trigger native
 * actions such as logout, app switching, sharing and updates. A static React context, captured by
 * the constructor, lets static methods push events back to JS through the device event emitter.
 * Two more static fields carry state across calls: a guard that blocks overlapping app switches,
 * and a Facebook login callback that one method stores and another fires later. Most data comes
 * from static helpers and is shaped here into JSON strings for JS.
 */
package bralanor.RNModules.reverie.rnbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.google.gson.Gson;
import com.my11circle.android.R;

import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.android.analytics.AnalyticsSender;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.ReverieUtils;
import bralanor.utils.UrlUtil;
import bralanor.versionController.ConfigurationReceiver;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeCommunicationModule extends ReactContextBaseJavaModule {

    /**
     * Source and target codes written into the switch bundle: this app is REVERIE (2), the target
     * is RC (1), with channel 2003.
     */
    private static final int RC = 1;
    private static final int REVERIE = 2;
    private static final int REVERIE_CHANNEL_ID = 2003;
    /**
     * Each new module instance overwrites this static context, and the static
     * sendInformationToReactLayer emits through it.
     */
    private static ReactContext mReactContext = null;
    /**
     * Sent as the errorCode when geo validation fails.
     */
    private static final int LOCATION_ERROR_CODE = 408;
    static final String TAG = NativeCommunicationModule.class.getSimpleName();
    /**
     * Appended last by addHmsData to close the JSON object that getConfigData leaves open.
     */
    private String configDataPostfix = "}";

    /**
     * Stores the context statically so static methods with no module instance can still reach JS.
     */
    public NativeCommunicationModule(ReactApplicationContext reactContext){
        super(reactContext);
        mReactContext = reactContext;
    }

    /**
     * Only way shown to reset the guard that switchToRCApp sets to true.
     */
    public static void setIsSwitchInProgress(boolean flag) {
        isSwitchInProgress = flag;
    }

    @Override
    public String getName(){
        // JS reaches these methods under this module name.
        return "NativeCommunication";
    }

    // Get configuration data from native as JSON format.
    @ReactMethod
    public void getConfigData(Callback successCallback, Callback errorCallback){
        try {
            // Parsing first sends malformed config text to errorCallback through the catch; the
            // parsed object is embedded under zkData.
            JSONObject reverieConfigObject = new JSONObject(NativeUtil.reverieConfig);
            //{"userParams": {"userId":..., "phoneNo":..., …}, "useragent":"", "ssid":"", "state":"", ...}
            Log.d("NCM:config", "getConfigData: before setting configData");
            // A missing session is only logged; concatenation then writes "null" inside the
            // quotes, giving "ssid":"null".
            if (NativeUtil.getSSID() == null)
                Crashlytics.logException(new Exception("NativeCommunicationModule::getConfigData:: SessionID is null"));
            // The object is left unclosed so optional fields can be appended; userId and phoneNo
            // go in unquoted and the rest as quoted strings.
            String configData = "{\"userParams\": {\"userId\":" + PreferenceManager.getInstance(AppSettings.getApplication()).getUserId() +
                    ", \"phoneNo\":" + NativeUtil.getMobileNumber() +
                    "},\"useragent\":\"" + NativeUtil.getReverieUserAgent() +
                    "\",\"ssid\":\"" + NativeUtil.getSSID() +
                    "\",\"state\":\"" + LocationFetchUtils.getGeoLocationInfo()+
                    "\",\"city\":\"" + LocationFetchUtils.getCurrentCity() +
                    "\",\"latitude\":\"" + LocationFetchUtils.getLatitude() +
                    "\",\"longitude\":\"" + LocationFetchUtils.getLongitude() +
                    "\",\"appFlavor\":\"" + ReverieUtils.getAppFlavorName() +
                    "\",\"zkData\":" + reverieConfigObject  +
                    ",\"diagonalscreensize\":\"" + MainActivity.getScreenSize()+
                    "\",\"isCashPlayer\":\"" + NativeUtil.isCashPlayer() + "\"";

            //  Get deepLinkData from MainActivity
            Log.d("NCM:config", "getConfigData: before getting deepLinkData");
            if(getCurrentActivity()!=null) {
                Log.d("NCM:config", "getConfigData: currentActivity is not null");

                // The cast assumes the current activity is a MainActivity; if it is not, the
                // ClassCastException lands in the catch and reaches errorCallback.
                String deepLinkData = ((MainActivity)getCurrentActivity()).getDeepLinkData();
                // Deep link data is appended raw, not quoted, so it must already be valid JSON
                // text.
                if (!TextUtils.isEmpty(deepLinkData))
                    configData += ",\"deeplinkData\":" + deepLinkData;
                else
                    configData += "";

                ((MainActivity)getCurrentActivity()).resetDeepLinkData();
            }
            Log.d("NCM:config", "getConfigData: after setting configData");

            // Starts a background config refresh; the callback below does not wait for it.
            ReverieUtils.getConfigDataInAsyncTask(getApplicationContext(),"reverie",true);
            // addHmsData adds the optional hmsData field and the closing brace, so the callback
            // gets a complete object.
            successCallback.invoke(addHmsData(configData));
        }catch (Exception e){
            errorCallback.invoke(e.getMessage());
        }
    }

    /**
     * Appends the stored HMS data as a raw JSON value when non-empty, then closes the object; for
     * example '{"a":1' with hmsData '{"b":2}' becomes '{"a":1, "hmsData":{"b":2}}', and with no
     * HMS data just '{"a":1}'.
     */
    private String addHmsData(String configData) {
        String hmsData = PreferenceManager.getInstance(getReactApplicationContext()).getHmsData();
        if(hmsData != null && !hmsData.isEmpty()) {
            configData = configData + ", \"hmsData\":";
            configData = configData + hmsData;
        }
        configData = configData + configDataPostfix;
        Log.d("addHmsData", "configData built");
        return configData;
    }

    // Read replicated session cookie data
    @ReactMethod
    public void getReplicatedSessionData(Callback successCallback){
        // Gson serializes the cookie strings so JS receives one JSON string.
        successCallback.invoke(new Gson().toJson(NativeUtil.getCookieStrings()));
    }

    @ReactMethod
    public void getSessionDataFromReactNative(){
    }

    // Get Users Contact list from native code and send to React.
    @ReactMethod
    public void getUserContacts(Callback successCallback, Callback errorCallback){
        try {
            // Passes the contacts held in NativeUtil as they stand.
            successCallback.invoke(NativeUtil.contacts);
        }catch (IllegalViewOperationException e){
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void doLogout(String message, Callback successCallback, Callback errorCallback) {
        // Logout runs before the callback, and success always reports "true".
        MainActivity.doLogout(message);
        Log.d("DOLOGOUT",message);
        try {
            successCallback.invoke("true");
        } catch (IllegalViewOperationException e){
            errorCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public static void clearAllData(){
        NativeUtil.getInstance().cleanUpNotifierConnection();
        AnalyticsSender.firstLogin=false;
        AppActivity.resetRoyalEntryProperties();
        NativeUtil.USER_TUTORIAL_PATH="IGD";
        MainActivity.LaunchLoginActivity();
    }

    private static boolean isSwitchInProgress = false;
    //Switch app from native side.
    @ReactMethod
    public void switchToRCApp(String message, Callback successCallback, Callback errorCallback){
        // The flag stays true after a switch starts, so later calls fail with an error until
        // setIsSwitchInProgress(false) is called.
        if(!isSwitchInProgress) {
            isSwitchInProgress = true;
            String initiationPoint = "";
            // Native cleanup runs before the analytics event and the switch itself.
            NativeUtil.getInstance().cleanUpAndUpdateValuesBeforeSwitchingToRC(getCurrentActivity());
            NewAnalytics.getInstance(getApplicationContext()).sendNewAnalytics(NewAnalytics.getInstance(getApplicationContext()).getStringifyJson("switchfromfttorc",null, null, null,null, "/reactLobby/switchFromFTToRC.html", null, null,null, "/player/nativeReactLobby.html"));
            try {
                // Malformed JSON or a missing initiation_point key throws, gets logged, and the
                // switch still goes ahead with an empty initiationPoint.
                JSONObject jsonObject = new JSONObject(message);
                if(jsonObject.getString("initiation_point") != null || jsonObject.getString("initiation_point") != "") {
                    initiationPoint = jsonObject.getString("initiation_point");
                }
            }catch (Exception e){
                Crashlytics.logException(e);
            }
            NativeUtil.getInstance().switchToRC(getCurrentActivity(), getSwitchAppBundle(),initiationPoint);
            successCallback.invoke("true");
        } else {
            errorCallback.invoke("Switch already in progress");
        }
    }

    /**
     * Builds the extras for the switch, keyed by string resources: source, target, channel id,
     * start time in milliseconds, and the first-switch flags.
     */
    private Bundle getSwitchAppBundle() {
        Bundle switchBundle = new Bundle();
        switchBundle.putInt(getApplicationContext().getResources().getString(R.string.from), REVERIE);
        switchBundle.putInt(getApplicationContext().getResources().getString(R.string.to), RC);
        switchBundle.putInt(getApplicationContext().getResources().getString(R.string.channelId), REVERIE_CHANNEL_ID);
        switchBundle.putLong(getApplicationContext().getResources().getString(R.string.startTime), System.currentTimeMillis());
        Log.i("FirstTimeSwitchCount","getSwitchAppBundle NCM"+String.valueOf(AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount()));
        // Both first-switch flags are true only when the stored app toggle count is 0, meaning no
        // earlier switch has been counted.
        if("zalletia".equals("zalletia") && AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount() == 0) {
            Log.i("FirstTimeSwitchCount","firstTimeSwitchtrue");
            switchBundle.putBoolean(getApplicationContext().getResources().getString(R.string.firstTimeSwitch), true);
            switchBundle.putBoolean(getApplicationContext().getResources().getString(R.string.firstTimeSwitchToRC), true);
        }else{
            Log.i("FirstTimeSwitchCount","firstTimeSwitchfalse");
            switchBundle.putBoolean(getApplicationContext().getResources().getString(R.string.firstTimeSwitch), false);
            switchBundle.putBoolean(getApplicationContext().getResources().getString(R.string.firstTimeSwitchToRC), false);
        }
        return switchBundle;
    }

    /**
     * Validates the user's geo location and returns the state or an error
     */
    @ReactMethod
    public void validateGeoLocation(Callback successCallback, Callback errorCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The activity is set first so the validation step can show its dialog over it.
            LocationFetchUtils.setCurrentActivity(getCurrentActivity());
            if (LocationFetchUtils.LocationValidationResult.NO_ERROR == LocationFetchUtils.validateGeoLocationAndShowDialog()) {
                jsonObject.put(getApplicationContext().getResources().getString(R.string.result), true);
                jsonObject.put(getApplicationContext().getResources().getString(R.string.state), LocationFetchUtils.getGeoLocationInfo());
                successCallback.invoke(jsonObject.toString());
                Log.d("NCM:geoLoc", "validateGeoLocation: "+ jsonObject.toString());
            } else {
                Log.d("NCM:geoLoc", "errorMessage: " + NativeUtil.getLocationErrorMessage(getApplicationContext()));
                // A failure sends a JSON payload with code 408 and the native error message
                // instead of a state.
                jsonObject.put(getApplicationContext().getResources().getString(R.string.errorCode), LOCATION_ERROR_CODE);
                jsonObject.put(getApplicationContext().getResources().getString(R.string.errorMessage), NativeUtil.getLocationErrorMessage(getApplicationContext()));
                errorCallback.invoke(jsonObject.toString());
            }
        } catch (IllegalViewOperationException e){
            errorCallback.invoke(e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Gets some taxonomy related fields
    @ReactMethod
    public void getTaxonomyFields(Callback successCallback){
        // If put throws, fields is sent with whatever was added before the failure, possibly
        // nothing.
        JSONObject geo;
        JSONObject fields = new JSONObject();
        try {
            geo = new JSONObject();
            geo.put("state",LocationFetchUtils.getGeoLocationInfo());
            geo.put("city", LocationFetchUtils.getCurrentCity());
            geo.put("latitude", LocationFetchUtils.getLatitude());
            geo.put("longitude", LocationFetchUtils.getLongitude());
            geo.put("diagonalscreensize", MainActivity.getScreenSize());
            fields.put("geo",geo);
            fields.put("ip", LocationFetchUtils.getIpAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        successCallback.invoke(fields.toString());
    }

    /**
     * Holds the JS callback between starting a Facebook login and getting its result; a later
     * connectFacebookNative replaces it.
     */
    static Callback facebookLoginCallback = null;

    // connect to FB native
    @ReactMethod
    public void connectFacebookNative(Callback fbCallback){
        Log.d("find thread", Thread.currentThread().getName()+"--"+String.valueOf(Thread.currentThread().getClass()));
        facebookLoginCallback = fbCallback;
        // Login is configured before logInWithReadPermissions is called on the UI thread.
        MainActivity.configureFacebookLogin();
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logging out an existing session first makes each call start a new login that
                // asks only for the email permission.
                if(AccessToken.getCurrentAccessToken() != null){
                    LoginManager.getInstance().logOut();
                }

                LoginManager.getInstance().logInWithReadPermissions(getCurrentActivity(), Arrays.asList("email"));
            }
        });
    }

    // call react JS for FB Native integration
    public static void connectFBNative(String fbAccessToken){
        // Without a stored callback the token is dropped.
        if(facebookLoginCallback != null){
            facebookLoginCallback.invoke(fbAccessToken);
        }
    }

    //Send information to the receiver.
    public static void sendInformationToReactLayer(String information, String method) {
        try {
            // The method argument is the JS event name and information is its payload; if
            // mReactContext was never set, the failure lands in the catch.
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(method, information);
        } catch (Exception ex) {
            // The wrapper records the payload in its message and keeps the original cause and
            // stack trace for the crash report.
            Exception exception = new Exception("Exception Message: " + ex.getMessage() + ", Message Param: " + information,
                    ex.getCause());
            exception.setStackTrace(ex.getStackTrace());
            Crashlytics.logException(exception);
        }
    }

    // updates Tooltip flag from native
    @ReactMethod
    public void updateToolTipFlags(String key){
        ReverieUtils.updateCount(key, getReactApplicationContext());
    }

    @ReactMethod
    public void getActiveAppFlavor(Callback successCallback){
        successCallback.invoke(ReverieUtils.getActiveAppFlavor());
    }

    @ReactMethod
    public void getRcFlavorName(Callback successCallback){
        successCallback.invoke(ReverieUtils.getRCFlavorName());
    }

    @ReactMethod
    public void getReverieFlavorName(Callback successCallback){
        successCallback.invoke(ReverieUtils.getReverieFlavorName());
    }

    // refresh HMS data in android native code
    @ReactMethod
    public void refreshHMSData(){
        // Same refresh as in getConfigData but with false as the flag, and no callback.
        ReverieUtils.getConfigDataInAsyncTask(getReactApplicationContext(),"reverie",false);
    }

    /**
     * Wraps the data with key "HMSDATA" and emits it as a "NativeToJSHandler" event, so JS can
     * tell it apart from other payloads on that channel.
     */
    public static void sendHMSConfigData(String data){
        try {
            NativeToJSHandlerModel nativeToJSHandlerModel = new NativeToJSHandlerModel();
            nativeToJSHandlerModel.setKey("HMSDATA");
            nativeToJSHandlerModel.setPayload(data);
            sendInformationToReactLayer(new Gson().toJson(nativeToJSHandlerModel), "NativeToJSHandler");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //Share app to other apps from native side.
    @ReactMethod
    public void shareToAll(String message) {
        try {
            // A plain-text ACTION_SEND shown through a chooser titled "Share to...".
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            sharingIntent.setType("text/plain");
            // FLAG_ACTIVITY_NEW_TASK is required because the launch comes from a React context
            // rather than an Activity.
            mReactContext.startActivity(Intent.createChooser(sharingIntent, "Share to...").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @ReactMethod
    public static void sendAppUpdateData(Callback successCallback){

        if ("zalletia".equals("zalletia")) {
            JSONObject json = null;
            try {
                // appUpgradeData must be JSON text; on a parse error the callback never fires.
                json = new JSONObject(NativeUtil.appUpgradeData);
                // The two upgrade flags are added to the parsed data, so JS gets one object.
                json.put("updateAvailable", NativeUtil.isUpgradeRequired);
                json.put("forceUpgrade", NativeUtil.isForceUpgradeRequired);
                Log.d("updateAvailable", String.valueOf(NativeUtil.isUpgradeRequired));
                Log.d("forceUpgrade", String.valueOf(NativeUtil.isForceUpgradeRequired));
                successCallback.invoke(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public static void startDownload() {
        Log.d("start download","Downloading");
        // Order of preference: the OEM store if present, then an in-app download when possible,
        // otherwise the base URL opened in a browser.
        if (OemUtils.isOemStore()) {
            NativeUtil.redirectToOemStore(getApplicationContext());
        } else if (NativeUtil.isFileDownloadPossible(getApplicationContext()))
            ConfigurationReceiver.downloadUpdate(getApplicationContext());
        else NativeUtil.openWebBrowser(getApplicationContext(), UrlUtil.reverieBaseUrl);
    }

    /**
     * Static, so the static methods can get a context from the application object instead of the
     * React context.
     */
    private static Context getApplicationContext() {
        return AppSettings.getApplication().getApplicationContext();
    }


    @ReactMethod
    public void reportCrash(String message) {
        // The JS message becomes the message of a new Exception logged as non-fatal.
        Crashlytics.logException(new Exception(message));
    }

    // Exit application
    @ReactMethod
    public void exitApplication() {
        if(getCurrentActivity() != null){
            getCurrentActivity().finish();
        }
        // Finishing the activity first lets it close before System.exit(0) ends the whole process.
        System.exit(0);
    }

}
