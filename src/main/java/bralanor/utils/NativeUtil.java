/*
 * Keeps the native layer's shared settings and helpers in one class. Server-tunable values such as
 * URL paths, A/B bucket numbers, timeouts and feature switches sit in mutable public statics. A
 * lazily created singleton carries session state (upgrade dialog, add cash, game table, demo,
 * download) that decides whether an incoming deep link is discarded. Many methods read
 * PreferenceManager, AppSettings and AppActivity to build analytics metadata JSON with Gson or
 * org.json, or to launch intents, dialogs and WebViews. The upgrade flow fetches a config, hands
 * it to ConfigurationReceiver, and uses the A/B and reminder checks here to pick a before-login or
 * after-login prompt; add-cash launches go through getAddCashABPath, which maps user id remainders
 * to a launch path. AsyncTask jobs write their results into statics such as contacts and
 * applicationList, so readers see the defaults until those tasks finish.
 */
package bralanor.utils;

import com.bralanor.pgcontact.dataModel.UserData;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.SplashActivity;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.UpgradeMetaData;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeBeforeLoginABModel;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeReminderData;
import apps.rummycircle.com.mobilerummy.model.PracticePlayerResultZone;
import apps.rummycircle.com.mobilerummy.model.WithdrawEtaAB;
import apps.rummycircle.com.mobilerummy.oemutils.OemAppUrls;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.crashlytics.android.Crashlytics;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.my11circle.android.R;

import bralanor.FCMNotification.RummyCircleFCMListenerService;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.PGDeeplink.router.RoyalEntryDataReceivedListener;
import bralanor.RNModules.acr.view.AddCashRevampActivity;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.receivers.RetrieveSmsOtpBroadcastReceiver;
import bralanor.versionController.ConfigurationReceiver;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.javascript.InitActivity;
import org.cocos2dx.javascript.LoadWebView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeUtil {

    public static boolean isDownTime = false;
    public static OemAppUrls oemAppUrls;
    /**
     * Cookie stored through setVisitorCookie; it stays null until that setter is called.
     */
    public static Cookie visitorCookie = null;
    public static NativeUtil instance = null;
    public static String mobile = null;
    public static String isCashPlayer;
    public static String SSID;
    /**
     * Base browser-style agent string. setUserAgent replaces it only with a non-null, non-empty
     * value. getCustomUserAgent and getReverieUserAgent append version tags to whatever it holds
     * at call time.
     */
    public static String userAgent = "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36";
    public static final String TAG = NativeUtil.class.getSimpleName();

    /**
     * Header strings kept for later reads: requestHeaders and connectionHeaders are set through
     * static setters, receivedHeaders through an instance setter that still writes this shared
     * static.
     */
    public static String requestHeaders;
    public static String receivedHeaders;
    public static String connectionHeaders;

    public static String ORIENTATION;
    public static final String LANDSCAPE = "landscape";
    public static final String PORTRAIT = "portrait";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id_2";
    public static final String FCM_REGISTRATION_ID_CHANGED = "user_gcm_credentials";
    public static final String RUMMY_CIRCLE_FCM_UNIQUE_ID = "rummy_circle_gcm_unique_id";
    public static final String REVERIE_PROPERTY_REG_ID = "reverie_registration_id";
    public static final String USER_LOGIN_ID = "user_login_id";

    public static final String ANDROID_OS_VERSION = "os_version";

    public static final int NEW_FOOTER_TEST_PATH = 4;
    public static final int OLD_FOOTER_TEST_PATH = 3;
    /**
     * Comma-separated list of remainders that isPortraitRequire matches against the user id modulo
     * MOD_VALUE; while it is null, that check returns false.
     */
    public static String TEST_PATH;

    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36";

    /**
     * Shared notifier session handle. cleanUpNotifierConnection closes it and sets it back to
     * null, so any reader must allow for null.
     */
    public static NotifierRequestHandler notifierRequestHandler = null;

    /**
     * Receiver registered by enableBroadCastReceiverForAutoFillOTP and released by
     * unRegisterAutoFillOTPBR. It lives on the singleton, so both calls must go through the same
     * instance and a context that can unregister it.
     */
    private RetrieveSmsOtpBroadcastReceiver retrieveSmsOtpBroadcastReceiver;

    public static boolean isLaunchedFromSplashScreen = false;
    public static String addCashConfigData;

    private static String ipAddress;
    /**
     * Read by getABConfigObservable without a null check, so it must be assigned before that
     * observable is subscribed.
     */
    public static SharedPreferences configSharedPreference;
    public static String rcFBAppID;
    public static String reverieConfig;
    public static String reverieFBAppID;
    public static RoyalEntryConfiguration royalEntryConfiguration;
    public static UpgradeBeforeLoginABModel upgradeBeforeLoginABConfig;
    public static String appUpgradeData = "";
    /**
     * Boxed flags read by shouldBlockForUpgradeOnSplash through unboxing. They start false;
     * storing null in either would make that check throw a NullPointerException.
     */
    public static Boolean isForceUpgradeRequired = false;
    public static Boolean isUpgradeRequired = false;
    public static String ADD_CASH_ANALYTICS_RL_FL = null;
    public static String ADD_CASH_ANALYTICS_RD_FD = null;
    public static int APP_MINIMIZATION_SOCKET_CLOSE_TIME = 300000;
    public static String OVERLAY_HEADER = null;
    public static String OVERLAY_FOOTER = null;
    public static String BAF_HEADER = null;
    /**
     * isAddCashURL matches both add-cash paths as case-insensitive substrings of a full URL.
     */
    public static String addCashUrlNew = "/player/addcash/showAddCashPage.html";
    public static String addCashUrlGameTable = "/fusionassets/widgets/addcash/addcashnativeindex.html";
    public static String bafUrl = "/player/bring-friends/baf.html#friends";
    public static int IS_ATTRIBUTION_ENABLED = 1;
    public static String ATTRIBUTION_URL = "https://nae.cardgame.example/hook/";
    public static String REVERIE_ATTRIBUTION_URL = "https://nae.fantasyapp.example/hook/";
    public static String ATTRIBUTION_FILE_PREFIX = "RummyCircle_";
    public static String FT_ATTRIBUTION_FILE_PREFIX = "My11Circle_";
    public static String REVERIE_PRIVACY_URL = "/static/privacypolicy.html";
    public static String HMS_GET_CONFIG_URL = "/api/hms/v1/getHelpConfig";
    public static String HMS_SET_CONFIG_URL = "/api/hms/v1/setAttributes";
    public static String HMS_UPDATE_CONFIG_URL = "/api/hms/v1/updateConfig";
    public static String REVERIE_TERMS_URL = "/static/termsandconditions.html";
    public static String REVERIE_REEVALUATE_LIMIT_URL = "/player/reEvaluatePlayerLimit";
    public static String ATTRIBUTION_FILE_SUFFIX = "_v.apk";
    public static String ATTRIBUTION_DIRECTORY_PREFIX = "rc-";
    public static String FT_ATTRIBUTION_DIRECTORY_PREFIX = "rc-";
    public static String ATTRIBUTION_DIRECTORY_SUFFIX = "";
    public static String postLoginOverlayPage = "cocosClient/appoverlay.html";
    /**
     * The get...Page getters further down return these relative page paths as they are, so
     * reassigning a field changes what those getters hand out from then on.
     */
    public static String profilePage = "/player/account/profile.html";
    public static String bonusSummaryPage = "/player/account/bonus-list.html";
    public static String bafPage = "/player/bring-friends/baf.html#services";
    public static String nucUrl = "fusionassets/widgets/components/userChallenges/";
    public static String spinWheelUrl = "fusionassets/widgets/spinWheel/spinWheelOverlay.html";
    public static String leaderboardGTUrl2 = "fusionassets/lego/leaderboard-H/index.html";
    public static String leaderboardLobbyUrl2 = "fusionassets/lego/leaderboard-He/index.html";
    public static String addCashLimit = "/player/account/cash-limits-v2.html";
    public static String ticketsPage = "/player/tickets.html";
    public static String promotionsPage = "/promotions/promotions.html";
    public static String leaderBoardLeftMenuPage = "/promotions/rummy-rumble.html";
    public static String featuresPage = "/player/features.html";
    public static String helpPage = "/player/help.html";
    public static String fbCloseUrl = "https://www.facebook.com/dialog/return/close";
    public static String raiseRummyHelpUrl = "/help/raise-rummy/format.html";
    public static String withdrawCashPageUrl = "/player/account/withdraw/withdraw.html";
    public static String withdrawEtaPageUrl = "/player/account/withdraw/withdrawStatus.html";
    public static String responsiblePlayPageUrl = "/responsible-play/responsible-play.html";
    public static String edsEventUrl = "misc/EDSPost";
    public static String termsUrl = "tos/terms-of-service.html";
    public static String supportPageUrl = "https://support.gamestudio.example/hc/en-us/categories/360000111645-CardGame";
    public static String contactUsPageUrl = "/support/contact-us.html";
    public static String mobileVerificationPageUrl = "/player/account/mobileverification/getinpagemobileverification.html?leftmenu=true";
    public static String HUD_URL = "hud/mobile/huddata?nfsDetails=true&bonusDetails=true";
    public static String BRANCH_SHARED_PREFERENCE = "com.rummycircle.branch.preference";
    public static String COOKIES = "com.rummycircle.cookies";
    public static int analyticsTimeOut = 30;
    public static int analyticsReqTimeout = 2;
    public static int analyticsRetryCount = 2;
    public static boolean fireOldAnalytics = false;
    public static boolean SET_HEART_BEAT_ON = false;
    public static short SET_HEART_BEAT_INTERVAL = 2;
    public static boolean CHANGE_TOURNAMENT_ICON_URL = true;
    public static String TOURNAMENT_ICON_URL_STRING = "_native";
    public static String otpAssistMerchantID = "rummycircle";
    public static int lobbyConnectionRequestTimeoutInMS = 500;
    public static boolean shouldEnableFacebookLogin = false;
    public static boolean shouldEnableProductionLogs = true;
    public static int raiseRummyMinId = 0;
    public static int raiseRummyMod = 4;
    public static ArrayList<Integer> raiseRummyRemainder = new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(-1)}));
    public static int joinMttMinId = 0;
    public static int joinMttMod = 4;
    public static ArrayList<Integer> joinMttRemainder = new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(-1)}));
    public static int breDeclarationMinId = 0;
    public static int breDeclarationMod = 4;
    public static ArrayList<Integer> breDeclarationRemainder = new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(-1)}));
    public static int loggerFileSizeLimitInKB = 10;
    public static boolean ENABLE_VISITOR_LOCATION_TRACKING = false;
    public static String raplogPostURL = "player/uploadGameLog";
    public static String logsBaseURL = UrlUtil.logsUploadUrl;
    public static String upgradeCrashInstructionUrl = "";
    public static String ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING = "2a85c4f122ebcc8164f7de0e5f2f237cf6ae1b13";
    public static String ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING = "";
    /**
     * 7200000 ms is two hours. The two detection timeouts below are 3000 ms, or three seconds,
     * each.
     */
    public static int INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = 7200000;
    public static int TIME_TO_DETECT_GPS_PERMISSION_MS = 3000;
    public static int TIME_TO_DETECT_GPS_TECH_ERROR_MS = 3000;
    public static boolean FETCH_ADDRESS_FROM_SERVER = true;
    public static boolean SHOULD_ALLOW_MOCK_LOCKATIONS = false;
    public static String BLOCK_PRACTICE_GAMES = "false";
    public static String GET_SERVER_URL_FOR_ADDRESS = "player/account/getStateFromGeoLoc";
    public static boolean SHOULD_DO_GEO_LOCATION_CHECK = true;
    public static int ANALYTICS_INTERVAL = 5000;
    public static int ANALYTICS_BATCH_SIZE = 20;
    public static int LoginLocationSwitch = 0;
    public static int RegistrationLocationSwitch = 0;
    public static int FacebookLocationSwitch = 0;
    public static boolean AskedLoginRegOnce = false;
    public static boolean showNewTournamentAnimation = false;
    /**
     * Starts as an empty object, unlike the two lobby tab configs after it, which start null and
     * need a null check before use.
     */
    public static JSONObject newGameTableABConfig = new JSONObject();
    public static JSONObject lobbyTabsABConfig = null;
    public static JSONObject lobbyTabsPositionABConfig = null;
    public static String rumbleOnboardingJourneyURL = null;
    public static boolean isBirthYearRequired = false;
    public static boolean isGrcMenuEnabled = false;
    public static boolean isLeftMenuGreenDotEnabled = false;
    public static String grcPageUrl = "/player/grc/grcOverlay.html";
    public static boolean isWRCEnabled = false;
    public static String wrcPageUrl = "/player/account/bonus-list.html";
    public static long timeoutForRoyalEntryButtonVisibilityOnLobby = 500L;
    public static String MOCK_LOCATION_MESSAGE = "";
    /**
     * With the -1 defaults, isPortraitRequire gets user_id % -1 == 0 and an empty open range (-1,
     * -1), so it returns false for every user until these values are set.
     */
    public static int MOD_VALUE = -1;
    public static int MAX_USER_ID = -1;
    public static int MIN_USER_ID = -1;
    public static List<String> BLOCKED_STATES = new ArrayList<>(Arrays.asList(new String[]{"assam", "odisha",
            "telangana"}));
    public static List<String> BLOCKED_APPS = new ArrayList<>(Arrays.asList(new String[]{"com.blogspot.newapphorizons.fakegps",
            "com.fakegps.mock", "com.fly.gps", "com.incorporateapps.fakegps.fre", "com.gsmartstudio.fakegps",
            "com.lexa.fakegps"}));
    public static String kycUrl = "/player/account/idverification/nativekycverification.html";
    public static String gameDemoUrl = "interactive_demo/index.html?";
    public static int gameDemoABTestingModValue = 4;
    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass holding the default
     * paths 0 and 1; it reads and writes like a normal list.
     */
    public static List<Integer> gameDemoABTestingPaths = new ArrayList<Integer>() {
        {
            add(Integer.valueOf(0));
            add(Integer.valueOf(1));
        }
    };
    public static WithdrawEtaAB withdrawEtaABConfig = null;
    public static PracticePlayerResultZone practicePlayerResultZoneABConfig = null;
    public static ArrayList<Integer> practiceGameWinThresholds = new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(-1)}));
    public static String curatedJourneyPage = "/player/curatedJourney.html";
    public static String TUTORIAL_DEFAULT_PATH = "IGD";
    public static String USER_TUTORIAL_PATH = "IGD";
    public static String TUTORIAL_BASE_URL = "/fusionassets/widgets/geo_tutorial/index.html";
    public static String EDS_NGT_WAIT_THRESHOLD = "500";
    public static int DEMO_MSG_TIMER = 3500;
    public static int DEMO_ENDSCREEN_TIMER = 14000;
    public static int DEMO_SEQUENTIALBLINK_TIMER = 7000;
    public static String ENABLE_QUICK_TIPS = "NONE";
    public static String SPLASH_IMAGE_URL = "";
    /**
     * Empty by default, so isCloseWebViewURL returns false until entries are added.
     */
    public static List<String> closeWebviewOnBackUrls = new ArrayList<>();

    public static String getConnectionHeaders() {
        return connectionHeaders;
    }

    public static void setConnectionHeaders(String connectionHeaders) {
        NativeUtil.connectionHeaders = connectionHeaders;
    }

    /**
     * Per-session UI state on the singleton, read by isDeepLinkToBeDiscarded and
     * checkAndSendDLFailureEvent. gameTableState and upgradeDialogState hold enum ordinals, not
     * enum values, so comparisons are against ordinal() numbers.
     */
    public int gameTableState = 0;
    public int upgradeDialogState = RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal();
    public boolean gameDemoState = false;

    public int getGameTableState() {
        return gameTableState;
    }

    public void setGameTableState(int gameTableState) {
        this.gameTableState = gameTableState;
    }

    public int getUpgradeDialogState() {
        return upgradeDialogState;
    }

    public void setUpgradeDialogState(int upgradeDialogState) {
        this.upgradeDialogState = upgradeDialogState;
    }

    public boolean isGameDemoInProgress() {
        return gameDemoState;
    }

    public void setGameDemoState(boolean gameDemoState) {
        this.gameDemoState = gameDemoState;
    }

    /**
     * Set to true by decidePathBasedOnAddCashAB before it opens any add-cash screen. While it is
     * true, isDeepLinkToBeDiscarded rejects deep links.
     */
    private boolean isAddCashInProgress = false;

    public boolean isAddCashInProgress() {
        return isAddCashInProgress;
    }

    public void setAddCashInProgress(boolean addCashInProgress) {
        isAddCashInProgress = addCashInProgress;
    }

    private boolean isDownloadInProgress = false;

    public boolean isDownloadInProgress() {
        return isDownloadInProgress;
    }

    public void setDownloadInProgress(boolean downloadInProgress) {
        isDownloadInProgress = downloadInProgress;
    }

    /**
     * Begins as STATUS_AWAITING and changes only through setRoyalEntryStatus.
     */
    private RoyalEntryEligibilityStatus royalEntryStatus = RoyalEntryEligibilityStatus.STATUS_AWAITING;


    public RoyalEntryEligibilityStatus getRoyalEntryStatus() {
        return royalEntryStatus;
    }

    public void setRoyalEntryStatus(RoyalEntryEligibilityStatus royalEntryStatus) {
        this.royalEntryStatus = royalEntryStatus;
    }


    public RoyalEntryDataReceivedListener getRoyalEntryDataReceivedListener() {
        return royalEntryDataReceivedListener;
    }

    public void setRoyalEntryDataReceivedListener(RoyalEntryDataReceivedListener royalEntryDataReceivedListener) {
        this.royalEntryDataReceivedListener = royalEntryDataReceivedListener;
    }

    private RoyalEntryDataReceivedListener royalEntryDataReceivedListener = null;

    /**
     * In-memory copy of the environment JSON. Both the setter and the getter treat the literal
     * "{}" the same as an empty value.
     */
    private static String strPocoEnvData = "{}";

    /**
     * Copies the "pocoEnvData" intent extra into the in-memory field whenever the key is present.
     * It persists the value to PreferenceManager only when it is non-empty and not "{}", so a
     * blank extra never overwrites a stored value.
     */
    public static void setPocoEnvironmentData(Activity mainActivity)
    {
        Bundle Extras = mainActivity.getIntent().getExtras();
        if (Extras != null) {
            if (Extras.containsKey("pocoEnvData")) {
                strPocoEnvData = Extras.getString ("pocoEnvData");
                if(!TextUtils.isEmpty(strPocoEnvData) && !strPocoEnvData.equalsIgnoreCase("{}"))
                {
                    PreferenceManager.getInstance(mainActivity).updatePocoEnvData(strPocoEnvData);
                }
            }
        }
        Log.i("NativeUtil","pocoEnvData: "+strPocoEnvData);
    }
    /**
     * Falls back to the persisted value when the in-memory copy is null, empty or "{}". If the
     * stored value is also empty, the current copy is kept, so a fresh start with nothing stored
     * returns "{}". Once a real value is cached, later calls skip PreferenceManager.
     */
    public static String getPocoEnvironmentData()
    {
        if(TextUtils.isEmpty(strPocoEnvData) || strPocoEnvData.equalsIgnoreCase("{}"))
        {
            String storedPocoEnvData = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getPocoEnvData();

            if(TextUtils.isEmpty(storedPocoEnvData))
            {
                storedPocoEnvData = strPocoEnvData;
            }

            strPocoEnvData = storedPocoEnvData;
        }
        Log.i("NativeUtil","pocoEnvData: "+strPocoEnvData);
        return strPocoEnvData;
    }

	public static String getReceivedHeaders() {
        return receivedHeaders;
    }

    /**
     * Instance method that writes the shared static field, so getReceivedHeaders sees the value no
     * matter which instance set it.
     */
    public void setReceivedHeaders(String receivedHeaders) {
        NativeUtil.receivedHeaders = receivedHeaders;
    }

    public static String getRequestHeaders() {
        return requestHeaders;
    }

    public static void setRequestHeaders(String sentHeaders) {
        requestHeaders = sentHeaders;
    }

    public static Cookie getVisitorCookie() {
        return visitorCookie;
    }

    public static void setVisitorCookie(Cookie c) {
        visitorCookie = c;
    }

    /**
     * Creates the singleton on the first call, without any locking. Later calls return the same
     * object, which carries the session state fields above.
     */
    public static NativeUtil getInstance() {

        if (instance == null)
            instance = new NativeUtil();
        return instance;
    }

    public static String getMobileNumber() {

        return mobile;
    }

    public static String isCashPlayer() {

        return isCashPlayer;
    }

    /**
     * Scans every network from getAllNetworkInfo and returns true at the first CONNECTED one,
     * false when none is connected. If the lookup throws, the method logs and returns true,
     * because isAvailable starts as true.
     */
    public static boolean isNetworkAvailable(Context cntxt) {
        boolean isAvailable = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) cntxt
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return isAvailable;
                        }
                    }
                }
            }
            isAvailable = false;
        } catch (Throwable tr) {
            Log.i("NativeUtil", "CONNECTIVITY_SERVICE is not available");
        }
        return isAvailable;
    }

    /**
     * Decides portrait layout by A/B bucket: the user id modulo MOD_VALUE must appear in
     * TEST_PATH, and the id must lie strictly between MIN_USER_ID and MAX_USER_ID. Example:
     * TEST_PATH "1,3", MOD_VALUE 4, range (1000, 5000) and id 1003 give remainder 3, which is
     * listed, and 1003 is inside the range, so the result is true.
     */
    public static boolean isPortraitRequire() {

        // Integer.valueOf throws NumberFormatException when AppActivity.userID is not numeric, and
        // that exception reaches the caller.
        int user_id = Integer.valueOf(AppActivity.userID);
        // The zero check prevents an ArithmeticException from the modulo below. A negative
        // MOD_VALUE still runs, and -1 yields remainder 0 for every id.
        if (TEST_PATH != null && MOD_VALUE != 0) {
            String[] testArrayPath = NativeUtil.TEST_PATH.split(",");
            // Remainders are compared as strings, so TEST_PATH entries must be plain digits with
            // no spaces; " 3" would not match 3.
            if (Arrays.asList(testArrayPath).contains(String.valueOf(user_id % MOD_VALUE))) {
                if (user_id > MIN_USER_ID && user_id < MAX_USER_ID) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows a non-cancelable alert. The OK handler is empty because AlertDialog buttons dismiss
     * the dialog on their own, so OK only closes it.
     */
    public static void showDisconnectedMessage(final Context context) {


        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setMessage("Oops! You seem to be disconnected. Please check your internet connection");
         builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Fixed version label used inside the custom user agent. getAppVersion returns its own copy of
     * the same literal, so changing one does not change the other.
     */
    public static String getVersionName() {
        return "100.33";
    }

    /**
     * Ignores null and empty input, so the last non-empty agent, or the built-in default, stays in
     * place.
     */
    public static void setUserAgent(String pUserAgent) {
        if (pUserAgent != null && !pUserAgent.equals("")) {
            userAgent = pUserAgent;
        }
    }

    public static String getSSID() {
        return SSID;
    }

    /**
     * Always returns true; callers get no orientation choice from here.
     */
    public static boolean isAddCashToBeLaunchedInPortrait() {
        return true;
    }

    /**
     * The "zalletia" product flavor gets the shorter agent from getReverieUserAgent. Every other
     * flavor gets the base agent followed by a channel tag and a bracketed platform tag, each
     * carrying getVersionName(), e.g. base + " (/rcchannelid:100.33/) [RCAndroid/100.33]".
     */
    public static String getCustomUserAgent() {
        if("zalletia".equals(AppSettings.getApplication().getActiveProductFlavor())) {
            return getReverieUserAgent();
        }
        else{
            String channelId = " (/rcchannelid:" + getVersionName() + "/) [RCAndroid/" + getVersionName() + "]";
            return NativeUtil.userAgent + channelId;
        }
    }

    public static String getReverieUserAgent(){
        String channelId = " [FTAndroid/"+ getVersionName() + "]";
        Log.d("NativeUtil:Reverie","user-agent:" + NativeUtil.userAgent + channelId);
        return NativeUtil.userAgent + channelId;
    }

    /**
     * Plain alias of getCustomUserAgent, so background callers send the same agent as foreground
     * ones.
     */
    public static String getCustomUserAgentDaemon() {

        return getCustomUserAgent();
    }

    /**
     * Attaches the custom agent, so every GET built here carries the version tags.
     */
    public static HttpGet getHttpGetObject(String pUrl) {
        HttpGet httpGetReq = new HttpGet(pUrl);
        httpGetReq.setHeader("User-Agent", getCustomUserAgent());
        return httpGetReq;
    }

    public static HttpPost getHttpPostObject(String pUrl) {
        HttpPost httpPostReq;

        // A null URL yields a request with no target URI, which the caller must set before
        // executing it.
        if (pUrl != null) {
            httpPostReq = new HttpPost(pUrl);
        } else {
            httpPostReq = new HttpPost();
        }

        httpPostReq.setHeader("User-Agent", getCustomUserAgent());
        return httpPostReq;
    }

    /**
     * Same fixed literal as getVersionName. It feeds the upgrade query, the FCM preferences
     * (stored as a float) and isForcedUpgrade.
     */
    public static String getAppVersion() {
        return "100.33";
    }

    /**
     * Downloads the upgrade config on an AsyncTask and passes the body to
     * ConfigurationReceiver.OnUpdateConfigData on the main thread. When ConnectionStatusReceiver
     * reports no network, nothing runs and no callback happens, so callers get no signal either
     * way.
     */
    public static void fetchAppUpgradeConfig(final String user_id, final boolean bUserInit, final Context context) {
        if (ConnectionStatusReceiver.isNetworkConnected) {

            AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String result = "";

                    try {
                        // Math.random() in the query keeps caches from serving an old body. The
                        // app version and user id are sent as query values, the version under the
                        // key exactly as spelled.
                        result = NetworkUtils.getInstance(context).getData(UrlUtil.updateUrl + "?cache=" + Math.random() + "&verserion_no=" + NativeUtil.getAppVersion() + "&user_id=" + user_id, false);
                        if (result != null) {
                            Log.i(TAG + " network", "success in getting update.json " + result);
                            // Only a non-null body is persisted, so the cached config keeps its
                            // last stored value when the request returns nothing.
                            PreferenceManager.getInstance(context).setUpgradeConfigResponse(result);
                        } else {
                            Log.i(TAG + " network", "error in get update.json ");
                        }
                        // Null becomes an empty string, so onPostExecute always hands
                        // ConfigurationReceiver a non-null value.
                        result = (result != null ? result : "");

                        return result;

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // On any exception the task still returns the result so far, "" when
                        // nothing was fetched, so the post-execute step runs in every case.
                        try {
                            result = (result != null ? result : "");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return result;
                    }
                }

                // Runs on the main thread. Exceptions from the receiver are logged to Crashlytics
                // and not rethrown.
                protected void onPostExecute(String result) {
                    try {
                        ConfigurationReceiver.OnUpdateConfigData(result,bUserInit, context);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            };
            // doInBackground ignores the three null varargs; the call starts the task on
            // AsyncTask's default executor.
            asyncTask.execute((Void) null, (Void) null, (Void) null);
        }
    }

    /**
     * Proceeds only when bUserInit is set or the A/B config puts this user on the after-login
     * path. With an APK URL already known and a cached config, it checks for an upgrade at once.
     * Otherwise it fetches the config, whose result goes to OnUpdateConfigData, and the last
     * logged-in user id is sent as the query value.
     */
    public static void showUpgradeAfterLoginIfValid(Context context, boolean bUserInit) {
        if (bUserInit || NativeUtil.shouldUpgradeAfterLogin(context)) {
            long user_id = PreferenceManager.getInstance(context).getLastLoggedInUserId();
            if (!TextUtils.isEmpty(ConfigurationReceiver.XML_apkurl)) {
                UpdateConfigModel cachedUpdateConfigModel = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getChachedUpgradeConfigReponse();
                if (cachedUpdateConfigModel == null) {
                    NativeUtil.fetchAppUpgradeConfig(user_id + "", bUserInit, context);
                } else {
                    ConfigurationReceiver.checkForUpgradeAfterLogin(bUserInit,context);
                }
            } else {
                NativeUtil.fetchAppUpgradeConfig(user_id + "", bUserInit, context);
            }
        }
    }


    /**
     * Buckets users by id: ids in [min, max] follow the old-user rules, ids above max follow the
     * new-user rules, and ids below min get false. Winning path 0 means before-login for the whole
     * group, 1 means not before-login, and any other value falls back to the modulo list at index
     * 0. A null config gives false.
     */
    public static boolean shouldUpgradeBeforeLogin(Context context) {
        boolean isUserAvailableForBeforLoginUpgrade = false;
        if (upgradeBeforeLoginABConfig != null) {
            long user_id = PreferenceManager.getInstance(context).getLastLoggedInUserId();
            if (user_id >= upgradeBeforeLoginABConfig.getMinUserId() && user_id <= upgradeBeforeLoginABConfig.getMaxUserId()) {
                if (upgradeBeforeLoginABConfig.getWinningPathOldUsers() == 0)
                    isUserAvailableForBeforLoginUpgrade = true;
                else if (upgradeBeforeLoginABConfig.getWinningPathOldUsers() == 1)
                    isUserAvailableForBeforLoginUpgrade = false;
                else
                    isUserAvailableForBeforLoginUpgrade = matchesModForUpgradeAB(upgradeBeforeLoginABConfig.getPathsForOldUsers(), 0, user_id, upgradeBeforeLoginABConfig.getModValueOldUser());
            } else if (user_id > upgradeBeforeLoginABConfig.getMaxUserId()) {
                if (upgradeBeforeLoginABConfig.getWinningPathNewUsers() == 0)
                    isUserAvailableForBeforLoginUpgrade = true;
                else if (upgradeBeforeLoginABConfig.getWinningPathNewUsers() == 1)
                    isUserAvailableForBeforLoginUpgrade = false;
                else
                    isUserAvailableForBeforLoginUpgrade = matchesModForUpgradeAB(upgradeBeforeLoginABConfig.getPathsForNewUsers(), 0, user_id, upgradeBeforeLoginABConfig.getModValueNewUser());
            }
        }
        return isUserAvailableForBeforLoginUpgrade;
    }

    /**
     * Mirror of shouldUpgradeBeforeLogin with the paths swapped: winning path 1 means after-login,
     * and the modulo fallback reads index 1. Both methods can be false for one user (id below min,
     * or no remainder match), but winning paths 0 and 1 never make both true.
     */
    public static boolean shouldUpgradeAfterLogin(Context context) {
        boolean isUserAvailableForAfterLoginUpgrade = false;
        if (upgradeBeforeLoginABConfig != null) {
            long user_id = PreferenceManager.getInstance(context).getLastLoggedInUserId();
            if (user_id >= upgradeBeforeLoginABConfig.getMinUserId() && user_id <= upgradeBeforeLoginABConfig.getMaxUserId()) {
                if (upgradeBeforeLoginABConfig.getWinningPathOldUsers() == 0)
                    isUserAvailableForAfterLoginUpgrade = false;
                else if (upgradeBeforeLoginABConfig.getWinningPathOldUsers() == 1)
                    isUserAvailableForAfterLoginUpgrade = true;
                else
                    isUserAvailableForAfterLoginUpgrade = matchesModForUpgradeAB(upgradeBeforeLoginABConfig.getPathsForOldUsers(), 1, user_id, upgradeBeforeLoginABConfig.getModValueOldUser());
            } else if (user_id > upgradeBeforeLoginABConfig.getMaxUserId()) {
                if (upgradeBeforeLoginABConfig.getWinningPathNewUsers() == 0)
                    isUserAvailableForAfterLoginUpgrade = false;
                else if (upgradeBeforeLoginABConfig.getWinningPathNewUsers() == 1)
                    isUserAvailableForAfterLoginUpgrade = true;
                else
                    isUserAvailableForAfterLoginUpgrade = matchesModForUpgradeAB(upgradeBeforeLoginABConfig.getPathsForNewUsers(), 1, user_id, upgradeBeforeLoginABConfig.getModValueNewUser());
            }
        }
        return isUserAvailableForAfterLoginUpgrade;
    }

    /**
     * True when user_id % mod_val appears in pathList[requiredIndex]. Example: mod 4, pathList
     * [[0,1],[2,3]], user 10 gives 10 % 4 = 2. Index 0 does not contain it and index 1 does, so
     * the before-login check is false and the after-login check is true. A list shorter than
     * requiredIndex + 1, or a mod of zero or less, gives false.
     */
    public static boolean matchesModForUpgradeAB(List<List<Integer>> pathList, int requiredIndex, long user_id, int mod_val) {
        if (pathList.size() > requiredIndex && mod_val > 0) {
            boolean isUserAvailable = false;
            for (int pathIndex = 0; pathIndex < pathList.get(requiredIndex).size(); pathIndex++) {
                int modValue = (int) (user_id % mod_val);
                if (modValue == pathList.get(requiredIndex).get(pathIndex)) {
                    isUserAvailable = true;
                    break;
                }
            }
            return isUserAvailable;
        }
        return false;
    }

    /**
     * checks if user should be blocked on splash screen before showing upgrade dialog
     *
     * @param context ,current context
     * @return boolean ,true means user should be blocked
     */
    public static boolean shouldBlockForUpgradeOnSplash(Context context) {

        // A user who never logged in (id 0 or less) is never blocked. Otherwise the before-login
        // A/B check must pass and a cached upgrade config must exist.
        boolean shouldUpgrade = PreferenceManager.getInstance(context).getLastLoggedInUserId()>0 && NativeUtil.shouldUpgradeBeforeLogin(context);
        if (shouldUpgrade) {
            UpdateConfigModel cachedUpdateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
            shouldUpgrade = cachedUpdateConfigModel != null;
        }

        // Forced upgrades always block. A non-forced upgrade yields to a pending deep link;
        // otherwise it blocks only when shouldRemindForUpgrade allows another prompt for the
        // target version. When no upgrade is required, the splash is not blocked.
        if(shouldUpgrade){

            if(NativeUtil.isUpgradeRequired) {
                if (!NativeUtil.isForceUpgradeRequired) {
                    if (DeepLinkRepository.getInstance().isDeepLinkDataAvailable())
                        shouldUpgrade = false;
                    else
                        shouldUpgrade = NativeUtil.shouldRemindForUpgrade(context, ConfigurationReceiver.XML_versionName);
                }
            }else{
                shouldUpgrade = false;
            }
        }
        return shouldUpgrade;
    }

    /**
     * When the stored record targets the same version (ignoring case), adds one to the reminder
     * count and stamps the current time. For a new target version, or a null record from a failed
     * parse, it starts a fresh record with count 1 and whatever previous time a new
     * UpgradeReminderData holds. Either way, the record is then saved as JSON.
     */
    public static void updateReminderData(Context context, String targetVersion) {

        UpgradeReminderData reminderData = getUpgradeReminderData(context);
        if (reminderData != null && !TextUtils.isEmpty(reminderData.getTargetVersion()) && reminderData.getTargetVersion().equalsIgnoreCase(targetVersion)) {
            reminderData.setReminderCount(reminderData.getReminderCount() + 1);
            reminderData.setPrevReminderTime(new Date().getTime());
        } else {
            reminderData = new UpgradeReminderData();
            reminderData.setTargetVersion(targetVersion);
            reminderData.setReminderCount(1);
        }
        PreferenceManager.getInstance(context).setUpgradeReminderData(new Gson().toJson(reminderData));
    }

    /**
     * checks for showing upgrade reminder according to configuration
     *
     * @param context
     * @param targetVersion
     * @return returns true if user should be reminded by the update dialog.
     */
    public static boolean shouldRemindForUpgrade(Context context, String targetVersion) {
        // Defaults to remind when there is no record or the record targets a different version. A
        // record with no target version is treated as matching.
        boolean shouldRemind = true;
        UpgradeReminderData reminderData = getUpgradeReminderData(context);
        if (reminderData != null && (reminderData.getTargetVersion() == null || reminderData.getTargetVersion().equalsIgnoreCase(targetVersion))) {
            // Computes minutes since the last reminder and compares them with reminderInterval
            // read as hours (times 60). Example: interval 24 gives 1440 minutes, so a reminder 600
            // minutes ago blocks another. A count already at or above reminderCount also blocks.
            int diffInMins = (int) ((new Date().getTime() - reminderData.getPrevReminderTime()) / (60 * 1000));
            int minDiffInMins = (int) (ConfigurationReceiver.reminderInterval * 60);
            shouldRemind = !((diffInMins < minDiffInMins) || reminderData.getReminderCount() >= ConfigurationReceiver.reminderCount);
        }
        return shouldRemind;
    }

    /**
     * Persists a fresh record when nothing is stored or the JSON parses to null, so later reads
     * find valid JSON. When parsing throws, the error is logged and null is returned, and the
     * stored value is left as it was.
     */
    public static UpgradeReminderData getUpgradeReminderData(Context context) {
        String data = PreferenceManager.getInstance(context).getUpgradeReminderData();
        UpgradeReminderData reminderData = null;
        if (TextUtils.isEmpty(data)) {
            reminderData = new UpgradeReminderData();
            PreferenceManager.getInstance(context).setUpgradeReminderData(new Gson().toJson(reminderData));
        } else {
            try {
                Gson gson = new Gson();
                reminderData = gson.fromJson(data, UpgradeReminderData.class);
                if (reminderData == null) {
                    reminderData = new UpgradeReminderData();
                    PreferenceManager.getInstance(context).setUpgradeReminderData(new Gson().toJson(reminderData));
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        return reminderData;
    }

    /**
     * Shows a full-screen, non-cancelable disconnect screen. Its retry button reloads url in
     * webView once isNetworkAvailable reports a CONNECTED network; while offline it only shows a
     * toast and keeps the dialog open.
     */
    public static void handleDisconnection(final String url, final Activity context, final WebView webView) {
        Log.i("NativeUtil", "handling disconnection");

        final String redirectUrl = url;
        try {
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(context.getLayoutInflater().inflate(R.layout.discon_view, null));

            Button btnTry = (Button) dialog.findViewById(R.id.btnRetry);

            final WebView webview = webView;
            btnTry.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    try {
                        if (NativeUtil.getInstance().isNetworkAvailable(context)) {
                            Toast.makeText(context, "Opening App", Toast.LENGTH_SHORT).show();
                            // A null webView still dismisses the dialog, so the user is released
                            // without a reload.
                            if (webview != null)
                                webview.loadUrl(redirectUrl);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Still Disconnected", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });

            // The dialog is shown only while the activity is not finishing. Its window is sized to
            // the full display width and height after show().
            if (!context.isFinishing()) {
                dialog.show();
                dialog.getWindow().setLayout(context.getWindowManager().getDefaultDisplay().getWidth(), context.getWindowManager().getDefaultDisplay().getHeight());
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Every key is always present: null arguments become JSONObject.NULL, so they serialize as
     * JSON null instead of being dropped. timestamp holds the current epoch milliseconds as a
     * string. On failure the error is logged and an empty string is returned.
     */
    public static String newAnalyticsJson(String id, String url, String event, String ajaxData, String ajaxResponse, String ajaxUrl, String formData, String metadata, String selectedItem) {
        String json = "";
        JSONObject analyticsJsonObject = null;
        try {
            analyticsJsonObject = new JSONObject();
            analyticsJsonObject.put("id", id == null ? JSONObject.NULL : id);
            analyticsJsonObject.put("url", url == null ? JSONObject.NULL : url);
            analyticsJsonObject.put("event", event == null ? JSONObject.NULL : event);
            analyticsJsonObject.put("ajaxData", ajaxData == null ? JSONObject.NULL : ajaxData);
            analyticsJsonObject.put("ajaxResponse", ajaxResponse == null ? JSONObject.NULL : ajaxResponse);
            analyticsJsonObject.put("ajaxUrl", ajaxUrl == null ? JSONObject.NULL : ajaxUrl);
            analyticsJsonObject.put("formData", formData == null ? JSONObject.NULL : formData);
            analyticsJsonObject.put("metadata", metadata == null ? JSONObject.NULL : metadata);
            analyticsJsonObject.put("selectedItem", selectedItem == null ? JSONObject.NULL : selectedItem);
            analyticsJsonObject.put("timestamp", String.valueOf(new Date().getTime()));
            Log.i("newAnalytics", "Firing new Analytics " + analyticsJsonObject.toString());
            json = analyticsJsonObject.toString();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return json;
    }


    /**
     * Returns the last JSON produced by fetchContacts, or "[]" before any fetch has finished.
     */
    public static String getContacts() {
        return contacts;
    }

    /**
     * Builds a sorted JSON list of contacts from ContactsContract.Data on an AsyncTask and stores
     * it in contacts when done. The first pass over the cursor creates one Contact per name row.
     * The second pass attaches phone numbers and emails, creating contacts for rows with no name.
     * Contacts with neither are dropped and the rest sorted by name. Needs contacts read
     * permission; any failure is logged and leaves "[]".
     */
    public static void fetchContacts(final Activity activity) {
        try {
            AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                public String doInBackground(Void... voids) {
                    String contacts1 = "[]";
                    try {
                        List<Contact> contacts = new ArrayList<Contact>();
                        List<String> ids = new ArrayList<String>();
                        List<String> numList = new ArrayList<String>();
                        List<String> emailList = new ArrayList<String>();

                        ContentResolver cr = activity.getContentResolver();
                        // One projection covers name, email and phone rows. Each row fills only
                        // the columns for its MIMETYPE, so values are read per type below.
                        String[] PROJECT = new String[]{ContactsContract.Data.CONTACT_ID,
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Email.DATA,
                                ContactsContract.CommonDataKinds.Email.TYPE,
                                ContactsContract.CommonDataKinds.Email.LABEL,
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.LABEL

                        };

                        Uri contactsUri = ContactsContract.Data.CONTENT_URI;

                        final String mimetype = ContactsContract.Data.MIMETYPE;
                        final String contactId = ContactsContract.Data.CONTACT_ID;

                        final String givenName = ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME;

                        final String familyName = ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME;
                        final String displayName = ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME;

                        final String nameMime = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;

                        final String emailAdd = ContactsContract.CommonDataKinds.Email.DATA;
                        final String emailType = ContactsContract.CommonDataKinds.Email.TYPE;
                        final String emailMime = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
                        String emailLabel = ContactsContract.CommonDataKinds.Email.LABEL;


                        final String phoneNum = ContactsContract.CommonDataKinds.Phone.NUMBER;
                        final String phoneType = ContactsContract.CommonDataKinds.Phone.TYPE;
                        final String phoneMime = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
                        String phoneLabel = ContactsContract.CommonDataKinds.Phone.LABEL;

                        // Queries every data row of every contact into one cursor, which both
                        // passes rewind and walk.
                        Cursor cursor = cr.query(contactsUri, PROJECT, null, null, null);

                        if (cursor != null) {

                            // First Loop check for name

                            int count = 0;
                            // nameColumn is the CONTACT_ID column despite its name; it is what
                            // joins rows belonging to the same contact.
                            final int nameColumn = cursor.getColumnIndex(contactId);
                            final int mimetypeColumn = cursor.getColumnIndex(mimetype);
                            final int nameGivenColumn = cursor.getColumnIndex(givenName);
                            final int nameFamilyColumn = cursor.getColumnIndex(familyName);
                            final int nameDisplayColumn = cursor.getColumnIndex(displayName);

                            final int emailColumn = cursor.getColumnIndex(emailAdd);
                            final int emailTypeColumn = cursor.getColumnIndex(emailType);
                            final int emailLabelColumn = cursor.getColumnIndex(emailLabel);


                            final int phoneColumn = cursor.getColumnIndex(phoneNum);
                            final int phoneTypeColumn = cursor.getColumnIndex(phoneType);
                            final int phoneLabelColumn = cursor.getColumnIndex(phoneLabel);

                            String type;

                            Log.i("length", cursor.getCount() + "");


                            // On an empty cursor, moveToFirst leaves it after the last row, so
                            // neither loop runs. The result stays "[]", and the flag and count
                            // keep their previous values.
                            cursor.moveToFirst();

                            while (!cursor.isAfterLast()) {

                                String mimetypeVal = cursor.getString(mimetypeColumn);

                                // Only name rows matter in this pass. The given name wins, the
                                // family name is added only beside a given name, and the display
                                // name is used only when the given name is empty.
                                if (nameMime.equals(mimetypeVal)) {
                                    String tempId = cursor.getString(nameColumn);
                                    String name_string = cursor.getString(nameGivenColumn);
                                    String lname_string = cursor.getString(nameFamilyColumn);
                                    String dname_string = cursor.getString(nameDisplayColumn);

                                    if ((name_string != null) && !(name_string.equals(""))) {

                                        Contact c = new Contact();

                                        c.setId(tempId);
                                        c.setName(name_string);

                                        if ((lname_string != null) && !(lname_string.equals(""))) {
                                            c.setLastName(lname_string);
                                        }

                                        // contacts and ids stay parallel: the same index in both
                                        // refers to one contact, which is how the second pass
                                        // finds a contact by id.
                                        contacts.add(c);
                                        ids.add(tempId);

                                    } else if ((dname_string != null) && !(dname_string.equals(""))) {
                                        Contact c = new Contact();

                                        c.setId(tempId);
                                        c.setName(dname_string);

                                        contacts.add(c);
                                        ids.add(tempId);
                                    }

                                }

                                cursor.moveToNext();
                            }

                            // Second pass over the same cursor. Name rows fall through here
                            // because only the phone and email MIMETYPEs match.
                            cursor.moveToFirst();

                            while (!cursor.isAfterLast()) {
                                String mimetypeVal = cursor.getString(mimetypeColumn);

                                if (phoneMime.equals(mimetypeVal)) {
                                    String tempId = cursor.getString(nameColumn);
                                    // The platform supplies the type label, using the row's custom
                                    // label when the type is custom.
                                    final int phoneTypep = cursor.getInt(phoneTypeColumn);

                                    final String phoneLabelp = cursor.getString(phoneLabelColumn);
                                    type = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(activity.getResources(), phoneTypep, phoneLabelp);
                                    String pNum = "";
                                    // All whitespace is stripped, so "12 34 56" and "123456" count
                                    // as one number.
                                    if (cursor.getString(phoneColumn) != null)
                                        pNum = cursor.getString(phoneColumn).replaceAll("\\s", "");
                                    // numList is shared by all contacts, so a number already seen
                                    // on any contact is skipped everywhere, not just on the same
                                    // contact.
                                    if ((pNum != null) && !(pNum.equals("")) && !(numList.contains(pNum))) {
                                        UserData d = null;
                                        numList.add(pNum);

                                        d = new UserData();

                                        // count is shared with emails and pre-incremented, so the
                                        // first entry gets id "1" and ids keep rising across
                                        // phones and emails.
                                        d.setId(String.valueOf(++count));
                                        d.setType(type);
                                        d.setValue(pNum);

                                        // A contact found by id gets the number added. Otherwise a
                                        // new contact named after the number itself is created, so
                                        // every kept contact has a non-empty name.
                                        if (ids.contains(tempId)) {
                                            Contact c = contacts.get(ids.indexOf(tempId));
                                            if (c.getNumbers().size() != 0) {
                                                boolean isPresent = false;
                                                for (UserData item : c.getNumbers()) {
                                                    // Substring match: an existing value that contains
                                                    // the new one counts as present.
                                                    if (item.getValue().contains(d.getValue())) {
                                                        isPresent = true;
                                                        break;
                                                    }
                                                }
                                                if (!isPresent) {
                                                    boolean inst = false;
                                                    // Keeps each contact's list ordered by inserting
                                                    // before the first value that compares greater,
                                                    // ignoring case. Example: adding "555" to ["111",
                                                    // "999"] inserts at index 1. If no value is greater,
                                                    // the entry goes through setNumber.
                                                    for (int i = 0; i < c.getNumbers().size(); i++) {
                                                        if (c.getNumbers().get(i).getValue().compareToIgnoreCase(d.getValue()) > 0) {
                                                            c.getNumbers().add(i, d);
                                                            inst = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!inst)
                                                        c.setNumber(d);
                                                }

                                            } else {
                                                c.setNumber(d);
                                            }


                                        } else {
                                            Contact contact = new Contact();
                                            contact.setId(tempId);
                                            contact.setName(pNum);
                                            contact.setNumber(d);
                                            contacts.add(contact);
                                            ids.add(tempId);
                                        }
                                    }
                                }

                                // Handled in the same pass as phones, with the same rules: a
                                // global duplicate list, shared ids from count, case-insensitive
                                // ordered insert, and a new contact named after the address when
                                // no name row exists.
                                if (emailMime.equals(mimetypeVal)) {


                                    final int emailTypeE = cursor.getInt(emailTypeColumn);

                                    final String emailLabelE = cursor.getString(emailLabelColumn);
                                    type = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(activity.getResources(), emailTypeE, emailLabelE);
                                    String email_string = cursor.getString(emailColumn);
                                    String tempId = cursor.getString(nameColumn);

                                    // Emails are compared exactly here, so addresses that differ
                                    // only in case are both kept.
                                    if ((email_string != null) && !(email_string.equals("")) && !(emailList.contains(email_string))) {
                                        emailList.add(email_string);
                                        UserData d = null;
                                        d = new UserData();
                                        d.setId(String.valueOf(++count));
                                        d.setType(type);
                                        d.setValue(email_string);

                                        if (ids.contains(tempId)) {

                                            Contact c = contacts.get(ids.indexOf(tempId));

                                            if (c.getEmails().size() != 0) {
                                                boolean isPresent = false;
                                                for (UserData item : c.getEmails()) {
                                                    if (item.getValue().contains(d.getValue())) {
                                                        isPresent = true;
                                                        break;
                                                    }
                                                }
                                                if (!isPresent) {
                                                    boolean inst = false;
                                                    for (int i = 0; i < c.getEmails().size(); i++) {
                                                        if (c.getEmails().get(i).getValue().compareToIgnoreCase(d.getValue()) > 0) {
                                                            c.getEmails().add(i, d);
                                                            inst = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!inst)
                                                        c.setEmail(d);
                                                }
                                            } else {
                                                c.setEmail(d);
                                            }


                                        } else {

                                            Contact c = new Contact();
                                            c.setId(tempId);
                                            c.setName(email_string);
                                            c.setEmail(d);
                                            contacts.add(c);
                                            ids.add(tempId);
                                        }

                                    }

                                }

                                cursor.moveToNext();
                            }


                            // Drops contacts that got a name row but no phone number or email.
                            List<Contact> newList = new ArrayList<Contact>();

                            for (Contact item : contacts) {
                                if (item.getEmails().size() > 0 || item.getNumbers().size() > 0) {
                                    newList.add(item);
                                } else {
                                    continue;
                                }
                            }

                            Log.i("contacts", "before sorting numbers");

                            // The sort key is the lower-cased name plus a running counter, so
                            // equal names stay distinct in the map. Keys compare as strings, so
                            // name "a" with counter 10 ("a10") sorts before "a" with counter 2
                            // ("a2"), and equal names need not keep cursor order.
                            Map<String, Contact> unsort = new HashMap<String, Contact>();
                            int countInt = 0;
                            for (Contact item : newList) {
                                unsort.put(item.getName().toLowerCase() + countInt, item);
                                countInt += 1;
                            }
                            Map<String, Contact> sortedMap = new TreeMap<String, Contact>(unsort);


                            List<Contact> sortedList = new ArrayList<Contact>(sortedMap.values());

                            // Contacts whose names don't start with a letter are moved to the end
                            if (sortedList.size() > 0) {
                                // TreeMap order puts names starting with digits or most
                                // punctuation before letters. This loop moves those leading
                                // entries to the end, stopping at the first name whose first
                                // character is a-z after lower-casing. Non-letter names that sort
                                // after the letters stay where they are.
                                List<Contact> numbersArr = new ArrayList<Contact>();
                                Iterator<Contact> iterator = sortedList.iterator();
                                String targetIdentifier;
                                while (iterator.hasNext()) {
                                    Contact currentContact = iterator.next();
                                    // Names are never empty here, because each came from a
                                    // non-empty given name, display name, number or email, so
                                    // substring(0, 1) always has a character to take.
                                    targetIdentifier = currentContact.getName().substring(0, 1).toLowerCase();

                                    if (targetIdentifier.matches(".*[a-z].*")) {
                                        break;
                                    } else {
                                        numbersArr.add(currentContact);
                                        iterator.remove();

                                    }
                                }
                                sortedList.addAll(numbersArr);
                            }

                            // Flag and count change only when at least one contact is kept. An
                            // empty result leaves them at their previous values, which are "0"
                            // unless an earlier fetch set them.
                            if (sortedList.size() > 0) {
                                contactsFlag = "1";
                                contactsLength = String.valueOf(sortedList.size());
                            }

                            Gson gs1 = new Gson();
                            // Serialises the sorted list with Gson; onPostExecute then stores this
                            // string in contacts.
                            contacts1 = gs1.toJson(sortedList);

                            Log.i("json", contacts1);
                            cursor.close();


                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                    return contacts1;
                }

                // Runs on the main thread. Readers of contacts see the old value until this
                // assignment.
                protected void onPostExecute(String contactJson) {
                    Log.i("contactsOnPost", contactJson);
                    contacts = contactJson;
                }
            };
            asyncTask.execute((Void) null, (Void) null, (Void) null);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * "1" once any fetch has kept a contact, otherwise "0".
     */
    public static String getContactsFlag() {
        return contactsFlag;
    }

    /**
     * Number of contacts in the last non-empty result, as a string.
     */
    public static String getContactsCount() {
        return contactsLength;
    }

    /**
     * Lists every activity that can receive a plain-text ACTION_SEND, as JSON of app label,
     * activity class name and package, and stores it in applicationList on the main thread. An app
     * with several such activities appears once per activity.
     */
    public static void fetchApplicationList(final Activity activity) {

        Log.i("getApplicationList", "inside get Application List");

        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            public String doInBackground(Void... voids) {

                List<SharingAppInfo> shareAppDataList = new ArrayList<SharingAppInfo>();

                // The extras are empty; only the action and MIME type matter for matching.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = "";
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                PackageManager pm = activity.getPackageManager();
                List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

                for (ResolveInfo ri : activityList) {
                    ActivityInfo activityInfo = ri.activityInfo;

                    SharingAppInfo appData = new SharingAppInfo();
                    String app_Name = (String) pm.getApplicationLabel(activityInfo.applicationInfo);
                    appData.setAppName(app_Name);
                    appData.setActivityName(activityInfo.name);
                    appData.setPackageName(activityInfo.applicationInfo.packageName);
                    shareAppDataList.add(appData);

                }

                Gson gsonData = new Gson();
                return gsonData.toJson(shareAppDataList);
            }

            protected void onPostExecute(String appList) {
                Log.i("applicationList", appList);
                applicationList = appList;
            }
        };
        asyncTask.execute((Void) null, (Void) null, (Void) null);

    }

    /**
     * Defaults returned until the background fetches finish: empty JSON arrays, and "0" for the
     * contact flag and count.
     */
    public static String contacts = "[]";
    private static String contactsFlag = "0";
    private static String contactsLength = "0";
    public static String applicationList = "[]";


    /**
     * Returns defaultValue when value is null, blank, non-numeric or outside int range. Example:
     * parseInteger("42", 0) gives 42 and parseInteger("4x", 0) gives 0.
     */
    public static int parseInteger(String value, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        } catch (Throwable tr) {
        }
        return result;
    }

    public static String getProfilePage() {
        return profilePage;
    }

    public static String getBonusSummaryPage() {
        return bonusSummaryPage;
    }

    public static String getBafPage() {
        return bafPage;
    }

    public static String getAddCashLimitPage() {
        return addCashLimit;
    }

    public static String getTicketsPage() {
        return ticketsPage;
    }

    public static String getLeaderBoardLeftMenuPage() {
        return leaderBoardLeftMenuPage;
    }

    public static String getPromotionsPage() {
        return promotionsPage;
    }

    public static String getFeaturesPage() {
        return featuresPage;
    }

    public static String getHelpPage() {
        return helpPage;
    }

    public static String getResponsiblePlayPage() {
        return responsiblePlayPageUrl;
    }

    public static String getMobileVerificationPage() {
        return mobileVerificationPageUrl;
    }

    public static String getGrcPage() {
        return grcPageUrl;
    }

    public static String getRaiseRummyHelpPage() {
        return raiseRummyHelpUrl;
    }

    public static String getWithdrawCashPage() {
        return withdrawCashPageUrl;
    }

    public static String getWithdrawEtaPage() {
        return withdrawEtaPageUrl;
    }

    public static String getTermsUrl() {
        return termsUrl;
    }

    public static int LobbyHeartBeatTimer = 10;

    public static String xmlPreferenceFile = "com.rummycircle.xml";
    public static String xmlCacheData = "xmlCache";
    public static String configJsonCacheData = "configJsonCache";

    /**
     * A preference key, not a value: getABConfigObservable reads an integer in seconds under this
     * key (default 10) and multiplies it by 1000.
     */
    public static String xmlFetchTimeOut = "timeout";
    public static int multiGameAB_MinPlayerId = -1;
    public static int multiGameAB_ModeValue = 1;
    public static int onlineUserCountInterval_s = 60;
    public static int lobbyHudRefreshInterval_s = 30;
    public static ArrayList<Integer> multiGameAB_Remainder = new ArrayList<>();
    public static int gameTableRefreshEnabled = 0;
    public static int httpConnectionTimeOut = 10;
    public static int httpReadTimeOut = 10;
    public static int FMGReqTimeout_s = 30;
    public static int rapScreenshotEnabled = 0;
    public static int rapScreenshotQuality = 10;
    public static int tournamentInfoListCount = 25;
    public static String emailResendUrl = "player/account/resend-email";
    public static String defaultRegistrationScreen = "1";
    public static String lobbysocketMsgConstant = "{INIT: 0,READY: 1, GAME_DATA: 2,DIFF: 4,MTT_JW_REQ: 22,MTT_JW_RES: 23,MTT_START: 28,MJG_REQ: 31,MJG_RES: 32,HEARTBEAT_REQ:33,HEARTBEAT_RES:34, MTT_TOURN_DETAIL_REQ: 37,MTT_TOURN_DETAIL_RES: 38,MTT_TOURN_ROUND_DETAILS_REQ: 14,MTT_TOURN_ROUND_DETAILS_RES: 15, LEADERBOARD_DATA: 80, LEADERBOARD_DATA_DIFF: 82, MY_JOINED_LEADERBOARD: 84, LEADERBOARD_OPTIN_REQ: 85, LEADERBOARD_OPTIN_RES: 86, LEADERBOARD_OPTOUT_REQ: 87, LEADERBOARD_OPTOUT_RES: 88, LEADERBOARD_FIRST_100_RANKS_REQ: 89, LEADERBOARD_FIRST_100_RANKS_RES: 90, LEADERBOARD_MY_RANKS_RES: 9}";
    public static String inAppDefaulNotificaition = "http://cdn.cardgame.example/mobile/images/native_nofication_banner2.png";
    public static String edsCallBackJs = "fusionassets/js/common/edsCallBacksFactory.js";
    public static int overlayDefaultWidth = 85;
    public static int overlayDefaultHeight = 85;

    public static int overlayMaxtWidth = 100;
    public static int overlayMaxHeight = 100;


    public static List<MrcHandling> mrcHandlings = new ArrayList<>();
    public static List<EdsCallback> edsCallbackList = new ArrayList<>();

    public static int juspayABTestingModValue=0;
    public static List<Integer> juspayABTestingPaths=new LinkedList<>();

    // Add Cash Revamp
    //========================================================
    public static int ADD_CASH_REVAMP_AB_MAX_USER_ID = -1;
    /**
     * getAddCashABPath compares the user id only with this minimum: ids below it are old users,
     * all others new. With the -1 default, every non-negative id is a new user.
     */
    public static int ADD_CASH_REVAMP_AB_MIN_USER_ID = -1;
    /**
     * A winning path above -1 is returned as it is for that group, skipping the modulo lists.
     */
    public static int ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER = -1; //0 based index
    public static int ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER = -1; //0 based index
    public static long ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER = -1;
    public static long ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER = -1;
    /**
     * The outer index is the path number getAddCashABPath returns; each inner list holds the
     * remainders that select that path.
     */
    public static List<List<Long>> pathsForOldUsers = null;
    public static List<List<Long>> pathsForNewUsers = null;
    public static final int ADD_CASH_TEST_PATH_FIVE = 5;
    public static final int ADD_CASH_TEST_PATH_SIX = 6;
    /**
     * decidePathBasedOnAddCashAB sets this to true for paths 1 and 2; nothing in this class resets
     * it.
     */
    public static boolean showNewAddCashHeader = false;
    //========================================================

    public static int addCashOnGameTableABTestingModValue=0;
    public static List<Integer> addCashOnGameTableABEnablePaths=new LinkedList<>();

    public static boolean isHMSDataLoggingRequired = false;
    public static boolean SENDING_DISCARDS_REQ_ENABLED = true;
    public static String TOURNAMENT_POOLING_FREQUENCY = "10";
    public static String currentSSID = "";

    /**
     * One shared object reused by sendPLOProfileData; each call overwrites its fields before
     * serialising.
     */
    public static ProfilePLOAnalyticsMetadata profilePLOAnalyticsMetadata = new ProfilePLOAnalyticsMetadata();

    /**
     * Maps the two notification type constants of RummyCircleFCMListenerService to product name
     * strings; any other type yields an empty string.
     */
    public static String getProductNameForType(int productType) {
        String productName = "";
        if (productType ==
                RummyCircleFCMListenerService.RC_NOTIFICATION) {
            productName = "rummycircle";
        } else if (productType ==
                RummyCircleFCMListenerService.REVERIE_NOTIFICATION) {
            productName = "my11circle";
        }
        return productName;
    }
    /**
     * Wraps the product type in a PushNotificationMetaData and serialises it; other fields keep
     * that class's defaults.
     */
    public static String getPushNotificationMetadata(String productType){
        Gson gson = new Gson();
        PushNotificationMetaData pushNotificationMetaData = new PushNotificationMetaData();
        pushNotificationMetaData.setProductType(productType);
        return gson.toJson(pushNotificationMetaData);
    }
    /**
     * Collects the common analytics fields (user, device id, channel, IP, city, session id,
     * formatted time and network type) and serialises them with Gson. Gson's default settings omit
     * fields left null.
     */
    public static String getAnalyticsMetadata(Context context, String userName) {

        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);

        AnalyticsMetadata analyticsMetadata = new AnalyticsMetadata();

        analyticsMetadata.setUsername(userName);
        analyticsMetadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        analyticsMetadata.setDeviceId(deviceId);
        analyticsMetadata.setChannelId(NativeUtil.getChannelId());
        analyticsMetadata.setIpAddress(LocationFetchUtils.getIpAddress());
        analyticsMetadata.setLocation(LocationFetchUtils.getCurrentCity());
        analyticsMetadata.setSessionId(NativeUtil.getSSID());
        analyticsMetadata.setTime(NativeUtil.getCurrentTime());
        analyticsMetadata.setNetworkType(NetworkTypeUtil.getNetworkType(context));

        json = gson.toJson(analyticsMetadata);

        return json;
    }

    /**
     * Same fields as the two-argument version plus failureReason, but without the network type.
     */
    public static String getAnalyticsMetadata(Context context, String userName , String failureReason) {
        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);

        AnalyticsMetadata analyticsMetadata = new AnalyticsMetadata();
        analyticsMetadata.setUsername(userName);
        analyticsMetadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        analyticsMetadata.setDeviceId(deviceId);
        analyticsMetadata.setChannelId(NativeUtil.getChannelId());
        analyticsMetadata.setIpAddress(LocationFetchUtils.getIpAddress());
        analyticsMetadata.setLocation(LocationFetchUtils.getCurrentCity());
        analyticsMetadata.setSessionId(NativeUtil.getSSID());
        analyticsMetadata.setTime(NativeUtil.getCurrentTime());
        analyticsMetadata.setFailureReason(failureReason);
        json = gson.toJson(analyticsMetadata);

        return json;
    }

    /**
     * Common identity fields plus deep-link context. Here the username comes from
     * PreferenceManager, whereas several other builders use getLoggedInUserName.
     */
    public static String getDLMetadata(Context context, String failureReason, String errorCode,
                                       String deepLinkUrl, String sourceOfInvocation, String campaignInfo, String branchUrl, String inferredUrl, String screenType, String ticketId) {

        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);
        DLMetaData dlMetaData = new DLMetaData();

        dlMetaData.setUsername(PreferenceManager.getInstance(context).getUserName());
        dlMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        dlMetaData.setDeviceId(deviceId);
        dlMetaData.setChannelId(NativeUtil.getChannelId());
        dlMetaData.setIpAddress(LocationFetchUtils.getIpAddress());
        dlMetaData.setLocation(LocationFetchUtils.getCurrentCity());
        dlMetaData.setSessionId(NativeUtil.getSSID());

        dlMetaData.setTime(NativeUtil.getCurrentTime());
        dlMetaData.setFailureReason(failureReason);
        dlMetaData.setErrorReasonCode(errorCode);
        dlMetaData.setDeepLinkUrl(deepLinkUrl);
        dlMetaData.setSourceOfInvocation(sourceOfInvocation);
        dlMetaData.setCampaignInfo(campaignInfo);
        dlMetaData.setBranchUrl(branchUrl);
        dlMetaData.setInferredUrl(inferredUrl);
        dlMetaData.setScreenType(screenType);
        dlMetaData.setTicketId(ticketId);
        json = gson.toJson(dlMetaData);

        return json;
    }

    /**
     * Re-parses getDLMetadata's JSON to add extra keys: time_diff only when non-empty,
     * network_type always, and is_error set from isBranchInit as passed. A parse error is logged
     * and the unchanged JSON returned.
     */
    public static String getDLMetadataForInitTiming(Context context, String failureReason, String errorCode,
                                                    String deepLinkUrl, String sourceOfInvocation, String campaignInfo, String branchUrl, String inferredUrl, String screenType, String ticketId, String initiationTimeDiff, boolean isBranchInit) {
        String json = getDLMetadata(context, failureReason, errorCode, deepLinkUrl, sourceOfInvocation, campaignInfo, branchUrl, inferredUrl, screenType, ticketId);
        if (json != null) {
            JsonParser parser = new JsonParser();
            try {
                JsonObject metaData = parser.parse(json).getAsJsonObject();
                if (metaData != null) {
                    if (!TextUtils.isEmpty(initiationTimeDiff)) {
                        metaData.addProperty("time_diff", initiationTimeDiff);
                    }
                    metaData.addProperty("network_type", NetworkTypeUtil.getNetworkType(context));
                    metaData.addProperty("is_error", isBranchInit);
                    json = new Gson().toJson(metaData);
                }
            } catch (JsonParseException ex) {
                Crashlytics.logException(ex);
            }
        }
        return json;
    }

    /***
     * Return the analytics metadata json string for the branch init, with time_diff and error_code (on failure)
     * @param isfailure
     * @param errorCode
     * @return
     */
    private static String getBranchAttributionMetaDataForInit(boolean isfailure, int errorCode){
        // Starts from the general analytics JSON. time_diff is added only when a start timestamp
        // is pending, and the timestamp is then reset to 0. Example: a start 1000 ms ago gives
        // time_diff 1000, and a second call omits it. error_code is added only on failure.
        String jsonString = "";

        Context context = AppSettings.getApplication().getApplicationContext();
        String username = NativeUtil.getLoggedInUserName(context);
        jsonString = NativeUtil.getAnalyticsMetadata(context,username);
        try{
            JsonParser parser = new JsonParser();
            JsonObject metaData = parser.parse(jsonString).getAsJsonObject();
            if(branchAttributionInitStartTS > 0){
                metaData.addProperty("time_diff",(System.currentTimeMillis() - branchAttributionInitStartTS));
                branchAttributionInitStartTS = 0l;
            }
            if(isfailure){
                metaData.addProperty("error_code", errorCode);
            }
            jsonString = metaData.toString();
        } catch(JsonParseException ex){
            Crashlytics.logException(ex);
        }

        return jsonString;
    }

    /**
     * Adapter that hands every Branch init result to processBranchAttributionResults.
     */
    public static Branch.BranchReferralInitListener getBranchAttributionInitListener(){
        return new Branch.BranchReferralInitListener(){
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                processBranchAttributionResults(referringParams,error);
            }
        };
    }

    /**
     * Start time of the pending Branch init, in epoch ms; 0 means none.
     * getBranchAttributionMetaDataForInit clears it after reporting.
     */
    public static long branchAttributionInitStartTS = 0L;
    /**
     * Tracks a failure event when error has a non-empty message, otherwise a success event. It
     * then forwards the referring params to NativeAppAttribution and marks attribution as received
     * once. When the error code is -113 or -112, nothing is forwarded or marked.
     */
    public static void processBranchAttributionResults(JSONObject referringParams, BranchError error){
        Context context = AppSettings.getApplication().getApplicationContext();
        if(error != null && !TextUtils.isEmpty(error.getMessage())){
            /// track Failure events.
            NativeUtil.trackEventsWithoutMetaData(context,"user_timing", "attribution/initSessionFailure", NativeUtil.getBranchAttributionMetaDataForInit(true,error.getErrorCode()));
        } else{
            /// Track Succses init
            NativeUtil.trackEventsWithoutMetaData(context,"user_timing", "attribution/initSesionTime", NativeUtil.getBranchAttributionMetaDataForInit(false,-1));
        }

        if(error != null &&
                (error.getErrorCode() == -113
                || error.getErrorCode() == -112)){
            return;
        } else {
            NativeAppAttribution.getInstance(AppSettings.getApplication().getApplicationContext()).onBranchAttributionDataAvailable(referringParams);
            PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).setBranchAttributionRecievedOnce(true);
        }
    }

    /**
     * Only OEM store builds send the completed-registration action. If a put fails, the error is
     * logged and the partly filled metadata is still sent.
     */
    public static void sendRegistrationEventToBranch(String sessionId, boolean isRegistredThroughFb){
        if(OemUtils.isOemStore()){
            JSONObject metaData =  new JSONObject();
            try {
                metaData.put("userId",PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getUserId());
                metaData.put("android_id",NativeUtil.getDeviceId(AppSettings.getApplication().getApplicationContext()));
                metaData.put("sessionId",sessionId);
                metaData.put("appVersion",NativeUtil.getAppVersion());
                metaData.put("registrationMedium",isRegistredThroughFb ? "fb" : "form");
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
            Branch.getInstance(AppSettings.getApplication().getApplicationContext()).userCompletedAction(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION.getName(), metaData);
        }
    }
    /**
     * Only on OEM store builds; the identity is the numeric user id as a string.
     */
    public static void setBranchIdentityOnLogin(Context context){
        if(OemUtils.isOemStore()){
            Branch.getInstance().setIdentity(""+PreferenceManager.getInstance(context).getUserId());
        }
    }


    /**
     * Common identity fields plus notification details. The username comes from PreferenceManager,
     * not from the login preferences.
     */
    public static String getPushNotificationMetaDataForDL(Context context, String landingUrl, String campaignInfo, String sourceOfInvocation, String notificationId , int notificationCategory , int notificationPriority , int notificationOverride , String productType) {

        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);
        PNDLMetaData pndlMetaData = new PNDLMetaData();

        pndlMetaData.setUsername(PreferenceManager.getInstance(context).getUserName());
        pndlMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        pndlMetaData.setDeviceId(deviceId);
        pndlMetaData.setChannelId(NativeUtil.getChannelId());
        pndlMetaData.setIpAddress(LocationFetchUtils.getIpAddress());
        pndlMetaData.setLocation(LocationFetchUtils.getCurrentCity());
        pndlMetaData.setSessionId(NativeUtil.getSSID());

        pndlMetaData.setTime(NativeUtil.getCurrentTime());
        pndlMetaData.setSourceOfInvocation(sourceOfInvocation);
        pndlMetaData.setCampaignInfo(campaignInfo);
        pndlMetaData.setLandingUrl(landingUrl);
        pndlMetaData.setNotificationId(notificationId);
        pndlMetaData.setNotificationCategory(notificationCategory);
        pndlMetaData.setNotificationPriority(notificationPriority);
        pndlMetaData.setNotificationOverride(notificationOverride);
        pndlMetaData.setProductType(productType);
        json = gson.toJson(pndlMetaData);

        return json;
    }

    /**
     * Returns null instead of JSON when anything throws, most directly when backendTournamentId is
     * not an integer, since Integer.parseInt is applied to it. Callers must handle null.
     */
    public static String getRoyalEntryAnalyticsMetadata(Context context, String backendTournamentId, Boolean isInstallment, String amount, Integer installmentNumber, Integer tournamentCount, Integer errorCode, String failureReason) {
        String json = null;
        try {
            Gson gson = new Gson();

            String deviceId = NativeUtil.getDeviceId(context);

            RoyalEntryAnalyticsMetaData royalEntryAnalyticsMetaData = new RoyalEntryAnalyticsMetaData();
            royalEntryAnalyticsMetaData.setDeviceId(deviceId);
            royalEntryAnalyticsMetaData.setUsername(NativeUtil.getLoggedInUserName(context));
            royalEntryAnalyticsMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
            royalEntryAnalyticsMetaData.setTicketId(Integer.parseInt(backendTournamentId));
            royalEntryAnalyticsMetaData.setInstallment(isInstallment);
            royalEntryAnalyticsMetaData.setAmount(amount);
            royalEntryAnalyticsMetaData.setInstallmentNumber(installmentNumber);
            royalEntryAnalyticsMetaData.setTournamentCount(tournamentCount);
            royalEntryAnalyticsMetaData.setErrorCode(errorCode);
            royalEntryAnalyticsMetaData.setFailureReason(failureReason);
            json = gson.toJson(royalEntryAnalyticsMetaData);
        }
        catch (Exception exception) {
            //do nothing
        }
        return json;
    }

    /**
     * Same null-on-failure rule, with ticketId parsed as an integer.
     */
    public static String getRoyalEntryNewAnalyticsMetadata(Context context, String ticketId, Integer installmentsPaid, Boolean isInstallmentAvailable, Boolean isFullAmountPaid, Integer currentInstallmentNumber, Integer selectedNumberOfInstallments, Integer totalSelectedInstallmentAmount) {
        String json = null;
        try {
            Gson gson = new Gson();

            String deviceId = NativeUtil.getDeviceId(context);

            RoyalEntryAnalyticsMetaData royalEntryAnalyticsMetaData = new RoyalEntryAnalyticsMetaData();
            royalEntryAnalyticsMetaData.setDeviceId(deviceId);
            royalEntryAnalyticsMetaData.setUsername(NativeUtil.getLoggedInUserName(context));
            royalEntryAnalyticsMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
            royalEntryAnalyticsMetaData.setTicketId(Integer.parseInt(ticketId));
            royalEntryAnalyticsMetaData.setInstallmentsPaid(installmentsPaid);
            royalEntryAnalyticsMetaData.setInstallmentAvailable(isInstallmentAvailable);
            royalEntryAnalyticsMetaData.setFullAmountPaid(isFullAmountPaid);
            royalEntryAnalyticsMetaData.setCurrentInstallmentNumber(currentInstallmentNumber);
            royalEntryAnalyticsMetaData.setSelectedNumberOfInstallments(selectedNumberOfInstallments);
            royalEntryAnalyticsMetaData.setTotalSelectedInstallmentAmount(totalSelectedInstallmentAmount);

            json = gson.toJson(royalEntryAnalyticsMetaData);
        }
        catch (Exception exception) {
            //do nothing
        }
        return json;
    }

    /**
     * Returns null if building the JSON throws.
     */
    public static String getLearnRummyAnalyticsMetaData(Context context, String sourceOfInvocation) {
        String json = null;
        try {
            Gson gson = new Gson();
            String deviceId = NativeUtil.getDeviceId(context);

            LearnRummyAnalyticsMetaData learnRummyAnalyticsMetaData = new LearnRummyAnalyticsMetaData();
            learnRummyAnalyticsMetaData.setUsername(NativeUtil.getLoggedInUserName(context));
            learnRummyAnalyticsMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
            learnRummyAnalyticsMetaData.setDeviceId(deviceId);
            learnRummyAnalyticsMetaData.setSourceOfInvocation(sourceOfInvocation);

            json = gson.toJson(learnRummyAnalyticsMetaData);
        } catch (Exception exception) {
            //do nothing
        }
        return json;
    }

    /**
     * Common identity and session fields only, with no network type or failure reason.
     */
    public static String getBlackScreenMetaData(Context context) {

        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);
        AnalyticsMetadata analyticsMetadata = new AnalyticsMetadata();

        analyticsMetadata.setUsername(NativeUtil.getLoggedInUserName(context));
        analyticsMetadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        analyticsMetadata.setDeviceId(deviceId);
        analyticsMetadata.setChannelId(NativeUtil.getChannelId());
        analyticsMetadata.setIpAddress(LocationFetchUtils.getIpAddress());
        analyticsMetadata.setLocation(LocationFetchUtils.getCurrentCity());
        analyticsMetadata.setSessionId(NativeUtil.getSSID());

        analyticsMetadata.setTime(NativeUtil.getCurrentTime());
        json = gson.toJson(analyticsMetadata);

        return json;
    }
    /**
     * Identity fields plus the caller's duration, stored as a string.
     */
    public static String getLoadingScreenMetaData(final Context context, long timeDiff){
        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);
        LoadScreenMetaData loadScreenMetaData = new LoadScreenMetaData();

        loadScreenMetaData.setDeviceId(deviceId);
        loadScreenMetaData.setUsername(NativeUtil.getLoggedInUserName(context));
        loadScreenMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        loadScreenMetaData.setTimeDiff(String.valueOf(timeDiff));

        json = gson.toJson(loadScreenMetaData);

        return json;
    }
    /**
     * Needs an array of at least three denial flags in the order phone, location, storage, as
     * getPermissionsState builds it. The zero-length array that method returns when nothing is
     * denied would throw ArrayIndexOutOfBoundsException. Each flag is inverted, so true in the
     * JSON means granted.
     */
    public static String getPermissionErrorDialogMetaData(final Context context,boolean[] permissionsDenied){
        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);
        PermissionDialogMetaData loadScreenMetaData = new PermissionDialogMetaData();

        loadScreenMetaData.setDeviceId(deviceId);
        loadScreenMetaData.setUsername(NativeUtil.getLoggedInUserName(context));
        loadScreenMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        loadScreenMetaData.setPhonePermission(!permissionsDenied[0]);
        loadScreenMetaData.setLocationPermission(!permissionsDenied[1]);
        loadScreenMetaData.setStoragePermission(!permissionsDenied[2]);

        json = gson.toJson(loadScreenMetaData);

        return json;
    }
    /**
     * Identity fields, source screen, and duration as a string.
     */
    public static String getTutorialLoadMetaData(final Context context, long timeDiff, String sourceScreen){
        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);

        LoadTutorialAnalyticsMetaData loadTutorialAnalyticsMetaData = new LoadTutorialAnalyticsMetaData();

        loadTutorialAnalyticsMetaData.setDeviceId(deviceId);
        loadTutorialAnalyticsMetaData.setSourceScreen(sourceScreen);
        loadTutorialAnalyticsMetaData.setUsername(NativeUtil.getLoggedInUserName(context));
        loadTutorialAnalyticsMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        loadTutorialAnalyticsMetaData.setTimeDiff(String.valueOf(timeDiff));

        json = gson.toJson(loadTutorialAnalyticsMetaData);

        return json;
    }

    /**
     * Same as the three-argument version, plus a failure reason.
     */
    public static String getTutorialLoadMetaData(final Context context, long timeDiff, String sourceScreen, String failureReason){
        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);

        LoadTutorialAnalyticsMetaData loadTutorialAnalyticsMetaData = new LoadTutorialAnalyticsMetaData();

        loadTutorialAnalyticsMetaData.setDeviceId(deviceId);
        loadTutorialAnalyticsMetaData.setSourceScreen(sourceScreen);
        loadTutorialAnalyticsMetaData.setFailureReason(failureReason);
        loadTutorialAnalyticsMetaData.setUsername(NativeUtil.getLoggedInUserName(context));
        loadTutorialAnalyticsMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        loadTutorialAnalyticsMetaData.setTimeDiff(String.valueOf(timeDiff));

        json = gson.toJson(loadTutorialAnalyticsMetaData);

        return json;
    }
    /**
     * Identity fields, the message type number, and the duration as a string.
     */
    public static String getEDSTutorialMessageMetaData(final Context context, long timeDiff, int messageType){
        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);
        EDSTutorialMessageAnalyticsMetaData loadEDSMessageAnalyticsMetaData = new EDSTutorialMessageAnalyticsMetaData();

        loadEDSMessageAnalyticsMetaData.setType(messageType);
        loadEDSMessageAnalyticsMetaData.setDeviceId(deviceId);
        loadEDSMessageAnalyticsMetaData.setUsername(NativeUtil.getLoggedInUserName(context));
        loadEDSMessageAnalyticsMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        loadEDSMessageAnalyticsMetaData.setTimeDiff(String.valueOf(timeDiff));

        json = gson.toJson(loadEDSMessageAnalyticsMetaData);

        return json;
    }
    /**
     * Reads the stored cookie list (a JSON array of cookie strings) and returns the SSID value:
     * the text after "SSID=" up to the first ';'. Example: "SSID=abc1; Path=/" gives "abc1".
     * Returns "" when no list or no SSID cookie is stored.
     */
    public static String getSessionData(){
        SharedPreferences sharedPreferences = AppSettings.getApplication().getSharedPreferences(
                "com.rummycircle.network.cookies", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String cookieList = sharedPreferences.getString("cookie_list", null);
        if (null != cookieList) {
            List<String> cookiesSP = gson.fromJson(cookieList, new TypeToken<List<String>>() {}.getType());
            Iterator<String> cookies = cookiesSP.iterator();
            while (cookies.hasNext()) {
                final String cookie = cookies.next();
                // Only the cookie name part is logged.
                Log.d("REVERIE","cookie list: " + cookie.split("=")[0]);
                if(cookie.startsWith("SSID=")) {
                    return cookie.split(";")[0].substring(5);
                }
            }
        }
        return "";
    }

    public static List<String> getCookieStrings() {
        return NetworkUtils.getInstance(AppSettings.getApplication()).replicateFantasyCookies();
    }

    /**
     * Decodes the whole query before splitting on '&' and '=', so an encoded '&' or '=' inside a
     * value acts as a separator. A pair with no '=' maps to "". With two or more '=' the second
     * and third parts become key and value, so "a=b=c" stores b -> c. A decoding failure,
     * including a null query, returns an empty bundle.
     */
    public static Bundle convertStrToBundle(String encodedQuery) {
        Bundle receiver = new Bundle();

        try {
            String dataList[] = URLDecoder.decode(encodedQuery, "UTF-8").split("&");
            // Logs the array reference, not its contents.
            Log.i("NativeUtil", "convertStrToBundle >> dataList = " + dataList);

            for (int i = 0; i < dataList.length; i++) {
                String objList[] = dataList[i].split("=");
                Log.i("NativeUtil", "convertStrToBundle >> objList = " + objList);
                if (objList.length > 2) {
                    receiver.putString(objList[1], objList[2]);
                } else {
                    receiver.putString(objList[0], objList.length > 1 ? objList[1] : "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("NativeUtil", "convertStrToBundle >> obj = " + receiver.toString());

        return receiver;
    }

    /**
     * Copies each key with bundle.get. A key whose put fails is skipped, and the remaining keys
     * are still copied.
     */
    public static JSONObject convertBundleToJson(Bundle bundle) {
        JSONObject receiver = new JSONObject();

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                receiver.put(key, bundle.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return receiver;
    }

    /**
     * Returns "true" or "false" as a string. The mount state is checked when write permission is
     * granted or the API level is above 28; on older levels without the permission the answer is
     * "false" regardless of the media.
     */
    public static String isExternalStorageAvailable(Context context) {
        String isMounted = "false";

        if(PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            boolean mExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            isMounted = String.valueOf(mExternalStorageAvailable);
        } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            boolean mExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            isMounted = String.valueOf(mExternalStorageAvailable);
        }

        return isMounted;
    }

    /**
     * Returns the raw enabled-setting constant for the download provider package, and
     * isFileDownloadPossible treats DEFAULT (0) and ENABLED (1) as usable.
     * getApplicationEnabledSetting throws IllegalArgumentException if the package is absent.
     */
    public static int isDownloadManagerAvailable(Context context) {
        return context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
    }

    public static int getCurrentAndroidApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Case-insensitive substring test against both add-cash paths; a null url throws.
     */
    public static Boolean isAddCashURL(String url) {
        if (url.toLowerCase().contains(NativeUtil.addCashUrlNew.toLowerCase()) || url.toLowerCase().contains(NativeUtil.addCashUrlGameTable.toLowerCase())) {
            return true;
        } else {
            return false;
        }
    }

    // Analytics Feature
    public static String getDeviceId(Context context) {
        // Settings.Secure.ANDROID_ID, which most metadata builders in this class send as the
        // device id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the username saved in the "sprefLoggedInOnce" preferences, or "" when none is stored;
     * mode 0 is MODE_PRIVATE.
     */
    public static String getLoggedInUserName(Context context) {
        SharedPreferences settings = context.getSharedPreferences("sprefLoggedInOnce", 0);
        return settings.getString("username", "");
    }

    /**
     * Day/month/year and 24-hour hour:minute:second, in the device's default locale and time zone.
     */
    public static String getCurrentTime() {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Picks the first matching cause in this order: mock location, blocked location, GPS off, no
     * GPS permission, GPS technical error, and otherwise a generic validation failure.
     */
    public static String getLocationErrorMessage(Context context) {
        String errorMsg;
        if (LocationFetchUtils.isMockLocationEnabled()) {
            // The literal comparison is always false, so each else branch supplies the message.
            // For mock location, GPS off and the generic case, both branches use the same string.
            if("zalletia".equals("rc_primary")) {
                errorMsg = context.getResources().getString(R.string.mock_location);
            }else{
                errorMsg = context.getResources().getString(R.string.mock_location);
            }
        } else if (LocationFetchUtils.isLocationBlocked()) {
            if("zalletia".equals("rc_primary")) {
                errorMsg = context.getResources().getString(R.string.location_blocked);
            }else{
                errorMsg = context.getResources().getString(R.string.ft_location_blocked);
            }
        } else if (!LocationFetchUtils.isGPSEnabled()) {
            if("zalletia".equals("rc_primary")) {
                errorMsg = context.getResources().getString(R.string.gps_disabled);
            }else{
                errorMsg = context.getResources().getString(R.string.gps_disabled);
            }

        } else if (!LocationFetchUtils.hasGPSPermission()) {
            if("zalletia".equals("rc_primary")) {
                errorMsg = context.getResources().getString(R.string.royalentry_purchase_location_permission);
            }else{
                errorMsg = context.getResources().getString(R.string.ft_location_permission);
            }
        } else if (LocationFetchUtils.hasGPSTechError()) {
            if("zalletia".equals("rc_primary")) {
                errorMsg = context.getResources().getString(R.string.location_techerror);
            }else{
                errorMsg = context.getResources().getString(R.string.ft_location_techerror);
            }

        } else {
            if("zalletia".equals("rc_primary")) {
                errorMsg = context.getResources().getString(R.string.location_validation_failure);
            }else{
                errorMsg = context.getResources().getString(R.string.location_validation_failure);
            }
        }

        return errorMsg;
    }
    /**
     * Each font getter loads a new Typeface from assets on every call, so a caller that needs one
     * repeatedly should keep the result.
     */
    public static Typeface getCalibriFont(Context context){
        return Typeface.createFromAsset(context.getAssets() , "fonts/calibri.otf");
    }
    public static Typeface getCalibriLightFont(Context context){
        return Typeface.createFromAsset(context.getAssets() , "fonts/calibril.otf");
    }
    public static Typeface getErasbdFont(Context context){
        return Typeface.createFromAsset(context.getAssets() , "fonts/erasbd.otf");
    }
    public static Typeface getCalibriBoldFont(Context context){
        return Typeface.createFromAsset(context.getAssets() , "fonts/calibrib.otf");
    }
    public static Typeface getCalibriItalicFont(Context context){
        return Typeface.createFromAsset(context.getAssets() , "fonts/calibrii.otf");
    }
    public static Typeface getRupeeFont(Context context){
        return Typeface.createFromAsset(context.getAssets() , "fonts/IndianRupee.otf");
    }

    /**
     * Identity fields, duration, source and network type; source and network type are marked
     * non-null.
     */
    public static String geAPICallMetaData(final Context context, long timeDiff , @NonNull final String source , @NonNull String networkType){
        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);

        ApiCallMetaData apiCallMetaData = new ApiCallMetaData();

        apiCallMetaData.setDeviceId(deviceId);
        apiCallMetaData.setUsername(NativeUtil.getLoggedInUserName(context));
        apiCallMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        apiCallMetaData.setTimeDiff(String.valueOf(timeDiff));
        apiCallMetaData.setSource(source);
        apiCallMetaData.setNetworkType(networkType);

        json = gson.toJson(apiCallMetaData);

        return json;
    }

    /**
     * Identity fields plus target version, whether the prompt came at launch, and whether it was
     * forced.
     */
    public static String getUpgradeMetaData(final Context context,final String targetVersion, final boolean isOnAppLaunch,final boolean isForcedUpdate){
        String json = "";
        Gson gson = new Gson();

        String deviceId = NativeUtil.getDeviceId(context);

        UpgradeMetaData upgradeMetaData = new UpgradeMetaData();

        upgradeMetaData.setDeviceId(deviceId);
        upgradeMetaData.setUsername(NativeUtil.getLoggedInUserName(context));
        upgradeMetaData.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        upgradeMetaData.setOnAppLaunch(isOnAppLaunch);
        upgradeMetaData.setForcedUpdate(isForcedUpdate);
        upgradeMetaData.setTargetVersion(targetVersion);

        json = gson.toJson(upgradeMetaData);

        return json;
    }

    /**
     * Turns the stored start time into an app-switch duration: reads the start key, stores now
     * minus start under the switch-time key, and removes the start key before the bundle goes to
     * NativeAppAttribution. Example: a start 2000 ms ago gives 2000. The caller's bundle is
     * changed in place.
     */
    public static void sendNAEEventForAppSwitch(Bundle extras, Context context) {
        if (extras != null && extras.containsKey(context.getResources().getString(R.string.startTime))) {
            long startTime = extras.getLong(context.getResources().getString(R.string.startTime));
            extras.putLong(context.getResources().getString(R.string.appSwitchTime), (System.currentTimeMillis() - startTime));
            extras.remove(context.getResources().getString(R.string.startTime));
            NativeAppAttribution.getInstance(context).sendEvent("switchapp", extras);
        }
    }

    /**
     * Stamps the current time and passes event, id, selected item and metadata to NewAnalytics in
     * the argument positions its getStringifyJson uses.
     */
    public static void trackEvents(@NonNull Context context,@Nullable String event,@Nullable String id,@Nullable String selectedItem,@Nullable String metaData){
        Long timeStamp = System.currentTimeMillis();
        NewAnalytics.getInstance(context).sendNewAnalytics
                (NewAnalytics.getInstance(context).getStringifyJson(event, null, null, null, null, id, metaData, null, String.valueOf(timeStamp), selectedItem));
    }

    /**
     * Variant that sends extra metadata through getStringifyJsonWithoutMetadata, with no selected
     * item.
     */
    public static void trackEventsWithoutMetaData(@NonNull Context context,@Nullable String event,@Nullable String id,@Nullable String metadataExtra){
        Long timeStamp = System.currentTimeMillis();
        NewAnalytics.getInstance(context).sendNewAnalytics
                (NewAnalytics.getInstance(context).getStringifyJsonWithoutMetadata(event, id, metadataExtra, null, String.valueOf(timeStamp), null));
    }

    /**
     * Builds registration metadata, adding each key only when its value is set: utm_source from
     * attribution data, checkbox value, landing page, failure reason, screen sizes, state and
     * path, username and time_diff. device_id is always present.
     */
    public static String getRegRevampMetaData(@NonNull Context context, @Nullable String username, @Nullable String timeDiff, @Nullable String landingPage, @Nullable String error, @Nullable String isChecked, int screen_height, int screen_width) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = NativeAppAttribution.getInstance(context).getNAEData();
            if (data != null && data.optJSONObject("utmParams") != null) {
                JSONObject reqQueryParams = data.optJSONObject("utmParams").optJSONObject("reqQueryParams");
                if (reqQueryParams != null) {
                    String nativeUtmSource = reqQueryParams.optString("utm_source");
                    if (!TextUtils.isEmpty(nativeUtmSource)) {
                        jsonObject.put("source", nativeUtmSource);
                    }
                }
            }
            if(!TextUtils.isEmpty(isChecked)){
                jsonObject.put("checkedValue", isChecked);
            }
            if (!TextUtils.isEmpty(landingPage)) {
                jsonObject.put("landingPage", landingPage);
            }
            if (!TextUtils.isEmpty(error)) {
                jsonObject.put("failure_reason", error);
            }
            // -1 marks an unknown size and is left out; 0 is still written.
            if (screen_height != -1) {
                jsonObject.put("screen_height", screen_height);
            }
            if (screen_width != -1) {
                jsonObject.put("screen_width", screen_width);
            }

            if (!TextUtils.isEmpty(PreferenceManager.getInstance(context).getPath())) {
                JSONArray pathArray = new JSONArray(PreferenceManager.getInstance(context).getPath());
                // The stored path must be a JSON array of at least four items: item 0 becomes
                // state, and items 1 to 3 are joined with " , ". Example: ["ka","A","B","C"] gives
                // state "ka" and path "A , B , C". A shorter array adds neither key. Invalid JSON
                // ends the method early, keeping the keys added so far.
                if (pathArray.length() >= 4) {
                    jsonObject.put("state", pathArray.get(0));
                    jsonObject.put("path", pathArray.get(1) + " , " + pathArray.get(2) + " , " + pathArray.get(3));
                }
            }

            if (!TextUtils.isEmpty(username)) {
                jsonObject.put("username", username);
            }

            jsonObject.put("device_id", getDeviceId(context));

            if (!TextUtils.isEmpty(timeDiff)) {
                jsonObject.put("time_diff", timeDiff);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same as getRegRevampMetaData, without the state and path keys.
     */
    public static String getOldRegistrationMetaData(@NonNull Context context, @Nullable String username, @Nullable String timeDiff, @Nullable String landingPage, @Nullable String error, @Nullable String isChecked, int screen_height, int screen_width) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject data = NativeAppAttribution.getInstance(context).getNAEData();
            if (data != null && data.optJSONObject("utmParams") != null) {
                JSONObject reqQueryParams = data.optJSONObject("utmParams").optJSONObject("reqQueryParams");
                if (reqQueryParams != null) {
                    String nativeUtmSource = reqQueryParams.optString("utm_source");
                    if (!TextUtils.isEmpty(nativeUtmSource)) {
                        jsonObject.put("source", nativeUtmSource);
                    }
                }
            }
            if(!TextUtils.isEmpty(isChecked)){
                jsonObject.put("checkedValue", isChecked);
            }
            if (!TextUtils.isEmpty(landingPage)) {
                jsonObject.put("landingPage", landingPage);
            }
            if (!TextUtils.isEmpty(error)) {
                jsonObject.put("failure_reason", error);
            }
            if (screen_height != -1) {
                jsonObject.put("screen_height", screen_height);
            }
            if (screen_width != -1) {
                jsonObject.put("screen_width", screen_width);
            }
            if (!TextUtils.isEmpty(username)) {
                jsonObject.put("username", username);
            }

            jsonObject.put("device_id", getDeviceId(context));

            if (!TextUtils.isEmpty(timeDiff)) {
                jsonObject.put("time_diff", timeDiff);
            }

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Removes the login fields one by one from the login preferences, then clears attribution
     * params. AppActivity.app must already be set.
     */
    public static void clearSharedPrefs(Context context) {
        PreferenceManager.getInstance(context).removeParamFromLoginPref("username");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("password");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("logged_in_status");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("rememberMe");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("loggedInMedium");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("loggedInChannel");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("user_id");
        NativeAppAttribution.getInstance(AppActivity.app).clearParams();
    }

    /**
     * Uses only the active network and counts CONNECTING as connected, unlike isNetworkAvailable,
     * which scans all networks for CONNECTED.
     */
    public static boolean isConnected() {
        boolean isConnected = false;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) AppSettings.getApplication().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
        }
        return isConnected;
    }

    public static String[] RC_RESET_PASSWORD_URL_TYPES =
            new String[]{"/player/account/forgot-password/reset-password", "mails.cardgame.example/re"};

    public static String[] FT_RESET_PASSWORD_URL_TYPES =
            new String[]{"/player/resetpassword.html", "fantasyapp.example/re"};

    /**
     * The first literal comparison is false and the second true, so the
     * FT_RESET_PASSWORD_URL_TYPES list is always used.
     */
    public static boolean isResetPasswordUrl(String url) {
       if("zalletia".equals("rc_primary")){
           return checkForUrl(url,RC_RESET_PASSWORD_URL_TYPES);
       }
       else if("zalletia".equals("zalletia")){
            return checkForUrl(url,FT_RESET_PASSWORD_URL_TYPES);
       }
       return false;
    }

    /**
     * Substring match, so any URL containing one of the fragments counts.
     */
    private static boolean checkForUrl(String url, String[] resetPasswordUrlTypes) {
        boolean isResetPasswordUrl = false;
        for (String value : resetPasswordUrlTypes) {
            if (url.contains(value)) {
                isResetPasswordUrl = true;
                break;
            }
        }
        return isResetPasswordUrl;
    }
    /**
     * True when url contains any entry of closeWebviewOnBackUrls; an empty entry would match every
     * URL.
     */
    public static Boolean isCloseWebViewURL(@NonNull String url) {
        Boolean res = false;
        for (String backUrl : closeWebviewOnBackUrls) {
            if (url.toString().contains(backUrl)) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Set through setChannelId and null until then; analytics metadata copies whatever it holds.
     */
    public static String CHANNEL_ID = null;
    public static void setChannelId(String channelId) {
        CHANNEL_ID = channelId;
    }
    public static String getChannelId() {
        return CHANNEL_ID;
    }

    /**
     * Registers the OTP receiver on the given context and starts the SMS retriever. Pair each call
     * with unRegisterAutoFillOTPBR on the same context, because the singleton keeps only the
     * latest receiver.
     */
    public void enableBroadCastReceiverForAutoFillOTP(Context context) {
        android.util.Log.d("WEBVIEWOTP", "Enable BR");
        retrieveSmsOtpBroadcastReceiver = new RetrieveSmsOtpBroadcastReceiver();
        context.registerReceiver(retrieveSmsOtpBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        SmsRetrieverClient client = SmsRetriever.getClient(context);
        client.startSmsRetriever();
    }

    /**
     * Unsubscribes the OTP repository first, then unregisters the receiver only if one is held, so
     * repeated calls do nothing further.
     */
    public void unRegisterAutoFillOTPBR(Context context) {
        android.util.Log.d("WEBVIEWOTP", "Disable BR");
        OTPRepository.getInstance().unSubscribe();
        if (retrieveSmsOtpBroadcastReceiver != null) {
            context.unregisterReceiver(retrieveSmsOtpBroadcastReceiver);
            retrieveSmsOtpBroadcastReceiver = null;
        }
    }

	public static List<String> otpAssistWhitelistedDomains=new ArrayList<>(Arrays.asList("tpsl-india.in","billdesk.com","timesofmoney.com","pguat.paytm.com","tpsl-india.in/PaymentGateway", "ccavenue.com"));
    public static List<String> gameTableOverlayResumeURLS = new ArrayList<>(Arrays.asList("/fusionassets/widgets/addcash/addcashnativeindex.html"));

    /**
     * Chooses an add-cash path for the current user. Ids below ADD_CASH_REVAMP_AB_MIN_USER_ID use
     * the old-user settings, others the new-user ones. A winning path above -1 is returned
     * directly; otherwise the index of the first list containing id % mod is returned. Example:
     * mod 10, lists [[0,1,2],[3,4],[5]], id 1234 gives 4, found at index 1. No match, unset lists,
     * or a mod of zero or less give 0.
     */
    public static int getAddCashABPath() {
        long user_id = 0;
        try {
            user_id = PreferenceManager.getInstance(AppSettings.getApplication()).getUserId();
        } catch (NumberFormatException e) {
            Crashlytics.logException(e);
            return 0;
        }

        if (user_id < ADD_CASH_REVAMP_AB_MIN_USER_ID) { //VERY OLD USERS
            if (ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER > -1) {
                return ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER;
            }
            if (pathsForOldUsers != null && ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER > 0) {
                for (int i = 0; i < pathsForOldUsers.size(); i++) {
                    int val = (int) (user_id % ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER);
                    // A null inner list is skipped, and remainders are compared as long values.
                    if (pathsForOldUsers.get(i) != null && pathsForOldUsers.get(i).contains((long) val)) {
                        return i;
                    }
                }
            }
        } else {
            if (ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER > -1) {
                return ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER;
            }
            if (pathsForNewUsers != null && ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER > 0) {
                for (int i = 0; i < pathsForNewUsers.size(); i++) {
                    int val = (int) (user_id % ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER);
                    if (pathsForNewUsers.get(i) != null && pathsForNewUsers.get(i).contains((long) val)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Marks add cash as in progress, so isDeepLinkToBeDiscarded starts rejecting deep links, then
     * opens the flow for the A/B path. Path 0 and unknown values use the overlay WebView, paths 1
     * and 2 a separate WebView screen in landscape or portrait, and paths 3 to 6 the native
     * add-cash screen after saving the campaign source.
     */
    public static void decidePathBasedOnAddCashAB(Context context, String depositURL, String tracker_name) {
        int abPath = NativeUtil.getAddCashABPath();
        String campaignSource = tracker_name;
        try {
            // Open overlays are closed first; a failure there is logged and the launch goes on.
            AppActivity.closeOverlays();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // The tracking source is appended only once, after a '?'. A null tracker_name is appended
        // as the text "null".
        if (!depositURL.contains("acwTrackingSource"))
            depositURL += "?acwTrackingSource=" + campaignSource;
        NativeUtil.getInstance().setAddCashInProgress(true);

        switch (abPath) {
            case 0: //WebView
                AppActivity.showOverlayWebView(depositURL, null, null);
                break;
            case 1: //AddCashWebViewActivity (landscape)
                NativeUtil.showNewAddCashHeader = true;
                AppActivity.loadWebView(depositURL, NativeUtil.LANDSCAPE, false);
                break;
            case 2: //AddCashWebViewActivity (portrait)
                NativeUtil.showNewAddCashHeader = true;
                AppActivity.loadWebView(depositURL, NativeUtil.PORTRAIT, false);
                break;
            case 3://Add cash page
            case 4://Add cash page
            case 5://Add cash page
            case 6://Add cash page
                setTestPathAndSource(campaignSource);
                launchAddCashActivity(context);
                break;
            default:
                AppActivity.showOverlayWebView(depositURL, null, null);
                break;
        }
    }

    /**
     * Stores the campaign source only when it is non-empty; otherwise the previously stored source
     * stays.
     */
    private static void setTestPathAndSource(String campaignSource) {
        if (campaignSource != null && !campaignSource.isEmpty())
            PreferenceManager.getInstance(AppSettings.getApplication()).setAddCashSource(campaignSource);
    }

    public static String ADD_CASH_DEFAULT_TEXT = "Win Real Cash & Prizes!";

    /**
     * Passes the deep-link tracking extras once and then clears them, so a later launch without a
     * deep link carries none.
     */
    private static void launchAddCashActivity(Context context) {
        Intent intent = new Intent(context, AddCashRevampActivity.class);
        if (AppActivity.dlTrackingData != null) {
            intent.putExtra("screen_type", AppActivity.dlTrackingData.getScreenType());
            intent.putExtra("inferred_url", AppActivity.dlTrackingData.getInferredUrl());
            intent.putExtra("dl_source_of_invocation", AppActivity.dlTrackingData.getDlSource());
            AppActivity.dlTrackingData = null;
        }
        context.startActivity(intent);
    }


    /**
     * The literal comparison is false, so InitActivity is launched.
     */
    public static void launchSplashScreen(Context context) {
        Intent launchIntent;
        if ("zalletia".equals("rc_primary")) {
            launchIntent = new Intent(context, SplashActivity.class);
        } else {
            launchIntent = new Intent(context, InitActivity.class);
        }
        context.startActivity(launchIntent);
    }


    /**
     * Includes the current add-cash journey id and A/B path, then clears the journey id. Only the
     * first event after the id is set carries it; later calls send an empty string.
     */
    public static String getAddCashMetadata(String webURL, String deviceId,String DeviceBackButtonPressedFrom) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("web_url", webURL);
            jsonObject.put("journey_id", addCashJourneyId);
            jsonObject.put("acr_path", getAddCashABPath());
            jsonObject.put("device_back_button_pressed_from", DeviceBackButtonPressedFrom);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        addCashJourneyId ="";
        return jsonObject.toString();
    }



    /**
     * Set outside this class and cleared to "" by getAddCashMetadata after each use; null until
     * first set.
     */
    public static String addCashJourneyId;

    /**
     * Opens LoadWebView in landscape with the given URL.
     */
    public static void loadWebView(Activity alreadyloadedActivity, String url){
        Intent loadWebView = new Intent(alreadyloadedActivity, LoadWebView.class);
        loadWebView.putExtra("url", url);
        loadWebView.putExtra("orientation", NativeUtil.LANDSCAPE);
        alreadyloadedActivity.startActivity(loadWebView);
    }
    /**
     * Sets the server base, update and config URLs from the intent's build mode. A missing
     * build_mode means DEFAULT, which reuses the stored setup URL or the built-in base. The two
     * custom modes use setup_string; when it differs from the stored one, they clear the saved
     * user ids and store the new setup.
     */
    public static void setEnvironment(final Activity alreadyloadedActivity){
        String setup_string = alreadyloadedActivity.getIntent().getStringExtra("setup_string");
        String build_mode = alreadyloadedActivity.getIntent().getStringExtra("build_mode");
        if (TextUtils.isEmpty(build_mode)) {
            build_mode = RummyEnums.BuildMode.DEFAULT.name();
        }
        // valueOf throws IllegalArgumentException for a build_mode name that is not in
        // RummyEnums.BuildMode.
        RummyEnums.BuildMode buildMode = RummyEnums.BuildMode.valueOf(build_mode);
        // The literal comparison is false, so the second update path is used.
        String apppath = "zalletia".equals("rc_primary") ? "mobileapp/update.json" : "mobileapp/fantasyAndroidUpdate.json";
        switch (buildMode) {
            case DEFAULT:
                String previous_boild_url = PreferenceManager.getInstance(alreadyloadedActivity).getSetup();
                previous_boild_url = TextUtils.isEmpty(previous_boild_url) ? "https://m.cardgame.example/" : previous_boild_url;
                UrlUtil.mrcUrl = previous_boild_url;
                UrlUtil.updateUrl = previous_boild_url + apppath;
                UrlUtil.configUrl = previous_boild_url + "mobileapp/config.json";
                break;
            case BUILD_WITH_ENVIRONMENT:
            case BUILD_WITH_URL:
                if (!NativeUtil.isCurrentEnvironment(setup_string)) {
                    PreferenceManager.getInstance(alreadyloadedActivity).setLastLoggedInUserId(0);
                    PreferenceManager.getInstance(alreadyloadedActivity).setUserId(0);
                    PreferenceManager.getInstance(alreadyloadedActivity).setSetup(setup_string);
                }
                // An empty setup_string still falls back to the built-in base, but only after the
                // comparison above has run on the empty value.
                setup_string = TextUtils.isEmpty(setup_string) ? "https://m.cardgame.example/" : setup_string;
                UrlUtil.mrcUrl = setup_string;
                UrlUtil.updateUrl = setup_string + apppath;
                UrlUtil.configUrl = setup_string + "mobileapp/config.json";
                PreferenceManager.getInstance(alreadyloadedActivity).setBuildMode(buildMode.toString());
                AppSettings.getApplication().setFacebookAppId();
                break;
            default:
                break;

        }

    }
    /**
     * Equal when both are empty, or both are set and match ignoring case; one empty and one set
     * counts as different.
     */
    public static boolean isCurrentEnvironment(String newSetUp){
        boolean isCurrentEnvironment = false;
        String currentSetUp = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getSetup();
        if ((TextUtils.isEmpty(currentSetUp) && TextUtils.isEmpty(newSetUp)) || (!TextUtils.isEmpty(currentSetUp) && !TextUtils.isEmpty(newSetUp) && currentSetUp.equalsIgnoreCase(newSetUp))) {
            isCurrentEnvironment = true;
        }
        return isCurrentEnvironment;
    }

    /**
     * Saves the token with the app version, OS level and a changed flag in preferences named after
     * AppActivity.TAG; apply() writes asynchronously.
     */
    public void saveFCMId(Context context, String registrationId) {
        final SharedPreferences prefs = context.getSharedPreferences(AppActivity.TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Float.valueOf turns "100.33" into a float, so a version string with more than one dot
        // would throw NumberFormatException.
        editor.putFloat(PROPERTY_APP_VERSION, Float.valueOf(getAppVersion()));
        editor.putString(PROPERTY_REG_ID, registrationId);
        editor.putInt(ANDROID_OS_VERSION, Build.VERSION.SDK_INT);
        editor.putBoolean(FCM_REGISTRATION_ID_CHANGED, true);
        editor.apply();
    }

    /**
     * Builds the JSON body for the A/B request: path as a JSON array when stored and not the text
     * "null", and latitude and longitude cut to their first five characters. Example: "12.97161"
     * becomes "12.97" and "-77.036" becomes "-77.0"; values shorter than five characters are left
     * out. An invalid stored path throws to the caller.
     */
    private String buildABJsonObject(Context context) throws Exception {
        JSONObject json = new JSONObject();
        String path = PreferenceManager.getInstance(context).getPath();
        String latitude = PreferenceManager.getInstance(context).getLatitude();
        String longitude = PreferenceManager.getInstance(context).getLongitude();
        if (!TextUtils.isEmpty(path) && !path.equals("null")) {
            JSONArray jsonArray = new JSONArray(path);
            json.put("path", jsonArray);
        }
        if (!TextUtils.isEmpty(latitude) && latitude.length() >= 5) {
            latitude = latitude.substring(0, 5);
            json.put("latitude", latitude);

        }
        if (!TextUtils.isEmpty(longitude) && longitude.length() >= 5) {
            longitude = longitude.substring(0, 5);
            json.put("longitude", longitude);
        }
        Log.d("UpdateCV", "buildABJsonObject(): " + json.toString());
        return json.toString();
    }

    /**
     * Cold observable: nothing happens until subscription, and the POST then runs on the
     * subscribing thread unless the caller adds subscribeOn. Exceptions from URL building, body
     * building or the request go to onError. The response is emitted once and the stream
     * completes, unless the subscriber has already disposed.
     */
    public Observable<String> getABConfigObservable(final Context context) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                // The preference holds seconds (default 10), and NetworkUtils receives
                // milliseconds; e.g. 15 becomes 15000.
                int httpConnectionTimeOut = configSharedPreference.getInt(NativeUtil.xmlFetchTimeOut, 10) * 1000;
                String postUrl = createABConfigUrl(context);
                String responseFromServer = NetworkUtils.getInstance(context).postData(postUrl, "application/json", buildABJsonObject(context), false, httpConnectionTimeOut);
                if (!emitter.isDisposed()) {
                    emitter.onNext(responseFromServer);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Appends getNativeAB.html to the base URL and adds utm_medium and utm_campaign from
     * attribution data when present; appendQueryParameter encodes them.
     */
    private String createABConfigUrl(Context context) throws Exception {
        Uri.Builder builder = Uri.parse(UrlUtil.mrcUrl).buildUpon().appendPath("getNativeAB.html");
        JSONObject data = NativeAppAttribution.getInstance(context).getNAEData();
        if (data != null && data.optJSONObject("utmParams") != null) {
            JSONObject queryParams = data.optJSONObject("utmParams").optJSONObject("reqQueryParams");
            if (queryParams != null) {
                String utmMedium = queryParams.optString("utm_medium");
                if (!TextUtils.isEmpty(utmMedium)) {
                    builder.appendQueryParameter("utm_medium", utmMedium);
                }
                String utmCampaign = queryParams.optString("utm_campaign");
                if (!TextUtils.isEmpty(utmCampaign)) {
                    builder.appendQueryParameter("utm_campaign", utmCampaign);
                }
            }

        }
        return builder.build().toString();
    }

    /**
     * True while a forced upgrade dialog is open, add cash is in progress, a game table is past
     * the not-open state, or a download is running; any one is enough. The logs print each input
     * first.
     */
    public boolean isDeepLinkToBeDiscarded() {

        android.util.Log.i("ToBeDiscarded", "UpgradeDialogState " + String.valueOf(getUpgradeDialogState()));
        android.util.Log.i("ToBeDiscarded", "isAddCashInProgress " + String.valueOf(isAddCashInProgress()));
        android.util.Log.i("ToBeDiscarded", "getGameTableState " + String.valueOf(getGameTableState()));
        android.util.Log.i("ToBeDiscarded", "isGameDemoInProgress " + String.valueOf(isGameDemoInProgress()));
        android.util.Log.i("ToBeDiscarded", "isDownloadInProgress " + String.valueOf(isDownloadInProgress()));


        return (getUpgradeDialogState() == RummyEnums.UpgradeDialogStage.FORCE_UPGRADE.ordinal() ||
                isAddCashInProgress ||
                getGameTableState() > RummyEnums.GameTableState.GAME_TABLE_NOT_OPEN.ordinal() ||
                isDownloadInProgress);
    }

    /**
     * Reports a discarded deep link with the first matching reason, checked in this order: forced
     * upgrade dialog, add cash, game table, download. It compares the raw numbers 2 and 0, not the
     * enum ordinals that isDeepLinkToBeDiscarded uses, so the two methods agree only while those
     * values match. With no reason, nothing is sent.
     */
    public void checkAndSendDLFailureEvent() {
        String errorCode = null;
        if (getUpgradeDialogState()==2) {  //Upgrade dialog with forceful upgrading is opened
            errorCode =  "FORCE_UPGRADE_DIALOG_OPEN";
        } else if (isAddCashInProgress) { //Add cash is opening
            errorCode = "ADD_CASH_OPEN";
        } else if (getGameTableState() > 0) { //GameTable opened/opening
            errorCode =  "GAME_TABLE_OPEN";
        }
        else if (isDownloadInProgress) {
            errorCode = "DOWNLOAD_IN_PROGRESS_OPEN";
        }
        if (errorCode != null) {
            // The repository must hold an inferred URI here, because its campaign_info query value
            // is read without a null check.
            Uri inferredUrl = DeepLinkRepository.getInstance().getInferredUri();
            trackEvents(AppSettings.getApplication().getApplicationContext(),"action_failed", "deepLinking/deepLinkDiscarded", "",
                    getDLMetadata(AppSettings.getApplication().getApplicationContext(),errorCode,errorCode, String.valueOf(inferredUrl),DeepLinkRepository.getInstance().getDlSource(),inferredUrl.getQueryParameter("campaign_info"),null,null,null,null));
        }
    }

    /**
     * A null link, or any link not starting with the fixed host prefix, counts as old.
     */
    public static boolean isOldDeepLink(String deepLink) {
        return deepLink == null || !deepLink.startsWith("http://www.cardgame.example");
    }

    /**
     * Fixed JSON with zero height and width, both as strings.
     */
    public String getOverlaySizeData() {

        String OverlayData = "";
        JSONObject OverlayResizeData = new JSONObject();
        try {
            OverlayResizeData.put("OverlayHeight", "0");
            OverlayResizeData.put("OverlayWidth","0");
            OverlayData = OverlayResizeData.toString();

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return OverlayData;
    }

    /**
     * Fixed JSON naming the three overlay marker pages for load start, load finish and close.
     */
    public String getOverlayData() {
        String OverlayData = "";
        JSONObject OverlayResizeData = new JSONObject();
        try {
            OverlayResizeData.put("startLoadUrl", "overlay/pageloadstart.html");
            OverlayResizeData.put("finishLoadUrl","overlay/pageloadfinish.html");
            OverlayResizeData.put("CloseUrl","overlay/overlayclose.html");
            OverlayData = OverlayResizeData.toString();

        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return OverlayData;
    }

    /**
     * Runs on the UI thread. From the game activity it only closes the given overlay WebView. From
     * any other activity it finishes that activity and asks the game script layer, on the GL
     * thread, to rerun the lobby scene if the lobby scene is running. Exceptions at each level are
     * logged, not rethrown.
     */
    public void reloadLobby(final Activity activity, final WebView webView){
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity instanceof AppActivity) {
                            AppActivity appActivity = (AppActivity) activity;
                            AppActivity.closeOverlay(webView);
                        } else {
                            activity.finish();
                            // AppActivity.app must be set, since the GL-thread task is posted
                            // through it.
                            AppActivity.app.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("if(cc.director.getRunningScene() instanceof LobbyScene){pointsOrPool = PreviousScreen.MainLobby;CommonUtility.runLobbyScene();}");
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        Crashlytics.logException(e);
                                    }
                                }
                            });

                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Crashlytics.logException(exception);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            Crashlytics.logException(exception);
        }
    }

    /**
     * Returns the game activity to the lobby. On the UI thread it closes any demo table, all
     * overlays and the spin wheel. It then posts the lobby reload script to the GL thread, after
     * the demo and spin-wheel scripts, which are posted first.
     */
    public void reloadLobby(final AppActivity appActivity) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    closeDemoIfNeeded(appActivity);
                    AppActivity.closeOverlay();
                    closeSpinWheel(appActivity);
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Cocos2dxJavascriptJavaBridge.evalStringWrapper("if(cc.director.getRunningScene() instanceof LobbyScene){pointsOrPool = PreviousScreen.MainLobby;CommonUtility.runLobbyScene();}");
                            } catch (Exception e) {
                                e.printStackTrace();

                                Crashlytics.logException(e);
                            }
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Crashlytics.logException(exception);
                }
            }
        });
    }

    /**
     * Posts a script to the GL thread that minimises every open widget.
     */
    private void closeSpinWheel(AppActivity appActivity) {
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("closeSpinWheel", "closing spinwheel");
                    Cocos2dxJavascriptJavaBridge.evalStringWrapper("cc.WidgetLauncher.minimizeAll()");
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Crashlytics.logException(exception);
                }
            }
        });

    }

    /**
     * Acts only when the singleton marks a demo as in progress; the leave-demo script runs on the
     * GL thread.
     */
    private void closeDemoIfNeeded(AppActivity appActivity) {
        if(NativeUtil.getInstance().isGameDemoInProgress()) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        android.util.Log.i("ToBeDiscarded", "closing demo");
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("cc.gameTableHooks.leaveDemoGameTable()");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Crashlytics.logException(exception);
                    }
                }
            });
        }
    }

    /**
     * Stops EDS message processing and empties its queue before closing the notifier session, then
     * flags EdsMessageHandler to register again after login. If closeSession throws, the error is
     * printed and the handler reference stays set.
     */
    public void cleanUpNotifierConnection(){
        EdsMessageHandler.getInstance().setIsProcessMessage(false);
        EdsMessageHandler.getInstance().clearMessageQueue();
        try {
            if(notifierRequestHandler != null){
                notifierRequestHandler.closeSession();
                notifierRequestHandler = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        EdsMessageHandler.isPostLoginRegister = true;
    }

    /**
     * Closes the notifier, resets the tutorial path to its default, and updates limits and the app
     * toggle count through ReverieUtils.
     */
    public void cleanUpAndUpdateValuesBeforeSwitchingToRC(Activity activity){
        NativeUtil.getInstance().cleanUpNotifierConnection();
        USER_TUTORIAL_PATH = "IGD";
        ReverieUtils.reEvaluateLimitsDuringSwitch(activity.getApplicationContext());
        ReverieUtils.incrementAppToggleCount(AppActivity.getContext(), AppSettings.getApplication().getPayLoadModel().getAttributes().getAppToggleCount());
    }

    /**
     * activity must be a MainActivity, since it is cast without a check. Its saved extras are
     * copied first and the given extras second, so the given extras win on a shared key; the
     * initiation point is added last. The activity is finished before the new task starts.
     */
    public void switchToRC(Activity activity, Bundle extras, String switchInitiationPoint) {
        Intent rcIntent = new Intent(activity, AppActivity.class);
        if (((MainActivity) activity).getExtras() != null) {
            rcIntent.putExtras(((MainActivity) activity).getExtras());
        }
        if (extras != null) {
            rcIntent.putExtras(extras);
        }
        rcIntent.putExtra("initiation", switchInitiationPoint);
        activity.finish();
        rcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(rcIntent);
    }

    /**
     * Returns a zero-length array when the API level is 28 or lower, or when all three permissions
     * are granted. Otherwise it returns a three-item array in which true marks a denied
     * permission, in the order phone state, fine location, external storage.
     */
    public static boolean[] getPermissionsState(AppCompatActivity appCompatActivity) {
        boolean[] permissionsState = new boolean[0];
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if ( !isPermissionGranted(Manifest.permission.READ_PHONE_STATE,appCompatActivity) || !isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION,appCompatActivity) || !isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE,appCompatActivity) ) {
                permissionsState = new boolean[3];
                if (!isPermissionGranted(Manifest.permission.READ_PHONE_STATE,appCompatActivity)) {
                    permissionsState[0] = true;
                }
                if (!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION,appCompatActivity)) {
                    permissionsState[1] = true;
                }
                if (!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE,appCompatActivity)) {
                    permissionsState[2] = true;
                }
            }
        }
        return permissionsState;
    }

   /**
    * PermissionChecker also accounts for app-op denials, not only the manifest grant.
    */
   private static boolean isPermissionGranted(@NonNull String permission,AppCompatActivity appCompatActivity) {

      return (PermissionChecker.checkSelfPermission(appCompatActivity, permission) == PackageManager.PERMISSION_GRANTED );

    }
    /**
     * Uses AppActivity.app, which must already be set.
     */
    public static void loadAddCashAssets()
    {
        loadAddCashAssets(AppActivity.app);
    }
    public static boolean addCashAssetsPreCached = false;
    /**
     * Loads the add-cash preload page into a throwaway WebView with the app cache enabled, so its
     * assets get cached. This happens only for the WebView paths (not 3 to 6) and only once per
     * process. The flag is set before the UI task is posted, so repeat calls while it is pending
     * do nothing.
     */
    public static void loadAddCashAssets(@NonNull Activity activity)
    {
        int abPath = NativeUtil.getAddCashABPath();

        if(abPath != 3 && abPath != 4 && abPath != 5 && abPath != 6) {
            if(addCashAssetsPreCached == false) {
                addCashAssetsPreCached = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebView addCashAssetsWebView = new WebView(activity);
                        addCashAssetsWebView.getSettings().setJavaScriptEnabled(true);
                        addCashAssetsWebView.getSettings().setAppCacheEnabled(true);
                        addCashAssetsWebView.setWebViewClient(new WebViewClient());
                        // Uses the same agent as other requests, so the preload also carries the
                        // version tags.
                        String userAgent = NativeUtil.getInstance().getCustomUserAgent();
                        addCashAssetsWebView.getSettings().setUserAgentString(userAgent);
                        addCashAssetsWebView.loadUrl(UrlUtil.mrcUrl + "addcashpreload.html");
                    }
                });

            }
        }

    }
    /**
     * Campaign info sent with every later profile PLO event; it stays set until replaced.
     */
    public static void setPLOCampaignInfo(String campaignInfo) {
        NativeUtil.campaignInfo = campaignInfo;
    }
    private static String campaignInfo;
    /**
     * Refreshes the shared metadata object with battery level, device, user, network, channel,
     * session, time and campaign info, serialises it, and sends it as a user_timing event with an
     * empty selected item.
     */
    public static void sendPLOProfileData(){
        String event = "user_timing";
        String id = "profile/PLO";

        Context context = AppSettings.getApplication().getApplicationContext();
        profilePLOAnalyticsMetadata.setBatteryPercentage("" + getBatteryPct());
        profilePLOAnalyticsMetadata.setDeviceId(NativeUtil.getDeviceId(context));
        profilePLOAnalyticsMetadata.setUsername(PreferenceManager.getInstance(context).getUserName());
        profilePLOAnalyticsMetadata.setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        profilePLOAnalyticsMetadata.setNetworkType(NetworkTypeUtil.getNetworkType(context));
        profilePLOAnalyticsMetadata.setDeviceModel(Build.MODEL);
        profilePLOAnalyticsMetadata.setDeviceVendor(Build.MANUFACTURER);
        profilePLOAnalyticsMetadata.setChannelId(NativeUtil.getChannelId());
        profilePLOAnalyticsMetadata.setSessionId(NativeUtil.getSSID());
        profilePLOAnalyticsMetadata.setTime(NativeUtil.getCurrentTime());
        profilePLOAnalyticsMetadata.setCampaignInfo(campaignInfo);
        Gson gson = new Gson();

        String metadataExtra = gson.toJson(profilePLOAnalyticsMetadata);
        Log.d("profile post login", "sendPLOProfileData " + metadataExtra);
        Long timeStamp = System.currentTimeMillis();
        NewAnalytics.getInstance(context).sendNewAnalytics
                (NewAnalytics.getInstance(context).getStringifyJsonWithoutMetadata(event, id, metadataExtra, null, String.valueOf(timeStamp), ""));
    }
    /**
     * Returns the battery level from 0 to 100, or -1 when it cannot be read. API 21 and up ask
     * BatteryManager directly. Older levels read the sticky battery broadcast by registering a
     * null receiver and compute level divided by scale.
     */
    public static int getBatteryPct(){
        Context context = AppSettings.getApplication().getApplicationContext();
        int pct = -1;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            pct = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        else{
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, iFilter);
            int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
            if(level != -1 && scale != -1)
            {
                double batteryPct = level / (double) scale;
                // The int cast truncates: level 45 of scale 50 gives 0.9 and then 90, while 0.899
                // would give 89.
                pct = (int) (batteryPct * 100);
            }

        }
        return pct;
    }

    /**
     * True when the current app version appears in the config's forced versions list; both the
     * config and that list must be non-null.
     */
    public static boolean isForcedUpgrade(@NonNull UpdateConfigModel updateConfigModel) {
        return updateConfigModel.getForceUpdateVersions().contains(NativeUtil.getAppVersion());
    }

    /**
     * Opens url in an external handler as a new task and document, with no history. startActivity
     * throws ActivityNotFoundException if nothing can handle it.
     */
    public static void openWebBrowser(Context context,String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(i);
    }


    /**
     * Requires external storage reported as "true" and the download provider in the DEFAULT or
     * ENABLED state.
     */
    public static boolean isFileDownloadPossible(Context context) {
        return isExternalStorageAvailable(context).equalsIgnoreCase("true") && isDownloadManagerAvailable(context) <= PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * Returns false when no upgrade config is cached. OEM store builds always open the store page
     * first. If downloads are possible, non-OEM builds start the download, the click is tracked
     * and true is returned. Otherwise non-OEM builds open the instructions page, a manual tap
     * (isAuto false) is tracked, and false is returned.
     */
    public static boolean downloadUpdate(boolean isOnAppLaunch,boolean isAuto) {
        boolean result = false;
        Context context = AppSettings.getApplication().getApplicationContext();
        UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if (updateConfigModel == null) {
            Crashlytics.logException(new Exception("updateConfigModel is NULL"));
            return result;
        }
        if(OemUtils.isOemStore()){
            redirectToOemStore(context);
        }

        if (NativeUtil.isFileDownloadPossible(context)) {
            if(!OemUtils.isOemStore()) {
                ConfigurationReceiver.downloadUpdate(context);
            }
            trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_UPGRADE_BUTTON_CLICKED, "", NativeUtil.getUpgradeMetaData(context, updateConfigModel.getVersionName(), isOnAppLaunch, NativeUtil.isForcedUpgrade(updateConfigModel)));
            result =  true;
        } else {
            if(!OemUtils.isOemStore()) {
                NativeUtil.openWebBrowser(context, UrlUtil.mrcUrl + NativeUtil.upgradeCrashInstructionUrl);
            }
            if(!isAuto){
                trackEvents(context, "clicked", EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED, "", NativeUtil.getUpgradeMetaData(context, updateConfigModel.getVersionName(), isOnAppLaunch, NativeUtil.isForcedUpgrade(updateConfigModel)));
            }
        }
        return result;
    }

    /**
     * Opens the OEM store page from OemUtils in a new task; failures such as having no handler are
     * logged to Crashlytics.
     */
    public static void redirectToOemStore(Context context){
        try{
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(OemUtils.getAppStoreUrl()));
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(i);
        } catch (Exception e){
            Crashlytics.logException(e);
        }
    }
}
