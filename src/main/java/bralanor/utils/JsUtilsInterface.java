/*
 * Static bridge methods that script code calls to reach native features. Most of them read flags,
 * URLs and A/B settings held on NativeUtil. Others put a user into a test bucket by taking the
 * user id modulo a configured value. The rest save and read preferences, start overlays, web pages
 * and deep-link activities, post demo events off the main thread, and log upgrade-dialog
 * analytics. Shared state lives mostly in NativeUtil, AppActivity and preferences; the only state
 * here is the KYC flag.
 */
package bralanor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.PGDeeplink.DeepLinkActivity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class JsUtilsInterface {

    /**
     * Html.fromHtml turns entities and markup into plain text first. The two replacements then run
     * on that plain text, so the marker sequences become literal angle brackets in the returned
     * string.
     */
    public static String getHtmlDecodedString(String strMessage) {
        Spanned decodedSpannedString = Html.fromHtml(strMessage);
        String decodedMessage =  decodedSpannedString.toString();
        //&#lt; Signifies where open tag has to come &#gt; signifies where closing tag has to come.
        decodedMessage = decodedMessage.replaceAll("&#lt;","<");
        decodedMessage = decodedMessage.replaceAll("&#gt;",">");
        return decodedMessage;
    }

    public static void broadcastEvent(String action, String data) {
        // The payload always travels under the "data" extra. LocalBroadcastManager delivers it
        // only to receivers registered inside this app process.
        Intent intent = new Intent(action);
        intent.putExtra("data",data);
        LocalBroadcastManager.getInstance(AppActivity.app).sendBroadcast(intent);
    }

    public static void startInteractiveGameDemo(String strUrl, String sourceOfInvocation) {
        String gameUrl = "";
        // The URL comes from Utils.getGameDemoUrl, not from strUrl. strUrl is only passed on as
        // the second argument of showOverlayWebView. The invocation source is appended as an soi
        // parameter.
        gameUrl = Utils.getGameDemoUrl();
        gameUrl+="&soi="+sourceOfInvocation;
        AppActivity.startLoading();
        if (NativeUtil.isAddCashURL(gameUrl)) {
            Uri parsedUri = Uri.parse(gameUrl);
            // If the URL carries no acwTrackingSource query parameter, the tracking source falls
            // back to a fixed lobby value.
            String sacwTrackingSrc = (parsedUri.getQueryParameter("acwTrackingSource") != null) ? parsedUri.getQueryParameter("acwTrackingSource") : "rc_lobby";
            NativeUtil.decidePathBasedOnAddCashAB(AppActivity.app, gameUrl, sacwTrackingSrc);
        }else{
            String addTcrnotificationObj = "";
            JSONObject addTcrnotificationJson = new JSONObject();
            try {
                // Both sizes are stored as the string "100". If building the JSON fails, an empty
                // options string is passed to the overlay instead.
                addTcrnotificationJson.put("OverlayHeight", "100");
                addTcrnotificationJson.put("OverlayWidth", "100");
                addTcrnotificationObj = addTcrnotificationJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i("notificationObj::", "closeOverlayUrlN::" + addTcrnotificationObj);
            AppActivity.showOverlayWebView(gameUrl, strUrl, addTcrnotificationObj);
        }

    }

    public static boolean isRaiseRummyEnable(){
        // Parsing throws NumberFormatException if the stored id is not a valid int. Example: id
        // 1005 with a mod of 10 gives 5, and the feature is on only if the id is at least the
        // minimum and 5 is in the remainder set.
        int userId = Integer.parseInt(AppActivity.getUserId_2());
        boolean isEnable = false;
        if(userId >= NativeUtil.raiseRummyMinId){
            int ret = userId % NativeUtil.raiseRummyMod;
            if(NativeUtil.raiseRummyRemainder.contains(ret)){
                isEnable = true;
            }
        }

        return isEnable;
    }

    public static boolean isJoinMTTEnabled(){
        // Uses the same bucketing rule as isRaiseRummyEnable, with the join-MTT minimum, modulus
        // and remainder set.
        int userId = Integer.parseInt(AppActivity.getUserId_2());
        boolean isEnable = false;
        if(userId >= NativeUtil.joinMttMinId){
            int ret = userId % NativeUtil.joinMttMod;
            if(NativeUtil.joinMttRemainder.contains(ret)){
                isEnable = true;
            }
        }

        return isEnable;
    }

    public static boolean isNewTournamentAnimationEnabled(){
        return NativeUtil.showNewTournamentAnimation;
    }

    public static int getDemoMsgTimer(){
        return NativeUtil.DEMO_MSG_TIMER;
    }

    public static int getDemoEndScreenTimer(){
        return NativeUtil.DEMO_ENDSCREEN_TIMER;
    }
    public static int getDemoSeqBlinkTimer(){
        return NativeUtil.DEMO_SEQUENTIALBLINK_TIMER;
    }
    public static String isQuickTipsEnabled(){
        return NativeUtil.ENABLE_QUICK_TIPS;
    }


    public static boolean isBREforDeclarationEnable(){
        // Uses the same id, minimum, modulo and remainder test as the other bucket checks, with
        // the declaration settings.
        int userId = Integer.parseInt(AppActivity.getUserId_2());
        boolean isEnable = false;
        if(userId >= NativeUtil.breDeclarationMinId){
            int ret = userId % NativeUtil.breDeclarationMod;
            if(NativeUtil.breDeclarationRemainder.contains(ret)){
                isEnable = true;
            }
        }

        return isEnable;
    }

    public static void launchCuratedJourney(String curatedJourneyData){
        if(AppActivity.app!=null){
            SharedPreferences curatedJourneyDataPref = AppActivity.app.getSharedPreferences("curatedJourneyData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = curatedJourneyDataPref.edit();
            editor.putString("data",curatedJourneyData);
            // commit writes synchronously, so the saved data is on disk before the curated journey
            // page is loaded.
            editor.commit();
            AppActivity.loadWebUrl(NativeUtil.curatedJourneyPage,"",true);
        }
    }

    public static void showCuratedCongratsOverlay(){
        // Does nothing while the web view flag is set or when no activity exists.
        if(AppActivity.app!=null && !AppActivity.webViewFlag){
            SharedPreferences curatedJourneyDataPref = AppActivity.app.getSharedPreferences("curatedJourneyData", Context.MODE_PRIVATE);
            String data = curatedJourneyDataPref.getString("data","");
            try{
            // An empty stored value skips the overlay. Data that is not valid JSON is caught
            // below, and nothing is loaded.
            if(data.length()>0){
                JSONObject curatedObj = new JSONObject(data);
                if(curatedObj!=null){
                    // The flag is added to the saved journey data and written back before the page
                    // is reloaded.
                    curatedObj.put("showCongratsOverlay",true);
                    SharedPreferences.Editor editor = curatedJourneyDataPref.edit();
                    editor.putString("data",curatedObj.toString());
                    editor.commit();
                    AppActivity.loadWebUrl(NativeUtil.curatedJourneyPage,"",true);
                }
            }
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    public static void fireEDSEvent(final String eventType, final String demoStepType){
        if(AppActivity.app != null){
            AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

                @Override
                protected String doInBackground(String... args) {
                    String respBody = "";
                    // The post is skipped unless exactly two non-null, non-empty arguments arrive.
                    // In that case the result is an empty string.
                    if(args.length == 2 && args[0]!=null && !args[0].equals("")
                            &&  args[1]!=null && !args[1].equals("") ){
                        JSONObject json = new JSONObject();
                        try {
                            json.put("eventType", args[0]);
                            json.put("demoSteps", args[1]);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                        // The request goes to the base URL followed by the event path, with a JSON
                        // body holding eventType and demoSteps. The response is only logged.
                        respBody =  NetworkUtils.getInstance(AppActivity.app).postData(UrlUtil.mrcUrl + NativeUtil.edsEventUrl,
                                "application/json", json.toString(), false);
                        Log.i("JsUtilsInterface","fireEDSEvent >> resp = " + respBody);

                    }
                    return respBody;
                }
            };

            // Runs the request off the main thread. Nothing in this method reads the result of the
            // task.
            asyncTask.execute(eventType,demoStepType);
        }
    }

    /**
     * A shared static flag that script code sets and reads. It starts as false, but the setter
     * also accepts null.
     */
    private static Boolean isKycForNativeInitiated = false;
    public static Boolean getIsKycForNativeInitiated(){
        return isKycForNativeInitiated;
    }

    public static void setIsKycForNativeInitiated(Boolean value){
        isKycForNativeInitiated = value;
    }

    public static boolean isGrcMenuEnabled(){
        return NativeUtil.isGrcMenuEnabled;
    }

    public static boolean isLeftMenuGreenDotEnabled(){
        return NativeUtil.isLeftMenuGreenDotEnabled;
    }

    public static void updateGameTableState(int tableState){
        Log.i("updateGameTableState = ", String.valueOf(tableState));
        // This method and the two below only log the value and pass it to the NativeUtil
        // singleton.
        NativeUtil.getInstance().setGameTableState(tableState);
    }

    public static void updateUpgradeDialogState(int upgradePopUpState){
        Log.i("UpgradeDialogStateTo = ", String.valueOf(upgradePopUpState));
        NativeUtil.getInstance().setUpgradeDialogState(upgradePopUpState);
    }

    public static void updateGameDemoState(boolean isGameDemoRunning){
        Log.i("updateGameDemoState = ", String.valueOf(isGameDemoRunning));
        NativeUtil.getInstance().setGameDemoState(isGameDemoRunning);
    }

    public static void handleDeepLink(String strDeepLinkService, String sourceOfInvocation) {
        // The link opens in DeepLinkActivity as an ACTION_VIEW intent, with the invocation source
        // in the dl_source_of_invocation extra.
        Intent intent = new Intent(AppActivity.app, DeepLinkActivity.class);
        intent.setData(Uri.parse(strDeepLinkService));
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("dl_source_of_invocation", sourceOfInvocation);
        AppActivity.app.startActivity(intent);
    }

    public static String getABConfigForNewGameTable() {
        // This getter and the next two return an empty string when the config is null, and the
        // config's toString text otherwise.
        return (NativeUtil.newGameTableABConfig != null)
                ? String.valueOf(NativeUtil.newGameTableABConfig.toString()) : "";
    }

    public static String getABConfigForLobbyTabs() {
        return (NativeUtil.lobbyTabsABConfig != null)
                ? String.valueOf(NativeUtil.lobbyTabsABConfig.toString()) : "";
    }

    public static String getABConfigForLobbyTabsPosition() {
        return (NativeUtil.lobbyTabsPositionABConfig != null)
                ? String.valueOf(NativeUtil.lobbyTabsPositionABConfig.toString()) : "";
    }
    public static String gertRumbleOnboardingJourneyURL() {

        // When the path is set, it is joined to the base URL; otherwise an empty string is
        // returned.
        return (NativeUtil.rumbleOnboardingJourneyURL != null)
                ? UrlUtil.mrcUrl+String.valueOf(NativeUtil.rumbleOnboardingJourneyURL) : "";
    }

    public static String getUserId() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext());
        // Reads the long id from preferences, whereas the bucket checks above parse
        // AppActivity.getUserId_2.
        long userId = preferenceManager.getUserId();
        return String.valueOf(userId);
    }

    public static void fireUpgradeRemindMeLaterClickedEvent() {
        final Context activity = AppSettings.getApplication().getApplicationContext();
        UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(activity).getChachedUpgradeConfigReponse();
        // No event is logged when no upgrade config has been cached.
        if (updateConfigModel != null) {
            NativeUtil.trackEvents(activity, "clicked", EventIdConstants.EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED, "",
                    NativeUtil.getUpgradeMetaData(activity, updateConfigModel.getVersionName(), false, NativeUtil.isForcedUpgrade(updateConfigModel)));
        }
    }

    public static void fireUpgradeDialogShownEvent() {
        final Context activity = AppSettings.getApplication().getApplicationContext();
        UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(activity).getChachedUpgradeConfigReponse();
        if (updateConfigModel != null) {
            NativeUtil.trackEvents(activity, "view_displayed", EventIdConstants.EVENT_NAME_UPGRADE_SHOWN, "",
                    NativeUtil.getUpgradeMetaData(activity, updateConfigModel.getVersionName(), false, NativeUtil.isForcedUpgrade(updateConfigModel)));
            // When the file cannot be downloaded, a second event is logged for the
            // download-latest-app view, with the same metadata.
            if (!NativeUtil.isFileDownloadPossible(activity)){
                NativeUtil.trackEvents(activity, "view_displayed", EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_SHOWN, "",
                        NativeUtil.getUpgradeMetaData(activity, updateConfigModel.getVersionName(), false, NativeUtil.isForcedUpgrade(updateConfigModel)));
            }
        }
    }

    public static String getWrcPageUrl(){
        return NativeUtil.wrcPageUrl;
    }
    public static boolean isWrcEnabled(){
        return NativeUtil.isWRCEnabled;
    }

    public static String getSupportPageUrl(){
        return NativeUtil.supportPageUrl;
    }

    public static String getContactUsPageUrl(){
        return NativeUtil.contactUsPageUrl;
    }

    public static boolean showNewWithdrawMenu(){
        PreferenceManager preferenceManager = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext());
        long userId = preferenceManager.getUserId();
        boolean isShowNewWithdrawMenu = false;
        // A null config means false. Example: id 2003 with a mod of 4 gives 3, and the menu shows
        // only if the id is at least the minimum and 3 is in the remainder list.
        if (NativeUtil.withdrawEtaABConfig != null && userId >= NativeUtil.withdrawEtaABConfig.getWithdrawETAMinUserId()) {
            // The remainder is smaller than the modulus, so the cast to int keeps its value
            // whenever the modulus fits in an int.
            int ret = (int) (userId % NativeUtil.withdrawEtaABConfig.getWithdrawETAModValue());
            if (NativeUtil.withdrawEtaABConfig.getWithdrawETARemainder().contains(ret)) {
                isShowNewWithdrawMenu = true;
            }
        }
        return isShowNewWithdrawMenu;
    }

    public static String getHudDataUrl() {
        return NativeUtil.HUD_URL;
    }
    public static boolean isPracticePlayerResultZoneEnabled() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext());
        long userId = preferenceManager.getUserId();
        boolean isEnabled = false;
        // Same null check and bucket test as showNewWithdrawMenu, using the result-zone config.
        if (NativeUtil.practicePlayerResultZoneABConfig != null && userId >= NativeUtil.practicePlayerResultZoneABConfig.getMinUserId()) {
            int ret = (int) (userId % NativeUtil.practicePlayerResultZoneABConfig.getModValue());
            if (NativeUtil.practicePlayerResultZoneABConfig.getRemainder().contains(ret)) {
                isEnabled = true;
            }
        }
        return isEnabled;
    }

    public static String getPracticeGameWinThresholds() {
        // Returns an empty string when no thresholds are loaded; otherwise the config's toString
        // text.
        if (NativeUtil.practiceGameWinThresholds == null) {
            return "";
        }
        Log.i("JsUtilsInterface","getPracticeGameWinThresholds >>>> " + NativeUtil.practiceGameWinThresholds.toString());
        return String.valueOf(NativeUtil.practiceGameWinThresholds.toString());
    }

    public static void setStringInPrefs(@NonNull String key, String value) {
        // The key and value are written to the log before they are stored.
        Log.i("JsUtilsInterface","setStringInPrefs >>>> " + key + " >>> " + value);
        PreferenceManager preferenceManager = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext());
        preferenceManager.setString(key,value);
    }

    public static String getStringFromPrefs(@NonNull String key,String defaultValue) {
        Log.i("JsUtilsInterface","getStringFromPrefs >>>> " + key + " >>> " + defaultValue);
        PreferenceManager preferenceManager = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext());
        // Returns defaultValue when the key has no stored value, as passed to
        // PreferenceManager.getString.
        return preferenceManager.getString(key,defaultValue);
    }

}
