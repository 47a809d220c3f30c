/*
 * Bridges the add cash React Native screen to native Android code. JavaScript calls the
 * @ReactMethod methods through the module name that getName returns. getConfig gathers location,
 * device, user, royal entry, reward and zone-message state into one JSON string. The goBack and
 * KYC methods clear the add-cash-in-progress flag and finish the current activity. Native code
 * fills a static map of zone messages that getConfig reads, and sendInformationToReactLayer pushes
 * events the other way; royal entry purchase results go back to the launching activity as intent
 * extras and are reported to analytics on a background thread.
 */
package bralanor.RNModules.acr.rnbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;

import bralanor.RNModules.acr.models.AddCashUserParams;
import bralanor.RNModules.acr.models.AddCashZkData;
import bralanor.RNModules.acr.models.ConfigDataModel;
import bralanor.RNModules.acr.models.LocationDataModel;
import bralanor.RNModules.acr.models.RewardStoreModel;
import bralanor.RNModules.acr.models.RoyalEntryDataModel;
import bralanor.RNModules.acr.view.AddCashRevampActivity;
import bralanor.data.royalentry.RoyalEntryDataRepository;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.domain.royalentry.usecases.FetchRoyalEntryAvailabilityUsecase;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCashNativeCommunicationModule extends ReactContextBaseJavaModule {

    private static final String TAG = AddCashNativeCommunicationModule.class.getSimpleName();
    /**
     * Each constructor call overwrites this, so it holds the context of the most recently created
     * module.
     */
    private static ReactContext mReactContext;
    /**
     * Static, so every getConfig call sees messages stored by any caller, even before a module
     * instance exists. A repeated key replaces the earlier message.
     */
    private static HashMap<String, String> addCashZoneMsg = new HashMap<>();

    public AddCashNativeCommunicationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    /**
     * React Native registers the module under this string, so the JavaScript side must look it up
     * in NativeModules by the same name.
     */
    @Override
    public String getName() {
        return "AcrNativeCommunication";
    }


    /**
     * Returns a fixed sample config for the add cash flow.
     */
    @ReactMethod()
    public void getConfigData(Callback successCallback, Callback errorCallback) {
        // Any exception, including the NullPointerException from a missing current activity,
        // reaches errorCallback as its message and is not thrown.
        try {
            JSONObject jsonObject = new JSONObject();
            String royalEntryData = getCurrentActivity().getIntent().getStringExtra("royalEntry");
            jsonObject.put("royalEntry", royalEntryData);
            Log.d(TAG, "royalEntryData:" + jsonObject.toString());
            // NativeUtil.SSID is spliced in twice, as ssid and as cookie; every other value is a
            // literal.
            String configData = "{\"ssid\":\"" + NativeUtil.SSID + "\"," + "\"appFlavor\":\"reverie_primary\"," + "\"userParams\": {\"userId\": 10101010, \"phoneNo\":\"5550100100\"}," + "\"useragent\":\"" + "Mozilla/5.0 (Linux; Android 9; Pixel 3 Build/PQ1A.181105.017.A1; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/70.0.3538.110 Mobile Safari/537.36 [RCAndroid/1001.03]" + "\",\"cookie\":\"" + NativeUtil.SSID + "\",\"geo\":" + "{\"state\":\"Karnataka\",\"city\":\"Bangalore\",\"latitude\":\"12.9716° N\",\"longitude\":\"77.5946° E\"},\"diagonalscreensize\":\"5.5\",\"zkData\":{\"apiUrls\":{\"ws\":\"wss://acr.app.example\",\"apis\":\"https://acr.app.example/\",\"kycWV\":\"https://acr.app.example/player/account/idverification/nativekycverification.html\",\"myAccountWV\":\"https://acr.app.example/player/account/profile.html\",\"bafWV\":\"https://acr.app.example/player/bring-friends/baf.html#services\",\"ticketWV\":\"https://acr.app.example/player/account/tickets.html\",\"bonusWV\":\"https://acr.app.example/player/account/bonus-list.html\",\"transactionsWV\":\"https://acr.app.example/player/account/transactions.html\"," + "\"withdrawWV\":\"https://acr.app.example/player/account/withdraw/withdraw.html\",\"aclWV\":\"https://acr.app.example/player/account/cash-limits-v2.html\",\"contactUsWV\":\"https://acr.app.example/support/contact-us.html\",\"helpWV\":\"https://acr.app.example/promotions/help_app.html\",\"my11PointSystemWV\":\"https://acr.app.example/static/pointsystem.html\",\"legalityWV\":\"https://acr.app.example/static/legality.html\",\"tncWV\":\"https://acr.app.example/static/termsandconditions.html\",\"logout\":\"j_spring_security_logout\",\"addCash\":\"https://acr.app.example/api/addcash/v1/initpayment.html\",\"promotionsWV\":\"https://acr.app.example/static/termsandconditions.html\",\"userDetailsforAddressForm\":\"https://acr.app.example/api/myAccountApi/v1/getAddressPageDetails\",\"expertAdviceWV\":\"http://acr.app.example\",\"taxonomyAPI\":\"https://click.app.example/trackdata\"}}}";
            successCallback.invoke(configData);
        } catch (Exception e) {
            errorCallback.invoke(e.getMessage());
        }
    }

    /**
     * Builds the config from live state and returns it as one JSON string through successCallback.
     * errorCallback is never invoked, so an exception from any step propagates to the bridge. The
     * royal entry and reward parts are sent once: their preference keys are cleared after the
     * callback, so a second call leaves them out until they are stored again.
     */
    @ReactMethod
    public void getConfig(Callback successCallback, Callback errorCallback) {
        String data;
        Log.d(TAG, "React context: " + AddCashRevampActivity.getReactInstanceManager(AppSettings.getApplication()).getCurrentReactContext());
        LocationDataModel locationDataModel = new LocationDataModel();
        locationDataModel.setCity(LocationFetchUtils.getCurrentCity());
        // Latitude and longitude are sent as their String.valueOf text.
        locationDataModel.setLatitude(String.valueOf(LocationFetchUtils.getLatitude()));
        locationDataModel.setLongitude(String.valueOf(LocationFetchUtils.getLongitude()));
        locationDataModel.setState(LocationFetchUtils.getGeoLocationInfo());

        ConfigDataModel configDataModel = new ConfigDataModel();
        configDataModel.setGeo(locationDataModel);
        configDataModel.setDiagonalscreensize(String.valueOf(AppActivity.getDeviceSize()));
        configDataModel.setSsid(NativeUtil.SSID);
        configDataModel.setUseragent(NativeUtil.getCustomUserAgent());
        // Pairs the user id from preferences with the phone number held in NativeUtil.mobile.
        configDataModel.setUserParams(new AddCashUserParams(PreferenceManager.getInstance(AppSettings.getApplication()).getUserId(), NativeUtil.mobile));
        configDataModel.setSource(PreferenceManager.getInstance(AppSettings.getApplication()).getSource());

        /*
         * The add cash ZK config is parsed from the JSON string held in NativeUtil.
         * */
        AddCashZkData addCashZkData = new Gson().fromJson(NativeUtil.addCashConfigData, AddCashZkData.class);
        // If NativeUtil.addCashConfigData is null, Gson returns null here and zkData is left out
        // of the output.
        Log.d(TAG, "addCashZkData :" + new Gson().toJson(addCashZkData));
        configDataModel.setZkData(addCashZkData);

        String ticketId = PreferenceManager.getInstance(AppSettings.getApplication()).getTicketId();
        // A null or empty ticket id skips the whole block, so the other stored ticket values are
        // not sent even when present.
        if (!TextUtils.isEmpty(ticketId)) {
            RoyalEntryDataModel royalEntryDataModel = new RoyalEntryDataModel();
            royalEntryDataModel.setInstallment(PreferenceManager.getInstance(AppSettings.getApplication()).getIsInstallment());
            royalEntryDataModel.setTicketAmount(PreferenceManager.getInstance(AppSettings.getApplication()).getTicketAmount());
            royalEntryDataModel.setPayableAmount(PreferenceManager.getInstance(AppSettings.getApplication()).getPayableAmount());
            royalEntryDataModel.setOffline(PreferenceManager.getInstance(AppSettings.getApplication()).getIsOffline());
            royalEntryDataModel.setTicketId(ticketId);
            configDataModel.setRoyalEntry(royalEntryDataModel);
        }

        String rewardStoreItemId = PreferenceManager.getInstance(AppSettings.getApplication()).getAddCashItemId();
        String rewardStorePromoCode = PreferenceManager.getInstance(AppSettings.getApplication()).getAddCashPromoCode();
        // The promo code is read every time but sent only with an item id; an item id with a null
        // promo code gives a reward object without promoCode.
        if (!TextUtils.isEmpty(rewardStoreItemId)) {
            RewardStoreModel rewardStoreModel = new RewardStoreModel();
            rewardStoreModel.setItemId(rewardStoreItemId);
            rewardStoreModel.setPromoCode(rewardStorePromoCode);
            configDataModel.setReward(rewardStoreModel);
        }

        /*
         * Pass along the add cash zone messages.
         * */

        configDataModel.setEdsZoneMap(getAddCashZoneMessage());
        configDataModel.setTestPath(NativeUtil.getAddCashABPath());
        // Gson skips null fields by default, so royalEntry, reward and any unset field are absent
        // instead of null.
        data = new Gson().toJson(configDataModel);
        Log.d(TAG, "config data:" + data);
        successCallback.invoke(data);
        // The keys are cleared only after the callback, so if serialisation throws they stay for
        // the next call. Installment, payable amount and offline are not cleared, but they are
        // ignored while ticketId is empty.
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("ticketId");
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("ticketAmount");
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("item_id");
        PreferenceManager.getInstance(AppSettings.getApplication()).removeParamFromLoginPref("promo_code");

    }


    /**
     * Opens the given url in a web view, if any, and closes the add cash screen.
     */
    @ReactMethod
    public void goBackToRC(String url) {
        Log.d(TAG, "goBackToRC(): destination: " + url);
        NativeUtil instance = NativeUtil.getInstance();
        // The flag is reset before the activity check, so it clears even when no activity is
        // attached.
        instance.setAddCashInProgress(false);
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        if (reactApplicationContext != null && reactApplicationContext.getCurrentActivity() != null) {
            if (!TextUtils.isEmpty(url)) {
                // The web view is opened from the add cash activity before that activity is
                // finished.
                NativeUtil.loadWebView(getCurrentActivity(), url);
            }
            reactApplicationContext.getCurrentActivity().finish();
        }
        // Runs whether or not an activity was finished.
        updateRoyalEntryAvailability();
    }

    /**
     * Builds a new use case, repository and mappers on every call; fetchRoyalEntryAvailability
     * does the refresh itself.
     */
    public void updateRoyalEntryAvailability() {
        FetchRoyalEntryAvailabilityUsecase fetchRoyalEntryAvailabilityUsecase = new FetchRoyalEntryAvailabilityUsecase(new RoyalEntryDataRepository(new PurchaseTicketsMapper(), new RoyalTicketsMapper()));
        fetchRoyalEntryAvailabilityUsecase.fetchRoyalEntryAvailability();
    }

    /**
     * Closes the add cash screen and shows the KYC popup.
     */
    @ReactMethod
    public void handleInitiationOfKyc() {
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        NativeUtil instance = NativeUtil.getInstance();
        instance.setAddCashInProgress(false);
        if (reactApplicationContext != null && reactApplicationContext.getCurrentActivity() != null) {
            reactApplicationContext.getCurrentActivity().finish();
            // The popup runs 300 ms later on the calling thread's Looper, after finish has been
            // requested; new Handler() needs that thread to have a Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppActivity.showKYCPopUp();
                }
            }, 300);
        }
    }

    /**
     * Hands the purchase outcome back to the activity that started add cash. The result code is
     * RESULT_OK whether or not the purchase succeeded; the outcome travels in the isSuccess extra,
     * together with the raw resultData and the stored purchase model.
     */
    @ReactMethod
    public void goBackToRoyalEntry(boolean isSuccess, String resultData) {
        Log.d(TAG, "goBackToRoyalEntry(): isSuccess:" + isSuccess + " >>>>>>>>>>>>>>> data: " + resultData);
        NativeUtil instance = NativeUtil.getInstance();
        instance.setAddCashInProgress(false);
        ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        if (reactApplicationContext != null && reactApplicationContext.getCurrentActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("isSuccess", isSuccess);
            intent.putExtra("tournamentSuccessData", resultData);
            String purchaseData = PreferenceManager.getInstance(AppSettings.getApplication()).getPurchaseModel();
            // Gson yields null for a null or empty stored string; then no analytics event is sent
            // and purchase_info carries null.
            PurchaseInfoModel purchaseInfoModel = new Gson().fromJson(purchaseData, PurchaseInfoModel.class);
            if (purchaseInfoModel != null) {
                // The analytics thread starts before the activity finishes and does not block it.
                sendTicketPurchaseResultEvent(isSuccess, purchaseInfoModel, resultData);
            }
            intent.putExtra("purchase_info", purchaseInfoModel);
            if (getCurrentActivity() != null) {
                getCurrentActivity().setResult(Activity.RESULT_OK, intent);
            }
            getCurrentActivity().finish();
        }
    }

    /*
     * Emits the message to the React layer under the given event name.
     * */
    public static void sendInformationToReactLayer(String message, String method) {
        Log.d(TAG, "sendInformationToReactLayer: " + message);
        ReactContext context = AddCashRevampActivity.getReactInstanceManager(AppSettings.getApplication()).getCurrentReactContext();
        if (context != null) {
            try {
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(method, message);
            } catch (Exception ex) {
                // The new exception carries the payload in its text, plus the original cause and
                // stack trace, so the Crashlytics report shows what was being sent; the failure is
                // not rethrown.
                Exception copyEx = new Exception("Exception Message: " + ex.getMessage() + ", Message Param: " + message, ex.getCause());
                copyEx.setStackTrace(ex.getStackTrace());
                Log.d(TAG, "sendInformationToReactLayer::Exception:" + copyEx.getMessage());
                Crashlytics.logException(copyEx);
            }
        }
    }

    /*
     * To update the messages against each Zone
     * */
    public static void updateAddCashZoneMessage(String key, String value) {
        addCashZoneMsg.put(key, value);
    }

    /*
     * Return all the messages for every zone
     * */
    public static HashMap<String, String> getAddCashZoneMessage() {
        // Returns the shared map itself, so a caller that changes it changes what later getConfig
        // calls send.
        return addCashZoneMsg;
    }

    /**
     * Reports the purchase outcome to analytics on a new thread, off the bridge thread. The event
     * id depends only on instalment versus full purchase. The event name depends on success, and
     * the screen name depends on both success and instalment.
     */
    private void sendTicketPurchaseResultEvent(boolean isSuccess, PurchaseInfoModel purchaseInfoModel, String resultData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String errorMessage = null;
                String screenName;
                String eventId;
                String eventName;
                Integer errorCode = null;
                if (purchaseInfoModel.isInstalment()) {
                    eventId = "lobby/royalEntry/addCashWindow/installmentPurchase";
                } else {
                    eventId = "lobby/royalEntry/addCashWindow/fullPurchase";
                }
                if (isSuccess) {
                    eventName = "action_succeeded";
                    if (purchaseInfoModel.isInstalment()) {
                        screenName = "lobby/royalEntry/installmentSuccessWindow";
                    } else {
                        screenName = "lobby/royalEntry/fullPurchaseSuccessWindow";
                    }
                } else {
                    eventName = "action_failed";
                    if (purchaseInfoModel.isInstalment()) {
                        screenName = "lobby/royalEntry/installmentFailureWindow";
                    } else {
                        screenName = "lobby/royalEntry/fullPurchaseFailureWindow";
                    }

                    // Only failures parse resultData, taking errorMessage and errorCode when
                    // present. A JSONException, for example from a body that is not JSON or an
                    // errorCode that is not a number, is printed and leaves any field not yet read
                    // as null.
                    try {
                        JSONObject responseObject = new JSONObject(resultData);
                        if (responseObject.has("errorMessage")) {
                            errorMessage = responseObject.getString("errorMessage");
                        }
                        if (responseObject.has("errorCode")) {
                            errorCode = responseObject.getInt("errorCode");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Example: a failed instalment purchase with resultData {"errorCode":7} gives
                    // action_failed, installmentFailureWindow, errorCode 7 and this default
                    // message.
                    if (errorMessage == null || TextUtils.isEmpty(errorMessage)) {
                        errorMessage = "Purchase failed via add cash flow";
                    }
                }
                // The instalment number is sent only for instalment purchases; a full purchase
                // passes null.
                Integer installment = null;
                if(purchaseInfoModel.isInstalment()){
                    installment =  purchaseInfoModel.getInstalmentNumber();
                }
                String eventData = NativeUtil.getRoyalEntryAnalyticsMetadata(getCurrentActivity(), purchaseInfoModel.getTicketId(), purchaseInfoModel.isInstalment(),
                        String.valueOf(purchaseInfoModel.getAmount()), installment, null, errorCode, errorMessage);
                NewAnalytics newAnalytics = NewAnalytics.getInstance(getCurrentActivity());
                // The timestamp is the current epoch milliseconds as a string, taken on this
                // background thread at send time.
                String appragData = newAnalytics.getStringifyJsonModified(eventName, eventId, eventData, null, String.valueOf(System.currentTimeMillis()), screenName);
                NewAnalytics.getInstance(getCurrentActivity()).sendNewAnalytics(appragData);
            }
        }).start();

    }
}
