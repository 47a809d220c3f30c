/*
 * Holds the compile-time constants the rest of the program uses as keys, event and callback names,
 * message ids, file names and default values, grouped into nested objects under Constants. Nothing
 * here runs logic or holds mutable state; each const val is inlined into its callers when they
 * compile, so a changed value reaches only code that is rebuilt against it. Code that writes a
 * value and code that reads it meet only through these literal strings and numbers. Several groups
 * repeat the same string under different names, and Kotlin's == on strings is case-sensitive, so a
 * change in casing breaks a match just as a change in spelling does.
 */
package com.bralanor.coregame.common.utility

/**
 * Constants has no members of its own and only serves as the outer namespace, so a value is
 * reached as Constants.Common.RESULT or through an import of the nested object.
 */
object Constants {

    /**
     * Common mixes keys, event names, module names, file names, flavour names and defaults with no
     * further grouping, and several of its strings reappear with identical text in SPConstants,
     * RunTimeVars and WebViews.
     */
    object Common {
        const val KYC_INITIATION_POINT: String = "kycInitiationPoint"
        /**
         * Many values here simply repeat their constant's name. The Kotlin name and the string are
         * separate, though: renaming the constant leaves every stored or sent key unchanged, while
         * editing the string changes the key itself.
         */
        const val IS_COMING_BACK_FROM_SETTING_PAGE: String = "IS_COMING_BACK_FROM_SETTING_PAGE"
        const val EVENT_SPLASH_NAME: String = "splash"
        const val EVENT_SPLASH_DECIDE_USER_NAVIGATION_NAME: String = "splash_user_navigation"
        const val METADATA_SPLASH_DECIDE_NAVIGATION: String = "METADATA_SPLASH_DECIDE_NAVIGATION"
        const val DYNAMIC_UNITY_MODULE: String = "DYNAMIC_UNITY_MODULE"
        /**
         * The three ADDCASH_PERM_ACTIVITY_ACTION_* action strings ("launchAddCash", the GPS
         * response string and "finish") all differ from one another, so a string comparison tells
         * them apart. ADDCASH_PERM_ACTIVITY_ACTION_KEY holds "action", the same text as
         * AttributionConstants.ACTION.
         */
        const val ADDCASH_PERM_ACTIVITY_ACTION_LAUNCHADDCASH: String = "launchAddCash"
        const val LAUNCH_PS_INSTALL_PAGE = "launch_ps_install_page"
        /**
         * EVENT_NO_PS_UPDATE_AVAILABLE has the same text, "noUpdateAvailable", as
         * SPConstants.NO_UPDATE_AVAILABLE, so the two names produce one value.
         */
        const val EVENT_NO_PS_UPDATE_AVAILABLE: String = "noUpdateAvailable"
        /**
         * METADATA_EXTRA begins with the whole of METADATA followed by "_extra". A
         * startsWith("metadata") test therefore matches both keys, and only exact equality
         * separates them.
         */
        const val METADATA: String = "metadata"
        const val METADATA_EXTRA: String = "metadata_extra"
        const val PROFILE_PLO_ANALYTICS_METADATA: String = "profilePLOAnalyticsMetadata"
        const val ORIGINAL_CALLBACKINFO: String = "originalCallbackInfo"
        const val RESULT: String = "result"
        /**
         * CARROM_GAME_TYPE is all lower case. A case-sensitive comparison against "Carrom" or
         * "CARROM" fails, so incoming values must match this exact casing.
         */
        const val CARROM_GAME_TYPE: String = "carrom"
        const val PAYLOAD_INFO: String = "PAYLOAD_INFO"
        const val IS_POKER_CALL: String = "IsPokerCall"
        const val ADDCASH_PERM_ACTIVITY_ACTION_GPS_RESPONSE: String = "ADDCASH_PERM_ACTIVITY_ACTION_GPS_RESPONSE"
        const val USER_LOGIN_ID: String = "user_login_id"
        const val GOOGLE_ADV_ID: String = "google_adv_id"
        const val IS_GOOGLE_ADV_ID_CHANGED: String = "is_google_adv_id_changed"
        /**
         * RN_TYPE and UNITY_TYPE are distinct strings, so a Kotlin when over a received type
         * string can branch on each without overlap.
         */
        const val RN_TYPE: String = "rn_native_callback"
        const val UNITY_TYPE: String = "unity_native_callback"
        const val APP_LAUNCH_DEEP_LINK_DATA_KEY: String = "deepLinkData"
        const val CAMPAIGN_INFO: String = "campaignInfo"
        const val UTM_PARAMS: String = "utmParams"
        const val ADDCASH_PERM_ACTIVITY_ACTION_FINISH: String = "finish"
        const val ADDCASH_PERM_ACTIVITY_ACTION_KEY: String = "action"
        /**
         * CHANNEL_ID_KEY holds "channelId", the same text as RunTimeVars.CHANNEL_ID.
         */
        const val CHANNEL_ID_KEY: String = "channelId"
        const val ORIENTATION: String = "orientation"
        const val PORTRAIT: String = "portrait"
        const val LANDSCAPE: String = "landscape"
        const val RUMMY_CHANNEL_NAME: String = "RummyCircle"
        const val RUMMY_CIRCLE_FCM_UNIQUE_ID: String = "rummy_circle_gcm_unique_id"
        const val MEC_CHANNEL_NAME: String = "My11Circle"
        const val DATA_FROM_PC: String = "DATA_FROM_PC"
        const val DATA_FROM_CARROM: String = "DATA_FROM_CARROM"
        /**
         * LOGGED_IN_ONCE has the same text as SPConstants.LOGGED_IN_ONCE. If one copy is edited
         * and the other is not, what is now a single key becomes two.
         */
        const val LOGGED_IN_ONCE: String = "spref_key_LoggedInOnce"
        const val SNL_ERROR: String = "SNL_ERROR"
        const val REACT_NATIVE_DOWNLOAD_ASSETS_BRIDGE: String = "REACTNATIVEDOWNLOADASSETSBRIDGE"
        const val NOT_NEEDED: String = "NOT_NEEDED"
        /**
         * SOURCE is "source", the same as RunTimeVars.ADD_CASH_SOURCE.
         */
        const val SOURCE: String = "source"
        const val FCM_TOKEN_KEY: String = "fcmToken"
        const val GAME_ID: String = "GAME_ID"
        const val CONFIG_DATA: String = "config_data"
        const val BOT_CONFIG_DATA: String = "BOT_CONFIG_DATA"
        const val BOT_CONFIG_HASHMAP: String = "BOT_CONFIG_HASHMAP"
        const val PC_REACT_NATIVE_BRIDGE: String = "PCReactNativeBridge"
        const val PC_SECURITY_VALIDATION: String = "PC_SECURITY_VALIDATION"
        const val PC_CONFIG: String = "PC_CONFIG"
        const val FT_PRIMARY = "ftprimary"
        const val FCM: String = "fcm"
        const val GCM_ID: String = "gcmId"
        const val START_UNITY_ASSETS_DOWNLOAD: String = "START_UNITY_ASSETS_DOWNLOAD"
        const val PC_UNITY_ASSETS_DOWNLOAD: String = "PC_UNITY_ASSETS_DOWNLOAD"
        const val UNITY_ASSET_DOWNLOAD_CONFIG: String = "UNITY_ASSET_DOWNLOAD_CONFIG"
        const val UNITY_ASSET_DOWNLOAD_RETRY_POLICY: String = "UNITY_ASSET_DOWNLOAD_RETRY_POLICY"
        const val ASSET_DOWNLOADING_MANAGER: String = "asset_downloading_manager"
        const val ASSET_FILES_DATA: String = "asset_files_data"
        const val ASSET_CODE_VERSION: String = "asset_code_version"
        const val ASSET_RETRY_POLICY: String = "ASSET_RETRY_POLICY"
        const val DOWNLOAD_PAYLOAD: String = "downloadPayload"
        /**
         * BRANCH_SHARED_PREFERENCE repeats SPConstants.BRANCH_SHARED_PREFERENCE exactly, so code
         * that uses either name reaches the same preference name.
         */
        const val BRANCH_SHARED_PREFERENCE = "com.rummycircle.branch.preference"
        const val REQUEST_ARRAY: String = "requestArray"
        const val FILE_SOURCE: String = "fileSource"
        const val FILE_DEST: String = "fileDest"
        const val IMAGE_NAME: String = "imgName"
        const val TEMP_IMAGE_NAME: String = "tempImgName"
        const val CALLBACK_ID: String = "callbackId"
        const val PKG_NAME = "package_name"
        /**
         * DATA_KEY is "data", the same text as WebViews.DATA_KEY and AttributionConstants.DATA.
         */
        const val DATA_KEY = "data"
        /**
         * RN_DOWNLOAD_IMAGE ends in an underscore, so appending an identifier gives a single
         * token. For example, RN_DOWNLOAD_IMAGE + "42" yields "rn_download_image_42".
         */
        const val RN_DOWNLOAD_IMAGE = "rn_download_image_"
        const val DOWNLOAD_ID: String = "downloadId"
        const val DOWNLOAD: String = "download"
        const val DOWNLOADER: String = "downloader"
        const val NOTIFICATION_ID = "NOTIFICATION_ID"
        /**
         * The three SCALE_* modes take the consecutive Ints 0, 1 and 2 and are compared as plain
         * numbers. A new mode therefore needs an unused value, such as 3, to stay distinguishable.
         */
        const val SCALE_RIGHT_LEFT: Int = 0
        const val SCALE_BOTTOM_TOP: Int = 1
        const val SCALE_LEFT_RIGHT_CENTER: Int = 2
        /**
         * LOGIN_DATA holds the generic word "value", which shares nothing with the constant's
         * name. When tracing where login data travels, search for the string as well as the name.
         */
        const val LOGIN_DATA: String = "value"
        const val UPGRADE_DIALOG: String = "UPGRADE_DIALOG"
        const val FILE_NAME_UNITY_LIB: String = "unity_lib"
        /**
         * DOWNLOAD_APK_NAME_RUMMY is a bare file name with no directory part, so it has to be
         * joined to a directory before it names a real path.
         */
        const val DOWNLOAD_APK_NAME_RUMMY: String = "MobileRummy.apk"
        const val METADATA_SPLASH_CLOSE_UPGRADE_DIALOG: String = "CLOSE_UPGRADE_DIALOG"
        const val DOWNLOAD_STATUS_UNITY_SO: String = "DOWNLOAD_STATUS_UNITY_SO"
        /**
         * SO_LOADER_NAME_UNITY_LIB omits both the "lib" prefix and the ".so" suffix. If it is
         * passed to System.loadLibrary, the runtime expands it to libunity.so.
         * LOCAL_FILE_NAME_UNITY_LIB below names a zip file instead.
         */
        const val SO_LOADER_NAME_UNITY_LIB: String = "unity"
        /**
         * The expression evaluates to 7,200,000 milliseconds, which is two hours. The trailing L
         * makes the result a Long, and because every operand is constant the compiler folds it
         * into one literal.
         */
        const val DEFAULT_LOCATION_FETCH_INTERVAL_MILLISECONDS = (2 * 60 * 60 * 1000L)
        const val ZK_CONFIG_KEY: String = "zkConfig"

        /*
         * Value Constants
         */

        const val WHATSAPP_CHAT_BOT_URL_DEFAULT: String = "https://wa.me/910000000000"
        /**
         * This default is a relative page name with no scheme or host, so it only becomes a full
         * address once it is resolved against a base URL.
         */
        const val HAPTIK_CHAT_BOT_URL_DEFAULT: String = "chat-with-us.html"

        /**
         * All three flavour strings start with "tpg". A startsWith("tpg") test matches all of
         * them, while an equality test picks exactly one; "tpg_poker" and "tpg_ludo" never equal
         * "tpg".
         */
        const val PRODUCT_FLAVOR_TPG: String = "tpg"
        const val PRODUCT_FLAVOR_TPG_POKER: String = "tpg_poker"
        const val PRODUCT_FLAVOR_TPG_LUDO: String = "tpg_ludo"
        /**
         * Each of the four *_ASSET_DOWNLOAD_SUCCESS values repeats its own constant name, which
         * keeps them distinct from one another.
         */
        const val START_SNL_ASSET_DOWNLOAD_SUCCESS: String = "START_SNL_ASSET_DOWNLOAD_SUCCESS"
        const val START_POKER_ASSET_DOWNLOAD_SUCCESS: String = "START_POKER_ASSET_DOWNLOAD_SUCCESS"
        const val START_LUDO_ASSET_DOWNLOAD_SUCCESS: String = "START_LUDO_ASSET_DOWNLOAD_SUCCESS"
        const val DYNAMIC_ASSET_DOWNLOAD_SUCCESS: String = "DYNAMIC_ASSET_DOWNLOAD_SUCCESS"
        const val DYNAMIC_RN_MODULE: String = "DYNAMIC_RN_MODULE"

        /**
         * REVERIE_NAME is the String "reverie", while REVERIE below is the Int 2. Kotlin will not
         * compile an == between a String and an Int, so the two cannot stand in for each other.
         */
        const val REVERIE_NAME: String = "reverie"
        const val SUCCESS: String = "SUCCESS"
        /**
         * CURRENCY is the ISO 4217 code for the Indian rupee and equals RunTimeVars.CURRENCY_INR.
         */
        const val CURRENCY = "INR"

        const val TO_UNZIP: String = "TO_UNZIP"
        const val REVERIE = 2
        /**
         * SEND_REG_ID_END_POINT is a path segment with no leading slash. Joining it to a base URL
         * needs exactly one separator between the two.
         */
        const val SEND_REG_ID_END_POINT: String = "sendRegId"
        const val IS_SUCCESS: String = "isSuccess"

        /**
         * LOCAL_FILE_NAME_UNITY_LIB starts with a slash, so it attaches directly to a directory
         * path. For example, "/a/b" + this gives "/a/b/libunity.zip", whereas a directory ending
         * in "/" would produce a doubled slash.
         */
        const val LOCAL_FILE_NAME_UNITY_LIB = "/libunity.zip"

    }

    /**
     * Socket Related constants
     */
    object SocketConstants {
        /**
         * The socket names use mixed styles ("OnLobbySocketConnected", "heartBeatFailed",
         * "OnGTHeartBeatFailed"). None follows a pattern the others share, so each must be matched
         * character for character.
         */
        const val ON_LOBBY_SOCKET_CONNECTED: String = "OnLobbySocketConnected"
        const val ON_SERVER_MESSAGE_RECEIVED_FROM_NATIVE: String = "onServerMessageReceivedFromNative"
        /**
         * ON_GAME_TABLE_SOCKET_CONNECTED holds "OnSocketOpen", which shares little with its name.
         * Search for both when tracing it.
         */
        const val ON_GAME_TABLE_SOCKET_CONNECTED: String = "OnSocketOpen"
        /**
         * The game-table message string is the lobby string with "GT" appended. A prefix test for
         * "onServerMessageReceivedFromNative" matches both, so only exact equality separates lobby
         * messages from game-table messages.
         */
        const val ON_GAME_TABLE_MESSAGE_RECEIVED: String = "onServerMessageReceivedFromNativeGT"
        const val ON_GAME_TABLE_SOCKET_DISCONNECTED: String = "OnSocketDisconnected"
        const val ON_HEART_BEAT_GT_FAILED: String = "OnGTHeartBeatFailed"
        const val ON_HEART_BEAT_FAILED: String = "heartBeatFailed"
    }

    /**
     * Ludo Related constants
     */
    object LudoConstants {
        /**
         * The three Ludo keys repeat their constant names and share the "LUDO_" prefix, so they
         * stay distinct from every other key that lacks that prefix.
         */
        const val LUDO_DOWNLOAD_PROGRESS_RESPONSE: String = "LUDO_DOWNLOAD_PROGRESS_RESPONSE"
        const val LUDO_GT_EVENT: String = "LUDO_GT_EVENT"
        const val LUDO_EXIT_CODE: String = "LUDO_EXIT_CODE"
    }

    /**
     * Attribution Related constants
     */
    object AttributionConstants {
        /**
         * All eight on_* callback strings in this object differ from one another, so a single when
         * over a received string can route each one; on_Nae_Attribution_Completed,
         * on_Attribution_Failure, on_Param_Error, on_Nae_Attribution_Failure and on_Deep_Linking
         * appear further down.
         */
        const val ON_APP_OPEN_ATTRIBUTION: String = "on_App_Open_Attribution"
        const val ON_CONVERSION_DATA_SUCCESS: String = "on_Conversion_Data_Success"
        const val ON_CONVERSION_DATA_FAIL: String = "on_Conversion_Data_Fail"
        /**
         * ATTRIBUTION_URL_ZK is the camel-case "attributionUrl", while RunTimeVars.ATTRIBUTION_URL
         * is the upper-case "ATTRIBUTION_URL". Under exact comparison these are two separate keys.
         */
        const val ATTRIBUTION_URL_ZK: String = "attributionUrl"
        const val IS_ATTRIBUTION_ENABLED: String = "IS_ATTRIBUTION_ENABLED"
        const val ATTRIBUTION_DIRECTORY_SUFFIX: String = "ATTRIBUTION_DIRECTORY_SUFFIX"
        const val ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING: String = "ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING"
        const val ATTRIBUTION_FILE_SUFFIX: String = "ATTRIBUTION_FILE_SUFFIX"
        const val ENABLE_TRUE_CALLER: String = "enableTrueCaller"
        const val KEY_APPSFLYER_ATTRIBUTION_RECEIVED: String = "KEY_APPSFLYER_ATTRIBUTION_RECEIVED"
        const val MIN_WITHDRAW_URL: String = "minWithdrawAmtUrl"
        const val ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING: String = "ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING"
        /**
         * REVERIE_ATTRIBUTION_URL and REVERIE_ATTRIBUTION_URL_ZK hold different strings, one upper
         * snake case and one camel case, so they never match each other.
         */
        const val REVERIE_ATTRIBUTION_URL: String = "REVERIE_ATTRIBUTION_URL"
        const val REVERIE_ATTRIBUTION_URL_ZK: String = "reverieAttributionUrl"
        const val RC_ATTRIBUTION_DIRECTORY_PREFIX: String = "RC_ATTRIBUTION_DIRECTORY_PREFIX"
        const val RC_ATTRIBUTION_FILE_PREFIX: String = "RC_ATTRIBUTION_FILE_PREFIX"
        const val EDS_NGT_THRESHOLD: String = "edsNgtWaitThresholdPostAuth"
        /**
         * REVERIE_CHANNEL_ID and RC_CHANNEL_ID are Strings, not Ints. Comparing one with a numeric
         * id needs a conversion first: "3" == 3.toString() holds, while "3" == 3 does not compile.
         */
        const val REVERIE_CHANNEL_ID = "2003"
        const val RC_CHANNEL_ID = "3"
        const val ON_NAE_ATTRIBUTION_COMPLETED = "on_Nae_Attribution_Completed"
        const val ON_ATTRIBUTION_FAILURE = "on_Attribution_Failure"
        const val IS_COMING_BACK_FROM_UNITY: String = "IS_COMING_BACK_FROM_UNITY"
        const val ON_PARAM_ERROR: String = "on_Param_Error"
        const val ACTUAL_COW_AMOUNT: String = "actualCowAmount"
        const val INTENDED_COW_AMOUNT: String = "intendedCowAmount"
        const val WTD_AMOUNT: String = "wtdAmount"
        const val ON_NAE_ATTRIBUTION_FAILURE = "on_Nae_Attribution_Failure"
        const val ON_DEEP_LINKING = "on_Deep_Linking"
        const val GET_APPS_FLYER_ATTRIBUTION: String = "getAppsFlyerAttribution"
        const val GET_NAE_ATTRIBUTION: String = "getNaeAttribution"
        const val GET_NAE_PARAM: String = "getParam"
        /**
         * The four login and registration codes are 890 to 893 with no repeats: RC login is 890,
         * FB login 891, FB register 892 and RC register 893.
         */
        const val LOGGED_IN_VIA_FB: Int = 891
        const val LOGGED_IN_VIA_RC: Int = 890
        const val REGISTER_VIA_FB: Int = 892
        const val REGISTER_VIA_RC: Int = 893
        const val DATA: String = "data"
        const val ACTION: String = "action"
        const val APPSFLYER_FORM: String = "form"
        const val APPSFLYER_ADD_CASH_REVENUE: String = "af_revenue"
        const val APPSFLYER_ADD_CASH_CURRENCY: String = "af_currency"
        const val APPSFLYER_ADD_CASH_EVENT_FTD: String = "af_purchase"
        const val APPSFLYER_ADD_CASH_EVENT_RD: String = "repeat_purchase"
        /**
         * APPSFLYER_DEPOSIT_RD and APPSFLYER_DEPOSIT_FTD are the short values "rd" and "ftd". They
         * differ from the event names APPSFLYER_ADD_CASH_EVENT_RD and
         * APPSFLYER_ADD_CASH_EVENT_FTD, so a deposit type and an event name for the same kind of
         * deposit never compare equal.
         */
        const val APPSFLYER_DEPOSIT_RD: String = "rd"
        const val APPSFLYER_DEPOSIT_FTD: String = "ftd"
        const val APPSFLYER_DEPOSIT_TYPE: String = "deposit_type"
        const val APPSFLYER_LOGIN_METHOD: String = "login_method"
        const val APPSFLYER_MEC_LOBBY_LOAD: String = "mec_lobby_load"
        const val APPSFLYER_FACEBOOK: String = "fb"
        const val PROPERTY_REG_ID: String = "registration_id_2"
        const val AA_ID: String = "aaid"
        /**
         * The ATTRIB_* and KEY_* strings here are snake case, unlike the camel-case keys earlier
         * in this object, so the style of a neighbouring key is no guide to the next one.
         */
        const val ATTRIB_USER_ID = "user_id"
        const val ATTRIB_DEVICE_ID = "device_id"
        const val ATTRIB_HOST_URL = "host_url"
        const val ATTRIB_SESSION_ID = "session_id"
        const val KEY_NAE_CONNECTION_TYPE: String = "connection_type"
        const val KEY_PRIMARY_LANGUAGE: String = "primary_language"
        const val KEY_SECONDARY_LANGUAGE: String = "secondary_language"
        const val ATTRIB_IS_REVERIE_FLAVOR = "is_reverie_flavor"
        const val ATTRIB_IS_DEBUG_ENABLED = "is_debug_enabled"
        const val ATTRIB_IS_OEM_STORE = "is_oem_store"
        const val REGISTRATION_METHOD: String = "registration_method"
        /**
         * DEFAULT_ATTRIBUTION_DIRECTORY_PREFIX and FT_ATTRIBUTION_DIRECTORY_PREFIX currently hold
         * the same "rc-". They are separate names, so one can change without the other; until
         * then, any code choosing between them gets the same result either way.
         */
        const val DEFAULT_ATTRIBUTION_DIRECTORY_PREFIX: String = "rc-"
        const val FT_ATTRIBUTION_DIRECTORY_PREFIX: String = "rc-"
        const val DEFAULT_ATTRIBUTION_DIRECTORY_SUFFIX: String = ""
        const val DEFAULT_ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING: String = ""
        const val DEFAULT_ATTRIBUTION_FILE_PREFIX: String = "RummyCircle_"
        const val FT_ATTRIBUTION_FILE_PREFIX: String = "My11Circle_"
        const val DEFAULT_ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING: String = "2a85c4f122ebcc8164f7de0e5f2f237cf6ae1b13"
        /**
         * Both file prefixes above end in an underscore, and this suffix begins with one. So
         * DEFAULT_ATTRIBUTION_FILE_PREFIX + "123" + DEFAULT_ATTRIBUTION_FILE_SUFFIX ends in
         * "_123_v.apk", with every part separated.
         */
        const val DEFAULT_ATTRIBUTION_FILE_SUFFIX: String = "_v.apk"
        /**
         * DEFAULT_IS_ATTRIBUTION_ENABLED is an Int rather than a Boolean, so it must be compared
         * with a number, not used directly as an if condition. IS_ATTRIBUTION_ENABLED and
         * ZKKeys.ATTRIBUTION_ENABLED_KEY are the string keys that sit beside it.
         */
        const val DEFAULT_IS_ATTRIBUTION_ENABLED: Int = 1
    }

    /**
     * Poker Related constants
     */
    object PokerConstants {
        /**
         * Each string in PokerConstants repeats its own constant name, so all the values are
         * distinct and upper snake case.
         */
        const val ANDROID_OS_INCOMPATIBLE: String = "ANDROID_OS_INCOMPATIBLE"
        const val POKER_BI_EVENT: String = "POKER_BI_EVENT"
        const val POKER_AUTH_ERROR: String = "POKER_AUTH_ERROR"
        const val RESUME_MEC_LOBBY: String = "RESUME_MEC_LOBBY"
        const val LAUNCH_VENDOR_JOURNEYS: String = "LAUNCH_VENDOR_JOURNEYS"
        const val LAUNCH_VENDOR_WEBVIEW_JOURNEYS: String = "LAUNCH_VENDOR_WEBVIEW_JOURNEYS"
        const val VENDOR_PAYLOAD: String = "VENDOR_PAYLOAD"
        const val POKER_APP_CLOSED: String = "POKER_APP_CLOSED"
        const val POKER_APP_CRASHED: String = "POKER_APP_CRASHED"
        const val VENDOR_CRASH_ALERT: String = "VENDOR_CRASH_ALERT"
        const val POKER_WEBVIEW_REQUEST: String = "POKER_WEBVIEW_REQUEST"
        /**
         * POKER_CHANNEL_ID_FROM_MEC and POKER_CHANNEL_ID_FROM_RC are distinct Ints, well inside
         * Int range. Unlike the string channel ids in AttributionConstants, they compare directly
         * with numeric ids.
         */
        const val POKER_CHANNEL_ID_FROM_MEC: Int = 2004003
        const val POKER_CHANNEL_ID_FROM_RC: Int = 3004003
    }

    /**
     * Analytics constants
     */
    object Analytics {
        const val ANALYTICS_DB = "analytics-db"
        const val EVENTS = "events"
        /**
         * ANALYTICS_SCREEN, ANALYTICS_ACTION and ANALYTICS_SECTION are capitalised words. A
         * lower-case "screen" from elsewhere would not match them under ==.
         */
        const val ANALYTICS_SCREEN = "Screen"
        const val ANALYTICS_ACTION = "Action"
        const val ANALYTICS_SECTION = "Section"
        const val ANALYTICS_EMAIL_LOGIN = "Email"
        const val ANALYTICS_EMAIL_SIGN_UP = "Email"
        const val ANALYTICS_FB_LOGIN = "Facebook"
        const val ANALYTICS_FB_SIGN_UP = "Facebook"
        const val ANALYTICS_MEC_APP_OPEN = "mec_app_open"
        const val ANALYTICS_RC_APP_OPEN = "rc_app_open"
        const val ANALYTICS_EVENT_FIRST_DEPOSIT = "first_deposit"
        const val ANALYTICS_EVENT_REPEAT_DEPOSIT = "repeat_deposit"
        const val ANALYTICS_PERIODIC_WORK_REQ = "periodic_work_request"
        const val ANALYTICS_ONE_TIME_WORK_REQ = "one_time_work_request"
        const val EVENT_TYPE = "eventType"
        const val TABLE_EVENT = "event_table"
        const val COLUMN_EVENT_DATA = "event_data"
        const val COLUMN_ACTIVE_PRODUCT = "active_product"
        const val COLUMN_TIME_STAMP = "timestamp"
        const val EVENT_TYPE_CLICKSTREAM = "event_type_clickstream"
        const val EVENT_DATA = "eventData"
        /**
         * EVENT_CLICKED and EVENT_NAME_ACTION_CLICK both hold "clicked", while EVENT_NAME_CLICK
         * holds "click". A single letter separates the two values, and only an exact comparison
         * notices it.
         */
        const val EVENT_NAME_CLICK = "click"
        const val EVENT_CLICKED = "clicked"
        const val EVENT_NAME_SHOWN = "shown"
        /**
         * Several event names are slash-separated paths. The slash is part of the string, so
         * splitting "lobby/addCash/closeButton" on "/" yields three parts: "lobby", "addCash" and
         * "closeButton".
         */
        const val EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED: String = "upgradeDialog/btnRemindMeLater"
        const val EVENT_NAME_UPGRADE_BUTTON_CLICKED: String = "upgradeDialog/btnUpgrade"
        const val EVENT_NAME_MOTION_EVENT = "motion_event"
        const val EVENT_NAME_DEVICE_STATE = "device_state"
        const val DISPATCH_STATERGY_BATCH = "batch"
        const val EVENT_NAME_DOWNLOAD_ID: String = "upgrade/download"
        const val EVENT_NAME_DOWNLOAD_SUCCEEDED: String = "upgrade/download"
        const val EVENT_NAME_DOWNLOAD_FAILED: String = "upgrade/download"
        const val EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED: String = "upgradeDialog/btnDownloadLatestApp"
        const val PG_ANALYTICS_CONFIG = "pg_analytics_config"
        const val RATIONAL_DIALOG_BOX_CLOSED: String = "rational_dailog_box_closed"
        const val PERMISSION_POP_UP_SHOWN: String = "permission_pop_up_shown"
        const val PERMISSION_POP_UP_CLICK: String = "permission_pop_up_click"
        const val RATIONAL_DIALOG_SHOWN_EVENT: String = "rational_dailog_box_shown"
        const val RATIONAL_DIALOG_CLICK_EVENT: String = "rational_dailog_box_click"
        const val EVENT_NAME_ACTION_VIEW_DISPLAYED: String = "view_displayed"
        const val EVENT_NAME_ACTION_SUCCESS: String = "action_succeeded"
        const val EVENT_NAME_ACTION_FAIL: String = "action_failed"
        const val EVENT_NAME_ACTION_CLICK: String = "clicked"
        const val EVENT_LOBBY_ADDCASH_CLOSE_BUTTON = "lobby/addCash/closeButton"
        const val CLICK_STREAM_EVENT = "clickStreamData"
        const val EVENT = "event"
        const val EVENT_NAME_UPGRADE_NOW_BTN_CLICKED: String = "clicked_on_uprgade_now"
        const val EVENT_URL: String = "eventUrl"
    }

    /**
     * Permission Related Constants
     */

    object PermissionConstants {
        /**
         * These values are bare labels such as "CAMERA", not the full "android.permission.CAMERA"
         * names the platform checks, so they cannot be handed to a platform permission request as
         * they are.
         */
        const val PERMISSION_CALL_PHONE = "CALL_PHONE"
        const val PERMISSION_ANALYTICS = "PERMISSION_ANALYTICS"
        const val PERMISSION_WAKE_LOCK = "WAKE_LOCK"
        const val PERMISSION_WRITE_EXTERNAL_STORAGE = "WRITE_EXTERNAL_STORAGE"
        /**
         * PERMISSION_READ_CONTACTS holds "CONTACTS" and PERMISSION_ACCESS_NETWORK_STATE holds
         * "NETWORK_STATE". In both, the value is shorter than the name, so matches must use the
         * value.
         */
        const val PERMISSION_READ_CONTACTS = "CONTACTS"
        const val PERMISSION_CHANGE_WIFI_STATE = "CHANGE_WIFI_STATE"
        const val PERMISSION_ACCESS_NETWORK_STATE = "NETWORK_STATE"
        const val PERMISSION_READ_PHONE_STATE = "READ_PHONE_STATE"
        const val PERMISSION_COARSE_LOCATION = "COARSE_LOCATION"
        const val PERMISSION_CAMERA = "CAMERA"
        const val PERMISSION_STORAGE_ONLY = "STORAGE"
        const val PERMISSION_READ_EXTERNAL_STORAGE = "READ_EXTERNAL_STORAGE"
        const val PERMISSION_FINE_LOCATION = "FINE_LOCATION"
        const val PERMISSION_ACCESS_WIFI_STATE = "WIFI_STATE"
        const val PERMISSION_CHANGE_NETWORK_STATE = "CHANGE_NETWORK_STATE"
        const val PERMISSION_BLUETOOTH = "BLUETOOTH"
        const val PERMISSION_RECORD_AUDIO = "RECORD_AUDIO"
        const val PERMISSION_GET_ACCOUNTS = "GET_ACCOUNTS"
        /**
         * PERMISSION_STORAGE has the same text as PERMISSION_WRITE_EXTERNAL_STORAGE. A map keyed
         * by the string holds one entry for both names.
         */
        const val PERMISSION_STORAGE = "WRITE_EXTERNAL_STORAGE"
        const val PERMISSION_READ_CALENDAR = "READ_CALENDAR"
        const val PERMISSION_WRITE_CALENDAR = "WRITE_CALENDAR"
        const val PERMISSION_READ_SMS = "READ_SMS"
        const val PERMISSION_RECEIVE_SMS = "RECEIVE_SMS"
        const val PERMISSION_VIBRATE = "VIBRATE"
        const val PERMISSION_READ_CALL_LOG = "READ_CALL_LOG"
        const val PERMISSION_NOTIFICATION = "NOTIFICATION"

        const val REQUEST_PERMISSION: String = "REQUEST_PERMISSION"
        const val RUNTIME_PERMISSION_DIALOG: String = "runtime_permission_dialog"
        const val PERMISSION_TYPE: String = "PERMISSION_TYPE"
        /**
         * The three PERMISSION_STATE_* values are distinct. A received state string matches at
         * most one of them, and any other string matches none.
         */
        const val PERMISSION_STATE_RATIONAL: String = "RATIONAL"
        const val PERMISSION_STATE_HARD_DENIED: String = "HARD_DENIED"
        const val PERMISSION_STATE_GRANTED: String = "GRANTED"
        const val PERMISSION_WRITE_CONTACTS = "WRITE_CONTACTS"
        /**
         * PERMISSION_DONT_DO_ERROR_CODE is the only Int in this object, so it compares with
         * numeric codes rather than with the string states above.
         */
        const val PERMISSION_DONT_DO_ERROR_CODE = 1020
        const val PERMISSION_FIRST_TIME_ASK = "PERMISSION_FIRST_TIME_ASK"

        const val IS_BEFORE_SYSTEM_DIALOG: String = "IS_BEFORE_SYSTEM_DIALOG"
        const val IS_HARD_DENY: String = "IS_HARD_DENY"
        const val ORIGIN_ID: String = "ORIGIN_ID"
    }

    /**
     * Run time variable constants
     */
    object RunTimeVars {
        /**
         * IS_LAUNCHES_FROM_SPLASH_SCREEN has the same text as
         * WebViews.IS_LAUNCH_FROM_SPLASH_SCREEN.
         */
        const val IS_LAUNCHES_FROM_SPLASH_SCREEN: String = "isLaunchedFromSplashScreen"
        const val IS_COMING_FROM_SWITCH: String = "isComingFromSwitch"
        const val IS_TUTORIAL_WEBVIEW: String = "isTutorialWebview"
        const val IS_POKER_MAIN_APPLICATION = "isPokerMainApplication"
        /**
         * SHARED_PREF_IS_LOGGEDIN_ONCE equals SPConstants.USER_SHARED_PREF. Common.LOGGED_IN_ONCE,
         * despite its similar name, is a different string, "spref_key_LoggedInOnce".
         */
        const val SHARED_PREF_IS_LOGGEDIN_ONCE = "sprefLoggedInOnce"
        const val USER_PARAMS = "userParams"
        const val USER_AGENT = "userAgent"
        const val BASE_URL_KEY = "baseUrl"
        const val LOGIN_IMAGE_URL = "LOGIN_IMAGE_URL"
        const val SPLASH_IMAGE_URL = "SPLASH_IMAGE_URL"
        const val MEC_LOGO_IMAGE_URL = "MEC_LOGO_IMAGE_URL"
        const val PRODUCT_FLAVOR_BOT_EVENTS = "bot_events"
        /**
         * METADATA here and Common.METADATA both hold "metadata".
         */
        const val METADATA = "metadata"
        const val USER_SESSION_VARS = "userSessionVars"
        /**
         * This object mixes upper snake case and camel-case constant names, such as
         * appUpgradeData. The style of a name says nothing about the style of its value, so check
         * each value directly.
         */
        const val appUpgradeData = "appUpgradeData"
        const val CHANNEL_ID = "channelId"
        const val updatePointOne = "updatePointOne"
        const val updatePointTwo = "updatePointTwo"
        const val updatePointThree = "updatePointThree"
        const val updatePointFour = "updatePointFour"
        const val updateTips = "updateTips"
        /**
         * upgradeTitleDefault is display text rather than a key, so editing its wording changes no
         * lookup.
         */
        const val upgradeTitleDefault = "An updated version of the app is now available. Click on Upgrade Now to enjoy the best rummy experience"
        const val upgradeBeforeLoginABConfig = "upgradeBeforeLoginABConfig"
        /**
         * DEFAULT_REMINDER_INTERVAL is a Float, so 0.1f is stored as the nearest binary value,
         * about 0.100000001. An == test against a computed interval can fail where a
         * small-tolerance comparison would not. No unit is given.
         */
        const val DEFAULT_REMINDER_INTERVAL: Float = 0.1f
        /**
         * DEFAULT_REMINDER_COUNT and DEFAULT_REMINDER_INTERVAL are the only numeric values in
         * RunTimeVars. Their keys REMINDER_COUNT and REMINDER_INTERVAL follow, and
         * ZKKeys.REMINDER_COUNT_KEY and REMINDER_INTERVAL_KEY hold the same two strings.
         */
        const val DEFAULT_REMINDER_COUNT: Int = 3
        const val REMINDER_INTERVAL = "reminderInterval"
        const val REMINDER_COUNT = "reminderCount"
        /**
         * Each XML_* value repeats its constant name, including the mixed-case part, as in
         * "XML_apkurl".
         */
        const val XML_apkurl: String = "XML_apkurl"
        const val XML_minVersion: String = "XML_minVersion"
        const val XML_maxVersion: String = "XML_maxVersion"
        const val XML_versionName: String = "XML_versionName"
        const val minAllowedVersion: String = "minAllowedVersion"
        const val upgradeDialogState: String = "upgradeDialogState"
        const val oemAppUrls: String = "oemAppUrls"
        const val isForceUpgradeRequired: String = "isForceUpgradeRequired"
        const val isUpgradeRequired: String = "isUpgradeRequired"
        /**
         * isDownloadInProgress and IS_DOWNLOAD_IN_PROGRESS are two names for the same string.
         */
        const val isDownloadInProgress: String = "isDownloadInProgress"
        const val IS_DOWNLOAD_IN_PROGRESS = "isDownloadInProgress"
        const val PC_PAYLOAD_DATA: String = "PC_PAYLOAD_DATA"
        const val CARROM_PAYLOAD_DATA: String = "CARROM_PAYLOAD_DATA"
        const val USER_TUTORIAL_PATH = "USER_TUTORIAL_PATH"
        const val IS_ADD_CASH_IN_PROGRESS = "isAddCashInProgress"
        const val isUnityOnTop = "isUnityOnTop"
        const val isFirstTimeRNLaunch = "isFirstTimeRNLaunch"
        const val isMECFirstLaunch = "isMECFirstLaunch"
        const val isPokerDLJourney = "isPokerDLJourney"
        const val mecPrimaryAssets = "mecPrimaryAssets"
        const val forceUpdateVersionList = "forceUpdateVersionList"
        const val carromConfig = "carromConfig"
        const val gameTableState = "gameTableState"
        const val TOAST = "toast"
        const val IS_LOBBY_LOAD_IN_PROGRESS = "isLobbyLoadInProgress"
        const val FROM_POKER_TO_RC_WEBVIEWS = "FROM_POKER_TO_RC_WEBVIEWS"
        const val SESSION_ID = "sessionId"
        const val ADD_CASH_SOURCE = "source"
        const val IS_SWITCH_IN_PROGRESS = "isSwitchInProgress"
        const val PURCHASE_MODEL = "purchase_model"
        /**
         * IS_POKER_CALL here is "isPokerCall", while Common.IS_POKER_CALL is "IsPokerCall". They
         * differ only in the first letter, and string == is case-sensitive, so they are two
         * separate keys.
         */
        const val IS_POKER_CALL = "isPokerCall"
        const val IS_LOGGER_AVAILABLE = "isLoggerAvailable"

        const val USER_ID = "userId"
        const val MOBILE = "mobile"
        /**
         * SHARED_PREF_USER_ID is "USER_ID", USER_ID is "userId" and SPConstants.USER_ID is
         * "user_id". These are three spellings and three separate keys.
         */
        const val SHARED_PREF_USER_ID = "USER_ID"
        /**
         * SHARED_PREF_USER_NAME holds "username", the same text as SPConstants.USERNAME_KEY.
         */
        const val SHARED_PREF_USER_NAME = "username"
        const val email = "email"
        const val bafRefCodeFromUTMParams = "bafRefCodeFromUTMParams"
        const val TICKET_ID = "ticketId"
        const val ITEM_ID = "item_id"
        const val TICKET_AMOUNT = "ticketAmount"
        const val IS_DEBUG = "is_debug"
        const val regFlow = "regFlow"
        const val IS_CASH_PLAYER = "isCashPlayer"
        const val IS_POST_LOGIN_REGISTER = "isPostLoginRegister"
        const val FIRST_LOGIN = "firstLogin"
        const val TUTORIAL_START = "tutorialStart"
        const val TUTORIAL_END = "tutorialEnd"
        const val TUTORIAL_TO_BE_LOADED = "tutorialToBeLoaded"
        /**
         * TUTORIAL_SOURCE_KEY and TUTORIAL_SOURCE further down both hold "tutorial_source".
         * TUTORIAL_START ("tutorialStart") and TUTORIAL_START_KEY ("tutorial_start") are different
         * strings.
         */
        const val TUTORIAL_START_KEY = "tutorial_start"
        const val TUTORIAL_SOURCE_KEY = "tutorial_source"
        const val TUTORIAL_END_KEY = "tutorial_end"
        const val ERROR_CODE = "errorCode"
        const val FIREBASE_APP_INSTANCE_ID = "firebase_app_instance_id"
        const val ID = "id"
        const val PROMO_CODE = "promo_code"
        const val appsFlyerAttributionInitStartTS = "appsFlyerAttributionInitStartTS"
        const val utmParamUserName = "utmParamUserName"
        const val TUTORIAL_SOURCE = "tutorial_source"
        const val utmFlow = "utmFlow"
        const val SSID = "ssid"
        /**
         * USER_AGENT_DEFAULT is a complete header value rather than a key, so editing it changes
         * the text itself and no lookup.
         */
        const val USER_AGENT_DEFAULT = "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36"
        const val IS_POKER = "isPoker"
        const val TUTORIAL_URL: String = "tutorial_url"
        const val IS_MEC_TO_RC_SWITCH: String = "isMECtoRCSwitch"
        const val IS_RC_TO_MEC_SWITCH: String = "isRCToMECSwitch"
        const val IS_RC_TO_MEC_LOGOUT: String = "isRCtoMECLogout"
        const val SOURCE_ON_INVOCATION: String = "sourceOfInvocation"
        const val IS_CONNECTED: String = "is_connected"
        const val IS_INSTALLMENT: String = "isInstallment"
        const val APP_TOGGLE_COUNT = "appToggleCount"
        const val ATTRIBUTION_URL = "ATTRIBUTION_URL"
        const val IP_ADDRESS = "IP_ADDRESS"
        const val IS_ATTRIBUTION_SENT = "isAttributionSent"
        const val CURRENCY_INR = "INR"
        const val MRC_URL = "mrcUrl"
        const val DEVICE_INFO = "device_info"
        const val EDS_NOTIFIER_URL = "edsNotifierUrl"
        const val STARTED_VENDOR_JOURNEY = "startedVendorJourney"
    }

    /**
     * Shared Preference Name constants
     */
    object SPConstants {
        const val LOGGED_IN_STATUS = "logged_in_status"
        const val USER_ID = "user_id"
        const val MOBILE_NUMBER = "mobile"
        const val LOGIN_ID = "login_id"
        const val USERNAME_KEY = "username"
        const val PASSWORD_KEY = "password"
        const val REMEMBER_ME_KEY = "rememberMe"
        const val CHECK_LOGIN_DATA_SP_KEY = "check_login_data"
        const val MY_11C_VIB_PATTERN_SP = "MY_11C_VIB_PATTERN"
        const val RC_VIB_PATTERN_SP = "RC_VIB_PATTERN"
        /**
         * USER_SHARED_PREF and USER_SESSION_DATA_SP share the "spref" prefix but differ after it,
         * so they name two separate entries.
         */
        const val USER_SHARED_PREF: String = "sprefLoggedInOnce"
        const val USER_SESSION_DATA_SP: String = "sprefUserSessionData"
        const val LOGGED_IN_ONCE = "spref_key_LoggedInOnce"
        const val PREF_KEY_USERNAME_FOR_DISPLAY = "PREF_KEY_USERNAME_FOR_DISPLAY"
        const val PREFERENCES_TAG = "NetworkCookies"
        const val NO_UPDATE_AVAILABLE = "noUpdateAvailable"
        const val ONLINE_USERS = "onlineUsers"
        const val LOGGED_IN_CHANNEL = "loggedInChannel"
        const val SPLASH_FIRST_LAUNCH = "splash_first_launch"
        const val USER_ID_FOR_VERIFY_OTP = "user_id_for_otp"
        const val OTP_TRANSACTION_ID = "transactionId"
        const val KYC_STATUS = "KYC_STATUS"
        const val PAN_STATUS = "PAN_STATUS"
        const val LOGIN_CHALLENGE_KEY = "loginChallenge"
        const val LOGGED_IN_MEDIUM = "loggedInMedium"
        /**
         * FCM_REGISTRATION_ID_CHANGED holds "user_gcm_credentials", which shares no words with its
         * name. Search for both when tracing it.
         */
        const val FCM_REGISTRATION_ID_CHANGED = "user_gcm_credentials"
        const val LAST_LOGGED_IN_USER_ID = "LAST_LOGGED_IN_USER_ID"
        const val CONSENT_STATUS_CONTACTS_ACCESS = "CONSENTLAST_LOGGED_IN_USER_ID_STATUS_CONTACTS_ACCESS"
        const val VERSION_NAME = "version_name"
        const val BUILD_MODE = "build_mode"
        const val BRANCH_SHARED_PREFERENCE = "com.rummycircle.branch.preference"
        const val SP_LOCATION = "sp_loc"
        const val KEY_ADDRESS_CACHE = "KEY_ADDRESS_CACHE"
        const val CITY_NAME = "geolocation_city"
        const val STATE_NAME = "geolocation_state"
        const val UPDATE_DIALOG_LAST_SHOWN_DATE: String = "UPDATE_DIALOG_LAST_SHOWN_DATE"
        const val FILLED_OTP_WHILE_LOGIN = "filled_otp_while_login"
        const val LAST_REASON_CODE_WHILE_LOGIN = "last_reason_code_while_login"
        const val LAST_INPUT_TYPE_WHILE_LOGIN = "last_input_type_while_login"
        const val UPGRADE_REMINDER_DATA = "upgrade_reminder_data"
        /**
         * EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED repeats
         * Analytics.EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED exactly, so both names produce one
         * event string.
         */
        const val EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED: String = "upgradeDialog/btnRemindMeLater"
        const val EVENT_NAME_UPGRADE_SHOWN: String = "upgrade/dialog"
        const val EVENT_NAME_DOWNLOAD_LATEST_APP_SHOWN: String = "upgradeDialog/btnDownloadLatestApp"
        const val UPGRADE_CONFIG_RESPONSE_KEY: String = "upgrade_config_response_key"
        const val CONFIRMED_EIGHTEEN_PLUS = "CONFIRMED_EIGHTEEN_PLUS"
        const val KYC_UPDATE_DATA = "KYC_UPDATE_DATA"
        const val WHATS_APP_INSTALLED_STATUS = "WHATS_APP_INSTALLED_STATUS"
        const val AUTO_ASSIGN_USERNAME: String = "autoAssignUsername"
        const val FALLBACK_AB_CONFIG: String = "fallback_ab_config"
        const val xmlPreferenceFile: String = "com.rummycircle.xml"
        /**
         * Splash image keys exist in three spellings: "splash_image_url" here,
         * RunTimeVars.SPLASH_IMAGE_URL ("SPLASH_IMAGE_URL") and ZKKeys.SPLASH_IMAGE_URL_ZK_KEY
         * ("splashImageUrl"). None of them equals another.
         */
        const val SPLASH_IMAGE_URL_SP = "splash_image_url"
        const val LOGIN_IMAGE_URL_SP = "login_image_url"
        const val MEC_LOGO_IMAGE_URL_SP = "mec_logo_image_url"
        const val DFM_RC_DOWNLOAD_STATUS: String = "DFM_RC_DOWNLOAD_STATUS"
        const val DYNAMIC_RN_DOWNLOAD_STARTED: String = "DYNAMIC_RN_DOWNLOAD_STARTED"
        const val DYNAMIC_RN_DOWNLOAD_COMPLETED: String = "DYNAMIC_RN_DOWNLOAD_COMPLETED"
        const val DFM_RN_DOWNLOAD_STATUS: String = "DFM_RN_DOWNLOAD_STATUS"
        const val RATIONALE_SHOWN: String = "RATIONALE_SHOWN"
        /**
         * SO_FILE_DOWNLOAD_STATUS_KEY holds the name without its "_KEY" ending, and
         * Common.DOWNLOAD_STATUS_UNITY_SO is a different string altogether.
         */
        const val SO_FILE_DOWNLOAD_STATUS_KEY: String = "SO_FILE_DOWNLOAD_STATUS"
        /**
         * configJsonCacheData holds "configJsonCache", which drops the "Data" ending of the name.
         */
        const val configJsonCacheData: String = "configJsonCache"
        const val SO_FILE_STATUS_KEY: String = "SO_FILE_STATUS"
        const val SO_FILE_HASH: String = "SO_FILE_HASH"
        const val GAME_ASSETS_STATUS: String = "GAME_ASSETS_STATUS"
        const val GAME_ASSETS_CONFIG: String = "GAME_ASSETS_CONFIG"
        const val GAME_ASSETS_RETRY_MAX_ATTEMPTS: String = "GAME_ASSETS_RETRY_MAX_ATTEMPTS"
        const val GAME_LOCAL_ASSETS_VERSION: String = "GAME_LOCAL_ASSETS_VERSION"
        /**
         * KYC_SUCCESS is an Int among string keys, so it compares only with Int values. The
         * similarly named UserSessionVarKeys.IS_KYC_SUCCESS is a String key.
         */
        const val KYC_SUCCESS: Int = 4
        /**
         * FILE_NAME_UNITY_LIB repeats Common.FILE_NAME_UNITY_LIB exactly.
         */
        const val FILE_NAME_UNITY_LIB: String = "unity_lib"
        const val ADD_CASH_DL_QUERY_PARAMS = "ADD_CASH_DL_QUERY_PARAMS"
        const val CARROM_CONFIG_CONSTANT = "CARROM_CONFIG_CONSTANT"
        const val CHAT_BOT_DATA = "CHAT_BOT_DATA"
        const val NETWORK_SSID = "NETWORK_SSID"
        const val PARENT_WIDTH = "PARENT_WIDTH"
        const val SETUP = "setup"
    }

    /**
     * SHARED_PREF_NAME holds preference names alongside operation labels ("get" and "set") and
     * five data-type labels. A request naming any other operation or type matches none of these
     * constants.
     */
    object SHARED_PREF_NAME {
        const val RUMMY_CIRCLE_COOKIES_SP = "com.rummycircle.cookies"
        const val CURATED_JOURNEY_SP = "curatedJourneyData"
        const val CURATED_JOURNEY_STATE_DATA_SP = "curatedJourneyStateData"
        const val UNITY_ACTIVITY_SP = "UnityActivity"
        const val PG_SP = "pgsp"
        const val SP_EVENT = "spevent"
        const val STORAGE = "storage"
        const val GET_REQUEST = "get"
        const val SET_REQUEST = "set"
        /**
         * The five type labels are all lower case, so an incoming "String" or "INT" matches none
         * of them under exact comparison.
         */
        const val STRING_DATA_TYPE = "string"
        const val INT_DATA_TYPE = "int"
        const val LONG_DATA_TYPE = "long"
        const val FLOAT_DATA_TYPE = "float"
        const val BOOLEAN_DATA_TYPE = "boolean"
    }

    /**
     * GAME_IDENTIFIER is the key, and the six Ints 0, 1, 2, 4, 5 and 6 all differ. One Int
     * therefore picks at most one game, and a received 3 matches none of them.
     */
    object GameIdentifierConstants {
        const val GAME_IDENTIFIER = "game_identifier"
        const val UNITY_EXIT = 0
        const val RUMMY_CIRCLE = 1
        const val CARROM = 2
        const val SNL = 4
        const val SNL_TUTORIAL = 5
        const val POKER = 6
    }

    object Unity {
        const val GAME_TYPE_REVERIE: String = "GAME_TYPE_REVERIE"
        const val GAME_TYPE_POKER: String = "GAME_TYPE_POKER"
        const val CHECK_IN_DATA = "checkInData"
        /**
         * LOADING_MESSAGE is display text, not a key, so changing it affects only what is shown.
         */
        const val LOADING_MESSAGE = "Loading ..."
        const val FORCE_CRASH_STATUS = "forceCrash"
        const val WEBVIEW_FLAG = "webviewFlag"
        const val ADD_CASH_URL = "add_cash_url"
        const val HAS_GPS_PERMISSION = "hasGPSPermission"
        const val IS_ADD_CASH_TO_BE_SHOWN = "is_add_cash_to_be_shown"
        /**
         * IS_SWITCH_IN_PROGRESS_KEY equals RunTimeVars.IS_SWITCH_IN_PROGRESS; both are
         * "isSwitchInProgress".
         */
        const val IS_SWITCH_IN_PROGRESS_KEY = "isSwitchInProgress"
        const val IS_UNITY_ACTIVE_KEY = "isUnityActivityActiveMain"
        /**
         * IS_VISITOR_LOCATION_DIALOG_SHOWN_KEY is camel case, while
         * IS_VISITOR_LOCATION_DIALOG_SHOWN below is upper snake case. They are different strings
         * and address two separate entries.
         */
        const val IS_VISITOR_LOCATION_DIALOG_SHOWN_KEY = "isVisitorLocationDialogShown"
        const val IS_ADD_FROM_EDS_PROCESSED = "isAddCashFromEDSProcessed"
        const val IS_VISITOR_LOCATION_DIALOG_SHOWN = "IS_VISITOR_LOCATION_DIALOG_SHOWN"
        const val LOBBY_START_TIME = "lobbyStartTime"
        const val LOBBY_START_TIME_INITIATION = "initiationPoint"
        const val UNITY_DATA_MODEL_KEY = "UNITY_DATA_MODEL_KEY"
        const val KEY_UNITY_BUNDLE = "KEY_UNITY_BUNDLE"
        const val LOBBY_START_TIME_META = "lobbyStartTimeMeta"
        /**
         * LOBBY_START_TIME_INITIATION_SPLASH is "rc_splash", which differs from
         * ZKKeys.INITIATION_POINT_MEC_SPLASH ("splash"), so the two initiation values never
         * compare equal.
         */
        const val LOBBY_START_TIME_INITIATION_SPLASH = "rc_splash"
        const val LOBBY_START_TIME_INITIATION_MEC = "mec"
    }

    /**
     * Webview related constants
     */

    object WebViews {
        const val EXTRA_CALLBACK_FUNCTION = "EXTRA_CALLBACK_FUNCTION"
        const val EXTRA_CALLBACK_OBJECT = "EXTRA_CALLBACK_OBJECT"
        const val EXTRA_CALLBACK_DATA = "EXTRA_CALLBACK_DATA"
        /**
         * The six WEBVIEW_TYPE_* values are distinct. "MIN_MAX" is a prefix of "MIN_MAX_POPUP", so
         * a startsWith test matches both, and only equality tells them apart.
         */
        const val WEBVIEW_TYPE_OVERLAY = "OVERLAY"
        const val WEBVIEW_TYPE_FULLSCREEN = "FULLSCREEN"
        const val WEBVIEW_TYPE_MIN_MAX = "MIN_MAX"
        const val WEBVIEW_TYPE_MIN_MAX_POPUP = "MIN_MAX_POPUP"
        const val WEBVIEW_TYPE_WINDOW = "WINDOW"
        const val WEBVIEW_TYPE_POPUP = "POPUP"
        const val APP_DRIVEN_OVERLAY_DATA = "appDrivenOverlayData"
        const val OVERLAY_SIZE_DATA = "overlaySizeData"
        const val START_LOAD_URL: String = "startLoadUrl"
        const val FINISH_LOAD_URL = "finishLoadUrl"
        /**
         * These three pages are relative paths with no leading slash. Resolving
         * "player/lobby.html" against "/x/" gives "/x/player/lobby.html", but against "/x" it
         * replaces the last segment and gives "/player/lobby.html".
         */
        const val PLAYER_LOBBY_HTML = "player/lobby.html"
        const val EARNING_HTML = "earnings.html"
        /**
         * BAF_HTML already carries a query, so any extra parameter must be joined with "&".
         * Appending "&a=1" gives "baf.html?redirect=false&a=1", whereas appending "?a=1" would end
         * up inside the redirect value.
         */
        const val BAF_HTML = "baf.html?redirect=false"
        const val CLOSE_URL = "CloseUrl"
        const val SHOW_SECURE_PAY_PAGE = "showSecurePayPage"
        const val ADD_CASH_FROM_ROYAL_ENTRY = "addCashFromRoyalEntry"
        const val PAYMENT_DATA = "paymentData"
        const val DATA_KEY = "data"
        /**
         * UTF_8 is the standard charset name accepted by Charset.forName and URLEncoder.encode.
         * Kotlin's Charsets.UTF_8 is the same charset as an object.
         */
        const val UTF_8: String = "UTF-8"
        const val EXTRA_DIRECTION = "EXTRA_DIRECTION"
        const val ON_ADD_CASH_PAGE_STARTED: String = "ON_ADD_CASH_PAGE_STARTED"
        /**
         * This is a bare host name with no scheme or path. Comparing it with a full URL string
         * needs the host extracted from the URL first.
         */
        const val RUMMY_CIRCLE_DOT_COM: String = "cardgame.example"
        const val ON_ADD_CASH_SHOULD_OVERRIDE_URL: String = "ON_ADD_CASH_SHOULD_OVERRIDE_URL"
        const val JUSPAY_GATEWAY: String = "juspay_agg"
        /**
         * PAGE_LOAD_TIMEOUT is a Long, so it fits where a Long duration is expected without
         * toLong(). Its name does not state a unit.
         */
        const val PAGE_LOAD_TIMEOUT: Long = 30000
        const val REQUEST_DATA: String = "requestData"
        const val ADD_CASH_SEND_SUCCESS: String = "ADD_CASH_SEND_SUCCESS"
        const val JUSPAY: String = "Juspay"
        const val TYPE_PERMISSION: String = "TYPE_PERMISSION"
        const val TYPE_CONTACT: String = "TYPE_CONTACT"
        const val TYPE_ADD_CASH: String = "TYPE_ADD_CASH"
        const val FETCH_CONTACTS: String = "FETCH_CONTACTS"
        /**
         * WEBVIEW_RESULTCODE is 99. As an activity result code it differs from the platform's
         * RESULT_OK (-1) and RESULT_CANCELED (0).
         */
        const val WEBVIEW_RESULTCODE: Int = 99
        const val INIT_PG_PAYMENT_MODULE: String = "INIT_PG_PAYMENT_MODULE"
        const val START_REQUEST_PERMISSION_FLOW: String = "START_REQUEST_PERMISSION_FLOW"
        const val START_ADD_CASH_JOURNEY: String = "START_ADD_CASH_JOURNEY"
        const val SHOW_CLOSE_BUTTON: String = "showCloseButton"
        const val SOURCE_JS_FETCH_CONTACTS: String = "js_fetchContacts"
        const val DOWNTIME: String = "DOWNTIME"
        const val IS_DOWN_TIME_ENABLED: String = "IS_DOWN_TIME_ENABLED"
        const val IS_LAUNCH_FROM_SPLASH_SCREEN = "isLaunchedFromSplashScreen"
        const val IS_PLO_WEBVIEW = "isPLOWebview"
        /**
         * Every MID_* value in this object differs from the others, so an incoming Int maps to at
         * most one name. A new id must avoid those already taken, such as 1 through 7, 13 through
         * 17 and 301 through 304.
         */
        const val MID_FETCH_UPI_APPS: Int = 13
        const val MID_CANCELLING_PAYMENT: Int = 17
        const val MID_KYC_TOGGLE_EVENT: Int = 311
        const val MID_CHECK_PERMISSION: Int = 101
        const val MID_PAN_KYC_SUCCESS_FIREBASE_EVENT: Int = 313
        const val MID_LAUNCH_WHATSAPP_SHARE: Int = 211
        const val MID_CASH_BALANCE_UPDATE: Int = 21
        const val GATEWAY: String = "gateway"
        const val MID_SEND_CONFIGURATION: Int = 1
        const val MID_BACK_BUTTON_EVENT: Int = 5
        const val MID_WHATSAPP_STATUS: Int = 319
        const val MID_WHATSAPP_REMIND: Int = 215
        const val MID_SEND_EDS_EVENTS: Int = 3
        const val MID_PASSWORD_CREATE_EVENT: Int = 27
        const val MID_INITIALIZE_PAYMENT: Int = 15
        const val MID_ACR_SUCCESS_EVENT: Int = 29
        const val MID_CLOSE_MIN_MAX_OVERLAY: Int = 25
        const val MID_MESSAGE_TO_UNITY: Int = 405
        const val MID_WHATSAPP_CHAT_BOT = 317
        const val MID_ADDRESS_CACHE_EVENT = 301
        const val MID_ADDRESS_FORM_CACHE_EVENT = 303
        const val MID_UPDATE_LOBBY_BALANCE = 403
        const val MID_INITIALIZE_JUSPAY: Int = 43
        const val MID_USER_DETAILS_SAVED: Int = 23
        const val MID_LAUNCH_HAPTIK_CHAT = 315
        const val MID_GO_TO_LOBBY_EVENT: Int = 7
        const val MID_FETCH_UPI_APPS_AND_INITIALIZE_PAYMENT: Int = 41
        const val MID_FIRE_APPSFLYER_EVENTS: Int = 329
        const val OVERLAY_HEIGHT: String = "OverlayHeight"
        const val OVERLAY_WIDTH: String = "OverlayWidth"
        const val MID_OPEN_SHARE_INTENT: Int = 209

        /**
         * MAX_QUALIFYING_DURATION_FOR_TAP is the Int 200, with no unit in its name. Its unit, and
         * whether the bound is inclusive, depend on the comparison the caller makes.
         */
        const val MAX_QUALIFYING_DURATION_FOR_TAP: Int = 200
        /**
         * MEME_TYPE_TEXT_HTML holds the MIME type "text/html". WebView.loadData and
         * loadDataWithBaseURL take such a type together with an encoding such as UTF_8 above.
         */
        const val MEME_TYPE_TEXT_HTML: String = "text/html"
        const val PLO_HTML_CONTENT: String = "ploHtmlContent"
        /**
         * PLO_OVERLAY_HEIGHT and PLO_OVERLAY_WIDTH differ from OVERLAY_HEIGHT and OVERLAY_WIDTH
         * only in their lower-case first letter, which makes them separate keys under a
         * case-sensitive lookup.
         */
        const val PLO_OVERLAY_HEIGHT: String = "overlayHeight"
        const val PLO_OVERLAY_WIDTH: String = "overlayWidth"
        /**
         * OVERLAY_SIZE_DATA_KEY repeats OVERLAY_SIZE_DATA, so both are "overlaySizeData".
         */
        const val OVERLAY_SIZE_DATA_KEY: String = "overlaySizeData"
        /**
         * Each of the four EXTRA_IS_*_JOURNEY values drops the EXTRA_ prefix of its name; for
         * example, EXTRA_IS_SW_ONBOARDING_JOURNEY holds "IS_SW_ONBOARDING_JOURNEY".
         */
        const val EXTRA_IS_SW_ONBOARDING_JOURNEY: String = "IS_SW_ONBOARDING_JOURNEY"

        const val EXTRA_IS_MM_ONBOARDING_JOURNEY: String = "IS_MM_ONBOARDING_JOURNEY"

        const val EXTRA_IS_RUMBLE_ONBOARDING_JOURNEY: String = "IS_RUMBLE_ONBOARDING_JOURNEY"

        const val EXTRA_IS_SPIN_AND_GO_JOURNEY: String = "IS_SPIN_AND_GO_JOURNEY"

        const val IS_OVERLAY_ANIMATION_REQUIRED = "isOverlayAnimationRequired"
        const val APP_DRIVEN_JS = "appDrivenJS"
        const val IS_WHATSAPP_LAUNCHED = "isWhatsAppLaunched"
        /**
         * MID_304 through MID_44 carry their own value in their names, so MID_304 is 304 and
         * MID_44 is 44. Each name states a number rather than a meaning.
         */
        const val MID_304 = 304
        const val PAYMENT_TYPE = "paymentType"
        const val UPI_GATEWAY: String = "upiGateway"
        const val MID_102 = 102
        const val MID_14 = 14
        const val MID_16 = 16
        const val MID_302 = 302
        const val MID_320 = 320
        const val MID_2 = 2
        const val MID_4 = 4
        const val MID_6 = 6
        const val MID_312 = 312
        const val MID_44 = 44
        const val IS_KYC_INITIATED = "isKycForNativeInitiated"
    }

    /**
     * User Session Vars keys
     */
    object UserSessionVarKeys {
        /**
         * The first two keys are camel case and the last three are upper snake case, so each must
         * be matched with its own casing.
         */
        const val IS_ADDRESS_FORM_FILLED_SUCCESS = "isAddressFormFilledSuccess"
        const val IS_ADD_CASH_SUCCESS = "isAddCashSuccess"
        const val IS_KYC_SUCCESS = "IS_KYC_SUCCESS"
        const val IS_PAN_SUCCESS = "IS_PAN_SUCCESS"
        const val UPDATE_LOBBY_BALANCE = "UPDATE_LOBBY_BALANCE"
    }

    object DynamicAsset {
        /**
         * DFM_RN_DOWNLOAD here and SPConstants.DFM_RN_DOWNLOAD_STATUS are different strings,
         * although one is a prefix of the other.
         */
        const val DYNAMIC_ASSET_DOWNLOAD_STATUS: String = "DYNAMIC_ASSET_DOWNLOAD_STATUS"
        const val DFM_RN_DOWNLOAD: String = "DFM_RN_DOWNLOAD"
        const val DYNAMIC_ASSET_DOWNLOAD_COUNT: String = "DYNAMIC_ASSET_DOWNLOAD_COUNT"
        const val DYNAMIC_ASSET_STATUS: String = "DYNAMIC_ASSET_STATUS"
    }

    object AssetDelivery {
        const val MEC_DYNAMIC_ASSET_NAME: String = "dynamicRNAssetPack"
    }

    object TrueCaller {
        /**
         * TRUE_CALLER_SUCCESS is lower-case "success", while Common.SUCCESS is "SUCCESS". Under ==
         * they do not match.
         */
        const val TRUE_CALLER_METHOD_NAME: String = "trueCallerData"
        const val TRUE_CALLER_PROFILE: String = "truecaller_profile"
        const val TRUE_CALLER_ERROR: String = "error"
        const val TRUE_CALLER_SUCCESS: String = "success"
    }

    object ABConfig {
        /**
         * A JSON object written as one escaped literal, where \n breaks lines and \" quotes keys.
         * It holds a testimonial array of three objects (header, title, imageUrl, content),
         * registrationMode "REGISTER", three booleans, two bonus texts, bonusAmount 0 and four
         * path strings. Keys must be read with their exact spelling, such as
         * isPaymentLogoVisibile. The content includes the non-ASCII rupee sign, so conversion to
         * bytes needs a Unicode encoding such as UTF-8.
         */
        const val RC_DEFAULT_AB_ZK_CONFIG: String = "{\n  \"testimonial\": [\n    {\n      \"header\": \"Arjun Patel\",\n      \"title\": \"Andhra Pradesh\",\n      \"imageUrl\": \"https://images.example/testimonial/1.jpg\",\n      \"content\": \"I have won ₹25,000 in Depositor's Delight Tournament. Fabulous bonus offers! They always have something for everyone.\"\n    },\n    {\n      \"header\": \"Priya Nair\",\n      \"title\": \"Maharashtra\",\n      \"imageUrl\": \"https://images.example/testimonial/2.jpg\",\n      \"content\": \"I won ₹60,000 in last week. The best part is, you always find a table with 6 players & the gaming experience is exciting.\"\n    },\n    {\n      \"header\": \"Karan Mehta\",\n      \"title\": \"Tamilnadu\",\n      \"imageUrl\": \"https://images.example/testimonial/3.jpg\",\n      \"content\": \"Anytime I login, I find thousands of players online so I can start playing any game option immediately.\"\n    }\n  ],\n  \"registrationMode\": \"REGISTER\",\n  \"isMobileFieldVisible\": true,\n  \"isBREVisible\": true,\n  \"isPaymentLogoVisibile\": true,\n  \"bonusText1\": \"\",\n  \"bonusText2\": \"Cash Bonus inside*\",\n  \"bonusAmount\": 0,\n  \"mobile_mandatory_ab_path\": \"TEST_PATH_2\",\n  \"animation_validation_ab_path\": \"CONTROL_PATH\",\n  \"paj2_baf_ab_path\": \"CONTROL_PATH\",\n  \"paj2_registration_fields_order\": \"CONTROL_PATH\"\n}";
    }

    /**
     * Zookeeper Keys
     */

    object ZKKeys {
        /**
         * Several keys carry their unit in the key text itself, such as "loggerFileSizeLimitInKB",
         * "lobbyConnectionRequestTimeout_ms", "onlineUserCountInterval_s" and
         * "intervalBetweenLocationFetchInMins".
         */
        const val LOGGER_FILE_SIZE_LIMIT_IN_KB = "loggerFileSizeLimitInKB"
        const val MY_11C_VIB_PATTERN_ZK_KEY: String = "my11C_vibration_pattern"
        const val RC_VIB_PATTERN_ZK_KEY: String = "rC_vibration_pattern"
        const val MRC_HANDLING = "MRChandling"
        const val WITHDRAW_ETA_AB_CONFIG = "withdrawEtaABConfig"
        const val CARROM_APP_CONFIG = "carromConfig_v2"
        const val REVERIE_APP_CONFIG = "fantasyAppConfig"
        const val PC_APP_CONFIG = "pcConfig"
        const val ACR_GT_MICRO_APP_URL = "acrGtMicroAppUrl"
        const val MIN_WITHDRAWAL_AMOUNT = "minWithdrawalAmount"
        const val PRACTICE_PLAYER_RESULT_ZONE_AB = "practicePlayerResultZoneAB"
        const val NEW_PROFILE_CLICK_AB: String = "newProfileClickAB"
        const val PROFILE_GREEN_DOT_AB: String = "profileGreenDotAB"
        const val RAP_LOG_POST_URL = "rapLogPostUrl"
        const val RAP_SCREENSHOT_QUALITY = "rapScreenshotQuality"
        const val RAP_SCREENSHOT_ENABLED = "rapScreenshotEnabled"
        const val DISABLE_APPSFLYER_ADDCASH_EVENTS = "disableAppsflyerAddCashEvents"
        /**
         * This key and INTERVAL_BETWEEN_LOCATION_FETCH_IN_MINUTES below name different units. For
         * example, 120 minutes times 60,000 gives 7,200,000 ms, which equals
         * Common.DEFAULT_LOCATION_FETCH_INTERVAL_MILLISECONDS.
         */
        const val INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS = "INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS"
        const val BAF = "bafUrl"
        const val KYC_URLS = "kycDeeplinkUrls"
        const val KYC_URL = "kycUrl"
        const val LOBBY_CONNECTION_REQUEST_TIMEOUT_MS = "lobbyConnectionRequestTimeout_ms"
        const val DIRECTORY_FINGERPRINT_IGNORE_STRING_KEY = "directoryFingerprintIgnoreString"
        const val IS_TAXONOMY_ENABLED: String = "isTaxonomyEnabled"
        /**
         * THREAD_MAIN and THREAD_DEFAULT are the two listed values for the THREAD_MODE key. A
         * configured value other than "main" or "threadpool" matches neither constant.
         */
        const val THREAD_MODE = "threadMode"
        const val THREAD_MAIN: String = "main"
        const val THREAD_DEFAULT: String = "threadpool"
        const val DYNAMIC_WORKER_BATCH_SIZE = "dynamicWorkerBatchSize"
        const val ATTRIBUTION_FILE_SUFFIX_KEY = "attributionSuffix"
        const val ATTRIBUTION_FILE_PREFIX_KEY = "attributionPrefix"
        const val CRICKET_WIDGET_URL = "cricketWidgetUrl"
        const val CURATED_JOURNEY_PAGE = "curatedJourneyPage"
        const val DEEP_LINK_CONFIG_NEW = "deepLinkConfigWithSPA"
        const val HAPTIK_CHAT_BOT_URL = "chat_with_us_url"
        const val GET_SERVER_URL_FOR_ADDRESS = "getServerUrlForLocationAddress"
        const val START_HEART_BEAT_TIMER = "heart_beat_timer"
        const val LOBBY_SOCKET_MSG_CONSTANTS: String = "lobbysocketMsgConstant"
        const val LOBBY_SOCKET_TIMER: String = "lobbyHeartBeatTimer"
        const val ONLINE_USER_COUNT_INTERVAL = "onlineUserCountInterval_s"
        /**
         * RC_APP_UPDATE is the Int 11 among string keys. It cannot key string-keyed data and
         * compares only with other Ints.
         */
        const val RC_APP_UPDATE = 11
        const val INTERVAL_BETWEEN_LOCATION_FETCH_IN_MINUTES = "intervalBetweenLocationFetchInMins"
        const val FETCH_ADDRESS_FROM_SERVER = "fetchAddressFromServer"
        const val IGNORE_CLIENT_STALENESS = "ignore_client_staleness"
        const val CLIENT_MAX_STALENESS_DAYS = "client_max_staleness_days"
        const val MYC_OEM_URLS = "mycOemUrls"
        const val RC_OEM_URLS = "rcOemUrls"
        const val OEM_STORE_URLS = "OEMStoreURLs"
        const val MEC_PRIMARY_ASSETS = "mec_primary_assets"
        const val SERVER_URLS = "serverUrls"
        const val IS_IUNITY_ALIVE_CHECK_REQUIRED = "iUnity_alive_check_required"
        const val SHOULD_ALLOW_MOCK_LOCATIONS = "allowMockLocations"
        const val CONTACT_LIST = "contacts"
        const val IS_NAE_RESPONSE_SENT: String = "isNaeResponseReceived"
        const val SHOULD_DO_GEO_LOCATION_CHECK: String = "shouldDoGeoLocationCheck"
        const val ADD_CASH_CONFIG: String = "addcashZkData"
        const val ADD_CASH_JOURNEY_ID: String = "addCashJourneyId"
        const val EXPECTED_MAX_PONG_INTERVAL = "max_pong_interval"
        const val POINTS_TOURNAMENT_TUTORIAL_URL = "pointsTournamentTutorialUrl"
        const val GAMEDEMO_PAGE = "gameDemoPage"
        const val IS_DEMO_LAUNCHED_FROM_TUTORIAL: String = "isDemoLaunchedFromTutorial"
        /**
         * SO_MODE_CUSTOM_LOC and SO_MODE_SPLIT_HELPER are the two listed values for
         * SO_LOADER_MODE. Both are camel case and are matched exactly.
         */
        const val SO_LOADER_MODE: String = "soLoaderMode"
        const val SO_MODE_CUSTOM_LOC: String = "customLoc"
        const val SO_MODE_SPLIT_HELPER: String = "splitHelper"
        const val OVERLAY_DEFAULT_WIDTH: String = "overlayDefaultWidth"
        const val OVERLAY_DEFAULT_HEIGHT: String = "overlayDefaultHeight"
        const val TUTORIAL_DEFAULT_PATH: String = "tutorialDefaultPath"
        const val TUTORIAL_BASE_URL: String = "tutorialBaseUrl"
        const val BLOCKED_STATES: String = "blockedStates"
        const val RGP_URL = "rgp_url"
        const val FILE_FINGERPRINT_IGNORE_STRING_KEY = "fileFingerprintIgnoreString"
        const val FORCE_SINGLE_THREADED_RENDERING: String = "force_single_threaded_rendering"
        const val ACR_MICRO_APP_URL: String = "acrMicroAppUrl"
        /**
         * The three INITIATION_POINT_* values are distinct. INITIATION_POINT_MEC_SPLASH ("splash")
         * has the same text as Common.EVENT_SPLASH_NAME.
         */
        const val INITIATION_POINT_REG_LOGIN = "reg_login_screen"

        const val POST_LOGIN_OVERLAY_PAGE = "postLoginOverlayPage"

        const val INITIATION_POINT_MEC_SPLASH = "splash"

        const val INITIATION_POINT_LOBBY = "lobby"
        const val OVERLAY_HEADER: String = "overlayFrameWorkHeader"
        const val OVERLAY_FOOTER: String = "overlayFrameWorkFooter"
        const val OVERLAY_BAF_HEADER: String = "overlayFrameWorkBAFTitle"
        const val UPGRADE_BEFORE_LOGIN_AB_KEY = "upgrade_before_login_ab"
        const val PAN_URL: String = "panUrl"
        /**
         * UPDATE_ERROR_TOAST_MESSAGE is display text, unlike the keys around it, so editing it
         * affects no lookup.
         */
        const val UPDATE_ERROR_TOAST_MESSAGE = "Sorry, we couldn't update the app. Please try again"
        const val UPGRADE_CRASH_INSTRUCTION_URL: String = "upgradeCrashInstructionUrl"

        const val GAME_SECURITY_CONFIG = "bot_config"
        /**
         * The two strategy values are lower case, so a configured "IMMEDIATE" matches neither
         * UPDATE_STRATEGY_FLEXIBLE nor UPDATE_STRATEGY_IMMEDIATE under exact comparison.
         */
        const val PS_UPDATE_STRATEGY = "update_type"
        const val UPDATE_STRATEGY_FLEXIBLE = "flexible"
        const val UPDATE_STRATEGY_IMMEDIATE = "immediate"
        const val SHOULD_ENABLE_LOG_DUMP = "enableLogDump"
        const val WHATSAPP_CHAT_BOT_URL = "whatsapp_chatbot_url"
        const val LOGIN_IMAGE_URL_ZK_KEY = "loginImageUrl"
        const val SPLASH_IMAGE_URL_ZK_KEY = "splashImageUrl"
        const val MEC_LOGO_IMAGE_URL_ZK_KEY = "mecLogoUrl"
        const val UNITY_CONFIG_ASSETS = "unityAssetDownloadConfig"
        const val ATTRIBUTION_DIRECTORY_PREFIX_KEY = "attributionDirectoryPrefix"
        const val ATTRIBUTION_DIRECTORY_SUFFIX_KEY = "attributionDirectorySuffix"
        const val ATTRIBUTION_ENABLED_KEY = "attributionEnabled"
        /**
         * The ADD_CASH_REVAMP_AB_* values are short generic names such as "min_user_id" with no
         * prefix of their own, so nothing in the strings separates them from fields with the same
         * name elsewhere.
         */
        const val ADD_CASH_REVAMP_AB = "addcash_revamp_ab"
        const val ADD_CASH_REVAMP_AB_MIN_USER_ID = "min_user_id"
        const val ADD_CASH_REVAMP_AB_MAX_USER_ID = "max_user_id"
        const val ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER = "mod_value_new_user"
        const val ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER = "mod_value_old_user"
        const val ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER = "winning_path_new_users"
        const val ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER = "winning_path_old_users"
        const val PATHS_FOR_NEW_USERS = "paths_for_new_users"
        const val PATHS_FOR_OLD_USERS = "paths_for_old_users"
        /**
         * REMINDER_INTERVAL_KEY and REMINDER_COUNT_KEY repeat RunTimeVars.REMINDER_INTERVAL and
         * RunTimeVars.REMINDER_COUNT exactly.
         */
        const val REMINDER_INTERVAL_KEY = "reminderInterval"
        const val REMINDER_COUNT_KEY = "reminderCount"
        /**
         * ATTRIBUTION_WAIT_TIME has no unit in its name or value, unlike the keys above that end
         * in _ms or _s.
         */
        const val ATTRIBUTION_WAIT_TIME: String = "attribution_wait_time"
    }
}
