/*
 * Syncs per-user lobby configuration with remote config endpoints and mirrors it into the cached
 * PayLoadModel held by AppSettings. updateCount and incrementAppToggleCount change a counter in
 * that cache and send the new value. updateHMSConfig and reEvaluateLimits wrap single requests in
 * cold RxJava Observables, which the fire-and-forget helpers subscribe to on a new thread.
 * getConfigDataInAsyncTask fetches the config, patches its attributes with modifyHmsData, and
 * stores it in preferences. When attributes are present, it also replaces the cached PayLoadModel
 * and help items. The counter methods and reEvaluateLimits read AppSettings' PayLoadModel, so it
 * must be loaded before they run.
 */
package bralanor.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import bralanor.RNModules.reverie.models.AppToggleCountRequestModel;
import bralanor.RNModules.reverie.models.Attributes;
import bralanor.RNModules.reverie.models.ConfigDataRequest;
import bralanor.RNModules.reverie.models.ConfigDataResponse;
import bralanor.RNModules.reverie.models.ConfigurationData;
import bralanor.RNModules.reverie.models.CountStore;
import bralanor.RNModules.reverie.models.FantasyLobbyHelpItems;
import bralanor.RNModules.reverie.models.PayLoadModel;
import bralanor.RNModules.reverie.models.UpdateConfigPayLoad;
import bralanor.RNModules.reverie.models.UpdateConfigRequest;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverieUtils {


    static final String TAG = ReverieUtils.class.getSimpleName();

    /**
     * Increments the tooltip counter named by name in the cached help items and sends only that
     * counter in an update payload; for example, a stored count of 2 becomes 3 in both the cache
     * and the request. An unrecognised name leaves the payload with no counter set but still sends
     * it, and a null name makes the switch throw a NullPointerException.
     */
    public static void updateCount(String name, Context context){

        UpdateConfigPayLoad payload = new UpdateConfigPayLoad();
        CountStore countStore = new CountStore();
        int count = 0;
        AppSettings appSettings = AppSettings.getApplication();
        PayLoadModel payLoadModel = appSettings.getPayLoadModel();
        // Only the first configuration entry is used; an empty list throws
        // IndexOutOfBoundsException here.
        ConfigurationData configurationData = payLoadModel.getConfigurationData().get(0);
        FantasyLobbyHelpItems helpItems = configurationData.getHelpItems();

        switch(name){
            case "goToFantasyTooltip":
                count = helpItems.getGoToFantasyTooltip().getCount();
                count = count+1;
                // A fresh CountStore goes into the payload while the cached item is updated in
                // place, so the local count matches what was sent even before the server answers.
                countStore.setCount(count);
                payload.setGoToFantasyTooltip(countStore);
                helpItems.getGoToFantasyTooltip().setCount(count);
                break;
            case "goBackToFantasyTooltip":
                count = helpItems.getGoBackToFantasyTooltip().getCount();
                count = count+1;
                countStore.setCount(count);
                payload.setGoBackToFantasyTooltip(countStore);
                helpItems.getGoBackToFantasyTooltip().setCount(count);
                break;
            case "goToRummyTooltip":
                count = helpItems.getGoToRummyTooltip().getCount();
                count = count+1;
                countStore.setCount(count);
                payload.setGoToRummyTooltip(countStore);
                helpItems.getGoToRummyTooltip().setCount(count);
                break;
            case "goBackToRummyTooltip":
                count = helpItems.getGoBackToRummyTooltip().getCount();
                count = count+1;
                countStore.setCount(count);
                payload.setGoBackToRummyTooltip(countStore);
                helpItems.getGoBackToRummyTooltip().setCount(count);
                break;
        }


        // The request runs on a newly created thread, and its result and any error are only
        // logged, so callers learn nothing about failure.
        updateHMSConfig(context, payload)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<String>() {
                               @Override
                               public void onSubscribe(Disposable d) {

                               }

                               @Override
                               public void onNext(String s) {
                                   Log.d(TAG, "Response: " + s);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   Log.d(TAG, "error: " + e);
                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }



    /**
     * Nothing is sent until subscription, and each subscription sends the request again. The
     * request wraps the payload under the feature name lobby, emits the raw response once and
     * completes, or routes any exception to onError.
     */
    public static Observable<String> updateHMSConfig(Context context, UpdateConfigPayLoad payLoad){
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {

                UpdateConfigRequest request = new UpdateConfigRequest();
                request.setFeatureName("lobby");
                request.setUpdateConfigPayLoad(payLoad);

                Log.d(TAG, "updateHMSConfig payload:" + payLoad.toString());
                try {
                    Log.d(TAG, "getConfigUrl:" + UrlUtil.my11circleUrl + NativeUtil.HMS_UPDATE_CONFIG_URL);
                    String response = NetworkUtils.getInstance(context).setConfigData(UrlUtil.my11circleUrl+NativeUtil.HMS_UPDATE_CONFIG_URL, "application/json", new Gson().toJson(request));
                    Log.d(TAG, "response: " + response);
                    e.onNext(response);
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });
    }


    /**
     * Fire-and-forget: subscribes on a new thread, logs the response and ignores errors entirely.
     */
    public static void reEvaluateLimitsDuringSwitch(Context context){
        reEvaluateLimits(context)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<String>() {
                               @Override
                               public void onSubscribe(Disposable d) {

                               }

                               @Override
                               public void onNext(String s) {
                                   Log.d(TAG, "reevaluate response:" + s);
                               }

                               @Override
                               public void onError(Throwable e) {

                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }




    /**
     * Sends a body of the form {"appToggleCount": n}, taken from the cached attributes, to the
     * endpoint under UrlUtil.webUrl, unlike the other requests here, which use my11circleUrl.
     */
    public static Observable<String> reEvaluateLimits(Context context){
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {

                try {

                    JSONObject object = new JSONObject();
                    // A missing PayLoadModel or attributes throws a NullPointerException, which
                    // the catch turns into onError.
                    object.put("appToggleCount",AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount());
                    String reevaluateLimits =  object.toString();
                    Log.d(TAG, "reevaluateLimitsUrl:" + UrlUtil.webUrl + NativeUtil.REVERIE_REEVALUATE_LIMIT_URL);
                    String response = NetworkUtils.getInstance(context).setConfigData(UrlUtil.webUrl + NativeUtil.REVERIE_REEVALUATE_LIMIT_URL, "application/json", reevaluateLimits);
                    Log.d(TAG, "response: " + response);
                    e.onNext(response);
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        });
    }


    public static String getActiveAppFlavor(){
        return AppSettings.getApplication().getActiveProductFlavor();
    }


    /**
     * getReverieFlavorName and getAppFlavorName return the same literal.
     */
    public static String  getReverieFlavorName() {
        return "zalletia";
    }

    public static String  getRCFlavorName() {
        return "rc_primary";
    }

    public static String  getAppFlavorName() {
        return "zalletia";
    }

    /**
     * Sets the toggle count to switchCount + 1 (for example, 4 becomes 5) in the cached attributes
     * first, then sends the same value. Returns true only when the response JSON has success set
     * to true.
     */
    public static boolean incrementAppToggleCount(final Context context, int switchCount){
        boolean isCountAdded =false;
        Log.d(TAG, "incrementAppToggleCount:userId: " + AppActivity.getUserId_2());
        ++switchCount;
        PayLoadModel payLoadModel = AppSettings.getApplication().getPayLoadModel();

        // The cache is updated before the request, so it keeps the new count even when the request
        // fails or returns false.
        Attributes cacheattributes = payLoadModel.getAttributes();
        cacheattributes.setAppToggleCount(switchCount);
        payLoadModel.setAttributes(cacheattributes);
        AppSettings.getApplication().setPayLoadModel(payLoadModel);

        AppToggleCountRequestModel requestModel = new AppToggleCountRequestModel();
        // The user id is added to the request only when it is non-zero.
        if(Long.valueOf(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId())!=0){
            requestModel.setUserId(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId());
        }

        Attributes attributes = new Attributes();
        attributes.setAppToggleCount(switchCount);

        requestModel.setAttributes(attributes);
        String requestJson = new Gson().toJson(requestModel);

        try {
            Log.d(TAG, "setConfigUrl:" + UrlUtil.my11circleUrl + NativeUtil.HMS_SET_CONFIG_URL);
            // setConfigData returns the response text directly, so this method waits for it on the
            // caller's thread. A null or non-JSON response, or one without success, lands in the
            // catch and yields false.
            String response = NetworkUtils.getInstance(context).setConfigData(UrlUtil.my11circleUrl + NativeUtil.HMS_SET_CONFIG_URL, "application/json", requestJson);
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getBoolean("success")){
                isCountAdded = true;
            Log.d(TAG, "increment response: " + response);
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return isCountAdded;
    }


    /**
     * Fetches the lobby configuration on an AsyncTask background thread and applies it in
     * onPostExecute. sendHMSDataToReactLayer matters only when currentApp is not rc, and
     * currentApp must be non-null once data arrives.
     */
    public static void getConfigDataInAsyncTask(final Context context, final String currentApp,final  boolean sendHMSDataToReactLayer) {

        ConfigDataRequest configDataRequest = new ConfigDataRequest();
        // Double-brace initialisation: an anonymous ArrayList subclass holding the single feature
        // lobby.
        configDataRequest.setFeatureList(new ArrayList<String>() {{
            add("lobby");
        }});


        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                Log.d("Reverie:a", "configdata:" + String.valueOf(configDataRequest));
                String configData;

                try {
                    configData  = new Gson().toJson(configDataRequest);
                    Log.d(TAG, "getConfigUrl:" + UrlUtil.my11circleUrl + NativeUtil.HMS_GET_CONFIG_URL);

                } catch (Exception e) {
                    Crashlytics.logException(new Exception("ReverieUtils:: getConfigDataInAsyncTask :: doInBackground " + e.getMessage()));
                    e.printStackTrace();
                    // Returning null here makes onPostExecute take its Crashlytics logging branch.
                    return null;
                }

                return NetworkUtils.getInstance(context).getConfigData(UrlUtil.my11circleUrl+ NativeUtil.HMS_GET_CONFIG_URL, "application/json", configData);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (NativeUtil.isHMSDataLoggingRequired) {
                    logHMSDataDetails(s, context);
                }

                // modifyHmsData returns null for text that is not JSON, which also leads to that
                // logging branch.
                String hmsData = s != null ? ReverieUtils.modifyHmsData(s) : null;
                if (hmsData != null) {
                    PreferenceManager.getInstance(context).setHmsData(hmsData);
                    if (!currentApp.equalsIgnoreCase("rc") && sendHMSDataToReactLayer) {
                        // The React layer receives the patched JSON read back from preferences,
                        // before the cached PayLoadModel below is replaced.
                        NativeCommunicationModule.sendHMSConfigData(PreferenceManager.getInstance(context).getHmsData());
                    }

                    Gson gson = new Gson();
                    // The stored string is parsed again into typed models. The cache and help
                    // items change only when the payload has attributes, and the help items come
                    // from the first configuration entry.
                    ConfigDataResponse configDataResponse = gson.fromJson(PreferenceManager.getInstance(context).getHmsData(), ConfigDataResponse.class);

                    if(configDataResponse!=null && configDataResponse.getPayLoadModel()!=null ){
                        Log.d("Reverie:onPost", "before response:" + configDataResponse);
                        if (configDataResponse.getPayLoadModel().getAttributes() != null) Log.i("FirstTimeSwitchCount","onPostExecute ReverieUtils "+ String.valueOf(configDataResponse.getPayLoadModel().getAttributes().getAppToggleCount()));
                        String configData = new Gson().toJson(configDataResponse.getPayLoadModel());
                        Log.d("Reverie:onPost", "after response:" + configData);
                        if(configDataResponse.getPayLoadModel().getAttributes()!=null){
                            AppSettings.getApplication().setPayLoadModel(configDataResponse.getPayLoadModel());
                            if (currentApp.equalsIgnoreCase("rc")) {
                                // For rc, AppActivity receives the serialized payload model, not
                                // the full response.
                                AppActivity.sendHMSConfigData(configData);
                            }
                            AppSettings.getApplication().setHelpItems(configDataResponse.getPayLoadModel().getConfigurationData().get(0).getHelpItems());
                        }
                    }
                } else {
                    Crashlytics.log("ReverieUtils::getConfigDataInAsyncTask::onPostExecute::ConnectionHeaders: " + NativeUtil.getConnectionHeaders());
                    Crashlytics.logException(new Exception("ReverieUtils::getConfigDataInAsyncTask::onPostExecute:: HMS data is null"));
                }
            }
        }.execute();
    }

    /**
     * Writes request and response headers, SSID, user agent, user id and the raw response to the
     * Crashlytics log; an exception while gathering them is reported instead of thrown.
     */
    private static void logHMSDataDetails(String responseBytes, Context context) {
        try {
            Crashlytics.log("RequestHeaders: " + NativeUtil.getInstance().getRequestHeaders());
            Crashlytics.log("ResponseHeaders: " + NativeUtil.getInstance().getReceivedHeaders());
            Crashlytics.log("SSID: " + NativeUtil.getInstance().getSSID());
            Crashlytics.log("UserAgent: " + NativeUtil.getInstance().getCustomUserAgent());
            Crashlytics.log("isResponseEmpty: " + TextUtils.isEmpty(responseBytes));
            Crashlytics.log("UserId" + PreferenceManager.getInstance(context).getUserId());
            Crashlytics.log("responseBytes: " + responseBytes);
        } catch (Exception e) {
            Crashlytics.logException(new Exception("logHMSDataDetails: " + e.getMessage()));
        }
    }

    // Copies the app-switch flag of one app onto the other, depending on the build flavor.
    private static String modifyHmsData(String s) {
        // jsonObject is assigned before the nested lookups, so if payload, attributes or goToRummy
        // is missing, the JSONException is swallowed and the original JSON is returned unchanged.
        // Only unparsable input yields null.
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(s);
            JSONObject payload = jsonObject.getJSONObject("payload");
            JSONObject jsonObject1 =  payload.getJSONObject("attributes");
            // Both sides of this comparison are the same literal, so goToFantasy is overwritten
            // with the goToRummy string.
            if ("zalletia".equalsIgnoreCase("zalletia"))
                jsonObject1.put("goToFantasy", jsonObject1.getString("goToRummy"));
            else
                jsonObject1.put("goToRummy", jsonObject1.getString("goToFantasy"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject != null ? jsonObject.toString() : null;
    }
}
