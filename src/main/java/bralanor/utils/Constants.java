/*
 * Shared constant values: keys and tags for cookies, JSON, bundles and analytics, login and error
 * status codes, and tracking query-parameter prefixes. Interface fields are implicitly public,
 * static and final, so the differing modifiers below change nothing and no value can be
 * reassigned.
 */
package bralanor.utils;

public interface Constants {

    /**
     * Priority and tag paired for Crashlytics reporting of script exceptions.
     */
    int REVERIE_CRASHLYTICS_PRIORITY = 5;
    String REVERIE_CRASHLYTICS_TAG = "ReverieJSException";

    // Processing Dialog
    public static int REQUEST_CODE__PROCESSING_DIALOG = 0;
    public static String TAG_PROCESSING_DIALOG = "processing_dialog";

    // Add device informations like api level , model name , etc parameters to the JSON
    public static String MODEL = "model";
    /**
     * Keys for device details placed in a JSON object; the OS fields use the short keys osv, osn
     * and apil.
     */
    public static String OS_VERSION = "osv";
    public static String OS_NAME = "osn";
    public static String API_LEVEL = "apil";
    public static String VENDOR = "vendor";
    public static String ANDROID = "Android";

    /**
     * Cookie name tags.
     */
    static String VISITOR_COOKIE_TAG = "bralanor_visitor";
    static String SESSION_COOKIE_TAG = "ga24x7_jsessionid";
    /**
     * Tracking query-parameter prefixes end in "=" so a value can be appended directly; each
     * _VALUE entry is the fixed value for the tag above it, e.g. TRACKING_OS_TAG +
     * TRACKING_OS_VALUE gives "os=android".
     */
    static String TRACKING_COOKIE_TAG = "cookie=";
    static String TRACKING_COOKIE_VALUE = "1";
    static String TRACKING_OSA_TAG = "osA=";
    static String TRACKING_OSA_VALUE = "android";
    static String TRACKING_SITE_ID_TAG = "idsite=";
    static String TRACKING_URL_TAG = "url=";
    static String TRACKING_ACTION_TAG = "action_name=";
    static String TRACKING_URL_REFERENCE_TAG = "urlref=";
    static String TRACKING_URL_REFERENCE_VALUE = "android";
    static String TRACKING_URL_RANDOM_TAG = "rand=";
    static String TRACKING_TIMESTAMP_TAG = "ct=";
    static String TRACKING_FLASH_TAG = "flaV=";
    static String TRACKING_FLASH_VALUE = "5";
    static String TRACKING_BROWSER_TAG = "bName=";
    static String TRACKING_BROWSER_VALUE = "chrome_native";
    static String TRACKING_BROWSER_VERSION_TAG = "bVersion=";
    static String TRACKING_BROWSER_VERSION_VALUE = "4";
    static String TRACKING_RESOLUTION_TAG = "res=";
    static String TRACKING_RESOLUTION_APPEND_TAG = "x=";
    static String TRACKING_HOURS_TAG = "h=";
    static String TRACKING_MINUTES_TAG = "m=";
    static String TRACKING_SECONDS_TAG = "s=";
    static String TRACKING_OS_TAG = "os=";
    static String TRACKING_OS_VALUE = "android";
    static String TRACKING_APP_VERSION_TAG = "appV=";
    int configTrackerSiteId = 3;
    String configTrackerUrl = "https://analytics.tracker.example/GamesAnalytics/CookieServlet";
    /**
     * All nine rows have the same three-column shape: a short key, a MIME type and "0".
     */
    String[][] pluginMap = {{"pdf", "application/pdf", "0"},
            {"qt", "video/quicktime", "0"},
            {"realp", "audio/x-pn-realaudio-plugin", "0"},
            {"wma", "application/x-mplayer2", "0"},
            {"dir", "application/x-director", "0"},
            {"fla", "application/x-shockwave-flash", "0"},
            {"java", "application/x-java-vm", "0"},
            {"gears", "application/x-googlegears", "0"},
            {"ag", "application/x-silverlight", "0"}};

    public static String DEVICE_INFO_TAG = "device_info";
    public static String FIRST_LOGIN_COOKIE_TAG = "fl";
    public static String ACCOUNT_TYPE_COOKIE_TAG = "guest.account.status";
    public static String AUTO_ASSIGN_USERNAME_FLAG = "isAutoAssignedUsername";

    public static final String REF_ID = "id";
    public static final String IS_FB_REGISTRATION = "IS_FB_REGISTRATION";
    public static final String SSID_TAG = "SSID";
    public static final String FACEBOOK_PERMISSION_EMAIL = "email";

    //Login status code
    public static final int LOGGING_IN_VIA_FACEBOOK = 0x001;
    /**
     * Login channel codes, 1 to 3.
     */
    public static final int LOGGING_IN_VIA_RC_ACCOUNT = 0x002;
    int REGISTERING_VIA_RC_ACCOUNT = 0x003;

    //Login Error status codes
    public static final int RC_ACCOUNT_CLOSED = 0x1;
    /**
     * Error codes use 1 to 5 and reuse the numbers of the login codes above, so a value from one
     * set must not be tested against the other; 3 is LOGIN_DETAILS_EMPTY, declared last.
     */
    int UNAUTHORIZED_NETWORK = 0x2;
    public static final int INVALID_DETAILS = 0x4;
    public static final int ACCOUNT_ALREADY_LINKED = 0x5;
    int LOGIN_DETAILS_EMPTY = 0x3;

    //Facebook tokens
    public static final String FACEBOOK_USER_ID = "facebookUserId";
    /**
     * Keys for storing Facebook login results and the channel used to log in.
     */
    public static final String FACEBOOK_ACCESS_TOKEN = "accessToken";
    public static final String FACEBOOK_GRANTED_PERMISSIONS = "grantedPermissions";
    public static final String FACEBOOK_DENIED_PERMISSIONS = "deniedPermissions";
    public static final String LOGGED_IN_STATUS = "loggedInChannel";

    // Referral
    public static final String CHANNEL_ID = "channelId";
    boolean BAF_ON_FOCUS = false;

    //AppGame Broadcast
    public static final String PUSH_NOTIFICATION_PRODUCT_TYPE_RUMMY = "rummycircle";
    /**
     * Product type strings for push notifications.
     */
    String PUSH_NOTIFICATION_PRODUCT_TYPE_MY11CIRCLE = "my11circle";

    // GCM ID
    public static final String GCM_ID = "gcmId";

    // Analytics
    String USER_ID_TAG = "user_id";
    /**
     * Bundle and argument keys, followed by analytics event ids.
     */
    String BUNDLE_TOURNAMENT_ID = "tournament_id";
    String BUNDLE_IS_TOURNAMENT_ID = "is_tournament_id";
    String BUNDLE_TICKET_ID = "ticket_id";
    String BUNDLE_IS_TICKET_ID = "is_ticket_id";
    String ARGUMENT_PURCHASE_INFO = "purchase_info";
    String ARGUMENT_PURCHASE_RESPONSE = "purchase_response";
    String EVENT_ID_ATTRIBUTION_INIT_TIME = "attribution/initSesionTime";
    String EVENT_ID_ATTRIBUTION_INIT_SESSION_FAILURE = "attribution/initSessionFailure";

    // Reverie

    String REVERIE_CHANNEL_ID = "2003";
    String REVERIE_STAGE_FCM_SENDER_ID = "YOUR_REVERIE_STAGE_FCM_SENDER_ID";
    String REVERIE_PRODUCTION_FCM_SENDER_ID = "YOUR_REVERIE_PRODUCTION_FCM_SENDER_ID";

    String REVERIE_SUFFIX = "ft_";

    /**
     * Keys for the stored advertising id and for a flag that records whether it changed.
     */
    String IS_GOOGLE_ADV_ID_CHANGED = "is_google_adv_id_changed";
    String GOOGLE_ADV_ID = "google_adv_id";

    /**
     * Channel ids are kept as strings, not ints.
     */
    String RC_CHANNEL_ID = "3";
    String RC_STAGE_FCM_SENDER_ID = "YOUR_RC_STAGE_FCM_SENDER_ID";
    String RC_PRODUCTION_FCM_SENDER_ID = "YOUR_RC_PRODUCTION_FCM_SENDER_ID";


}
