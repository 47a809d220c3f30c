/*
 * Parses a server-supplied JSON configuration string into static settings, most of them fields of
 * NativeUtil, plus a few fields here that drive the app-upgrade prompt. onReceive,
 * OnUpdateConfigData and onUpgradeDataLoaded all funnel into parseConfiguration. The last two then
 * compare the running app version with forceUpdateVersionList and with
 * XML_maxVersion/XML_minVersion, and set NativeUtil.isForceUpgradeRequired and isUpgradeRequired.
 * checkForUpgradeAfterLogin only reads those flags, so a parse must have run before it.
 * createUpdateInfo turns the parsed update texts into a JSON string for the JavaScript side, and
 * downloadUpdate fetches the APK at XML_apkurl through the system DownloadManager. The helpers
 * getValue, getArray and getObject return "" or null for absent keys, and the parser relies on
 * that to skip missing settings.
 */
package bralanor.versionController;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.appupgrade.model.UpgradeBeforeLoginABModel;
import apps.rummycircle.com.mobilerummy.model.PracticePlayerResultZone;
import apps.rummycircle.com.mobilerummy.model.WithdrawEtaAB;
import apps.rummycircle.com.mobilerummy.oemutils.OemAppUrls;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import bralanor.PGAnalytics.PGAnalyticsConfiguration;
import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.PGDeeplink.configuration.DeepLinkConfiguration;
import bralanor.utils.EdsCallback;
import bralanor.utils.MrcHandling;
import bralanor.utils.NativeUtil;
import bralanor.utils.RoyalEntryConfiguration;
import bralanor.utils.ServerUrlConfiguration;
import bralanor.utils.UrlUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Node;

public class ConfigurationReceiver {
	/**
	 * Log tag shared by every Log call in this class that does not pass its own tag; it is public
	 * and not final, so other code can reassign it.
	 */
	public static String		TAG								= "RUMMY";

	public static final String	PROCESS_RESPONSE				= "com.rummycircle.intent.action.PROCESS_RESPONSE";

	// Alert update scenario data
	public static AlertDialog.Builder builder;

	/**
	 * Rebuilt from scratch by each createUpdateInfo call and read by showUpdate; it stays "" until
	 * createUpdateInfo has run once.
	 */
	static String				updateInfo						= "";// for alert update
																	// information

	// Android Update config data versionController
	public static int			XML_minVersion;
	/**
	 * Major-version threshold from the maxVersion key, compared with the integer part of the app
	 * version in minVersionISAvailable. It stays 0 until a config supplies the key, and at 0 no
	 * version with major 1 or higher counts as behind.
	 */
	public static int			XML_maxVersion;
	/**
	 * Download address from the apkUrl key, handed to Uri.parse in downloadUpdate; it is null
	 * until a config with a non-empty apkUrl has been parsed, so downloadUpdate needs such a parse
	 * first.
	 */
	public static String		XML_apkurl;
	/**
	 * Written unquoted as the newVersion property by createUpdateInfo, so it must be a JSON
	 * literal such as a number (for example 325) for the resulting string to be valid JSON.
	 */
	public static String		XML_versionName;

	/**
	 * Default used until the reminderInterval key is parsed with Float.parseFloat; emitted as a
	 * bare number in updateInfo.
	 */
	public static Float			reminderInterval				= 0.1f;
	/**
	 * Default used until the reminderCount key is parsed with Integer.parseInt; emitted as a bare
	 * number in updateInfo.
	 */
	public static Integer		reminderCount					= 3;

	/**
	 * Update-dialog texts spliced between double quotes in updateInfo without escaping, so a value
	 * holding a double quote or backslash would break that JSON; each keeps its previous text when
	 * its key is missing or empty.
	 */
	static String				updateTips						= "";
	static String				updatePointOne					= "";
	static String				updatePointTwo					= "";
	static String				updatePointThree				= "";
	static String				updatePointFour					= "";


	// cricWidgetURL
	public static String		cricWidgetUrl					= "";

	/**
	 * Set from the minAllowedVersion key by Float.parseFloat, and only when that key is non-empty.
	 */
	static Float				minAllowedVersion				= 0.0f;

	/**
	 * Exact version strings that demand a forced upgrade; maxVersionISAvailable tests membership
	 * of NativeUtil.getAppVersion(). The list is cleared and refilled only when
	 * forceUpdateVersions is present, so a config without that key keeps the previous entries.
	 */
	private static ArrayList<String> forceUpdateVersionList		= new ArrayList<>();

	// Configuration Key
	static final String			IS_WRC_ENABLED					= "wrcEnabled";
	/**
	 * Each constant below is a JSON property name looked up by parseConfiguration, mostly in the
	 * top-level object. A few are looked up inside nested objects, and those are noted where they
	 * appear.
	 */
	static final String			WRC_PAGE_URL					= "wrcPageUrl";
	static final String			RESET_PASSWORD_URL				= "reset_password_url";
	static final String			APK_URL							= "apkUrl";
	static final String			VERSION_NAME					= "versionName";
	static final String			MIN_VERSION						= "minVersion";
	static final String			MAX_VERSION						= "maxVersion";
	static final String			MIN_ALLOWED_VERSION				= "minAllowedVersion";

	static final String			REMINDER_COUNT					= "reminderCount";
	static final String			REMINDER_INTERVAL				= "reminderInterval";

	static final String			UPDATE_TIPS						= "updateTips";
	static final String			UPDATE_POINT_1					= "updatePoint1";
	static final String			UPDATE_POINT_2					= "updatePoint2";
	static final String			UPDATE_POINT_3					= "updatePoint3";
	static final String			UPDATE_POINT_4					= "updatePoint4";

	static final String			LOGGER_FILE_SIZE_LIMIT_IN_KB	= "loggerFileSizeLimitInKB";
	static final String			XML_FETCH_TIME_OUT				= "xmlFetchTimeout";
	/**
	 * The whole serverUrls object is deserialized by Gson into ServerUrlConfiguration and handed
	 * to UrlUtil, rather than read field by field.
	 */
	private static final String	SERVER_URLS						= "serverUrls";

	static final String			REVERIE_GET_HMS_CONFIG_URL		= "reverieGetHms";
	static final String			REVERIE_SET_HMS_CONFIG_URL		= "reverieSetHms";
	static final String			REVERIE_UPDATE_HMS_CONFIG_URL	= "reverieUpdateHms";
	static final String			REVERIE_REEVALUATE_URL			= "reevaluateLimits";
	static final String			REVERIE_PRIVACY_URL				= "reveriePrivacyUrl";
	static final String			REVERIE_TERMS_URL				= "reverieTermsUrl";
	static final String			REVERIE_FB_APP_ID				= "reverieFBAppID";

	static final String			ANALYTICS_REQ_TIMEOUT			= "analyticsReqTimeout";
	/**
	 * Read as a nested object and deserialized by Gson into PGAnalyticsConfiguration.
	 */
	static final String			PG_ANALYTICS_CONFIG				= "pg_analytics_config";
	/**
	 * Names a nested object whose mod_value, min_userid, max_userid, test_path and orientation
	 * fields are copied into NativeUtil.
	 */
	static final String			PORTRAIT_AB						= "PORTRAIT_AB";

	static final String			IS_HMS_DATA_LOGGING_REQUIRED	= "isHmsDataLoggingRequired";
	static final String			RC_FB_APP_ID					= "rcFBAppID";
	/**
	 * Parsed with Long.parseLong, so the value must fit in a long.
	 */
	static final String			TIMEOUT_FOR_ROYAL_ENTRY_BUTTON_VISIBILITY_ON_LOBBY	= "timeoutForRoyalEntryButtonVisibilityOnLobby";
	/**
	 * The value is stored as raw text in NativeUtil.reverieConfig, not parsed here.
	 */
	static final String			REVERIE_APP_CONFIG				= "fantasyAppConfig";
	static final String			ADD_CASH_CONFIG					= "addcashZkData";
	static final String			MOBILE_VERIFICATION_URL			= "MobileVerificationURL";

	static final String			ANALYTICS_TIME_OUT				= "analyticsMsgTimeout";
	static final String			ANALYTICS_RETRY_COUNT			= "analyticsRetryCount";

	static final String			FIRE_OLD_ANALYTICS				= "fireOldAnalytics";
	static final String			LOBBY_SOCKET_TIMER				= "lobbyHeartBeatTimer";

	static final String			LOBBY_SOCKET_MSG_CONSTANTS		= "lobbysocketMsgConstant";
	static final String			MTT_INFO_LIST_COUNT				= "mttInfoListCount";
	static final String			GAME_TABLE_REFRESH_ENABLED		= "gametableRefreshBtnEnabled";
	static final String			ONLINE_USER_COUNT_INTERVAL		= "onlineUserCountInterval_s";
	static final String			LOBBY_HUD_REFRESH_INTERVAL		= "lobbyHudRefreshInterval_s";
	static final String			LOBBY_CONNECTION_REQUEST_TIMEOUT_MS = "lobbyConnectionRequestTimeout_ms";
	/**
	 * Key strings must match the incoming JSON exactly, so correcting a spelling here, as in this
	 * key or the overlay and request-timeout keys, changes which property is read.
	 */
	static final String			HTTP_CONNECTION_TIMEOUT			= "httpConnetionTimeout";
	static final String			HTTP_READ_TIMEOUT				= "httpReadTimeout";

	static final String			RAP_LOG_POST_URL				= "rapLogPostUrl";
	static final String			RAP_SCREENSHOT_ENABLED			= "rapScreenshotEnabled";
	static final String			RAP_SCREENSHOT_QUALITY			= "rapScreenshotQuality";
	static final String			LOGS_DUMP_BASE_URL				= "logsDumpBaseURL";
	static final String			SHOULD_ENABLE_LOG_DUMP			= "enableLogDump";
	static final String			SHOULD_ENABLE_FACEBOOK_LOGIN	= "enableFacebookLogin";

	static final String			UPGRADE_CRASH_INSTRUCTION_URL	= "upgradeCrashInstructionUrl";

	static final String			JUSPAY_AB_TESTING_ENABLE_PATHS	= "juspayABTestingPaths";
	static final String			JUSPAY_AB_TESTING_MOD			= "juspayABTestingMod";

	static final String			GAMEDEMO_PAGE					= "gameDemoPage";
	static final String			INTERACTIVE_AB_DEMO_MOD			= "gameDemoABTestingMod";
	static final String			INTERACTIVE_AB_DEMO_ALLOWED_MOD_VALUES	= "gameDemoABTestingPaths";

	static final String			OTPASSIST_MERCHANT_ID			= "otpAssistMerchantID";
	static final String			OTPASSIST_WHITELISTED_DOMAINS	= "otpAssistWhitelistedDomains";
	static final String			ADD_CASH_ON_GAME_TABLE_AB_MOD	= "addCashOnGameTableABMod";
	static final String			ADD_CASH_ON_GAME_TABLE_AB_ENABLE_PATHS = "addCashOnGameTableEnablePath";
	static final String			ENABLE_VISITOR_LOCATION_TRACKING = "enableVisitorLocationTracking";
	/**
	 * The configured value is in minutes and is converted to milliseconds before it is stored.
	 */
	static final String			INTERVAL_BETWEEN_LOCATION_FETCH_IN_MINUTES = "intervalBetweenLocationFetchInMins";
	static final String			TIME_TO_DETECT_GPS_PERMISSION_MS		= "timeToDetectGPSPermissionInMS";

	static final String			BLOCKED_STATES					= "blockedStates";
	static final String			BLOCKED_APPS					= "mockLocationList";
	static final String			SHOULD_ALLOW_MOCK_LOCATIONS		= "allowMockLocations";
	static final String			BLOCK_PRACTICE_GAMES			= "blockPracticeGames";
	static final String			FETCH_ADDRESS_FROM_SERVER		= "fetchAddressFromServer";
	static final String			GET_SERVER_URL_FOR_ADDRESS		= "getServerUrlForLocationAddress";
	static final String			GET_MOCK_LOCATION_MESSAGE		= "getMockLocationMessage";
	static final String			ANALYTICS_INTERVAL				= "analyticsInterval_ms";
	static final String			ANALYTICS_BATCH_SIZE			= "analyticsBatchSize";
	static final String			LOGIN_LOCATION_SWITCH			= "LoginLocationSwitch";
	static final String			SHOULD_DO_GEO_LOCATION_CHECK	= "shouldDoGeoLocationCheck";
	static final String			FACEBOOK_LOCATION_SWITCH		= "FacebookLocationSwitch";
	static final String			REGISTRATION_LOCATION_SWITCH	= "RegistrationLocationSwitch";
	static final String			IS_ENABLE_BIRTH_YEAR			= "enableBirthYearOnRegistration";	
	static final String			EDS_CALLBACK_JS					= "edsCallBackJs";
	static final String			OVERLAY_DEFAULT_WIDTH			= "overlayDefaultWidth";
	static final String			OVERLAY_DEAFULT_HEIGHT			= "overlayDefaultHeight";
	static final String			FMG_REQUEST_TIMEOUT				= "fmgRequestTimeoout_s";

	static final String			MULTI_GAME_AB					= "multiGameAB";
	/**
	 * These three keys are looked up inside the multiGameAB object, not at the top level.
	 */
	static final String			MULTI_GAME_AB_MIN_PLAYER_ID		= "minPlayerId";
	static final String			MULTI_GAME_AB_MIN_PLAYER_MOD	= "modValue";
	static final String			MULTI_GAME_AB_MIN_PLAYER_REMAINDER	= "remainder";

	static final String			HEART_FREQUENCY					= "heartBeatFrequency";

	static final String			ADD_CASH_DEFAULT_TEXT			= "addCashDefaultText";

	static final String			TOURNAMENT_POOLING_FREQUENCY	= "tournPoolingFrequency";

	static final String			CRICKET_WIDGET_URL				= "cricketWidgetUrl";
	static final String			ADD_CASH_NEW					= "addCashNewUrl";
	static final String			MY_PROFILE_PAGE					= "profilePage";
	/**
	 * The three raiseRummy* keys are looked up inside the raiseRummyAB object.
	 */
	static final String			RAISE_RUMMY_MIN_USERID			= "raiseRummyMinUserId";
	static final String			RAISE_RUMMY_MOD					= "raiseRummyMod";
	static final String			RAISE_RUMMY_REMAINDER			= "raiseRummyRemainder";
	/**
	 * Same strings as the multiGameAB keys above, but looked up inside the JoinMTTABv2 object, so
	 * the two lookups do not clash.
	 */
	static final String			JOIN_MTT_MIN_USERID				= "minPlayerId";
	static final String			JOIN_MTT_MOD					= "modValue";
	static final String			JOIN_MTT_REMAINDER				= "remainder";
	static final String			NUC_URL							= "nucUrl";
	static final String			SPINWHEEL_URL					= "spinWheelUrl";
	static final String			SPLASH_IMAGE_URL				= "splashImageUrl";

	static final String			DEEP_LINK_CONFIG				= "deepLinkConfig";
	static final String			DEEP_LINK_CONFIG_NEW			= "deepLinkConfigNew";

	static final String			OEM_STORE_URLS					= "OEMStoreURLs";
	/**
	 * Both keys are looked up inside the OEMStoreURLs object; each value is itself JSON text
	 * deserialized into OemAppUrls.
	 */
	static final String			MYC_OEM_URLS					= "mycOemUrls";
	static final String			RC_OEM_URLS						= "rcOemUrls";

	static final String			HELP_PAGE						= "helpPage";
	static final String			SUPPORT_PAGE					= "supportPage";
	static final String			FEATURES_PAGE					= "featuresPage";
	static final String			CONTACT_US_PAGE					= "contactUsPage";
	static final String			RAISE_RUMMY_HELP_PAGE			= "raiseRummyHelpPage";
	static final String			WITHDRAW_CASH_PAGE				= "withdrawCashPage";
	static final String			WITHDRAW_ETA_PAGE				= "withdrawEtaPage";
	static final String			RESPONSIBLE_PLAY_PAGE			= "responsiblePlayPage";
	static final String			IS_GRC_MENU_ENABLED				= "isGrcMenuEnabled";
	static final String			IS_LEFT_MENU_GREENDOT_ENABLED	= "isLeftMenuGreenDotEnabled";
	static final String			SHOW_NEW_TOUR_ANIMATION			= "showNewTournamentAnimation";
	static final String			CLOSE_WEBVIEW_ONBACK_URLS		= "closeWebviewOnBackURLs";
	static final String			GAMETABLE_OVERLAY_RESUME_URLS	= "gameTableOverlayResumeURLs";
	static final String			WITHDRAW_ETA_AB_CONFIG			= "withdrawEtaABConfig";
	static final String			PRACTICE_PLAYER_RESULT_ZONE_AB			= "practicePlayerResultZoneAB";
	static final String			PRACTICE_GAME_WIN_THRESHOLDS	= "practiceGameWinThresholds";
	static final String			GRC_PAGE						= "grcPage";
	static final String			HUD_DATA_URL					= "hudDataUrl";
	static final String			PROMOTIONS_PAGE					= "promotionsPage";
	static final String			TICKETS_PAGE					= "ticketsPage";
	static final String			FB_CLOSE_URL					= "fbCloseUrl";
	static final String			BAF								= "bafUrl";
	static final String			BAF_PAGE						= "bafPage";
	static final String			BONUS_SUMMARY_PAGE				= "bonusSummaryPage";
	static final String			LEADERBOARD_GT_URL2				= "leaderboardGTUrl2";
	static final String			LEADERBOARD_LOBBY_URL2			= "leaderboardLobbyUrl2";
	static final String			LEADERBOARD_LEFTMENU_PAGE		= "leaderBoardLeftMenuPage";
	static final String			CURATED_JOURNEY_PAGE				= "curatedJourneyPage";
	static final String			POST_LOGIN_OVERLAY_PAGE				= "postLoginOverlayPage";
	static final String			REVERIE_ATTRIBUTION_URL			= "reverieAttributionUrl";
	static final String			ATTRIBUTION_ENABLED				= "attributionEnabled";
	static final String			ATTRIBUTION_URL					= "attributionUrl";
	static final String			ATTRIBUTION_FILE_PREFIX			= "attributionPrefix";
	static final String			ATTRIBUTION_FILE_SUFFIX			= "attributionSuffix";
	static final String			ATTRIBUTION_DIRECTORY_PREFIX	= "attributionDirectoryPrefix";
	static final String			ATTRIBUTION_DIRECTORY_SUFFIX	= "attributionDirectorySuffix";
	static final String			OVERLAY_HEADER					= "overlayFrameWorkHeader";
	static final String			FILE_FINGERPRINT_IGNORE_STRING	= "fileFingerprintIgnoreString";
	static final String			DIRECTORY_FINGERPRINT_IGNORE_STRING	= "directoryFingerprintIgnoreString";
	static final String			OVERLAY_FOOTER					= "overlayFrameWorkFooter";
	static final String			OVERLAY_BAF_HEADER				= "overlayFrameWorkBAFTitle";

	static final String			EMAIL_RESEND_URL				= "emailResendUrl";
	static final String			DEFAULT_REGISTRATION_SCREEN		= "defaultRegistrationScreen";
	static final String			IN_APP_DEFAULT_NOTIFICATION		= "inAppDefaulNotificaition";
	static final String			CHANGE_TOURNAMENT_ICON_URL		= "changeTournamentIconUrl";
	static final String			SENDING_DISCARDS_REQ_ENABLED	= "sendDiscardReqEnabled";
	static final String			TOURNAMENT_URL_ICON_STRING		= "changeTournamentIconUrlString";
	static final String			TUTORIAL_DEFAULT_PATH			= "tutorialDefaultPath";
	static final String			TUTORIAL_BASE_URL				= "tutorialBaseUrl";
	static final String			EDS_NGT_THRESHOLD				= "edsNgtWaitThresholdPostAuth";

	static final String			RAISE_RUMMY_AB					= "raiseRummyAB";
	static final String			RAISE_RUMMY_SHOW_NEW_TAG		= "raiseRummyShowNewTag";

	static final String			JOIN_MTT_AB						= "JoinMTTABv2";

	/**
	 * Held as a raw JSONObject in NativeUtil.newGameTableABConfig, not decoded here.
	 */
	static final String			AB_CONFIG_NEW_GAMETABLE			= "newGameTableABConfig";
	static final String			RUMBLE_ONBOARDING_URL			= "rumbleOnboardingJourneyURL";
	static final String			UPGRADE_BEFORE_LOGIN_AB			= "upgrade_before_login_ab";
	static final String			AB_CONFIG_LOBBY_TABS			= "lobbyTabsABconfig";
	static final String			AB_CONFIG_LOBBY_TABS_POSITION	= "lobbyTabsABOrderConfig";

	static final String			BRE_DECLARATION_AB				= "breDeclarationAB";
	/**
	 * The breDeclaration* keys are looked up inside the breDeclarationAB object.
	 */
	static final String			BRE_DECLARATION_MIN_USERID		= "breDeclarationMinUserId";
	static final String			BRE_DECLARATION_MOD				= "breDeclarationMod";
	static final String			BRE_DECLARATION_REMAINDER		= "breDeclarationRemainder";
	/**
	 * Each element of this array is handed to MrcHandling.parseJson and kept only when that
	 * returns true.
	 */
	static final String			MRC_HANDLING					= "MRChandling";
	static final String			EDS_CALLBACK_HANDLING			= "EdsCallbackHandling";
	/**
	 * An array of exact version strings that is copied into forceUpdateVersionList.
	 */
	static final String			FORCE_UPDATE_VERSIONS			= "forceUpdateVersions";
	static final String			EDS_EVENT_URL					= "edsEventUrl";
	static final String			DEMO_TIMERS					= "demoTimers";
	static final String			ENABLE_QUICK_TIPS					= "enableQuickTips";
	/**
	 * Names a nested object with user-id bounds, winning paths, mod values and two nested
	 * integer-list arrays.
	 */
	static final String			ADD_CASH_REVAMP_AB				= "addcash_revamp_ab";
	
	

	static final String			EVENT_THRESHOLD					= "event_threshold";
	static final String			EVENT_TIME_INTERVAL				= "event_time_interval";
	static final String			EVENT_BATCH_SIZE				= "event_batch_size";
	static final String			RESOLUTION_STRATEGY				= "event_resolution_strategy";



	/**
	 * This array and the next are stored as JSON text through PreferenceManager, so they persist
	 * across restarts, unlike most settings here, which live only in static fields.
	 */
	private static final String			MY_11C_VIB_PATTERN				= "my11C_vibration_pattern";
	private static final String			RC_VIB_PATTERN					= "rC_vibration_pattern";

	static final String			NEW_GEO_DEMO_TUTORIAL_AB   		= "NEW_GEO_DEMO_TUTORIAL_AB";

	/**
	 * Entry point for a raw configuration message. A null or empty message is ignored, and
	 * anything thrown while parsing is printed and sent to Crashlytics, so callers never see an
	 * exception.
	 */
	public static void onReceive(String reponseMessage) {

		Log.i(TAG, "ConfigurationReceiver ==>> on receive");

		try {
			Log.i(TAG, "reponseMessage: " + reponseMessage);

			// TextUtils.isEmpty treats null and "" alike, so neither reaches parseConfiguration.
			if (!TextUtils.isEmpty(reponseMessage)) {
				parseConfiguration(reponseMessage);
			}
		} catch (Exception ea) {
			ea.printStackTrace();
			Crashlytics.logException(ea);
		}
	}

		/**
		 * Parses the config and then sorts the app into one of three states: forced upgrade,
		 * optional upgrade, or up to date. The forced check runs first, so a version listed in
		 * forceUpdateVersions is marked major even when it is also behind the min/max thresholds.
		 * NativeUtil.appUpgradeData receives the raw JSON on the zalletia flavor, whichever branch
		 * ran.
		 */
		public static void OnUpdateConfigData(String strJsonData,
			boolean isUserInitiated, Context context) {
		try {
			ConfigurationReceiver.parseConfiguration(strJsonData);
			// A match in forceUpdateVersionList sets both flags, so createUpdateInfo reports
			// isMajor true.
			if (maxVersionISAvailable(context)) {
				NativeUtil.isForceUpgradeRequired = true;
				NativeUtil.isUpgradeRequired = true;
				createUpdateInfo(isUserInitiated, context);
				showUpdate();
			} else if (minVersionISAvailable(context)) {
				Log.d("jdoe", "minVersionISAvailable");
				NativeUtil.isForceUpgradeRequired = false;
				NativeUtil.isUpgradeRequired = true;
				createUpdateInfo(isUserInitiated, context);
                // The prompt is held back while DeepLinkRepository reports pending deep-link data;
                // the flags and updateInfo are still set, so checkForUpgradeAfterLogin can show it
                // later.
                if (!DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) {
                    showUpdate();
                }
			} else {
				// No upgrade needed. Only a request the user started, on the rc_primary flavor,
				// gets the JavaScript noUpdateAvailable callback; background checks stay silent.
				NativeUtil.isUpgradeRequired = false;
				if (isUserInitiated) {
					try {
						// Only an IllegalArgumentException from the flavor lookup or the GL-thread
						// post is caught here; any other exception falls to the outer catch.
						if (AppSettings.getApplication()
								.getActiveProductFlavor()
								.equals("rc_primary")) {
							// The JavaScript call is queued with runOnGLThread rather than run on
							// the calling thread.
							AppActivity.app
									.runOnGLThread(new Runnable() {

										@Override
										public void run() {
											Cocos2dxJavascriptJavaBridge
													.evalStringWrapper("UpgradeController.noUpdateAvailable()");
										}
									});
						}
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
				}
			}
			if (AppSettings.getApplication().getActiveProductFlavor()
					.equals("zalletia")) {
				NativeUtil.appUpgradeData = strJsonData;
			}
		} catch (Exception ex) {
			Crashlytics.logException(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Same parse and classification as OnUpdateConfigData, but it builds no updateInfo and shows
	 * nothing. It only records the flags that checkForUpgradeAfterLogin reads later.
	 */
	public static void onUpgradeDataLoaded(String strJsonData,
			Context context) {
		try {
			ConfigurationReceiver.parseConfiguration(strJsonData);
			if (maxVersionISAvailable(context)) {
				NativeUtil.isForceUpgradeRequired = true;
				NativeUtil.isUpgradeRequired = true;

			} else if (minVersionISAvailable(context)) {
				NativeUtil.isForceUpgradeRequired = false;
				NativeUtil.isUpgradeRequired = true;

			} else {
				NativeUtil.isUpgradeRequired = false;

			}
			if (AppSettings.getApplication().getActiveProductFlavor()
					.equals("zalletia")) {
				NativeUtil.appUpgradeData = strJsonData;
			}
		} catch (Exception ex) {
			Crashlytics.logException(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Acts on flags left by an earlier OnUpdateConfigData or onUpgradeDataLoaded call and does not
	 * re-parse. It proceeds only for a user-initiated request or when
	 * NativeUtil.shouldUpgradeAfterLogin allows it, and then either shows the update or, for a
	 * rc_primary user request, reports that none is available.
	 */
	public static void checkForUpgradeAfterLogin(boolean isUserInitiated,
			Context context) {
		if (isUserInitiated
				|| NativeUtil.shouldUpgradeAfterLogin(context)) {
			try {
				
				// createUpdateInfo reads isForceUpgradeRequired and the update texts from the last
				// parse, so the prompt reflects that parse.
				if (NativeUtil.isUpgradeRequired) {
					createUpdateInfo(isUserInitiated, context);
					showUpdate();
				} else {
					try {
						// Unlike the path in OnUpdateConfigData, the user-initiated test sits
						// inside the flavor condition here; the effect is the same.
						if (isUserInitiated
								&& AppSettings.getApplication()
										.getActiveProductFlavor()
										.equals("rc_primary")) {
							AppActivity.app
									.runOnGLThread(new Runnable() {

										@Override
										public void run() {
											Cocos2dxJavascriptJavaBridge
													.evalStringWrapper("UpgradeController.noUpdateAvailable()");
										}
									});
						}
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
				}
			} catch (Exception ex) {
				Crashlytics.logException(ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Applies every recognised key to its static target. Keys are optional: an absent or empty
	 * value leaves the previous value in place, so repeated calls layer on top of one another.
	 * Many conversions sit in their own try blocks, so one bad value is logged and skipped. Some,
	 * such as reminderInterval, maxVersion, analyticsInterval_ms or the AB ids, are unguarded; a
	 * bad value there jumps to the final catch and skips every key after it.
	 */
	@SuppressLint("LongLogTag")
	public static void parseConfiguration(String strJsonData) {
		try {

			// Malformed JSON throws here, goes straight to the final catch, and leaves every
			// setting unchanged.
			JSONObject configJson = new JSONObject(strJsonData);
			// optJSONObject returns null when the key is absent or not an object, so the UrlUtil
			// update is skipped in both cases.
			JSONObject serverUrlsJSON = configJson.optJSONObject(SERVER_URLS);
			if (serverUrlsJSON != null) {
				UrlUtil.setUrlsWithConfiguration(new Gson().
						fromJson(serverUrlsJSON.toString(), ServerUrlConfiguration.class));
			}

			// Parsed as an integer, for example "1" gives 1; a non-numeric value is logged and the
			// previous value stays.
			String isAttributionEnabled = getValue(configJson, ATTRIBUTION_ENABLED);
			if (isAttributionEnabled != null && !isAttributionEnabled.isEmpty()) {
				try {
					NativeUtil.IS_ATTRIBUTION_ENABLED = Integer.parseInt(isAttributionEnabled);
					Log.i("notificationObj", "NativeUtil.IS_ATTRIBUTION_ENABLED::"
							+ NativeUtil.IS_ATTRIBUTION_ENABLED);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}
			
			String isBirthYearEnabled = getValue(configJson, IS_ENABLE_BIRTH_YEAR);
			if (isBirthYearEnabled != null && !isBirthYearEnabled.isEmpty()) {
				try {
					NativeUtil.isBirthYearRequired = Boolean.parseBoolean(isBirthYearEnabled);
					NativeUtil.isBirthYearRequired = false;
					Log.i("notificationObj", "NativeUtil.IS_ENABLE_BIRTH_YEAR::"
							+ NativeUtil.isBirthYearRequired);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			// Boolean.parseBoolean never throws: it gives true only for "true" in any letter case
			// and false for everything else, for example "yes".
			String isRequired = getValue(configJson, IS_HMS_DATA_LOGGING_REQUIRED);
			if (isRequired != null && !isRequired.isEmpty()) {
				try {
					NativeUtil.isHMSDataLoggingRequired = Boolean.parseBoolean(isRequired);
					Log.i("notificationObj", "NativeUtil.isHMSDataLoggingRequired::"
							+ NativeUtil.isHMSDataLoggingRequired);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			// Assigned without an emptiness check, so a config without splashImageUrl resets the
			// field to "".
			NativeUtil.SPLASH_IMAGE_URL = getValue(configJson, SPLASH_IMAGE_URL);

			// getValue returns the property as text, so the nested deep-link configuration reaches
			// Gson as a JSON string.
			String deepLinkConfigNew = getValue(configJson, DEEP_LINK_CONFIG_NEW);
			if(deepLinkConfigNew != null && !deepLinkConfigNew.isEmpty()) {
				try {
					DeepLinkConfiguration deepLinkConfiguration = new Gson().fromJson(deepLinkConfigNew, DeepLinkConfiguration.class);
					// setConfiguration runs before inferDeepLinkBasedOnConfiguration, so the
					// inference sees the new configuration.
					DeepLinkRepository.getInstance().setConfiguration(deepLinkConfiguration);
					DeepLinkRepository.getInstance().inferDeepLinkBasedOnConfiguration();
					Log.i("notificationObj", "deepLinkConfigNew::" + deepLinkConfigNew);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			//Pg analytics configuration
			if(configJson.optJSONObject(PG_ANALYTICS_CONFIG) != null) {
			// No local catch surrounds this Gson call, so a malformed analytics block ends the
			// whole parse through the final catch.
			PGAnalyticsConfiguration configuration = new Gson()
					.fromJson(configJson.optJSONObject(PG_ANALYTICS_CONFIG).toString(), PGAnalyticsConfiguration.class);
			PGAnalyticsManager.getInstance().setConfiguration(configuration);
			}

			//Royal entry configuration
			JSONObject royalEntryConfig = configJson.optJSONObject("royalEntryConfig");
			// A JsonSyntaxException is caught locally, so a bad royalEntryConfig keeps the
			// previous configuration and parsing continues.
			if (royalEntryConfig != null) {
				try {
					NativeUtil.royalEntryConfiguration = new Gson().fromJson(royalEntryConfig.toString(), RoyalEntryConfiguration.class);
				} catch (JsonSyntaxException jsonSyntaxErrorException) {
					Crashlytics.logException(jsonSyntaxErrorException);
				}
			}

			// The array is re-serialized to JSON text, for example "[0,100,50]", before
			// PreferenceManager stores it.
			JSONArray my11CVibPatternArray = getArray(configJson, MY_11C_VIB_PATTERN);
			if (my11CVibPatternArray != null) {
				PreferenceManager.getInstance(AppSettings.getApplication()).setMy11cVibPattern(my11CVibPatternArray.toString());
			}

			JSONArray rCVibPatternArray = getArray(configJson, RC_VIB_PATTERN);
			if (rCVibPatternArray != null) {
				PreferenceManager.getInstance(AppSettings.getApplication()).setRcVibPattern(rCVibPatternArray.toString());
			}

			// Both Facebook app ids are replaced only by a non-empty value.
			String reverieAppId = getValue(configJson, REVERIE_FB_APP_ID);
			if (reverieAppId != null && !reverieAppId.isEmpty()) {
				try {
					NativeUtil.reverieFBAppID = reverieAppId;
					Log.i("notificationObj", "NativeUtil.REVERIE_FB_APP_ID::"
							+ NativeUtil.reverieFBAppID);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			String rcAppId = getValue(configJson, RC_FB_APP_ID);
			if (rcAppId != null && !rcAppId.isEmpty()) {
				try {
					NativeUtil.rcFBAppID = rcAppId;
					Log.i("notificationObj", "NativeUtil.RC_FB_APP_ID::"
							+ NativeUtil.rcFBAppID);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			// Parsed with Long.parseLong; a non-numeric value is logged and the previous timeout
			// kept.
			String timeoutForRoyalEntryButtonVisibilityOnLobby = getValue(configJson, TIMEOUT_FOR_ROYAL_ENTRY_BUTTON_VISIBILITY_ON_LOBBY);
			if (timeoutForRoyalEntryButtonVisibilityOnLobby != null && !timeoutForRoyalEntryButtonVisibilityOnLobby.isEmpty()) {
				try {
					NativeUtil.timeoutForRoyalEntryButtonVisibilityOnLobby = Long.parseLong(timeoutForRoyalEntryButtonVisibilityOnLobby);
					Log.i("notificationObj", "NativeUtil.timeoutForRoyalEntryButtonVisibilityOnLobby::"
							+ NativeUtil.timeoutForRoyalEntryButtonVisibilityOnLobby);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			// The raw value is stored as text; any parsing happens wherever
			// NativeUtil.reverieConfig is read.
			String reverieConfigData = getValue(configJson,REVERIE_APP_CONFIG);
			if (reverieConfigData != null && !reverieConfigData.isEmpty()) {
				try {
					NativeUtil.reverieConfig = reverieConfigData;
					Log.i("reverieConfig", "NativeUtil.reverieConfig::"
							+ NativeUtil.reverieConfig);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			String addCashConfigData = getValue(configJson,ADD_CASH_CONFIG);
			if (addCashConfigData != null && !addCashConfigData.isEmpty()) {
				try {
					NativeUtil.addCashConfigData = addCashConfigData;
					Log.i("addCashConfig", "NativeUtil.addCashConfigData::"
							+ NativeUtil.addCashConfigData);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			String reveriePrivacyUrl = getValue(configJson,REVERIE_PRIVACY_URL);
			if (reveriePrivacyUrl != null && !reveriePrivacyUrl.isEmpty()) {
				try {
					NativeUtil.REVERIE_PRIVACY_URL = reveriePrivacyUrl;
					Log.i("reveriePrivacyUrl", "NativeUtil.REVERIE_PRIVACY_URL::"
									+ NativeUtil.REVERIE_PRIVACY_URL);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			String reverieTermsUrl = getValue(configJson,REVERIE_TERMS_URL);
			if (reverieTermsUrl != null && !reverieTermsUrl.isEmpty()) {
				try {
					NativeUtil.REVERIE_TERMS_URL = reverieTermsUrl;
					Log.i("reverieTermsUrl", "NativeUtil.REVERIE_TERMS_URL::"
							+ NativeUtil.REVERIE_TERMS_URL);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			// Each HMS endpoint key below follows the same rule: only a non-empty value overwrites
			// the matching NativeUtil URL.
			String reverieGetHmsUrl = getValue(configJson,REVERIE_GET_HMS_CONFIG_URL);
			if (reverieGetHmsUrl != null && !reverieGetHmsUrl.isEmpty()) {
				try {
					NativeUtil.HMS_GET_CONFIG_URL = reverieGetHmsUrl;
					Log.i("reverieGetHmsUrl", "NativeUtil.HMS_GET_CONFIG_URL::"
							+ NativeUtil.HMS_GET_CONFIG_URL);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			String reverieSetHmsUrl = getValue(configJson,REVERIE_SET_HMS_CONFIG_URL);
			if (reverieSetHmsUrl != null && !reverieSetHmsUrl.isEmpty()) {
				try {
					NativeUtil.HMS_SET_CONFIG_URL = reverieSetHmsUrl;
					Log.i("reverieSetHmsUrl", "NativeUtil.HMS_SET_CONFIG_URL::"
							+ NativeUtil.HMS_SET_CONFIG_URL);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			String reverieUpdateHmsUrl = getValue(configJson,REVERIE_UPDATE_HMS_CONFIG_URL);
			if (reverieUpdateHmsUrl != null && !reverieUpdateHmsUrl.isEmpty()) {
				try {
					NativeUtil.HMS_UPDATE_CONFIG_URL = reverieUpdateHmsUrl;
					Log.i("reverieUpdateHmsUrl", "NativeUtil.HMS_UPDATE_CONFIG_URL::"
							+ NativeUtil.HMS_UPDATE_CONFIG_URL);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			String reverieReevaluateLimit = getValue(configJson,REVERIE_REEVALUATE_URL);
			if (reverieReevaluateLimit != null && !reverieReevaluateLimit.isEmpty()) {
				try {
					NativeUtil.REVERIE_REEVALUATE_LIMIT_URL = reverieReevaluateLimit;
					Log.i("reverieReevalueateUrl", "NativeUtil.REVERIE_REEVALUATE_LIMIT_URL::"
									+ NativeUtil.REVERIE_REEVALUATE_LIMIT_URL);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			String mobileVerificationURL = getValue(configJson,MOBILE_VERIFICATION_URL);
			if (mobileVerificationURL != null && !mobileVerificationURL.isEmpty()) {
				try {
					NativeUtil.mobileVerificationPageUrl = mobileVerificationURL;
					Log.i("mobileVerificationPageUrl", "NativeUtil.mobileVerificationPageUrl::"
									+ NativeUtil.mobileVerificationPageUrl);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			// A non-numeric timeout is logged, and the previous value is kept.
			String analyticsReqTO = getValue(configJson,ANALYTICS_REQ_TIMEOUT);
			if (analyticsReqTO != null && !analyticsReqTO.isEmpty()) {

				try {
					NativeUtil.analyticsReqTimeout = Integer.parseInt(analyticsReqTO);
				} catch (Exception e) {
					Crashlytics.logException(e);
				} 

			}

			// JSONObject.getInt and getString throw on a missing or wrongly typed field. Fields
			// assigned before the failing one keep their new values while later ones keep their
			// old values, so a partial PORTRAIT_AB block gives a mixed configuration.
			JSONObject portraitABAttributes = getObject(configJson,PORTRAIT_AB);
			if (portraitABAttributes != null) {
				try {
					NativeUtil.MOD_VALUE = portraitABAttributes.getInt("mod_value");
					NativeUtil.MIN_USER_ID = portraitABAttributes.getInt("min_userid");
					NativeUtil.MAX_USER_ID = portraitABAttributes.getInt("max_userid");
					NativeUtil.TEST_PATH = portraitABAttributes.getString("test_path");
					NativeUtil.ORIENTATION = portraitABAttributes.getString("orientation");
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			// Assigned field by field, like PORTRAIT_AB, so a failure midway leaves the earlier
			// fields updated.
			JSONObject addCashRevampABAttributes = getObject(configJson, ADD_CASH_REVAMP_AB);
			if (addCashRevampABAttributes != null) {
				try {
					// min user id for ab
					NativeUtil.ADD_CASH_REVAMP_AB_MIN_USER_ID = addCashRevampABAttributes.getInt("min_user_id");

					// max user id for ab
					NativeUtil.ADD_CASH_REVAMP_AB_MAX_USER_ID = addCashRevampABAttributes.getInt("max_user_id");

					// winning path for old user in ab
					NativeUtil.ADD_CASH_REVAMP_AB_WINNING_PATH_OLD_USER = addCashRevampABAttributes.getInt("winning_path_old_users");

					// winning path for new user in ab
					NativeUtil.ADD_CASH_REVAMP_AB_WINNING_PATH_NEW_USER = addCashRevampABAttributes.getInt("winning_path_new_users");

					// mod value for old user in ab
					NativeUtil.ADD_CASH_REVAMP_AB_MOD_VALUE_OLD_USER = addCashRevampABAttributes.getInt("mod_value_old_user");

					// mod value for new user in ab
					NativeUtil.ADD_CASH_REVAMP_AB_MOD_VALUE_NEW_USER = addCashRevampABAttributes.getInt("mod_value_new_user");

					// fetching test paths of old user
					Type listType = new TypeToken<List<List<Integer>>>() {}.getType();
					// The cast throws ClassCastException when the value is not an array; the local
					// catch logs it, and the path lists keep their previous contents.
					JSONArray yourJson =(JSONArray) addCashRevampABAttributes.get("paths_for_old_users");
					// The TypeToken lets Gson rebuild nested integer lists, for example
					// [[1,2],[3]] becomes two lists of sizes 2 and 1.
					NativeUtil.pathsForOldUsers = new Gson().fromJson(String.valueOf(yourJson), listType);

					// fetching test paths of new user
					JSONArray newUserPaths = (JSONArray) addCashRevampABAttributes.get("paths_for_new_users");
					NativeUtil.pathsForNewUsers = new Gson().fromJson(String.valueOf(newUserPaths), listType);

				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			final String upgradeBeforeLoginAB_Attributes = getValue(configJson, UPGRADE_BEFORE_LOGIN_AB);
			if (!TextUtils.isEmpty(upgradeBeforeLoginAB_Attributes)) {
				// Not guarded locally, so invalid JSON in this value aborts the rest of the parse.
				NativeUtil.upgradeBeforeLoginABConfig = new Gson().fromJson(upgradeBeforeLoginAB_Attributes, UpgradeBeforeLoginABModel.class);
			}

			final JSONObject oemURLs = getObject(configJson,OEM_STORE_URLS);
			// The block is entered only when at least one of the two per-app keys is present.
			if (oemURLs != null && (oemURLs.has(MYC_OEM_URLS) || oemURLs.has(RC_OEM_URLS))) {
				final String oemURLsString;

				// Both operands are literals, so the mycOemUrls entry is the one read; with only
				// rcOemUrls present the string is "" and oemAppUrls is left unchanged.
				if ("zalletia".equals("zalletia")) {
					oemURLsString = getValue(oemURLs, MYC_OEM_URLS);
				} else {
					oemURLsString = getValue(oemURLs, RC_OEM_URLS);
				}

				if (!TextUtils.isEmpty(oemURLsString)) {
					NativeUtil.oemAppUrls = new Gson().fromJson(oemURLsString, OemAppUrls.class);
				}
			}
			String attributionUrl = getValue(configJson,ATTRIBUTION_URL);
			if (attributionUrl != null && !attributionUrl.isEmpty()) {
				NativeUtil.ATTRIBUTION_URL = attributionUrl;
				Log.i("notificationObj", "NativeUtil.ATTRIBUTION_URL::" + attributionUrl);
			}

			String reverieAttributionUrl = getValue(configJson,REVERIE_ATTRIBUTION_URL);
			if (reverieAttributionUrl != null && !reverieAttributionUrl.isEmpty()) {
				NativeUtil.REVERIE_ATTRIBUTION_URL = reverieAttributionUrl;
				Log.i("notificationObj", "NativeUtil.ATTRIBUTION_URL::" + reverieAttributionUrl);
			}

			String attributionPrefix = getValue(configJson,ATTRIBUTION_FILE_PREFIX);
			// getValue never returns null, so calling isEmpty without a null check cannot throw
			// here or in the similar checks below.
			if (!attributionPrefix.isEmpty()) {
				NativeUtil.ATTRIBUTION_FILE_PREFIX = attributionPrefix;
				Log.i("notificationObj", "NativeUtil.ATTRIBUTION_FILE_PREFIX::" + attributionPrefix);
			}

			String attributionSuffix = getValue(configJson,ATTRIBUTION_FILE_SUFFIX);
			if (!attributionSuffix.isEmpty()) {
				NativeUtil.ATTRIBUTION_FILE_SUFFIX = attributionSuffix;
				Log.i("notificationObj", "NativeUtil.ATTRIBUTION_FILE_SUFFIX::" + attributionSuffix);
			}

			String attributionDirectoryPrefix = getValue(configJson,ATTRIBUTION_DIRECTORY_PREFIX);
			if (!attributionDirectoryPrefix.isEmpty()) {
				NativeUtil.ATTRIBUTION_DIRECTORY_PREFIX = attributionDirectoryPrefix;
				Log.i("notificationObj", "NativeUtil.ATTRIBUTION_DIRECTORY_PREFIX::" + attributionDirectoryPrefix);
			}

			String attributionDirectorySuffix = getValue(configJson,ATTRIBUTION_DIRECTORY_SUFFIX);
			if (!attributionDirectorySuffix.isEmpty()) {
				NativeUtil.ATTRIBUTION_DIRECTORY_SUFFIX = attributionDirectorySuffix;
				Log.i("notificationObj", "NativeUtil.ATTRIBUTION_DIRECTORY_SUFFIX::" + attributionDirectorySuffix);
			}

			String strOverlayHeader = getValue(configJson,OVERLAY_HEADER);
			if (!strOverlayHeader.isEmpty()) {
				NativeUtil.OVERLAY_HEADER = strOverlayHeader;
				Log.i("notificationObj", "NativeUtil.OVERLAY_HEADER::" + NativeUtil.OVERLAY_HEADER);
			}


			// Both fingerprint ignore strings are replaced only by a non-empty value.
			String fileFingerprintIgnoreString = getValue(configJson,FILE_FINGERPRINT_IGNORE_STRING);
			if (!fileFingerprintIgnoreString.isEmpty()) {
				NativeUtil.ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING = fileFingerprintIgnoreString;
			}

			String directoryFingerprintIgnoreString = getValue(configJson,DIRECTORY_FINGERPRINT_IGNORE_STRING);
			if (!directoryFingerprintIgnoreString.isEmpty()) {
				NativeUtil.ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING = directoryFingerprintIgnoreString;
			}

			/*OVERLAY_FOOTER*/
			String strOverlayFooter = getValue(configJson, OVERLAY_FOOTER);
			if (!strOverlayFooter.isEmpty()) {
				NativeUtil.OVERLAY_FOOTER = strOverlayFooter;
				Log.i("notificationObj", "NativeUtil.OVERLAY_FOOTER::" + NativeUtil.OVERLAY_FOOTER);
			}

			/*OVERLAY_BAF_HEADER*/
			String strBafOverlayHeader = getValue(configJson,OVERLAY_BAF_HEADER);
			if (!strBafOverlayHeader.isEmpty()) {
				NativeUtil.BAF_HEADER = strBafOverlayHeader;
				Log.i("notificationObj", "NativeUtil.OVERLAY_BAF_HEADER::" + NativeUtil.BAF_HEADER);
			}

			// The update texts read below feed createUpdateInfo. Each one keeps its earlier value
			// when its key is missing or empty.
			String strUpdateTips = getValue(configJson,UPDATE_TIPS);
			if (!strUpdateTips.isEmpty()) {
				updateTips = strUpdateTips;
				Log.i(TAG, "update tips" + updateTips);
			}

			String strPoint1 = getValue(configJson,UPDATE_POINT_1);
			if (!strPoint1.isEmpty()) {
				updatePointOne = strPoint1;
			}

			String strPoint2 = getValue(configJson,UPDATE_POINT_2);
			if (!strPoint2.isEmpty()) {
				updatePointTwo = strPoint2;
			}

			String strPoint3 = getValue(configJson,UPDATE_POINT_3);
			if (!strPoint3.isEmpty()) {
				updatePointThree = strPoint3;
			}

			String strPoint4 = getValue(configJson,UPDATE_POINT_4);
			if (!strPoint4.isEmpty()) {
				updatePointFour = strPoint4;
			}

			// Float.parseFloat is unguarded: a value such as "abc" throws NumberFormatException
			// and ends the parse at the final catch, so no later key is applied.
			String strReminderInterval = getValue(configJson,REMINDER_INTERVAL);
			if (!TextUtils.isEmpty(strReminderInterval)) {
				reminderInterval = Float.parseFloat(strReminderInterval);
			}

			String strReminderCount = getValue(configJson,REMINDER_COUNT);
			if (!strReminderCount.isEmpty() && strReminderCount != null) {
				// Unguarded like reminderInterval; a non-integer such as "3.5" aborts the rest of
				// the parse.
				reminderCount = Integer.parseInt(strReminderCount);
			}

			String heartBeatFreq = getValue(configJson,HEART_FREQUENCY);
			if (!heartBeatFreq.isEmpty() && heartBeatFreq != null) {

				// Only the exact text "false" turns the heartbeat off; any other non-empty value,
				// such as "0" or "FALSE", turns it on.
				if (heartBeatFreq.equals("false")){
					NativeUtil.SET_HEART_BEAT_ON = false;
				}else{
					NativeUtil.SET_HEART_BEAT_ON = true;
				}
			}

			String addCashText= getValue(configJson,ADD_CASH_DEFAULT_TEXT);
			if(!addCashText.isEmpty()) {
				NativeUtil.ADD_CASH_DEFAULT_TEXT = addCashText;
			}

			/*RC_RESET_PASSWORD_URL_TYPES*/
			JSONArray resetPasswordUrls = getArray(configJson, RESET_PASSWORD_URL);
			// The array of reset-password URL types is replaced only when it has at least one
			// element, and empty strings are dropped, so ["a",""] becomes {"a"}.
			if (resetPasswordUrls != null && resetPasswordUrls.length() > 0) {
				List<String> urls = new ArrayList<>();
				for (int i = 0; i < resetPasswordUrls.length(); i++) {
					String strVal = resetPasswordUrls.getString(i);
					if (!strVal.isEmpty()) {
						urls.add(strVal);
					}
				}
				NativeUtil.RC_RESET_PASSWORD_URL_TYPES = urls.toArray(new String[0]);
			}

			String tournPoolingFreq = getValue(configJson,TOURNAMENT_POOLING_FREQUENCY);
			if (!tournPoolingFreq.isEmpty() && tournPoolingFreq != null) {
				Log.i(TAG, "heartBeatFreq===== >" + tournPoolingFreq);
				// Stored as text, not converted to a number.
				NativeUtil.TOURNAMENT_POOLING_FREQUENCY = tournPoolingFreq;
				Log.i(TAG, "NativeUtil.TOURNAMENT_POOLING_FREQUENCY===== >" + NativeUtil.TOURNAMENT_POOLING_FREQUENCY);

			}

			// strValue is reused for the next three keys; each assignment happens only when its
			// own lookup is non-empty.
			String strValue = getValue(configJson,VERSION_NAME);
			if (!strValue.isEmpty()) {
				XML_versionName = strValue;
			}

			strValue = getValue(configJson,APK_URL);
			if (!strValue.isEmpty()) {
				ConfigurationReceiver.XML_apkurl = strValue;
				Log.i(TAG, "apk url ===== >" + ConfigurationReceiver.XML_apkurl);
			}

			strValue = getValue(configJson,MAX_VERSION);
			if (!strValue.isEmpty()) {
				// Integer.parseInt is unguarded for both version thresholds, so a value like "3.1"
				// aborts the remaining parse.
				ConfigurationReceiver.XML_maxVersion = Integer.parseInt(strValue);

			}

			strValue = getValue(configJson,MIN_VERSION);
			if (!strValue.isEmpty()) {
				ConfigurationReceiver.XML_minVersion = Integer.parseInt(strValue);

			}

			String strMinAllowedVersion = getValue(configJson,MIN_ALLOWED_VERSION);
			if (!strMinAllowedVersion.isEmpty() && strMinAllowedVersion != null) {
				minAllowedVersion = Float.parseFloat(strMinAllowedVersion);

			}

			// From here on, the page and URL keys follow one rule: only a non-empty value replaces
			// the NativeUtil field, so a missing key keeps whatever an earlier parse or the
			// field's initial value left.
			String cricURL = getValue(configJson,CRICKET_WIDGET_URL);
			if (cricURL != null && !cricURL.isEmpty()) {
				cricWidgetUrl = cricURL;
			}

			String addCashNew = getValue(configJson,ADD_CASH_NEW);
			if (addCashNew != null && !addCashNew.isEmpty()) {
				Log.i("MyWebReciever", addCashNew);
				NativeUtil.addCashUrlNew = addCashNew;
			}

			// This key is a literal string rather than one of the class constants.
			String addCashUrlGameTable = getValue(configJson,"addCashUrlGameTable");
			if (addCashUrlGameTable != null && !addCashUrlGameTable.isEmpty()) {
				NativeUtil.addCashUrlGameTable = addCashUrlGameTable;
			}

			/*user's profile */
			String postLoginOverlayPage = getValue(configJson,POST_LOGIN_OVERLAY_PAGE);
			if (postLoginOverlayPage != null && !postLoginOverlayPage.isEmpty()) {
				Log.i("MyWebReciever", postLoginOverlayPage);
				NativeUtil.postLoginOverlayPage = postLoginOverlayPage;
			}

			String myProfilePage = getValue(configJson,MY_PROFILE_PAGE);
			if (myProfilePage != null && !myProfilePage.isEmpty()) {
				Log.i("MyWebReciever", myProfilePage);
				NativeUtil.profilePage = myProfilePage;
			}
			/*user's bonus summary page */
			String bonusSummaryPage = getValue(configJson,BONUS_SUMMARY_PAGE);
			if (bonusSummaryPage != null && !bonusSummaryPage.isEmpty()) {
				Log.i("MyWebReciever", bonusSummaryPage);
				NativeUtil.bonusSummaryPage = bonusSummaryPage;
			}
			/*BAF page */
			String bafPage = getValue(configJson,BAF_PAGE);
			if (bafPage != null && !bafPage.isEmpty()) {
				Log.i("MyWebReciever", bafPage);
				NativeUtil.bafPage = bafPage;
			}
			/*NUC URL */
			String nucUrl = getValue(configJson,NUC_URL);
			if (nucUrl != null && !nucUrl.isEmpty()) {
				Log.i("MyWebReciever", nucUrl);
				NativeUtil.nucUrl = nucUrl;
			}
			/*SPIN WHEEL URL */
			String spinWheelUrl = getValue(configJson,SPINWHEEL_URL);
			if (spinWheelUrl != null && !spinWheelUrl.isEmpty()) {
				Log.i("MyWebReciever", spinWheelUrl);
				NativeUtil.spinWheelUrl = spinWheelUrl;
			}
			/*Leaderboard URL*/
			String leaderboardGTUrl2 = getValue(configJson,LEADERBOARD_GT_URL2);
			if (leaderboardGTUrl2 != null && !leaderboardGTUrl2.isEmpty()) {
				Log.i("MyWebReciever", leaderboardGTUrl2);
				NativeUtil.leaderboardGTUrl2 = leaderboardGTUrl2;
			}
			String leaderboardLobbyUrl2 = getValue(configJson,LEADERBOARD_LOBBY_URL2);
			if (leaderboardLobbyUrl2 != null && !leaderboardLobbyUrl2.isEmpty()) {
				Log.i("MyWebReciever", leaderboardLobbyUrl2);
				NativeUtil.leaderboardLobbyUrl2 = leaderboardLobbyUrl2;
			}
			String ticketsPage = getValue(configJson,TICKETS_PAGE);
			if (ticketsPage != null && !ticketsPage.isEmpty()) {
				Log.i("MyWebReciever", ticketsPage);
				NativeUtil.ticketsPage = ticketsPage;
			}
			String leaderBoardLeftMenuPage= getValue(configJson,LEADERBOARD_LEFTMENU_PAGE);
			if(leaderBoardLeftMenuPage != null && !leaderBoardLeftMenuPage.isEmpty()) {
				Log.i("MyWebReciever", leaderBoardLeftMenuPage);
				NativeUtil.leaderBoardLeftMenuPage = leaderBoardLeftMenuPage;
			}
			/*Promotions page*/
			String promotionsPage= getValue(configJson,PROMOTIONS_PAGE);
			if(promotionsPage != null && !promotionsPage.isEmpty()) {
				Log.i("MyWebReciever", promotionsPage);
				NativeUtil.promotionsPage = promotionsPage;
			}
			/*Features page*/
			String featuresPage= getValue(configJson,FEATURES_PAGE);
			if(featuresPage != null && !featuresPage.isEmpty()) {
				Log.i("MyWebReciever", featuresPage);
				NativeUtil.featuresPage = featuresPage;
			}
			/*Help page*/
			String helpPage= getValue(configJson,HELP_PAGE);
			if(helpPage != null && !helpPage.isEmpty()) {
				Log.i("MyWebReciever", helpPage);
				NativeUtil.helpPage = helpPage;
			}

			/*support page*/
			String supportPageUrl= getValue(configJson,SUPPORT_PAGE);
			if(supportPageUrl != null && !supportPageUrl.isEmpty()) {
				Log.i("MyWebReciever", supportPageUrl);
				NativeUtil.supportPageUrl = supportPageUrl;
			}

			/*contact us Page*/
			String contactUsPageUrl = getValue(configJson, CONTACT_US_PAGE);
			if (!TextUtils.isEmpty(contactUsPageUrl)) {
				NativeUtil.contactUsPageUrl = contactUsPageUrl;
			}

			/*FB close url*/
			String fbCloseUrl= getValue(configJson,FB_CLOSE_URL);
			if(fbCloseUrl != null && !fbCloseUrl.isEmpty()) {
				Log.i("MyWebReciever", fbCloseUrl);
				NativeUtil.fbCloseUrl = fbCloseUrl;
			}

			/*BAF URL*/
			String baf = getValue(configJson,BAF);
			if(baf != null && !baf.isEmpty()) {
				Log.i("MyWebReciever", baf);
				NativeUtil.bafUrl = baf;
			}

			/*curated journet page*/
			String curateJourneyPage= getValue(configJson,CURATED_JOURNEY_PAGE);
			if(curateJourneyPage != null && !curateJourneyPage.isEmpty()){
				Log.i("MyWebReciever", curateJourneyPage);
				NativeUtil.curatedJourneyPage = curateJourneyPage;
			}

			/*raise rummy help url*/
			String raiseRummyHelpPage = getValue(configJson,RAISE_RUMMY_HELP_PAGE);
			if (raiseRummyHelpPage != null && !raiseRummyHelpPage.isEmpty()) {
				Log.i("MyWebReciever", raiseRummyHelpPage);
				NativeUtil.raiseRummyHelpUrl = raiseRummyHelpPage;
			}

			String withdrawCashPageUrl= getValue(configJson,WITHDRAW_CASH_PAGE);
			if(withdrawCashPageUrl != null && !withdrawCashPageUrl.isEmpty()) {
				NativeUtil.withdrawCashPageUrl = withdrawCashPageUrl;
			}

			String withdrawEtaPageUrl = getValue(configJson, WITHDRAW_ETA_PAGE);
			if(!TextUtils.isEmpty(withdrawEtaPageUrl)) {
				NativeUtil.withdrawEtaPageUrl = withdrawEtaPageUrl;
			}

			String responsiblePlayPageUrl = getValue(configJson, RESPONSIBLE_PLAY_PAGE);
			if(responsiblePlayPageUrl != null && !responsiblePlayPageUrl.isEmpty()) {
				NativeUtil.responsiblePlayPageUrl = responsiblePlayPageUrl;
			}

			//WRC screen url
			String wrcPageUrl = getValue(configJson, WRC_PAGE_URL);
			if(wrcPageUrl != null && !wrcPageUrl.isEmpty()) {
				NativeUtil.wrcPageUrl = wrcPageUrl;
			}

			// A value of "true" in any letter case enables it, and any other non-empty text
			// disables it.
			String wrcEnabled = getValue(configJson, IS_WRC_ENABLED);
			if(wrcEnabled != null && !wrcEnabled.isEmpty()) {
				NativeUtil.isWRCEnabled=Boolean.parseBoolean(wrcEnabled);
			}

			//GRC screen url
			String grcPageUrl = getValue(configJson,GRC_PAGE);
			if(grcPageUrl != null && !grcPageUrl.isEmpty()) {
				NativeUtil.grcPageUrl = grcPageUrl;
			}

			//hud api
			String hudDataUrl = getValue(configJson, HUD_DATA_URL);
			if (!TextUtils.isEmpty(hudDataUrl)) {
				NativeUtil.HUD_URL = hudDataUrl;
			}

			final String withdrawEtaABConfig = getValue(configJson, WITHDRAW_ETA_AB_CONFIG);
			if (!TextUtils.isEmpty(withdrawEtaABConfig)) {
				// Gson converts the JSON text into WithdrawEtaAB with no local catch; a syntax
				// error aborts the remaining parse.
				NativeUtil.withdrawEtaABConfig = new Gson().fromJson(withdrawEtaABConfig,WithdrawEtaAB.class);
			}

			final String practicePlayerResultZoneAB = getValue(configJson, PRACTICE_PLAYER_RESULT_ZONE_AB);
			if (!TextUtils.isEmpty(practicePlayerResultZoneAB)) {
				NativeUtil.practicePlayerResultZoneABConfig = new Gson().fromJson(practicePlayerResultZoneAB,PracticePlayerResultZone.class);
			}

			// The list is cleared only when a non-empty array arrives. getInt throws on a
			// non-numeric element, which leaves the list partly refilled and ends the parse.
			final JSONArray practiceGameWinThresholds = getArray(configJson, PRACTICE_GAME_WIN_THRESHOLDS);
			if(practiceGameWinThresholds != null && practiceGameWinThresholds.length() > 0)
			{
				NativeUtil.practiceGameWinThresholds.clear();
				for(int i = 0; i<practiceGameWinThresholds.length(); i++)
				{
					final int val = practiceGameWinThresholds.getInt(i);
					NativeUtil.practiceGameWinThresholds.add(val);
				}
			}

			// The analytics timing values below each sit in their own try block, so a bad number
			// is logged and skipped without affecting later keys.
			String analyticsTime = getValue(configJson,ANALYTICS_TIME_OUT);
			if (analyticsTime != null && !analyticsTime.isEmpty()) {
				try {
					NativeUtil.analyticsTimeOut = Integer.parseInt(analyticsTime);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			String analyticsRetryCount = getValue(configJson,ANALYTICS_RETRY_COUNT);
			if(analyticsRetryCount != null && !analyticsRetryCount.isEmpty()) {
				try {
					NativeUtil.analyticsRetryCount = Integer.parseInt(analyticsRetryCount);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}


			String fireOldAnalytics = getValue(configJson,FIRE_OLD_ANALYTICS);
			if(fireOldAnalytics != null && !fireOldAnalytics.isEmpty()) {
				try {
					// Only the exact text "1" enables old analytics; "true", "0" or any other
					// non-empty value disables it.
					NativeUtil.fireOldAnalytics = false;
					if(fireOldAnalytics.equals("1")) {
						NativeUtil.fireOldAnalytics = true;
					}
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			String lobbyTimer = getValue(configJson,LOBBY_SOCKET_TIMER);
			if (lobbyTimer != null && !lobbyTimer.isEmpty()) {
				try {
					NativeUtil.LobbyHeartBeatTimer = Integer.parseInt(lobbyTimer);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			String mttInfolistcount = getValue(configJson,MTT_INFO_LIST_COUNT);
			if (mttInfolistcount != null && !mttInfolistcount.isEmpty()) {
				try {
					NativeUtil.tournamentInfoListCount = Integer.parseInt(mttInfolistcount);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			String onlineUserCountInterval = getValue(configJson,ONLINE_USER_COUNT_INTERVAL);
			if (onlineUserCountInterval != null && !onlineUserCountInterval.isEmpty()) {
				try {
					NativeUtil.onlineUserCountInterval_s = Integer.parseInt(onlineUserCountInterval);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
			String lobbyHudRefreshInterval = getValue(configJson,LOBBY_HUD_REFRESH_INTERVAL);
			if (lobbyHudRefreshInterval != null && !lobbyHudRefreshInterval.isEmpty()) {
				try {
					NativeUtil.lobbyHudRefreshInterval_s = Integer.parseInt(lobbyHudRefreshInterval);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			// Negative timeouts are clamped, for example "-500" is stored as 0, while "2500" is
			// stored as 2500.
			String lobbyConnectionRequestTimeout = getValue(configJson, LOBBY_CONNECTION_REQUEST_TIMEOUT_MS);
			if (!TextUtils.isEmpty(lobbyConnectionRequestTimeout)) {
				try {
					int timeout = Integer.parseInt(lobbyConnectionRequestTimeout);
					if(timeout < 0) {
						timeout = 0;
					}
					NativeUtil.lobbyConnectionRequestTimeoutInMS = timeout;
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
			String rapLogPostUrl = getValue(configJson, RAP_LOG_POST_URL);
			if(!TextUtils.isEmpty(rapLogPostUrl)) {
				NativeUtil.raplogPostURL = rapLogPostUrl;
			}
			String logsDumpBaseURL = getValue(configJson, LOGS_DUMP_BASE_URL);
			if(!TextUtils.isEmpty(logsDumpBaseURL)) {
				NativeUtil.logsBaseURL = logsDumpBaseURL;
			}
			String enableLogDump = getValue(configJson, SHOULD_ENABLE_LOG_DUMP);
			if(!TextUtils.isEmpty(enableLogDump)) {
				try {
					NativeUtil.shouldEnableProductionLogs = Boolean.parseBoolean(enableLogDump);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String upgradeCarshInstructionUrl = getValue(configJson, UPGRADE_CRASH_INSTRUCTION_URL);
			if(!TextUtils.isEmpty(upgradeCarshInstructionUrl)) {
				try {
					NativeUtil.upgradeCrashInstructionUrl = upgradeCarshInstructionUrl;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			// A non-numeric size limit is printed but not sent to Crashlytics, and the previous
			// limit stays.
			String loggerFileLimit = getValue(configJson, ConfigurationReceiver.LOGGER_FILE_SIZE_LIMIT_IN_KB);
			if(!TextUtils.isEmpty(loggerFileLimit)) {
				try {
					NativeUtil.loggerFileSizeLimitInKB = Integer.parseInt(loggerFileLimit);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String juspayABTestingMod = getValue(configJson, JUSPAY_AB_TESTING_MOD);
			if(!TextUtils.isEmpty(juspayABTestingMod)) {
				try {
					NativeUtil.juspayABTestingModValue = Integer.parseInt(juspayABTestingMod);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			String gameDemoABTestingMod = getValue(configJson, INTERACTIVE_AB_DEMO_MOD);
			if(!TextUtils.isEmpty(gameDemoABTestingMod)) {
				try {
					NativeUtil.gameDemoABTestingModValue = Integer.parseInt(gameDemoABTestingMod);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			String otpAssistMerchantID = getValue(configJson, OTPASSIST_MERCHANT_ID);
			if (!TextUtils.isEmpty(otpAssistMerchantID)) {
				NativeUtil.otpAssistMerchantID = otpAssistMerchantID;
			}

			String enableFacebookLogin = getValue(configJson, SHOULD_ENABLE_FACEBOOK_LOGIN);
			if(!TextUtils.isEmpty(enableFacebookLogin)) {
				try {
					NativeUtil.shouldEnableFacebookLogin = Boolean.parseBoolean(enableFacebookLogin);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Unlike the threshold list, this one is cleared whenever the key holds an array, so
			// [] empties it. Elements are read as strings and parsed, so ["1","3"] and [1,3] both
			// give 1 and 3.
			JSONArray juspayABTestingPaths = getArray(configJson, JUSPAY_AB_TESTING_ENABLE_PATHS);
			if(juspayABTestingPaths != null){
				NativeUtil.juspayABTestingPaths.clear();
				for(int d = 0; d < juspayABTestingPaths.length(); d++) {
					String strVal = juspayABTestingPaths.getString(d);
					if (!strVal.isEmpty()) {
						NativeUtil.juspayABTestingPaths.add(Integer.parseInt(strVal));
					}
				}
			}

			// Cleared whenever the key is present, and empty URLs are skipped.
			JSONArray gameTableOverlayResumeURLs = getArray(configJson, GAMETABLE_OVERLAY_RESUME_URLS);
			if(gameTableOverlayResumeURLs != null)
			{
				NativeUtil.gameTableOverlayResumeURLS.clear();
				for(int i = 0; i<gameTableOverlayResumeURLs.length(); i++)
				{
					final String url = gameTableOverlayResumeURLs.getString(i);
					if (!TextUtils.isEmpty(url)) {
						NativeUtil.gameTableOverlayResumeURLS.add(url);
					}
				}
			}

			String gameDemoURL = getValue(configJson, ConfigurationReceiver.GAMEDEMO_PAGE);
			if(!TextUtils.isEmpty(gameDemoURL)) {
				try {
					NativeUtil.gameDemoUrl = gameDemoURL;
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			JSONArray gameDemoABPath = getArray(configJson, INTERACTIVE_AB_DEMO_ALLOWED_MOD_VALUES);
			if(gameDemoABPath != null){
				// A fresh LinkedList replaces the field rather than clearing it, so code that kept
				// the previous list object still sees the old contents.
				NativeUtil.gameDemoABTestingPaths = new LinkedList<Integer>();
				for(int d = 0; d < gameDemoABPath.length(); d++) {
					String strVal = gameDemoABPath.getString(d);
					if (!strVal.isEmpty()) {
						NativeUtil.gameDemoABTestingPaths.add(Integer.parseInt(strVal));
					}
				}
			}

			JSONArray otpAssistWhitelistedDomains = getArray(configJson, OTPASSIST_WHITELISTED_DOMAINS);
			// Replaced only by a non-empty array, so [] keeps the previous domains.
			if(otpAssistWhitelistedDomains != null && otpAssistWhitelistedDomains.length()>0) {
				NativeUtil.otpAssistWhitelistedDomains.clear();
				for(int d = 0; d < otpAssistWhitelistedDomains.length(); d++) {
					String strVal = otpAssistWhitelistedDomains.getString(d);
					if (!strVal.isEmpty()) {
						NativeUtil.otpAssistWhitelistedDomains.add(strVal);
					}
				}
			}
			String addCashOnGameTableMod = getValue(configJson, ConfigurationReceiver.ADD_CASH_ON_GAME_TABLE_AB_MOD);
			if(!TextUtils.isEmpty(addCashOnGameTableMod)) {
				try {
					NativeUtil.addCashOnGameTableABTestingModValue = Integer.parseInt(addCashOnGameTableMod);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			JSONArray addCashOnGameTableEnablePath = getArray(configJson, ConfigurationReceiver.ADD_CASH_ON_GAME_TABLE_AB_ENABLE_PATHS);
			if(addCashOnGameTableEnablePath != null){
				NativeUtil.addCashOnGameTableABEnablePaths.clear();
				for(int d = 0; d < addCashOnGameTableEnablePath.length(); d++) {
					String strVal = addCashOnGameTableEnablePath.getString(d);
					if (!strVal.isEmpty()) {
						NativeUtil.addCashOnGameTableABEnablePaths.add(Integer.parseInt(strVal));
					}
				}
			}

			String enableVisitorLocationTracking = getValue(configJson, ConfigurationReceiver.ENABLE_VISITOR_LOCATION_TRACKING);
			if(!TextUtils.isEmpty(enableVisitorLocationTracking)) {
				NativeUtil.ENABLE_VISITOR_LOCATION_TRACKING = Boolean.parseBoolean(enableVisitorLocationTracking);
			}

			final String intervalBeforeLocationFetch = getValue(configJson, ConfigurationReceiver.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MINUTES);
			if(!TextUtils.isEmpty(intervalBeforeLocationFetch)) {
				try
				{
					// Minutes become milliseconds, for example "15" gives 15*60*1000 = 900000. The
					// product is int arithmetic, so values above 35791 minutes overflow.
					NativeUtil.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = Integer.parseInt(intervalBeforeLocationFetch) * 60 * 1000;
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}

			final String timeToDetectGPSPermission = getValue(configJson, ConfigurationReceiver.TIME_TO_DETECT_GPS_PERMISSION_MS);
			if(!TextUtils.isEmpty(timeToDetectGPSPermission)) {
				try
				{
					NativeUtil.TIME_TO_DETECT_GPS_PERMISSION_MS = Integer.parseInt(timeToDetectGPSPermission);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}

			// This key is a literal string, not one of the class constants.
			final String timeToDetectGPSTechError = getValue(configJson, "timeToDetectGPSTechErrorInMS");
			if(!TextUtils.isEmpty(timeToDetectGPSTechError)) {
				try
				{
					NativeUtil.TIME_TO_DETECT_GPS_TECH_ERROR_MS = Integer.parseInt(timeToDetectGPSTechError);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}

			final JSONArray blockedStates = getArray(configJson, ConfigurationReceiver.BLOCKED_STATES);
			if(blockedStates != null && blockedStates.length() > 0)
			{
				// Names are stored lower-cased, so "ABC" is kept as "abc"; the list changes only
				// when the array is non-empty.
				NativeUtil.BLOCKED_STATES.clear();
				for(int i = 0; i<blockedStates.length(); i++)
				{
					final String state = blockedStates.getString(i);
					NativeUtil.BLOCKED_STATES.add(state.toLowerCase());
				}
			}

			JSONArray blockedApps = getArray(configJson, ConfigurationReceiver.BLOCKED_APPS);
			if(blockedApps != null && blockedApps.length() > 0)
			{
				// Entries are lower-cased like the blocked states, and an empty array keeps the
				// previous list.
				NativeUtil.BLOCKED_APPS.clear();
				for(int i = 0; i<blockedApps.length(); i++)
				{
					final String app = blockedApps.getString(i);
					NativeUtil.BLOCKED_APPS.add(app.toLowerCase());
				}
			}

			String shouldAllowMockLocations = getValue(configJson, ConfigurationReceiver.SHOULD_ALLOW_MOCK_LOCATIONS);
			if(!TextUtils.isEmpty(shouldAllowMockLocations))
			{
				NativeUtil.SHOULD_ALLOW_MOCK_LOCKATIONS = Boolean.parseBoolean(shouldAllowMockLocations);
			}

			final String stopPracticeGames = getValue(configJson, ConfigurationReceiver.BLOCK_PRACTICE_GAMES);
			if(!TextUtils.isEmpty(stopPracticeGames))
			{
				// Stored as raw text, not parsed as a boolean.
				NativeUtil.BLOCK_PRACTICE_GAMES = stopPracticeGames;
			}

			final String fetchAddressFromServer = getValue(configJson, ConfigurationReceiver.FETCH_ADDRESS_FROM_SERVER);
			if(!TextUtils.isEmpty(fetchAddressFromServer))
			{
				NativeUtil.FETCH_ADDRESS_FROM_SERVER = Boolean.parseBoolean(fetchAddressFromServer);
			}

			final String getServerUrlForAddress = getValue(configJson, ConfigurationReceiver.GET_SERVER_URL_FOR_ADDRESS);
			if(!TextUtils.isEmpty(getServerUrlForAddress))
			{
				NativeUtil.GET_SERVER_URL_FOR_ADDRESS = getServerUrlForAddress;
			}

			final String getMockLocationMessages = getValue(configJson, ConfigurationReceiver.GET_MOCK_LOCATION_MESSAGE);
			if(!TextUtils.isEmpty(getMockLocationMessages))
			{
				NativeUtil.MOCK_LOCATION_MESSAGE = getMockLocationMessages;
			}

			final String shouldCheckGeoLocation = getValue(configJson, ConfigurationReceiver.SHOULD_DO_GEO_LOCATION_CHECK);
			if(!TextUtils.isEmpty(shouldCheckGeoLocation))
			{
				NativeUtil.SHOULD_DO_GEO_LOCATION_CHECK = Boolean.parseBoolean(shouldCheckGeoLocation);
			}

			final String analyticsInterval = getValue(configJson, ConfigurationReceiver.ANALYTICS_INTERVAL);
			if (analyticsInterval != null && !analyticsInterval.isEmpty())
			{
				// This parse and the four after it are unguarded, so a non-integer value ends the
				// remaining parse.
				NativeUtil.ANALYTICS_INTERVAL = Integer.parseInt(analyticsInterval);
			}

			final String analyticsBatchSize = getValue(configJson, ConfigurationReceiver.ANALYTICS_BATCH_SIZE);
			if (analyticsBatchSize != null && !analyticsBatchSize.isEmpty())
			{
				NativeUtil.ANALYTICS_BATCH_SIZE = Integer.parseInt(analyticsBatchSize);
			}

			final String LoginLocationSwitch = getValue(configJson, ConfigurationReceiver.LOGIN_LOCATION_SWITCH);
			if(!TextUtils.isEmpty(LoginLocationSwitch))
			{
				NativeUtil.LoginLocationSwitch = Integer.parseInt(LoginLocationSwitch);
			}

			final String RegistrationLocationSwitch = getValue(configJson, ConfigurationReceiver.REGISTRATION_LOCATION_SWITCH);
			if(!TextUtils.isEmpty(RegistrationLocationSwitch))
			{
				NativeUtil.RegistrationLocationSwitch = Integer.parseInt(RegistrationLocationSwitch);
			}

			final String FacebookLocationSwitch = getValue(configJson, ConfigurationReceiver.FACEBOOK_LOCATION_SWITCH);
			if(!TextUtils.isEmpty(FacebookLocationSwitch))
			{
				NativeUtil.FacebookLocationSwitch = Integer.parseInt(FacebookLocationSwitch);
			}

			String FmgReqTimeout = getValue(configJson,FMG_REQUEST_TIMEOUT);
			if (FmgReqTimeout != null && !FmgReqTimeout.isEmpty()) {
				try {
					NativeUtil.FMGReqTimeout_s = Integer.parseInt(FmgReqTimeout);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			String edscallbacStr = getValue(configJson,EDS_CALLBACK_JS);
			if (edscallbacStr != null && !edscallbacStr.isEmpty()) {
				try {
					NativeUtil.edsCallBackJs = edscallbacStr;
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			String overlaywidth = getValue(configJson,OVERLAY_DEFAULT_WIDTH);
			if (overlaywidth != null && !overlaywidth.isEmpty()) {
				try {
					NativeUtil.overlayDefaultWidth = Integer.parseInt(overlaywidth);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			String overlayheight = getValue(configJson,OVERLAY_DEAFULT_HEIGHT);
			if (overlayheight != null && !overlayheight.isEmpty()) {
				try {

					NativeUtil.overlayDefaultHeight = Integer.parseInt(overlayheight);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			JSONObject objMultiGameAB = getObject(configJson, MULTI_GAME_AB);
			// When the multiGameAB object is present, the min player id is reset to -1, the mod to
			// 1 and the remainder list is emptied before any override. A block with only
			// "modValue":"4" therefore yields min -1, mod 4 and no remainders.
			if (objMultiGameAB != null) {
				NativeUtil.multiGameAB_MinPlayerId = -1;
				String strMinPlayerId = getValue(objMultiGameAB, MULTI_GAME_AB_MIN_PLAYER_ID);
				if (!strMinPlayerId.isEmpty()) {
					NativeUtil.multiGameAB_MinPlayerId = Integer
							.parseInt(strMinPlayerId);
				}
				NativeUtil.multiGameAB_ModeValue = 1;
				String strModValue = getValue(objMultiGameAB, MULTI_GAME_AB_MIN_PLAYER_MOD);
				if (!strModValue.isEmpty()) {
					NativeUtil.multiGameAB_ModeValue = Integer.parseInt(strModValue);
				}
				// Cleared even when the remainder array is absent, so an object without it leaves
				// the list empty.
				NativeUtil.multiGameAB_Remainder.clear();
				JSONArray arrModeRemainder = getArray(
						objMultiGameAB, MULTI_GAME_AB_MIN_PLAYER_REMAINDER);
				if (arrModeRemainder != null) {
					for (int d = 0; d < arrModeRemainder.length(); d++) {
						String strVal = arrModeRemainder.getString(d);
						if (!strVal.isEmpty()) {
							NativeUtil.multiGameAB_Remainder.add(Integer
									.parseInt(strVal));
						}
					}
				}
			}

			String strGametableRefreshBtn = getValue(configJson,GAME_TABLE_REFRESH_ENABLED);
			if (strGametableRefreshBtn != null
					&& !strGametableRefreshBtn.isEmpty()) {
				try {
					NativeUtil.gameTableRefreshEnabled = Integer
							.parseInt(strGametableRefreshBtn);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
			
			String xmlFetch = getValue(configJson,XML_FETCH_TIME_OUT);
			if (xmlFetch != null && !xmlFetch.isEmpty()) {

				try {

					int timeOut = Integer.parseInt(xmlFetch);

					// This setting is persisted in the shared preferences under the key name held
					// in NativeUtil.xmlFetchTimeOut, not kept in a static field. commit writes
					// synchronously, and a failure, such as a missing preference object, is caught
					// locally.
					SharedPreferences.Editor editor = NativeUtil.configSharedPreference
							.edit();
					editor.putInt(NativeUtil.xmlFetchTimeOut, timeOut);
					editor.commit();

				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}

			}

			String httpTimeout = getValue(configJson,HTTP_CONNECTION_TIMEOUT);
			if (httpTimeout != null && !httpTimeout.isEmpty()) {
				try {

					NativeUtil.httpConnectionTimeOut = Integer.parseInt(httpTimeout);

				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			String readTimeout = getValue(configJson,HTTP_READ_TIMEOUT);
			if (readTimeout != null && !readTimeout.isEmpty()) {
				try {
					NativeUtil.httpReadTimeOut = Integer.parseInt(readTimeout);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			String rapScreenshotQuality = getValue(configJson,ConfigurationReceiver.RAP_SCREENSHOT_QUALITY);
			if (rapScreenshotQuality != null && !rapScreenshotQuality.isEmpty()) {
				try {
					NativeUtil.rapScreenshotQuality = Integer.parseInt(rapScreenshotQuality);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}

			String rapScreenshotEnabled = getValue(configJson,ConfigurationReceiver.RAP_SCREENSHOT_ENABLED);
			if (rapScreenshotEnabled != null && !rapScreenshotEnabled.isEmpty()) {
				try {
					NativeUtil.rapScreenshotEnabled = Integer.parseInt(rapScreenshotEnabled);
				} catch (Exception e) {
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
			
			String emailResend = getValue(configJson,EMAIL_RESEND_URL);
			if (emailResend != null && !emailResend.isEmpty()) {
					NativeUtil.emailResendUrl = emailResend;
			}
			String defaultReg = getValue(configJson,DEFAULT_REGISTRATION_SCREEN);
			if (defaultReg != null && !defaultReg.isEmpty()) {
					NativeUtil.defaultRegistrationScreen = defaultReg;
			}
			
			String msgConsta = getValue(configJson,LOBBY_SOCKET_MSG_CONSTANTS);
			if (msgConsta != null && !msgConsta.isEmpty()) {
					NativeUtil.lobbysocketMsgConstant = msgConsta;
			}
			
			String inapp = getValue(configJson,IN_APP_DEFAULT_NOTIFICATION);
			if (inapp != null && !inapp.isEmpty()) {
					NativeUtil.inAppDefaulNotificaition = inapp;
			}

			String changeUrl = getValue(configJson,CHANGE_TOURNAMENT_ICON_URL);
			if (!changeUrl.isEmpty() && changeUrl != null) {

				// Only the exact text "false" disables it, the same rule as the heartbeat flag.
				if (changeUrl.equals("false")){
					NativeUtil.CHANGE_TOURNAMENT_ICON_URL = false;
				}else{
					NativeUtil.CHANGE_TOURNAMENT_ICON_URL = true;
				}
				Log.i("notificationObj", "CHANGE_TOURNAMENT_ICON_URL::"
						+ NativeUtil.CHANGE_TOURNAMENT_ICON_URL);
			}

			String sendDiscardReq = getValue(configJson,SENDING_DISCARDS_REQ_ENABLED);
			if (!sendDiscardReq.isEmpty() && sendDiscardReq != null) {

				// Same exact-"false" rule: any other non-empty value enables sending discard
				// requests.
				if (sendDiscardReq.equals("false")){
					NativeUtil.SENDING_DISCARDS_REQ_ENABLED = false;
				}else{
					NativeUtil.SENDING_DISCARDS_REQ_ENABLED = true;
				}
				Log.i("notificationObj", "Is_SENDING_DISCARD_REQ::"
						+ NativeUtil.SENDING_DISCARDS_REQ_ENABLED);
			}

			String changeUrlString = getValue(configJson,TOURNAMENT_URL_ICON_STRING);
			if (!changeUrlString.isEmpty()) {

					NativeUtil.TOURNAMENT_ICON_URL_STRING = changeUrlString;
				
				Log.i("notificationObj", "TOURNAMENT_ICON_URL_STRING::"
						+ NativeUtil.TOURNAMENT_ICON_URL_STRING);
			}

			String tutorialDefaultPath = getValue(configJson,TUTORIAL_DEFAULT_PATH);
			if (!tutorialDefaultPath.isEmpty()) {
				// A non-empty default path also overwrites the user's current tutorial path.
				NativeUtil.TUTORIAL_DEFAULT_PATH = tutorialDefaultPath;
				NativeUtil.USER_TUTORIAL_PATH = tutorialDefaultPath;
			}

			String tutorialBaseUrl = getValue(configJson,TUTORIAL_BASE_URL);
			if(!tutorialBaseUrl.isEmpty()) {
				NativeUtil.TUTORIAL_BASE_URL = tutorialBaseUrl;
			}

			String edsNgtThreshold = getValue(configJson,EDS_NGT_THRESHOLD);
			if (!edsNgtThreshold.isEmpty()) {
				NativeUtil.EDS_NGT_WAIT_THRESHOLD = edsNgtThreshold;
			}

			/*RAISE_RUMMY_AB*/
			final JSONObject objRaiseRummyAB = getObject(configJson, RAISE_RUMMY_AB);
			// Each field of raiseRummyAB is optional. parseInt is unguarded, so a non-integer
			// aborts the whole parse. The remainder list is replaced only by a non-empty array.
			if(objRaiseRummyAB != null) {
				String raiseRummyMinUserId = getValue(objRaiseRummyAB,ConfigurationReceiver.RAISE_RUMMY_MIN_USERID);
				if(raiseRummyMinUserId != null && !raiseRummyMinUserId.isEmpty()){
					NativeUtil.raiseRummyMinId = Integer.parseInt(raiseRummyMinUserId);
				}

				String raiseRummyMod = getValue(objRaiseRummyAB,ConfigurationReceiver.RAISE_RUMMY_MOD);
				if(raiseRummyMod != null && !raiseRummyMod.isEmpty()){
					NativeUtil.raiseRummyMod =Integer.parseInt(raiseRummyMod);
				}

				JSONArray raiseRummyRemainder = getArray(objRaiseRummyAB,ConfigurationReceiver.RAISE_RUMMY_REMAINDER);
				if (raiseRummyRemainder != null && raiseRummyRemainder.length() > 0) {
					NativeUtil.raiseRummyRemainder.clear();
					for (int i = 0; i < raiseRummyRemainder.length(); i++) {
						final String strVal = raiseRummyRemainder.getString(i);
						if(strVal != null && !strVal.isEmpty()){
							NativeUtil.raiseRummyRemainder.add(Integer.parseInt(strVal));
						}
					}
				}
			}

			/*JOIN MTT AB*/
			final JSONObject objJoinMTTAB = getObject(configJson, JOIN_MTT_AB);
			// Same handling as raiseRummyAB, but it reads the JoinMTTABv2 object with the shared
			// minPlayerId, modValue and remainder names.
			if(objJoinMTTAB != null) {
				final String joinMttMinUserId = getValue(objJoinMTTAB,ConfigurationReceiver.JOIN_MTT_MIN_USERID);
				if(joinMttMinUserId != null && !joinMttMinUserId.isEmpty()){
					NativeUtil.joinMttMinId = Integer.parseInt(joinMttMinUserId);
				}

				final String joinMttMod = getValue(objJoinMTTAB,ConfigurationReceiver.JOIN_MTT_MOD);
				if(joinMttMod != null && !joinMttMod.isEmpty()){
					NativeUtil.joinMttMod =Integer.parseInt(joinMttMod);
				}

				final JSONArray joinMttRemainder = getArray(objJoinMTTAB,ConfigurationReceiver.JOIN_MTT_REMAINDER);
				if (joinMttRemainder != null && joinMttRemainder.length() > 0) {
					NativeUtil.joinMttRemainder.clear();
					for (int i = 0; i < joinMttRemainder.length(); i++) {
						final String strVal = joinMttRemainder.getString(i);
						if(strVal != null && !strVal.isEmpty()){
							NativeUtil.joinMttRemainder.add(Integer.parseInt(strVal));
						}
					}
				}
			}

			/*BRE Declaration AB*/
			final	JSONObject objBreDeclarationAB = getObject(configJson, BRE_DECLARATION_AB);
			// Same pattern again: optional fields, unguarded integer parsing, and a remainder list
			// replaced only when non-empty.
			if (objBreDeclarationAB != null) {
				final String breDeclarationMinId = getValue(objBreDeclarationAB, BRE_DECLARATION_MIN_USERID);
				if (breDeclarationMinId != null && !breDeclarationMinId.isEmpty()) {
					NativeUtil.breDeclarationMinId = Integer.parseInt(breDeclarationMinId);
				}

				final String breDeclarationMod = getValue(objBreDeclarationAB, BRE_DECLARATION_MOD);
				if (breDeclarationMod != null && !breDeclarationMod.isEmpty()) {
					NativeUtil.breDeclarationMod = Integer.parseInt(breDeclarationMod);
				}
				final   JSONArray breDeclarationRemainder = getArray(objBreDeclarationAB, BRE_DECLARATION_REMAINDER);
				if (breDeclarationRemainder != null && breDeclarationRemainder.length() > 0) {
					NativeUtil.breDeclarationRemainder.clear();
					for (int i = 0; i < breDeclarationRemainder.length(); i++) {
						final String strVal = breDeclarationRemainder.getString(i);
						if (strVal != null && !strVal.isEmpty()) {
							NativeUtil.breDeclarationRemainder.add(Integer.parseInt(strVal));
						}
					}
				}

			}

			// Assigned without a presence check, so a config lacking newGameTableABConfig sets the
			// field to null.
			NativeUtil.newGameTableABConfig = getObject(configJson, AB_CONFIG_NEW_GAMETABLE);

			// Guarded by has(), so an absent key keeps the previous value, but a present value
			// that is not an object sets the field to null through getObject.
			if(configJson.has(AB_CONFIG_LOBBY_TABS)){
				NativeUtil.lobbyTabsABConfig = getObject(configJson,AB_CONFIG_LOBBY_TABS);
			}

			if(configJson.has(AB_CONFIG_LOBBY_TABS_POSITION)){
				NativeUtil.lobbyTabsPositionABConfig = getObject(configJson,AB_CONFIG_LOBBY_TABS_POSITION);
			}

			if(configJson.has(RUMBLE_ONBOARDING_URL)){
				NativeUtil.rumbleOnboardingJourneyURL = getValue(configJson,RUMBLE_ONBOARDING_URL);
			}
			/*MRC Handling*/
			JSONArray mrcHandlingElem = getArray(configJson, MRC_HANDLING);
			// The list is cleared whenever the array is present. An element whose parseJson
			// returns false or throws is dropped, and the rest are still processed.
			if(mrcHandlingElem != null) {
				NativeUtil.mrcHandlings.clear();
				for (int j = 0; j < mrcHandlingElem.length(); j++) {
					MrcHandling mrcHandling = new MrcHandling();
					try {
						if (mrcHandling.parseJson(mrcHandlingElem.getJSONObject(j))) {
							NativeUtil.mrcHandlings.add(mrcHandling);
						}
					} catch (Exception ex) {
						Crashlytics.logException(ex);
					}
				}
			}

			/*Eds Mrc Handling callback js */
			JSONArray edsmrchandling = getArray(configJson, EDS_CALLBACK_HANDLING);
			// Same pattern as the MRC array: clear, then keep only elements that
			// EdsCallback.parseJson accepts.
			if(edsmrchandling != null) {
				NativeUtil.edsCallbackList.clear();
				for (int j = 0; j < edsmrchandling.length(); j++) {
					EdsCallback edsCallback = new EdsCallback();
					try {
						if (edsCallback.parseJson(edsmrchandling.getJSONObject(j))) {
							NativeUtil.edsCallbackList.add(edsCallback);
						}
					} catch (Exception ex) {
						Crashlytics.logException(ex);
					}
				}
			}


			/*Force Update Versions*/

			JSONArray fuVersions = getArray(configJson, FORCE_UPDATE_VERSIONS);
			// An empty array clears the list, so no version is then forced to upgrade.
			if (fuVersions != null) {
				forceUpdateVersionList.clear();
				for (int iTemp = 0; iTemp < fuVersions.length(); iTemp++) {
					try {
						String strVal = fuVersions.getString(iTemp);
						if (!strVal.isEmpty()) {
							forceUpdateVersionList.add(strVal);
						}
					} catch (Exception ex) {
						Crashlytics.logException(ex);
					}
				}
			}

			String showNewTournamentAnimation = getValue(configJson, SHOW_NEW_TOUR_ANIMATION);
			if (!TextUtils.isEmpty(showNewTournamentAnimation)) {
				try {
					NativeUtil.showNewTournamentAnimation = Boolean.parseBoolean(showNewTournamentAnimation);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String isGrcMenuEnabled = getValue(configJson, IS_GRC_MENU_ENABLED);
			if (!TextUtils.isEmpty(isGrcMenuEnabled)) {
				try {
					NativeUtil.isGrcMenuEnabled = Boolean.parseBoolean(isGrcMenuEnabled);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String isLeftMenuGreenDotEnabled = getValue(configJson, IS_LEFT_MENU_GREENDOT_ENABLED);
			if (!TextUtils.isEmpty(isLeftMenuGreenDotEnabled)) {
				try {
					NativeUtil.isLeftMenuGreenDotEnabled = Boolean.parseBoolean(isLeftMenuGreenDotEnabled);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			JSONArray closeWebviewURLs = getArray(configJson, ConfigurationReceiver.CLOSE_WEBVIEW_ONBACK_URLS);
			if(closeWebviewURLs != null)
			{
				final List<String> urls = new ArrayList<String>();
				for (int i = 0; i < closeWebviewURLs.length(); i++) {
					final String strVal = closeWebviewURLs.getString(i);
					if (!strVal.isEmpty()) {
						urls.add(strVal);
					}
				}
				// A new list replaces the field instead of refilling the old one.
				NativeUtil.closeWebviewOnBackUrls = urls;
			}

			String edsEventUrl = getValue(configJson, EDS_EVENT_URL);
			if(!TextUtils.isEmpty(edsEventUrl)) {
				NativeUtil.edsEventUrl = edsEventUrl;
			}

			JSONObject objDemoTimers = getObject(configJson,DEMO_TIMERS);
			if(objDemoTimers != null){
				// getInt throws when any of the three timers is missing, and that exception ends
				// the parse at the final catch.
				NativeUtil.DEMO_MSG_TIMER = objDemoTimers.getInt("demoMsgTimer");
				NativeUtil.DEMO_ENDSCREEN_TIMER  = objDemoTimers.getInt("demoEndScreenTimer");
				NativeUtil.DEMO_SEQUENTIALBLINK_TIMER = objDemoTimers.getInt("demoSeqBlinkTimer");
			}

			String enableQuickTips = getValue(configJson,ENABLE_QUICK_TIPS);
			if(!TextUtils.isEmpty(enableQuickTips)){
				NativeUtil.ENABLE_QUICK_TIPS = enableQuickTips;
			}
		} catch (Exception ex) {
			Crashlytics.logException(ex);
			ex.printStackTrace();
		}

	}

	/*show Major Update Dialog Screen */
	private static void showUpdate() {
		if ("zalletia".equalsIgnoreCase("rc_primary")) {
			AppActivity.app.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					Log.i(TAG, "Major update to be done");
					Log.i(TAG, updateInfo);
					// updateInfo is placed inside a single-quoted JavaScript string, so the update
					// texts must not contain a single quote.
					Cocos2dxJavascriptJavaBridge.evalStringWrapper("UpgradeController.showUpdate('" + updateInfo
							+ "')");
				}
			});
		}
	}

	/*Major version is available or not */
	private static boolean maxVersionISAvailable(Context context) {
		// Exact string match against forceUpdateVersionList, for example ["3.10","3.11"] with app
		// version "3.11" gives true; an empty version string always gives false. The context
		// argument is not used.
		final String appVersion = NativeUtil.getAppVersion();
		return !appVersion.isEmpty()? forceUpdateVersionList.contains(appVersion) : false;
	}

	/*minor version is available or not */
	private static boolean minVersionISAvailable(Context context) {
		// Splits the version at its first dot. For "3.25", point is 1, the major is (int)3.25f = 3
		// and the minor is 25; with maxVersion 3 and minVersion 30 the result is true, and
		// maxVersion 4 alone is also enough. Minors compare as integers, so "3.5" (minor 5) counts
		// as older than "3.50" (minor 50). A version with two dots makes Float.parseFloat throw,
		// and the caller's catch handles it.
		String versionName = NativeUtil.getAppVersion();
		boolean minVersionISAvailable = false;
		if (!versionName.isEmpty()) {
			int point = Integer.parseInt(String.valueOf(versionName
					.indexOf(".")));
			int current_majorVersion = (int) Float.parseFloat(String
					.valueOf(versionName));
			int current_minorVersion = Integer.parseInt(String
					.valueOf(versionName.substring(point + 1)));
			Log.i(TAG, "current minor version " + current_minorVersion);

			if ((ConfigurationReceiver.XML_maxVersion == current_majorVersion && ConfigurationReceiver.XML_minVersion > current_minorVersion)
					|| ConfigurationReceiver.XML_maxVersion > current_majorVersion) {
				minVersionISAvailable = true;
			}
		}
		return minVersionISAvailable;
	}

	/**Get String value from JsonObejct*/
	public static String getValue(JSONObject item, String strKey) {
		try {
			if (item.has(strKey)) {
				return item.getString(strKey);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns 0 for a null object; optInt also yields 0 when the key is absent or cannot be
	 * converted.
	 */
	public static int getIntValue(JSONObject configObj, final String key) {
		return configObj != null ? configObj.optInt(key) : 0;
	}

	/**Get JsonArray from JsonObejct*/
	public static JSONArray getArray(JSONObject item, String strKey) {
		try {
			if (item.has(strKey)) {
				return item.getJSONArray(strKey);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**Get JsonObject from JsonObejct*/
	public static JSONObject getObject(JSONObject item, String strKey) {
		try {
			if (item.has(strKey)) {
				return item.getJSONObject(strKey);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the first direct child that is a DOM text node, or "" when there is none or elem is
	 * null. Text inside nested elements or CDATA sections is not returned.
	 */
	public static String getElementValue(Node elem) {
		Node child;
		if (elem != null && elem.hasChildNodes()) {
			for (child = elem.getFirstChild(); child != null; child = child
					.getNextSibling()) {
				if (child.getNodeType() == Node.TEXT_NODE) {
					return (child.getNodeValue());
				}
			}
		}
		return "";
	}
    /**
     * Set inside downloadUpdate's background task before the request is enqueued.
     */
    private static DownloadManager downloadManager; // use this to download if newer version is available
    /**
     * Assigned a new receiver, registered for ACTION_DOWNLOAD_COMPLETE, on every downloadUpdate
     * call.
     */
    private static Downloadreceiver downloadReceiver = null;
    /**
     * Holds the id that DownloadManager.enqueue returned for the most recent request.
     */
    public static long downloadReference;

    /**
     * Builds a JSON object by string concatenation from the last parsed texts and the current
     * flags. With tips "New", empty points, interval 0.1, count 3, no forced upgrade, a user
     * request and versionName 325, the output is
     * {"updateMessage":"New","point1":"",...,"reminderInterval":0.1,"reminderCount":3,"isMajor":false,"isUserInitiated":true,"newVersion":325,...}.
     * Only the text fields are quoted.
     */
    private static void createUpdateInfo(Boolean bUserInit, Context context) {
        updateInfo = "{";
        updateInfo = updateInfo.concat("\"updateMessage\":\"" + updateTips
                + "\"");
        updateInfo = updateInfo.concat(",\"point1\":\"" + updatePointOne
                + "\"");
        updateInfo = updateInfo.concat(",\"point2\":\"" + updatePointTwo
                + "\"");
        updateInfo = updateInfo.concat(",\"point3\":\""
                + updatePointThree + "\"");
        updateInfo = updateInfo.concat(",\"point4\":\""
                + updatePointFour + "\"");
        updateInfo = updateInfo.concat(",\"reminderInterval\":"
                + reminderInterval.toString());
        updateInfo = updateInfo.concat(",\"reminderCount\":"
                + reminderCount.toString());
        // toString on the Boolean wrappers needs isForceUpgradeRequired and bUserInit to be
        // non-null.
        updateInfo = updateInfo.concat(",\"isMajor\":"
                + NativeUtil.isForceUpgradeRequired.toString());
        updateInfo = updateInfo.concat(",\"isUserInitiated\":"
                + bUserInit.toString());
        updateInfo = updateInfo.concat(",\"newVersion\":"
                + XML_versionName);

        // The two capability values are appended unquoted, exactly as their string form prints.
        updateInfo = updateInfo
                .concat(",\"isExternalStorage\":"
                        + NativeUtil
                        .isExternalStorageAvailable(context));

        updateInfo = updateInfo
                .concat(",\"isDownloadManager\":"
                        + NativeUtil
                        .isDownloadManagerAvailable(context));

        updateInfo = updateInfo.concat("}");

    }

    /**
     * Starts the APK download on a background AsyncTask and returns at once. XML_apkurl must
     * already hold a URL from an earlier parse. The task registers the completion receiver, builds
     * the request and enqueues it, recording the download id in downloadReference.
     */
    public static void downloadUpdate(final Context context) {
        try {
            // do this in background thread.
            AsyncTask<Void, Void, Void> execute = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    Log.i(TAG, "back activity started");
                    IntentFilter filter = new IntentFilter(
                            DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    downloadReceiver = new Downloadreceiver();
                    context.registerReceiver(downloadReceiver,
                            filter);
                    ConfigurationReceiver.downloadManager = (DownloadManager) context
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri Download_Uri = Uri
                            .parse(ConfigurationReceiver.XML_apkurl);
                    DownloadManager.Request request = new DownloadManager.Request(
                            Download_Uri);
                    try {
                        // Allow this download to proceed over a roaming connection.
                        request.setAllowedOverRoaming(true);
                        // Keeps the system notification shown while downloading and after
                        // completion.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        // Setting the APK MIME type lets the finished file be recognised as an
                        // installable package.
                        request.setMimeType("application/vnd.android.package-archive");

                        if ("zalletia".equals("rc_primary")) {
                            request.setTitle("gameapp.example");
							request.setDestinationInExternalFilesDir(context,
									Environment.DIRECTORY_DOWNLOADS,
									"MobileRummy.apk");

                        }else {
                            request.setTitle("fantasyapp.example");
							// setDestinationInExternalFilesDir writes into this app's own external
							// files directory, under its Downloads subfolder.
							request.setDestinationInExternalFilesDir(context,
									Environment.DIRECTORY_DOWNLOADS,
									"MobileMy11Circle.apk");

                        }

						// The in-progress flag is set before enqueue, so it is already true while
						// the request is submitted.
						NativeUtil.getInstance()
								.setDownloadInProgress(true);
                        // Enqueue a new download and save the referenceId
						 ConfigurationReceiver.downloadReference = ConfigurationReceiver.downloadManager
                                .enqueue(request);


                        Log.i(TAG, Environment.DIRECTORY_DOWNLOADS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

            };

            // The null arguments are ignored because doInBackground does not use its parameters.
            execute.execute(null, null, null);

            if ("zalletia".equals("rc_primary")) {
                AppActivity.app.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.i(TAG, "Minor update to be done");
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("cc.director.runScene(new StopScene());");

                    }
                });

            }
        } catch (Exception e) {
            // Only exceptions from creating or starting the task and from the GL-thread post reach
            // this catch; anything thrown later on the background thread does not.
            Log.i(TAG, "Exception in setDestinationInExternalFilesDir" + e.toString());
        }
    }

}
