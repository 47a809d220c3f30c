/*
 * Exposes native Android actions to JavaScript running in a WebView. Each @JavascriptInterface
 * method can be called from page script, and the platform runs these calls on a background bridge
 * thread, not the UI thread. Methods that touch views or the activity therefore post their work
 * through activity.runOnUiThread. Calls into the game engine go through
 * AppActivity.app.runOnGLThread and Cocos2dxJavascriptJavaBridge. Many handlers first dismiss the
 * current surface, closing the overlay when hosted in AppActivity and otherwise finishing the
 * activity, and then open the next screen, sometimes after a 300 ms delay. State is shared through
 * static fields on AppActivity and NativeUtil and through SharedPreferences files.
 */
package bralanor.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPSubscriber;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;

import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.PGDeeplink.DeepLinkActivity;
import bralanor.data.royalentry.RoyalEntryDataRepository;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.domain.royalentry.usecases.FetchRoyalEntryAvailabilityUsecase;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.JsUtilsInterface;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import java.util.Date;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LoadOverlay;
import org.cocos2dx.javascript.LoadWebView;
import org.cocos2dx.javascript.TutorialWebViewActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge object meant to be registered on a WebView. Any method that touches activity or webView
 * needs an instance built with the two-argument constructor, because the no-argument constructor
 * leaves both null.
 */
public class RCWebViewJavaScriptInterface {

    /**
     * Host activity, used for intents, UI-thread posting, results and finishing.
     */
    private Activity activity;
    private WebView webView;
    String auth = "";
    String social_userid = "";
    /**
     * Read once from AppActivity when the instance is created, so a later change to the stored id
     * is not seen here.
     */
    String userId = AppActivity.getUserId_2();
    public static String object; // for facebook connect


    /**
     * Leaves activity and webView null. On such an instance, only methods that rely solely on
     * static state work, such as getContacts or the curated-journey preference accessors.
     */
    public RCWebViewJavaScriptInterface() {
    }

    /**
     * Reports to the page the flag kept by JsUtilsInterface that tells whether the KYC flow was
     * started from a native banner.
     */
    @JavascriptInterface
    public boolean isKYCFromNativeBanner(){
        return JsUtilsInterface.getIsKycForNativeInitiated();
    }

    /**
     * Expects JSON such as {"reload":false}. False finishes the activity and true reloads the
     * page. A payload without the key does nothing, and malformed JSON is only logged.
     */
    @JavascriptInterface
    public void closeKYCJourneyOnNative(String data){
        Log.d(getClass().getSimpleName(),"close KYC journey on native");
        try{
            JSONObject parms = new JSONObject(data);
            // Acts only when the key is present. getBoolean throws JSONException for a non-boolean
            // value such as "yes", and the catch below logs it.
            if(parms!=null && parms.has("reload")){
                final boolean toBeClosed = parms.getBoolean("reload");
                // The bridge call runs off the UI thread, so finishing and reloading are posted
                // there. toBeClosed is final so the runnable can capture it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!toBeClosed) {
                            activity.finish();
                        } else {
                            webView.reload();
                        }
                    }
                });
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor for normal use. It keeps the activity and WebView so handlers can post to the UI
     * thread and close or reload this particular page.
     */
    public RCWebViewJavaScriptInterface(Activity c, WebView w) {
        this.activity = c;
        this.webView = w;
    }

    /**
     * Returns the contacts JSON cached in NativeUtil. If reading it throws, the page gets the
     * empty-array string "[]" instead.
     */
    @JavascriptInterface
    public String getContacts() {
        try {
            return NativeUtil.contacts;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return "[]";
    }

    /**
     * Copies the text as plain-text clip data and shows a short toast. Any exception, including a
     * null clipboard service, is logged to Crashlytics rather than thrown back into page script.
     */
    @JavascriptInterface
    public void copyToClipBoard(String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Text Copied", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity, "Link Copied To Clipboard",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            exception.printStackTrace();
            Crashlytics.logException(exception);
        }
    }

    /**
     * Moves from the event-driven overlay to the KYC page. It closes the overlay and opens
     * LoadWebView with the KYC URL tagged src=EventDrivenOverlay over a transparent background.
     */
    @JavascriptInterface
    public void uploadNowClicked() {
        Log.d(getClass().getSimpleName(), "in uploadNowClicked()");
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Requires the host to be an AppActivity. The cast runs inside the posted
                    // runnable, so the surrounding try does not cover it.
                    AppActivity app = ((AppActivity) activity);
                    app.closeOverlay(webView);
                    Intent intent = new Intent(activity, LoadWebView.class);
                    intent.putExtra("url", NativeUtil.kycUrl + "?src=EventDrivenOverlay");
                    intent.putExtra("isBackGroundTransparent", true);
                    activity.startActivity(intent);
                    AppActivity.webViewFlag = true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick the target app through the system chooser for an ACTION_SEND plain-text
     * intent. Failures to start it are logged.
     */
    @JavascriptInterface
    public void shareToAll(String shareText) {

        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(shareIntent, "Share to..."));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }




    /**
     * In a LoadOverlay host, the URL is loaded before the overlay closes. In any other host, the
     * activity is finished first and the URL is then passed to NativeUtil.loadWebView with this
     * activity as context.
     */
    @JavascriptInterface
    public void closeOverlayAndRedirectUser(String url) {
        if (activity instanceof LoadOverlay) {
            NativeUtil.loadWebView(activity, url);
            ((LoadOverlay) activity).closeOverlay();
        }
        else {
            activity.finish();
            NativeUtil.loadWebView(activity, url);
        }
    }

    /**
     * Only hosts that implement OTPSubscriber are subscribed to OTPRepository and get the
     * auto-fill OTP receiver. For any other host the call does nothing.
     */
    @JavascriptInterface
    public void startListeningToOTP() {
        Log.d("WEBVIEWOTP","Start Listening");
        if (activity instanceof OTPSubscriber) {
            OTPRepository.getInstance().subscribe((OTPSubscriber) activity);
            NativeUtil.getInstance().enableBroadCastReceiverForAutoFillOTP(activity.getApplicationContext());
        }
    }

    @JavascriptInterface
    public void stopListeningToOTP() {
        Log.d("WEBVIEWOTP","Stop Listening");
        // Unregisters through the application context, the same context used when registering, and
        // does so whatever the host type.
        NativeUtil.getInstance().unRegisterAutoFillOTPBR(activity.getApplicationContext());
    }

    /**
     * Sends contentUrl as plain text directly to the named component of another app, skipping the
     * chooser. A request that targets this app's own package returns early.
     */
    @JavascriptInterface
    public void shareToApp(String app, String activityName, String contentUrl) {

        try {
            if (app.equals(activity.getPackageName())) return;
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, contentUrl);
            ComponentName comp = new ComponentName(app, activityName);
            share.addCategory(Intent.CATEGORY_LAUNCHER);
            // Starts the target in its own task rather than on this activity's back stack.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            share.setComponent(comp);
            activity.startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Asks NativeUtil to reload the lobby, using this activity and web view.
     */
    @JavascriptInterface
    public void RCLogoClick() {
        Log.i("rcLogo","Rc logo is clicked on Mrc");
        NativeUtil.getInstance().reloadLobby(activity, webView);
    }

    // facebook Connect
    @JavascriptInterface
    public void initFBConnect() {
        // dummy method
    }

    //facebook Connect
    @JavascriptInterface
    public void connectFacebookNative(String jsonData) {
        // Set before the login is posted, so the value is in place when the UI-thread runnable
        // runs. Being static, it is shared by every instance and overwritten by each call.
        object = jsonData;
        Log.d(getClass().getSimpleName(), "in connectWithFacebook" + jsonData.toString());
        Log.d("find thread", Thread.currentThread().getName() + "--" + Thread.currentThread().getClass());

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requires the host to be a LoadWebView. The cast happens on the UI thread,
                // outside any try.
                LoadWebView ll = (LoadWebView) activity;
                ll.loginWithFacebook();
            }
        });
    }
    //FullscreenView Overlay
    @JavascriptInterface
    public void loadFullscreenPage(String url){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requires the host to be an AppActivity. Closing the overlay and showing the new
                // page both go through AppActivity's static methods on the UI thread.
                AppActivity appActivt = (AppActivity) activity;
                AppActivity.closeOverlay(webView);
                AppActivity.showWebView(url, "");
            }
        });
    }

    /**
     * Routes a deep link through DeepLinkActivity. The URL becomes the intent data and the
     * caller's label travels in the dl_source_of_invocation extra. The intent is built against
     * AppActivity.app but started from this activity.
     */
    @JavascriptInterface
    public void handleDeepLink(String url, String sourceOfInvocation) {
        Intent intent = new Intent(AppActivity.app, DeepLinkActivity.class);
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("dl_source_of_invocation", sourceOfInvocation);
        activity.startActivity(intent);
    }

    /**
     * Replaces the current surface with another page. It first closes the overlay (AppActivity
     * host) or finishes the activity. 300 ms later it either sends add-cash URLs through
     * NativeUtil.decidePathBasedOnAddCashAB or shows the URL as an overlay web view.
     */
    @JavascriptInterface
    public void loadOverlayPage(String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity instanceof AppActivity) {
                        AppActivity appActivt = (AppActivity) activity;
                        appActivt.closeOverlay(webView);
                    } else {
                        activity.finish();
                    }
                    if ((AppActivity.app != null) && (AppActivity.app != null)) {
                        // The Handler is created inside the UI-thread runnable, so the delayed
                        // runnable also runs on the UI thread, 300 ms after the close was
                        // requested.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (NativeUtil.isAddCashURL(url)) {
                                    Uri uri = Uri.parse(url);
                                    // Uses the URL's acwTrackingSource query value when present
                                    // and rc_lobby otherwise. For example, a URL ending in
                                    // ?acwTrackingSource=banner yields banner, and one without the
                                    // parameter yields rc_lobby.
                                    String acwTrackingSource = uri.getQueryParameter("acwTrackingSource") != null ? uri.getQueryParameter("acwTrackingSource")
                                            : "rc_lobby";
                                    NativeUtil.decidePathBasedOnAddCashAB(AppActivity.app, url, acwTrackingSource);
                                } else
                                    AppActivity.showOverlayWebView(url, "", "");
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        });
    }

    /**
     * Stores the page's journey state under key data in the curatedJourneyStateData preferences.
     * commit writes synchronously, so the value is saved before the bridge call returns. Nothing
     * is stored while AppActivity.app is null.
     */
    @JavascriptInterface
    public void setCuratedJourneyState(String state){
        if(AppActivity.app != null){
            SharedPreferences pref = AppActivity.app.getSharedPreferences("curatedJourneyStateData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("data", state);
            editor.commit();
        }

    }

    /**
     * Reads back what setCuratedJourneyState stored. It returns an empty string both when nothing
     * was saved and when AppActivity.app is null, so the page cannot tell those cases apart.
     */
    @JavascriptInterface
    public String getCuratedJourneyState(){

      if(AppActivity.app == null)return "";
      else{
          SharedPreferences pref = AppActivity.app.getSharedPreferences("curatedJourneyStateData", Context.MODE_PRIVATE);
          return pref.getString("data","");
      }
    }


    /**
     * Reads a different file, curatedJourneyData, which no method in this class writes. It returns
     * an empty string when the value is unset or AppActivity.app is null.
     */
    @JavascriptInterface
    public String getCuratedJourneyInfo(){

        if(AppActivity.app == null) return "";
        else{
            SharedPreferences pref = AppActivity.app.getSharedPreferences("curatedJourneyData", Context.MODE_PRIVATE);
            return pref.getString("data","");
        }
    }


    /**
     * Sends a gtm.click analytics event labelled close_demo for /interactivedemo, stamped with the
     * current epoch milliseconds, then dismisses the demo surface on the UI thread. Does nothing
     * at all while AppActivity.app is null.
     */
    @JavascriptInterface
    public void closeDemo(){
        if(AppActivity.app != null) {
            NewAnalytics newAnalytics = NewAnalytics.getInstance(AppActivity.app);
            String gtmClickAnalyticsEvent = newAnalytics.getStringifyJson("gtm.click", null, null, null,
                    null, "close_demo", null, null, "" + new Date().getTime(), "/interactivedemo");
            newAnalytics.sendNewAnalytics(gtmClickAnalyticsEvent);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity instanceof AppActivity) {
                            AppActivity appActivt = (AppActivity) activity;
                            appActivt.closeOverlay(webView);
                        } else {
                            activity.finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }
            });
        }

    }

    /**
     * Dismisses the web surface and asks the game engine to open the layer for playerType. The
     * close is posted to the UI thread and the engine call to the GL thread, so nothing orders one
     * before the other.
     */
    @JavascriptInterface
    public void openGameLayer(final int playerType){
        if(AppActivity.app != null) {
            Log.v("Player:", "Player:" + playerType);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity instanceof AppActivity) {
                            AppActivity appActivt = (AppActivity) activity;
                            appActivt.closeOverlay(webView);
                        } else {
                            activity.finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }

                }
            });
            if (AppActivity.app != null) {
                AppActivity.app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // playerType is an int placed inside quotes, so the engine gets a
                            // string argument. For example, 2 becomes
                            // CommonUtility.openLayer('2').
                            Cocos2dxJavascriptJavaBridge.evalStringWrapper("CommonUtility.openLayer('" + playerType + "')");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards the page's analytics string unchanged to NewAnalytics, with AppActivity.app as the
     * context.
     */
    @JavascriptInterface
    public void sendAnalytics(String data){
        NewAnalytics.getInstance(AppActivity.app).sendNewAnalytics(data);
    }


    /**
     * Dismisses the current surface on the UI thread, then asks JsUtilsInterface for the curated
     * congrats overlay. That overlay call runs at once on the bridge thread, not after the
     * dismissal.
     */
    @JavascriptInterface
    public void resumeCuratedJourney(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity instanceof AppActivity) {
                        AppActivity appActivt = (AppActivity) activity;
                        appActivt.closeOverlay(webView);
                    } else {
                        activity.finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        });

        JsUtilsInterface.showCuratedCongratsOverlay();
    }

    /**
     * Ends a tournament purchase page. It takes purchase info from the launching intent's
     * purchase_info extra, or else from the host as a PurchaseInfoListener. When info is found it
     * sends a result analytics event. It then returns isSuccess, the raw data and the purchase
     * info to the caller before finishing.
     */
    @JavascriptInterface
    public void getTournamentResponse(boolean isSuccess, String data) {
        Bundle bundle = activity.getIntent().getExtras();
        PurchaseInfoModel purchaseInfo = null;
        // The host must implement PurchaseInfoListener. The cast comes before the bundle check, so
        // a host without it throws ClassCastException even when the extra is present.
        PurchaseInfoListener purchaseInfoListener = (PurchaseInfoListener) activity;
        if (bundle != null && bundle.containsKey("purchase_info")) {
            purchaseInfo = (PurchaseInfoModel) bundle.getSerializable("purchase_info");
        } else if (purchaseInfoListener != null && purchaseInfoListener.getPurchaseInfo() != null) {
            purchaseInfo = purchaseInfoListener.getPurchaseInfo();
        }
        if (purchaseInfo != null) {
            sendPurchaseResultEvent(isSuccess, purchaseInfo, data);
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("isSuccess", isSuccess);
        returnIntent.putExtra("tournamentSuccessData", data);
        // purchase_info is added even when it is null, so the receiver has to check for null.
        returnIntent.putExtra("purchase_info", purchaseInfo);
        // RESULT_OK is returned for both success and failure. The receiver reads isSuccess for the
        // actual outcome.
        activity.setResult(Activity.RESULT_OK,returnIntent);
        activity.finish();
    }

    /**
     * Implemented by hosts that can supply the purchase when the launching intent's extras do not
     * carry it.
     */
    public interface PurchaseInfoListener {
        public PurchaseInfoModel getPurchaseInfo();
    }

    @JavascriptInterface
    public void switchToReverieApp(String event) {
        AppActivity.switchToReverieApp(event);
    }

    /**
     * Dismisses the current surface and, if AppActivity.app is set, opens add cash from the reward
     * store with the given redirect target and price. Both steps run in one UI-thread runnable, so
     * the open always follows the close.
     */
    @JavascriptInterface
    public void launchAddCashFromRewardStore(String redirectTo, String price) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity instanceof AppActivity) {
                        AppActivity appActivt = (AppActivity) activity;
                        appActivt.closeOverlay(webView);
                    } else {
                        activity.finish();
                    }
                    if (AppActivity.app != null) {
                        AppActivity.launchAddCashFromRewardStore(redirectTo, price);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        });


    }

    /**
     * Stores the journey id in a static NativeUtil field, replacing any earlier value.
     */
    @JavascriptInterface
    public void setAddCashJourneyID(String addCashJourneyID){
        NativeUtil.addCashJourneyId = addCashJourneyID;
    }

    /**
     * Starts the royal entry screen through AppActivity, passing acwTrackingSource on, then
     * finishes this activity.
     */
    @JavascriptInterface
    public void launchRoyalEntry(String acwTrackingSource) {
        AppActivity.launchRoyalEntryActivity(acwTrackingSource);
        activity.finish();
    }

    /**
     * Opens the tournament info panel in the game engine, then finishes this activity.
     * AppActivity.app must be set, because it is used without a null check.
     */
    @JavascriptInterface
    public void launchTournamentDetails(final String id, final boolean showRoyalEntryWindowOnDismiss) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For id "42" and true, this builds
                    // TournamentInfoPanelCreator.createTournamentInfoPanel(42,true). For id abc
                    // and false, it builds createTournamentInfoPanel("abc",false).
                    Cocos2dxJavascriptJavaBridge.evalStringWrapper("TournamentInfoPanelCreator.createTournamentInfoPanel("+toJsArgument(id)+","+String.valueOf(showRoyalEntryWindowOnDismiss)+");");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });
        activity.finish();
    }

    /**
     * Turns a Java string into a JavaScript literal. Null becomes the bare word null. A decimal
     * such as -3 or 12.5 is emitted unquoted as a number. Anything else goes through
     * JSONObject.quote, which wraps it in double quotes and escapes quotes, backslashes and
     * control characters.
     */
    private static String toJsArgument(String value) {
        if (value == null) {
            return "null";
        }
        // Matches an optional minus, digits, and an optional fraction. Forms like 1e5, .5 or +7 do
        // not match and get quoted.
        if (value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        return JSONObject.quote(value);
    }

    /**
     * Builds the usecase with a new repository and both mappers on every call, then starts the
     * availability fetch. Nothing is returned to the page.
     */
    @JavascriptInterface
    public void updateRoyalEntryAvailability() {
        FetchRoyalEntryAvailabilityUsecase fetchRoyalEntryAvailabityUsecase = new FetchRoyalEntryAvailabilityUsecase(new RoyalEntryDataRepository(new PurchaseTicketsMapper(),
                new RoyalTicketsMapper()));
        fetchRoyalEntryAvailabityUsecase.fetchRoyalEntryAvailability();
    }

    /**
     * Dismisses the current surface and, 300 ms later, starts the game demo in the engine with the
     * quoted source. In a TutorialWebViewActivity host, DEMO_LAUNCH_FROM_TUTORIAL=true is set as
     * the result before finishing.
     */
    @JavascriptInterface
    public void launchGameDemo(final String sourceOfInvocation) {
        if (AppActivity.app != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity instanceof AppActivity) {
                            AppActivity appActivt = (AppActivity) activity;
                            appActivt.closeOverlay(webView);
                        } else {
                            if (activity instanceof TutorialWebViewActivity) {
                                Intent intent = new Intent();
                                intent.putExtra("DEMO_LAUNCH_FROM_TUTORIAL", true);
                                activity.setResult(Activity.RESULT_OK, intent);
                            }
                            activity.finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            });
            // The delay is counted from this call, not from when the UI-thread close actually
            // runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the app instance can be gone by the time the delay
                    // ends.
                    if (AppActivity.app != null) {
                        AppActivity.app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // JSONObject.quote turns SRC_TUTORIAL into "SRC_TUTORIAL", so
                                    // the engine receives a string literal.
                                    Cocos2dxJavascriptJavaBridge.evalStringWrapper("UGCUtils.launchGameDemo(" + JSONObject.quote(sourceOfInvocation) + ")");
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }, 300);
        }
    }

    /**
     * Overload for pages that pass no source; it uses SRC_TUTORIAL.
     */
    @JavascriptInterface
    public void launchGameDemo() {
        launchGameDemo("SRC_TUTORIAL");
    }

    /**
     * Dismisses the current surface on the UI thread. AppActivity.launchTutorial is called at once
     * from the bridge thread with source eds-overlay, without waiting for that dismissal.
     */
    @JavascriptInterface
    public void launchNewGeoTutorial() {
        if (AppActivity.app != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity instanceof AppActivity) {
                            AppActivity appActivt = (AppActivity) activity;
                            appActivt.closeOverlay(webView);
                        } else {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            });
            AppActivity.launchTutorial("eds-overlay");
        }
    }

    /**
     * Builds and sends the royal entry purchase result event on a new thread, so the caller can
     * finish right away. screenId and metadata name the instalment or full-purchase windows, and
     * event is action_succeeded or action_failed. On failure, errorMessage and errorCode are read
     * from the result JSON.
     */
    private void sendPurchaseResultEvent(final boolean isSuccess, final PurchaseInfoModel purchaseInfoModel, final String tournamentSuccessData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "", metadata = "", screenId = "";
                Integer errorCode = null;
                String failedMessage = null;
                if (purchaseInfoModel.isInstalment()) {
                    screenId = "lobby/royalEntry/addCashWindow/installmentPurchase";
                } else {
                    screenId = "lobby/royalEntry/addCashWindow/fullPurchase";
                }
                if (isSuccess) {
                    event = "action_succeeded";
                    if (purchaseInfoModel.isInstalment()) {
                        metadata = "lobby/royalEntry/installmentSuccessWindow";
                    } else {
                        metadata = "lobby/royalEntry/fullPurchaseSuccessWindow";
                    }
                } else {
                    event = "action_failed";
                    // A payload that is not JSON leaves both failure fields null, and the default
                    // message below then applies.
                    try {
                        if (purchaseInfoModel.isInstalment()) {
                            metadata = "lobby/royalEntry/installmentFailureWindow";
                        } else {
                            metadata = "lobby/royalEntry/fullPurchaseFailureWindow";
                        }
                        JSONObject joa = new JSONObject(tournamentSuccessData);
                        if (joa.has("errorMessage")) {
                            failedMessage = joa.getString("errorMessage");
                        }
                        if (joa.has("errorCode")) {
                            errorCode = joa.getInt("errorCode");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // For example, data {"errorCode":7} without errorMessage sends code 7 with the
                    // message Purchase failed via add cash flow.
                    if (failedMessage == null || TextUtils.isEmpty(failedMessage)) {
                        failedMessage = "Purchase failed via add cash flow";
                    }
                }

                // Only instalment purchases carry an instalment number; full purchases pass null.
                Integer installmentNum = null;
                if (purchaseInfoModel.isInstalment()) {
                    installmentNum = purchaseInfoModel.getInstalmentNumber();
                }
                String royalEntryAnalyticsMetadata = NativeUtil.getRoyalEntryAnalyticsMetadata(activity, purchaseInfoModel.getTicketId(), purchaseInfoModel.isInstalment(), String.valueOf(purchaseInfoModel.getAmount()), installmentNum, null, errorCode, failedMessage);
                NewAnalytics newAnalytics = NewAnalytics.getInstance(activity);
                // The timestamp is the current epoch milliseconds, as a string.
                String analytics = newAnalytics.getStringifyJsonModified(event, screenId, royalEntryAnalyticsMetadata, null, String.valueOf(System.currentTimeMillis()), metadata);
                newAnalytics.sendNewAnalytics(analytics);
            }
        }).start();
    }
    
    @JavascriptInterface
    public void launchMaps(String location){
        launchGoogleMaps(location);
    }

    /**
     * Opens the location URI with the maps app package. If that start throws, the same URI is
     * started again without a package, so any handler can open it.
     */
    private void launchGoogleMaps(String location){
        try{
        Uri gmmIntentUri = Uri.parse(location);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
        activity.startActivity(mapIntent);
        }catch (Exception e) {
                Intent sendIntentNative = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                activity.startActivity(sendIntentNative);
                e.printStackTrace();
                Crashlytics.logException(e);
            }
    }



    @JavascriptInterface
    public void openYoutube(String url){
        launchYouTube(url);
    }



    /**
     * Follows the same pattern as launchGoogleMaps but targets the YouTube app package and adds
     * NEW_TASK. The fallback intent carries neither the package nor the flag.
     */
    private void launchYouTube(String location){
        Uri youtubeLocation = Uri.parse(location);
            try{
        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, youtubeLocation);
                youtubeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                youtubeIntent.setPackage("com.google.android.youtube");
        activity.startActivity(youtubeIntent);
            }catch (Exception e) {
                Intent sendIntentNative = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                activity.startActivity(sendIntentNative);
                e.printStackTrace();
                Crashlytics.logException(e);
            }
    }

    @JavascriptInterface
    public void openFacebookGroup(String url){
        launchFacebookGroup(url);
    }

    private void launchFacebookGroup(String location){
        Intent facebookLocation = null;
        try {
            PackageInfo info = activity.getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            if(info.versionCode >= 3002850){
                location = "fb://facewebmodal/f?href=" + location;
            }
            facebookLocation = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
            activity.startActivity(facebookLocation);
        }catch (Exception e) {
            Intent sendIntentNative = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
            activity.startActivity(sendIntentNative);

        }
    }

    @JavascriptInterface
    public void openBrowser(String url){
        launchBrowser(url);
    }


    /**
     * Starts any ACTION_VIEW handler for the URL. Unlike the other launchers there is no fallback,
     * so a failure is only logged.
     */
    private void launchBrowser(String location){
        Uri browserLocation = Uri.parse(location);
        try{
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserLocation);
            activity.startActivity(browserIntent);
        }catch (Exception e) {
        e.printStackTrace();
        Crashlytics.logException(e);
    }
    }


    /**
     * Parses the page's event JSON, sets userId from PreferenceManager (replacing any userId the
     * page sent) and queues the event with PGAnalyticsManager. Invalid JSON is logged and dropped.
     */
    @JavascriptInterface
    public void sendEvent(String event){
        JSONObject eventTobeSend=null;
        try {
            eventTobeSend=new JSONObject(event);
            eventTobeSend.put("userId",PreferenceManager.getInstance(activity).getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(eventTobeSend != null) {
            PGAnalyticsManager.getInstance().addEvent(eventTobeSend.toString());
        }

    }

}
