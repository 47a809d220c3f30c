/*
 * Holds the string keys, event IDs and failure reason and code pairs used by deep-link and
 * push-notification tracking. A failure event pairs a readable reason, such as DL_URL_KEY_MISSING,
 * with an uppercase code, such as BRANCH_LINK_KEY_MISSING. Event IDs name a category and an action
 * separated by a slash.
 */
package bralanor.PGDeeplink;

/**
 * Constants used for deep link handling.
 */

public final class DeepLinkConstants {
    /**
     * DeepLinkActivity sends this reason with INCORRECT_DEEPLINK_HOST for unknown hosts and
     * unhandled links, and with BRANCH_LINK_URL_MISSING for an empty Branch URL.
     */
    public static final String DL_INCORRECT_HOST = "deepLink url missing";
    public static final String INCORRECT_DEEPLINK_HOST = "INCORRECT_DEEPLINK_HOST";
    /**
     * isHostInDomain accepts a host equal to either domain or ending in a dot plus the domain,
     * after lowercasing the host.
     */
    public static final String DOMAIN_NAME_RUMMY_CIRCLE = "cardgames.example";
    public static final String DOMAIN_NAME_MY_11_CIRCLE = "fantasyleague.example";
    public static final String DL_HOST_MISMATCH = "deepLink host mismatch";
    public static final String DL_URL_KEY_MISSING = "deepLink url key missing";
    public static final String DL_URL_MISSING = "deepLink url missing";
    /**
     * Timing event, sent with the elapsed Branch init milliseconds and whether the session failed.
     */
    public static final String EVENT_ID_DEEPLINK_INIT_TIME = "deepLinking/initSesionTime";
    public static final String EVENT_ID_PG_DL_RECEIVED = "deepLinking/pgDeepLinkReceived";
    public static final String EVENT_ID_ACTUAL_URL_INFERRED = "deepLinking/actualUrlInferred";
    public static final String EVENT_ID_BRANCH_DL_RECEIVED = "deepLinking/branchDeepLinkReceived";
    public static final String EVENT_ID_BRANCH_DL_RESOLVED = "deepLinking/branchDeepLinkResolved";
    /**
     * Key looked up in the Branch referring params map to find the target URL; it must be present
     * and non-empty.
     */
    public static final String BRANCH_DEEP_LINK_URL_KEY = "deepLinkUrl";
    public static final String BRANCH_LINK_URL_MISSING = "BRANCH_LINK_URL_MISSING";
    public static final String EVENT_ID_DL_DISCARD = "deepLinking/deepLinkDiscarded";
    public static final String EVENT_ID_PN_CLICK = "pushNotification/clicked";
    /**
     * Intent extra key naming where the link came from; handleDeepLink falls back to
     * DL_SOURCE_EXTERNAL when it is absent.
     */
    public static final String DL_SOURCE = "dl_source_of_invocation";
    public static final String DL_SOURCE_EXTERNAL = "EXTERNAL";
    public static final String DL_SOURCE_PN = "PN";
    /**
     * Query parameter read from the deep-link URI itself, unlike PN_CAMPAIGN_INFO, which is an
     * intent extra.
     */
    public static final String CAMPAIGN_INFO = "campaign_info";
    /**
     * The PN_ keys are intent extras read by sendPNClickTrackData. The presence of this id decides
     * whether a click is tracked, and the three integer extras default to -1.
     */
    public static final String PN_NOTI_ID = "notification_id";
    public static final String PN_LANDING_URL = "pn_landing_url";
    public static final String PN_CAMPAIGN_INFO = "pn_campaign_info";
    public static final String PN_CATEGORY = "pn_category";
    public static final String PN_PRIORITY = "pn_priority";
    public static final String PN_OVERRIDE = "pn_override";
    public static final String PN_PRODUCT_TYPE = "pn_product_type";
    /**
     * Reason sent when Gson cannot parse the Branch params; the matching code follows.
     */
    public static final String BRANCH_JSON_EXCEPTION = "Branch JSON Exception";
    public static final String BRANCH_LINK_INVALID_PARAMS_JSON = "BRANCH_LINK_INVALID_PARAMS_JSON";
    public static final String BRANCH_PARAM_NULL = "Branch param null";
    public static final String BRANCH_LINK_NULL_PARAMS = "BRANCH_LINK_NULL_PARAMS";
    public static final String BRANCH_LINK_KEY_MISSING = "BRANCH_LINK_KEY_MISSING";
    /**
     * Code for a Branch session that reports an error; it is paired with the error's own message
     * as the reason.
     */
    public static final String BRANCH_LINK_RESOLUTION_ERROR = "BRANCH_LINK_RESOLUTION_ERROR";

    // Branch link domain and app deep link schemes
    public static final String DOMAIN_NAME_BRANCH = "app.link";
    /**
     * Compared to the URI scheme with equals, so case matters; either scheme marks a URI with a
     * host as a Branch link.
     */
    public static final String RC_SCHEME = "rummycircle";
    public static final String MYC_SCHEME = "my11circle";

    public static final String QUERY_PARAM_KEY_LOBBY_DESTINATION = "dl";
    public static final String DEEP_LINK = "deepLink";
    public static final String CONFIGURATION_KEY_RC = "rc";
    public static final String SCREEN_TYPE = "screen_type";
    public static final String NEW_GEO_DEMO_SCREEN_TYPE = "NEW_GEO_DEMO";
    public static final String NEW_GEO_TUTORIAL_SCREEN_TYPE = "NEW_GEO_TUTORIAL";
    public static final String ADD_CASH_SCREEN_TYPE = "ADD_CASH";
    public static final String FS_WEB_VIEW_SCREEN_TYPE = "FS_WEB_VIEW";
    public static final String ROYAL_ENTRY_SCREEN_TYPE = "ROYAL_ENTRY";
    /**
     * Differs from ADD_CASH_SCREEN_TYPE by the underscore, so the two values are not
     * interchangeable.
     */
    public static final String ADD_CASH = "ADDCASH";
    /*Notification ID*/
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    /* Notification data*/
    public static final String NOTIFICATION_ANALYTICS_METADATA = "NOTIFICATION_ANALYTICS_METADATA";

    /*Push notification event ids*/
    public static final String EVENT_ID_PN_SHOWN = "pushNotification/shown";
    public static final String EVENT_ID_PN_SWIPE = "pushNotification/swiped";

    public static final String UNSUPPORTED_DEEP_LINK_PATH = "UNSUPPORTED_DEEP_LINK_PATH";
    public static final String DEEPLINK_PREFIX_RUMMYCIRCLE = "http://www.cardgames.example";
    public static final String UNSUPPORTED_DEEP_LINK_TYPE = "UNSUPPORTED_DEEP_LINK_TYPE";
    public static final String DL_NO_INTERNET = "deepLink no internet connection";
    public static final String UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION = "UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION";
    public static final String INFERRED_URL = "inferred_url";
    public static final String EVENT_ID_DL_LAND_ON_INTENDED_SCREEN = "deepLinking/landedOnIntendedScreen";
    public static final String EMPTY_DEEP_LINK_PATH = "EMPTY_DEEP_LINK_PATH";
    public static final String SSL_FAILURE = "SSL_FAILURE";
    public static final String WEB_DL_LOAD_FAILURE = "WEB_DL_LOAD_FAILURE";
    public static final String DL_ROYAL_ENTRY_NOT_ELIGIBLE = "dl Royal Entry not eligible";
    public static final String ROYAL_ENTRY_NOT_ELIGIBLE = "ROYAL_ENTRY_NOT_ELIGIBLE";
    //ROYAL_ENTRY
    public static final String EVENT_ID_ROYAL_ENTRY_TICKET_FETCHED = "deepLinking/landedOnIntendedScreen/royalEntryTicketFetched";
    public static final String WEB_VIEW_NOT_LOADED = "webview not loaded";
    /**
     * A different key from DL_SOURCE, whose value is dl_source_of_invocation.
     */
    public static final String SOURCE = "source";
    public static final String WEB_OVERLAY_SCREEN_TYPE = "WEB_OVERLAY";
    public static final String INTERNET_CONNECTION_ERROR = "INTERNET_CONNECTION_ERROR";
}
