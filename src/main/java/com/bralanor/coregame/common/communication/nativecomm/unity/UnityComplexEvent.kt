/*
 * Defines the exact string identifiers of native-side events and calls as compile-time constants,
 * then sorts them into lists so a caller can classify an incoming name with a contains() check.
 * complexEventList, originalEventList and syncCallList are filled once, in declaration order, when
 * the object is first initialized. They stay mutable afterward, so an addition or removal made
 * anywhere is seen by every later lookup. onBoardingEventList starts empty and is replaced by
 * assignment rather than edited. Some names sit in two lists and some constants sit in none, so
 * code that classifies by these lists has to decide which membership counts when more than one
 * matches.
 */
package com.bralanor.coregame.common.communication.nativecomm.unity

/**
 * A Kotlin object is one lazily created instance. Each const val is inlined where it is used, so
 * reading a constant does not initialize the object. The first read of any list property does, and
 * it builds all four list properties in the order they are written.
 */
object UnityComplexEvent {
    /**
     * Lookups compare the values, not the Kotlin names, using case-sensitive String equality. For
     * example, "HANDLE_DL_PERMISSION" is in complexEventList, but "handle_dl_permission" would
     * match no entry in any list.
     */
    const val HANDLE_DL_PERMISSION = "HANDLE_DL_PERMISSION"
    /**
     * This value and UNITY_ASKED_PERMISSION are different strings, and both are in
     * complexEventList, so each one has to be sent in its own exact form.
     */
    const val ASKED_PERMISSION = "askPermission"
    const val LOC_IS_PREVIOUS_LOCATION_AVAILABLE = "IS_PREVIOUS_LOCATION_AVAILABLE"
    /**
     * LOC_FROM_SERVER is in none of the lists below, so contains() on any of them returns false
     * for "LOCATION_FROM_SERVER".
     */
    const val LOC_FROM_SERVER = "LOCATION_FROM_SERVER"
    const val LOC_IS_MOCK_LOCATION_ENABLED = "IS_MOCK_LOCATION_ENABLED"
    /**
     * This all-lowercase value is in syncCallList. An incoming "isGpsEnabled" would therefore not
     * be recognized as a sync call.
     */
    const val LOC_CHECKGPSENABLED = "isgpsenabled"
    const val LOC_IS_LAT_LONG_STATE_IN_PROGRESS = "IS_LAT_LONG_STATE_IN_PROGRESS"
    const val GEO_LOCATION_IS_LOCATION_BLOCKED = "GEO_LOCATION_IS_LOCATION_BLOCKED"
    /**
     * This holds the same string as UNITY_HAS_GPS_TECH_ERROR, so equality cannot tell the two
     * apart. originalEventList.contains(UNITY_HAS_GPS_TECH_ERROR) is true through this entry, even
     * though that constant is never listed itself.
     */
    const val GEO_LOCATION_HAS_TECH_ERROR = "hasGPSTechError"
    /**
     * The value is the base name plus "_location". This variant is in complexEventList while the
     * base "hasGPSTechError" is in originalEventList, so the two strings are classified
     * differently.
     */
    const val GEO_LOCATION_HAS_TECH_ERROR_LOCATION = "hasGPSTechError_location"
    const val GEO_LOCATION_GET_LOC_INFO = "getGeoLocationInfo"
    const val GEO_LOCATION_HAS_GPS_PERMISSION = "hasGPSPermission"
    const val CHECK_PERMISSION = "checkPermission"
    const val UNITY_ASKED_PERMISSION = "unity_asked_permission"
    const val UNITY_WEBVIEW_RESPONSE = "UNITY_WEBVIEW_RESPONSE"
    /**
     * "CAN_GO_BACK" is in neither syncCallList nor the other two lists, so a membership test in
     * any of them returns false for it.
     */
    const val WEBVIEW_CAN_GO_BACK_SYNC = "CAN_GO_BACK"
    const val RAP_CREATE_LOGGER = "createLogger"
    const val RAP_IS_LOGGER_AVAILABLE = "isLoggerAvailable"
    const val RAP_ADD_LOGS = "addLogs"
    const val RAP_SEND_LOGS = "sendLogsToServer"
    const val DEVICE_IS_CONNECTED = "isConnected"
    const val DEVICE_INFO_IS_DEBUG = "isDebug"
    const val GET_DEVICE_INFO = "getDeviceInfo"
    const val GET_NATIVE_CONFIG = "getNativeConfig"
    const val GET_NATIVE_CONFIG_ACR_GAME_TABLE_URL = "getAddCashGameTableUrl"
    const val GET_NATIVE_CONFIG_ADD_CASH_NEW_URL = "getAddCashNewUrl"
    const val GET_NATIVE_CONFIG_LOBBY_SOCKET_URL = "GetLobbySocketURL"
    /**
     * "getGameIdentifier" is in both originalEventList and syncCallList. A check that tests
     * syncCallList first and one that tests originalEventList first will classify it differently.
     */
    const val GET_NATIVE_GAME_IDENTIFIER = "getGameIdentifier"
    const val GET_NATIVE_CONFIG_SESSION_ID = "GetSessionID"
    const val CHECK_PERMISSION_LOCATION = "CHECK_PERMISSION_LOCATION"
    const val CHECK_PERMISSION_STORAGE = "check_Permission_Storage"
    const val UNITY_CHECK_PERMISSION_LOCATION = "UNITY_CHECK_PERMISSION_LOCATION"
    const val UNITY_CHECK_PERMISSION_STORAGE = "check_Unity_Permission_Storage"
    const val UNITY_CHECK_PERMISSION = "checkNativePermission"
    const val UNITY_SYNC_RUNTIME_DATA = "SyncRunTimeData"
    const val SEND_DEVICE_BOT_INFORMATION_TO_CLICK_STREAM = "SEND_DEVICE_BOT_INFORMATION_TO_CLICK_STREAM"
    const val GT_SOCKET_INITIALIZE = "connectGameTableSocket"
    const val GT_SOCKET_DISCONNECT = "disconnectGameTableSocket"
    const val GT_SOCKET_SEND_MESSAGE = "sendMessageToGameTableSocket"
    const val GT_SOCKET_START_HEART_BEAT = "startHeartBeatGT"
    const val GT_SOCKET_STOP_HEART_BEAT = "stopHeartBeatGT"
    const val GT_SOCKET_CHANGE_TOURNAMENT_ID = "changeTournamentId"
    const val UNITY_CHECK_LOGIN_DATA = "getCheckinData"
    const val GET_FUSION_DATA = "getFusionData"
    /**
     * This value and the ones ending in "_response" below follow the same split. The base name,
     * such as "getFusionData", is in originalEventList, and the "_response" form is in
     * complexEventList.
     */
    const val GET_FUSION_DATA_RESPONSE = "getFusionData_response"
    const val POST_DATA_ASYNC = "postDataAsync"
    /**
     * The value is "getDataSync" and its paired response is "getDataSync_response". Only these
     * exact strings take part in lookups, so a sender must use them as written.
     */
    const val GET_DATA_ASYNC = "getDataSync"
    const val POST_DATA_ASYNC_RESPONSE = "postDataAsync_response"
    const val GET_DATA_ASYNC_RESPONSE = "getDataSync_response"
    const val SEND_INFO_TO_SERVER = "sendInfoToServer"
    const val SEND_INFO_TO_SERVER_RESPONSE = "sendInfoToServer_response"
    const val CHECK_FOR_UPDATE = "checkForUpdate"
    /**
     * "checkForUpdate" is in originalEventList, while this "_network" form is in complexEventList.
     * DOWNLOAD_UPDATE and its "_storage" and "_download" forms below are split between the two
     * lists the same way.
     */
    const val CHECK_FOR_UPDATE_NETWORK = "checkForUpdate_network"
    const val DOWNLOAD_UPDATE = "downloadUpdate"
    const val DOWNLOAD_UPDATE_DOWNLOAD = "downloadUpdate_download"
    const val DOWNLOAD_UPDATE_STORAGE = "downloadUpdate_storage"
    const val INIT_DOWNLOAD = "initAppDownload"
    const val SEND_PLAY_STORE_UPDATE_ERROR = "sendPlayStoreUpdateError"
    const val CHECK_GOOGLE_PLAY_APP_UPDATE = "checkGooglePlayAppUpdate"
    const val NAE_EVENT_UNITY = "sendNAEEventForAppSwitch"
    const val UNITY_UPDATE_DOWNLOAD_PROGRESS_STATE = "updateDownloadProgressStateThroughIPC"
    const val UNITY_DESTROY_MIN_MAX_WEBVIEW = "destroyOverlayIfExists"
    const val UNITY_WEBVIEW_CONTACT_RESPONSE = "UNITY_WEBVIEW_CONTACT_RESPONSE"
    private const val METADATA_CHECK_CONTACT_PERMISSION = "METADATA_CHECK_CONTACT_PERMISSION"
    private const val METADATA_CHECK_LOCATION_PERMISSION = "METADATA_CHECK_LOCATION_PERMISSION"
    const val UNITY_JS_CALLBACK_RESPONSE = "_onJsCallback"
    const val UNITY_PERMISSION_ISPREV_LOCATION_AVAIL = "UNITY_PERMISSION_ISPREV_LOCATION_AVAIL"
    const val DOWNLOAD_POKER_ASSETS = "downloadPokerAssets"
    const val RUNTIMEDATA_EVENT = "RUNTIMEDATA_EVENT"
    const val ANALYTICS_UNITY_PERMISSION_AVAILABLE = "fireLocationPermissionAlreadyAvailableEvent"
    const val RAP_SHOW_TOAST = "onRAPSuccess"
    const val RAP_SAVE_SCREENSHOT_FROM_UNITY = "sendScreenshotDataToServer"
    const val ADD_CASH_ACTIVITY_GPS_RESPONSE = "gpssettings_response"
    const val NAVIGATION_CALL_ACTION = "callRelationshipManager"
    const val NAVIGATION_EMAIL_ACTION = "emailToRelationshipManager"
    const val NAVIGATION_EMAIL_VALIDATION_ACTION = "emailValidation"
    const val UNITY_ON_ADD_CASH_CLOSED = "onAddCashClosed"
    const val SESSION_GET_MIN_WITHDRAWAL_AMT = "getMinWithdrawalAmount"
    const val SESSION_SET_USER_SESSION_VAR = "setUserSessionVar"
    const val SESSION_IS_GREEN_PROFILE_DOT_ENABLED = "isProfileGreenDotEnabled"
    const val SESSION_GET_USER_SESSION_VAR_JSON = "getUserSessionVarsJson"
    const val FIRE_APPSFLYER_EVENTS = "FIRE_APPSFLYER_EVENTS"
    const val FIRE_FIREBASE_EVENTS = "FIRE_FIREBASE_EVENTS"
    const val FCM_TOKEN = "FCM_TOKEN"
    const val DIRECT_RESPONSE_OVERLAY_CLICK = "overlayClick"
    const val REDIRECT_TO_PS_APP = "redirectToPlayStoreApp"
    const val DIRECT_RESPONSE_NATIVE_OVERLAY_CLOSED = "Native_OverlayClosed"
    const val DIRECT_RESPONSE_ON_FANTASY_LOBBY_HMS_RECEIVED = "onFantasyLobbyHMSDataReceived"
    const val NAVIGATION_QUIT_ON_BACK_PRESS = "quitOnBackButtonPress"
    const val NAVIGATION_DO_LOGOUT = "doLogout"
    /**
     * "doLogout" is in originalEventList, while this "doLogout_network" form is in
     * complexEventList.
     */
    const val NAVIGATION_DO_LOGOUT_NETWORK = "doLogout_network"
    const val NAVIGATION_LAUNCH_DEMO_TUTORIAL = "launchDemoTutorial"
    const val NAVIGATION_START_LOADING = "startLoading"
    const val NAVIGATION_STOP_LOADING = "stopLoading"
    const val GET_LAUNCH_DATA = "GET_LAUNCH_DATA"
    const val GO_BACK_TO_LOBBY = "GO_BACK_TO_LOOBBY"
    const val LAUNCH_SNL_GAME = "LAUNCH_SNL_GAME"
    const val UPDATE_GAME_STATE = "UPDATE_GAME_STATE"
    const val IS_VALID_LOCATION = "IS_VALID_LOCATION"
    const val UNITY_WEBVIEW_LOCATION_RESPONSE = "UNITY_WEBVIEW_LOCATION_RESPONSE"
    const val UNITY_OPEN_WEB_BROWSER = "openWebBrowser"
    const val FIRE_UPGRADE_DIALOG_SHOWN_EVENT = "fireUpgradeDialogShownEvent"
    const val UNITY_UPDATE_UPGRADE_DIALOG_STATE = "updateUpgradeDialogState"
    const val UNITY_FIRE_UPGRADE_REMIND_ME_LATER_CLICKED_EVENT = "fireUpgradeRemindMeLaterClickedEvent"
    const val LOBBY_LOADED = "onLobbyLoaded"
    /**
     * LOBBY_LOADED ("onLobbyLoaded") is in originalEventList. This constant and
     * LOBBY_LOADED_NETWORK_RESPONSE are in complexEventList, so one lobby-load flow is spread over
     * two lists.
     */
    const val LOBBY_LOADED_CHECK_PERMISSION = "LOBBY_LOADED_CHECK_PERMISSION"
    const val LOBBY_LOADED_NETWORK_RESPONSE = "LOBBY_LOADED_NETWORK_RESPONSE"
    const val NAVIGATION_LAUNCH_CURATED_JOURNEY = "launchCuratedJourney"
    const val NAVIGATION_LAUNCH_CURATED_JOURNEY_STORAGE = "launchCuratedJourney_Storage"
    const val NAVIGATION_LAUNCH_CURATED_JOURNEY_WEBVIEW = "launchCuratedJourney_Webview"
    private const val METADATA_INIT_ATTRIBUTION = "RESPONSE_INIT_ATTRIBUTION"
    private const val METADATA_ZK_CONFIG = "getZKConfig"
    private const val METADATA_UPGRADE_DATA = "getUpgradeData"
    private const val METADATA_CHECK_LOGIN = "checkLogin"
    private const val METADATA_UPGRADE_PERMISSION_RESPONSE = "METADATA_UPGRADE_PERMISSION_RESPONSE"
    const val UNITY_FULLSCREEN_CHECK_PERMISSION = "UNITY_FULLSCREEN_CHECK_PERMISSION"
    const val UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE = "UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE"
    const val UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE = "UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE"
    const val UNITY_CREATE_WEBVIEW = "UNITY_CREATE_WEBVIEW"
    const val UNITY_ROYAL_ENTRY_FROM_TICKETS = "UNITY_ROYAL_ENTRY_FROM_TICKETS"
    const val UNITY_WEBVIEW_ROYAL_ENTRY_LAUNCH_RESPONSE = "UNITY_WEBVIEW_ROYAL_ENTRY_LAUNCH_RESPONSE"
    const val UNITY_WEBVIEW_UPDATE_RE_AVAILABILITY_RESPONSE = "UNITY_WEBVIEW_UPDATE_RE_AVAILABILITY_RESPONSE"
    const val UNITY_GET_NAE_DATA = "getNAEData"
    const val UNITY_HAS_GPS_TECH_ERROR = "hasGPSTechError"
    /**
     * This value is in originalEventList together with SWITCH_TO_POKER.
     * SWITCH_TO_REVERIE_UNITY_UNLOADED, by contrast, is in complexEventList, so the two unloaded
     * events are not classified alike.
     */
    const val SWITCH_TO_POKER_UNITY_UNLOADED = "SWITCH_TO_POKER_UNITY_UNLOADED"
    const val SWITCH_TO_POKER = "switchToPoker"
    const val ANALYTICS_COMPLEX_EVENT = "ANALYTICS_COMPLEX_EVENT"
    const val NAVIGATION_SCREENSHOT_DATA = "screenshotData"
    const val SWITCH_TO_REVERIE = "switchToReverieApp"
    /**
     * This value is in complexEventList, while its base "switchToReverieApp" is in
     * originalEventList.
     */
    const val SWITCH_TO_REVERIE_UNITY_UNLOADED = "SWITCH_TO_REVERIE_UNITY_UNLOADED"
    const val SWITCH_TO_RN_CALLBACK = "switchToRN"
    const val HANDLE_DEEPLINK = "handleDeeplink"
    const val EDS_START_PUSHING_TO_UNITY = "StartPushingEDSToUnity"
    const val EDS_MESSAGE_TO_UNITY = "OnEdsMessage"
    const val EDS_SEND_MESSAGE = "sendMessage"
    const val EDS_INITIATE_SOCKET = "initiateEDSSocket"
    const val EDS_SEND_REQUEST_FOR_ZONE = "sendEDSRequestForZone"
    const val EDS_MESSAGE_HANDLED = "onEdsMessageHandled"
    const val DOWNTIME = "DOWNTIME"
    const val GET_LOGIN_DETAILS = "GetLoginDetailsFrmNative"
    const val GET_LOGIN_DETAILS_STORAGE = "GET_LOGIN_DETAILS_STORAGE"
    const val LOBBY_SOCKET_INITIALIZE = "initializeLobbySocket"
    const val LOBBY_SOCKET_DISCONNECT = "disconnectLobbySocket"
    const val LOBBY_SOCKET_SEND_MESSAGE = "sendLobbySocketMessage"
    const val IS_WHATSAPP_INSTALLED = "isWhatsappInstalled"
    const val LAUNCH_CHATBOT_WEBVIEW = "launchChatbotWebview"
    const val LAUNCH_WHATSAPP_CHATBOT = "launchWhatsappChatBot"
    const val UNITY_WEBVIEW_TOURNAMENT_DETAILS_RESPONSE = "createTournamentInfoPanel"
    const val RAP_DESTROY_LOGGER = "destroyLogger"
    const val SHOW_NEW_WITHDRAW_MENU = "showNewWithdrawMenu"
    const val RAP_NETWORK_RESPONSE = "RAP_NETWORK_RESPONSE"
    const val SHOW_DISC_MSG = "showDisconMessage"
    const val ACR_RETURN_UPI_APPS_RESPONSE = "ACR_RETURN_UPI_APPS_RESPONSE"
    const val ACR_INITIATE_PAYMENT_RESPONSE = "ACR_INITIATE_PAYMENT_RESPONSE"
    const val ACR_CANCEL_PAYMENT_RESPONSE = "ACR_CANCEL_PAYMENT_RESPONSE"
    const val ACR_START_FETCH_UPI_APP_RESPONSE = "ACR_START_FETCH_UPI_APP_RESPONSE"
    const val ACR_INITIATE_JUSPAY_PAYMENT = "ACR_INITIATE_JUSPAY_PAYMENT"
    /**
     * All six ACR_ constants are in complexEventList, this one included even though its name has
     * no _RESPONSE suffix. None of them is in originalEventList.
     */
    const val ACR_INIT_SDK_RESPONSE = "ACR_INIT_SDK_RESPONSE"


    /**
     * This is a public val holding a MutableList. The reference cannot change, but any caller can
     * add or remove entries at runtime, and every reader sees the change. Membership is a linear
     * contains() over these 36 strings. ANALYTICS_COMPLEX_EVENT is in this list and in
     * originalEventList, so a match here does not exclude a match there.
     */
    val complexEventList : MutableList<String> = mutableListOf(
        GET_LOGIN_DETAILS_STORAGE , UNITY_CHECK_PERMISSION_STORAGE ,
        UNITY_ASKED_PERMISSION , UNITY_PERMISSION_ISPREV_LOCATION_AVAIL ,
        UNITY_CHECK_PERMISSION_LOCATION , NAVIGATION_LAUNCH_CURATED_JOURNEY_STORAGE ,
        GEO_LOCATION_HAS_TECH_ERROR_LOCATION , UNITY_WEBVIEW_RESPONSE , UNITY_WEBVIEW_LOCATION_RESPONSE ,
        ACR_START_FETCH_UPI_APP_RESPONSE , ACR_INIT_SDK_RESPONSE , ACR_CANCEL_PAYMENT_RESPONSE ,
        ACR_INITIATE_PAYMENT_RESPONSE , ACR_RETURN_UPI_APPS_RESPONSE , ACR_INITIATE_JUSPAY_PAYMENT ,
        UNITY_WEBVIEW_CONTACT_RESPONSE , POST_DATA_ASYNC_RESPONSE ,
        GET_DATA_ASYNC_RESPONSE ,  GET_FUSION_DATA_RESPONSE ,
        SEND_INFO_TO_SERVER_RESPONSE ,
        CHECK_PERMISSION_STORAGE , CHECK_PERMISSION_LOCATION , ASKED_PERMISSION , LOBBY_LOADED_CHECK_PERMISSION ,
        LOBBY_LOADED_NETWORK_RESPONSE , HANDLE_DL_PERMISSION , UNITY_FULLSCREEN_CHECK_PERMISSION ,
        UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE ,
        ANALYTICS_COMPLEX_EVENT , NAVIGATION_DO_LOGOUT_NETWORK , SWITCH_TO_REVERIE_UNITY_UNLOADED ,
        RAP_NETWORK_RESPONSE , DOWNTIME , CHECK_FOR_UPDATE_NETWORK , DOWNLOAD_UPDATE_STORAGE ,
        DOWNLOAD_UPDATE_DOWNLOAD
    )

    /**
     * Public and mutable like complexEventList, so runtime edits change every later lookup.
     * Membership is tested with a linear contains() over the entries. Apart from the name it
     * shares with complexEventList, it also shares "getGameIdentifier" with syncCallList. It
     * matches UNITY_HAS_GPS_TECH_ERROR through the equal "hasGPSTechError" value.
     */
    val originalEventList : MutableList<String> = mutableListOf(
        RAP_CREATE_LOGGER , RAP_DESTROY_LOGGER , RAP_ADD_LOGS , RAP_SHOW_TOAST , RAP_SEND_LOGS ,
        RAP_SAVE_SCREENSHOT_FROM_UNITY , GET_NATIVE_CONFIG_ADD_CASH_NEW_URL ,
        GET_NATIVE_CONFIG_ACR_GAME_TABLE_URL , UNITY_CHECK_PERMISSION , NAVIGATION_CALL_ACTION , NAVIGATION_EMAIL_ACTION ,
        NAVIGATION_EMAIL_VALIDATION_ACTION , NAVIGATION_QUIT_ON_BACK_PRESS , NAVIGATION_DO_LOGOUT ,
        NAVIGATION_LAUNCH_CURATED_JOURNEY , SESSION_GET_MIN_WITHDRAWAL_AMT , SESSION_GET_USER_SESSION_VAR_JSON ,
        SESSION_IS_GREEN_PROFILE_DOT_ENABLED , SESSION_SET_USER_SESSION_VAR , GEO_LOCATION_HAS_TECH_ERROR ,
        EDS_MESSAGE_TO_UNITY , EDS_START_PUSHING_TO_UNITY , EDS_SEND_MESSAGE , EDS_SEND_REQUEST_FOR_ZONE ,
        EDS_MESSAGE_HANDLED , EDS_INITIATE_SOCKET , LOBBY_SOCKET_INITIALIZE , LOBBY_SOCKET_DISCONNECT ,
        LOBBY_SOCKET_SEND_MESSAGE , GT_SOCKET_INITIALIZE , GT_SOCKET_DISCONNECT , GT_SOCKET_SEND_MESSAGE ,
        GT_SOCKET_START_HEART_BEAT , GT_SOCKET_STOP_HEART_BEAT , GT_SOCKET_CHANGE_TOURNAMENT_ID ,
        UNITY_CREATE_WEBVIEW , LOBBY_LOADED , POST_DATA_ASYNC , GET_DATA_ASYNC , GET_FUSION_DATA ,
        SEND_INFO_TO_SERVER , UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE , UNITY_DESTROY_MIN_MAX_WEBVIEW ,
        CHECK_PERMISSION , UNITY_JS_CALLBACK_RESPONSE , RUNTIMEDATA_EVENT , ANALYTICS_COMPLEX_EVENT ,
        SWITCH_TO_REVERIE , HANDLE_DEEPLINK ,
        NAVIGATION_START_LOADING , NAVIGATION_STOP_LOADING , ANALYTICS_UNITY_PERMISSION_AVAILABLE ,
        UPDATE_GAME_STATE , GET_LAUNCH_DATA , GO_BACK_TO_LOBBY , LAUNCH_SNL_GAME , GET_NATIVE_GAME_IDENTIFIER ,
        NAE_EVENT_UNITY , SHOW_DISC_MSG , IS_WHATSAPP_INSTALLED , LAUNCH_CHATBOT_WEBVIEW , LAUNCH_WHATSAPP_CHATBOT,
        FCM_TOKEN , CHECK_FOR_UPDATE , DOWNLOAD_UPDATE , INIT_DOWNLOAD , SEND_PLAY_STORE_UPDATE_ERROR , CHECK_GOOGLE_PLAY_APP_UPDATE ,
        UNITY_UPDATE_DOWNLOAD_PROGRESS_STATE , UNITY_OPEN_WEB_BROWSER , FIRE_UPGRADE_DIALOG_SHOWN_EVENT , UNITY_UPDATE_UPGRADE_DIALOG_STATE,
        UNITY_FIRE_UPGRADE_REMIND_ME_LATER_CLICKED_EVENT , FIRE_FIREBASE_EVENTS , FIRE_APPSFLYER_EVENTS ,
        UNITY_FIRE_UPGRADE_REMIND_ME_LATER_CLICKED_EVENT , SWITCH_TO_POKER , SWITCH_TO_POKER_UNITY_UNLOADED ,
        REDIRECT_TO_PS_APP
        )

    /**
     * Holds 17 names, and none of them is in complexEventList. GET_NATIVE_GAME_IDENTIFIER is the
     * one entry also in originalEventList. GET_LOGIN_DETAILS is here, while its
     * "GET_LOGIN_DETAILS_STORAGE" counterpart is in complexEventList. The list is a public
     * MutableList, so the set of names counted as sync calls can change at runtime.
     */
    val syncCallList : MutableList<String> = mutableListOf(
        GEO_LOCATION_IS_LOCATION_BLOCKED , GET_NATIVE_CONFIG , GET_LOGIN_DETAILS , GET_DEVICE_INFO ,
        DEVICE_IS_CONNECTED , DEVICE_INFO_IS_DEBUG  , GEO_LOCATION_GET_LOC_INFO , GEO_LOCATION_HAS_GPS_PERMISSION ,
        IS_VALID_LOCATION , LOC_CHECKGPSENABLED , LOC_IS_MOCK_LOCATION_ENABLED , LOC_IS_PREVIOUS_LOCATION_AVAILABLE ,
        LOC_IS_LAT_LONG_STATE_IN_PROGRESS , GET_NATIVE_GAME_IDENTIFIER , RAP_IS_LOGGER_AVAILABLE ,
        GET_NATIVE_CONFIG_LOBBY_SOCKET_URL , GET_NATIVE_CONFIG_SESSION_ID
    )

    /**
     * Declared as a read-only List held in a var. Callers change it by assigning a whole new list,
     * not by adding entries. Until the first assignment, contains() returns false for every name.
     * Code that kept the earlier list reference keeps seeing the old contents after a
     * reassignment.
     */
    var onBoardingEventList : List<String> = emptyList()
}
