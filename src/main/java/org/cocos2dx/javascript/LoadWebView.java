/*
 * Hosts one web page inside a full-screen WebView and links it to native login, file upload, OTP
 * entry and the back key. onCreate reads the intent, resolves the address to load, builds the
 * layout and progress dialog, registers the JavaScript bridge and the web and chrome clients, then
 * starts the load. Those clients feed shared state (url, count, webLoadUrl, the header-hiding
 * scripts) that onKeyUp, the royal-entry result and finish later read. Facebook login and the file
 * chooser leave through startActivityForResult and come back through onActivityResult. Some flags
 * are static and shared with other screens, so onDestroy and finish reset them.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.otpmanager.OTPSubscriber;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.my11circle.android.R;

import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.JsUtilsInterface;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import bralanor.webview.RCWebView;
import bralanor.webview.RCWebViewClient;
import bralanor.webview.RCWebViewJavaScriptInterface;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadWebView extends Activity implements AppSettings.DeeplinkHandler, RCWebViewJavaScriptInterface.PurchaseInfoListener, OTPSubscriber {
    /**
     * Prefix added to relative addresses whose host is not on the allowed list. It is also one of
     * the origins that onPermissionRequest accepts.
     */
    private static String baseurl = UrlUtil.mrcUrl;
    protected String url;
    /**
     * Static so other screens can see it. While true, the back key is swallowed. finish always
     * resets it to false.
     */
    public static boolean downtime = false;
    /**
     * Static, so a newer instance replaces the one an older instance made. It is shown in onCreate
     * and loginWithFacebook. It is dismissed by documentLoaded, onPageFinished (only when the
     * network is available), onProgressChanged at 100 and finish, and hidden after a Facebook
     * callback.
     */
    private static ProgressDialog progressDialog = null;
    private RelativeLayout webViewLayout;
    private RelativeLayout headerLayout;
    /**
     * Full address actually loaded. shouldInterceptRequest compares against it to time the
     * DOMContentLoaded hook, and onPageFinished uses it to clear history.
     */
    private String webLoadUrl;
    Dialog dialog;
    protected RCWebView webview; // class extends webView
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    private final static int FILECHOOSER_RESULTCODE = 2888;
    /**
     * Upload callback for the legacy pre-Lollipop chooser path. It is filled by openFileChooser
     * and consumed once in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Camera output address for the legacy path. It is returned when the camera result arrives
     * with no intent data.
     */
    private Uri mCapturedImageURI = null;
    private String orientation;
    Integer bafFriendsPageCounter = 0;
    boolean gotoLobby = false;
    boolean gotoBaf = false;
    boolean cspReloaded = false;
    boolean cspVisited = false;
    boolean disconViewShown = false;
    Activity _current = null;
    /**
     * Guards documentLoaded so the background swap and dialog dismissal run once. Later
     * DOMContentLoaded calls do nothing.
     */
    private boolean isFirstPage = true;
    private boolean isRummyCirclePage = false;
    private boolean setPageEvents = false;
    private String pageUrl = "";
    boolean isBackGroundTransparent = false;
    /**
     * Counts URL loads routed through shouldOverrideUrlLoading. Zero means the user has not
     * navigated away from the entry page inside the WebView. It decides both the royal-entry
     * failure result and which back-page label is recorded.
     */
    protected  int count = 0;
    CallbackManager callbackManager;
    /**
     * Pending callback from onShowFileChooser. It must receive exactly one value, even null, or
     * the page cannot open another chooser.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * "file:" address of the temp photo. onActivityResult returns it when the camera delivered no
     * data string.
     */
    private String mCameraPhotoPath;
    private boolean addCashFromRoyalEntry;
    private PurchaseInfoModel mPurchaseInfoModel;
    /**
     * JavaScript snippet that hides the overlay header on DOMContentLoaded. It stays empty unless
     * addHeaderLayoutForAddCashJourney built the native header. Its non-empty state also switches
     * the back key to track-and-finish behaviour.
     */
    private String removeACRHeader = "";
    private String removeMandateMobileHeader = "";
    private String deviceBackFrom;
    /**
     * True until the first page finish, SSL error or load error. Exactly one deep-link landing
     * event is then recorded for this screen.
     */
    private boolean isFirstDeepLinkPage = true;
    private boolean isRumbleOnboardingJourney;

    /**
     * Native close button of the add-cash header. It records a click event with add-cash metadata
     * for the current url, sets the royal-entry failure result if it applies, and closes the
     * screen.
     */
    private View.OnClickListener closeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NativeUtil.trackEvents(LoadWebView.this, "clicked", "lobby/addCash/closeButton",
                    "lobby", NativeUtil.getAddCashMetadata(url, NativeUtil.getDeviceId(LoadWebView.this),null));
            setresultForRoyalEntryAddCash();
            finish();
        }
    };

    public class WebAppInterface extends RCWebViewJavaScriptInterface {
        Activity mContext;

        WebAppInterface(Activity c) {
            super(c, LoadWebView.this.webview);
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void closeRumbleOnboardingWithAnimation() {
            // finish is posted to the UI thread because the bridge call arrives off it. finish
            // then runs the rumble-onboarding notification and closing animation if the intent
            // requested that journey.
            LoadWebView.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.finish();
                }
            });
        }

        @JavascriptInterface
        public void setLoginId(String loginId) {
        }

        @JavascriptInterface
        public void gotoUrl(String url) {
        }

        /**
         * Called by the listener that onPageFinished and shouldInterceptRequest inject with
         * javascript: loads. Only the first call after creation does any work, because isFirstPage
         * is cleared at the end of the posted block.
         */
        @JavascriptInterface
        public void documentLoaded() {
            Log.i("documentReady", "document is loaded  " + webLoadUrl);
            LoadWebView.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFirstPage) {
                        Log.i("documentReady", "document is loaded  " + webLoadUrl);
                        try {
                            // Swaps the transparent start background for the app drawable once
                            // content exists. OutOfMemoryError from decoding the drawable is
                            // caught so the page still shows.
                            webViewLayout.setBackgroundResource(R.drawable.main_bg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                        try {
                            // setBackgroundColor after setBackgroundResource means white is what
                            // finally shows behind the page.
                            LoadWebView.this.webview.setBackgroundResource(R.drawable.main_bg);
                            LoadWebView.this.webview.setBackgroundColor(Color.WHITE);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        isFirstPage = false;
                    }
                }
            });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is made transparent before super.onCreate, so nothing opaque flashes while
        // the WebView is still transparent.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        AppActivity.webViewFlag = true;
        // This screen expects the splash screen to have run first. Otherwise it starts the splash
        // and asks to finish. The rest of onCreate still runs, because there is no return.
        if (!NativeUtil.isLaunchedFromSplashScreen) {
            NativeUtil.launchSplashScreen(LoadWebView.this);
            finish();
        }
        Log.d("DEVLOG--", "in onCreate()");

        configureFacebookLogin();

        Intent intent = getIntent();
        Bundle extras;
        // Purchase info from the intent wins over the saved copy. The saved copy written by
        // onSaveInstanceState is used only when the intent lacks it, for example when the screen
        // is recreated.
        if ((extras = intent.getExtras()) != null && extras.containsKey("purchase_info")) {
            mPurchaseInfoModel = (PurchaseInfoModel) extras.getSerializable("purchase_info");
        } else if (savedInstanceState != null && savedInstanceState.containsKey("purchase_info")) {
            mPurchaseInfoModel = (PurchaseInfoModel) savedInstanceState.getSerializable("purchase_info");
        }

        url = intent.getStringExtra("url");

        isRumbleOnboardingJourney = intent.getBooleanExtra("IS_RUMBLE_ONBOARDING_JOURNEY", false);

        // With no "url" extra, the address comes from the intent's data, as for an app link. With
        // neither, url becomes "" rather than null, so the later url.length and indexOf calls do
        // not throw.
        if (url == null) {
            Uri appLinkData = intent.getData();
            url = appLinkData != null ? appLinkData.toString() : "";
        }

        isBackGroundTransparent = intent.getBooleanExtra("isBackGroundTransparent", false);

        // A leading slash is dropped so that joining with baseurl does not double it. For example,
        // "/addCash" becomes "addCash", and baseurl + "addCash" is loaded if the host is not
        // allowed.
        if (url.length() > 0 && url.substring(0, 1).equals("/")) {
            url = url.substring(1);
        }

        addCashFromRoyalEntry = intent.getBooleanExtra("addCashFromRoyalEntry", false);
        orientation = intent.getStringExtra("orientation");

        // Reset password pages take the flavour's orientation instead of the requested one.
        try {
            // A reset-password address takes the flavour's orientation whatever was requested.
            // Otherwise the "orientation" extra must be exactly "portrait" to get portrait, and
            // any other value, including null, gives landscape.
            if (NativeUtil.isResetPasswordUrl(url)) {
                if ("zalletia".equals("zalletia")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if ("portrait".equals(orientation)) {
                Log.i("loadwebview", "url is add cash " + url);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
            //Exception in setting the screen orientation.
        }

        prefs = getSharedPreferences("com.rummycircle.cookies", MODE_PRIVATE);
        editor = prefs.edit();

        downtime = intent.getBooleanExtra("down_time", false);
        // A URL containing "forgot" or "register" after its first character clears session cookies
        // before loading, so those pages open without a logged-in session.
        if (url.indexOf("forgot") > 0 || url.indexOf("register") > 0)
            CookieManager.getInstance().removeSessionCookie();

        webViewLayout = new RelativeLayout(this);
        webViewLayout.setBackgroundColor(Color.TRANSPARENT);

        try {
            // onCheckIsTextEditor returning false tells the input system the view itself is not a
            // text editor.
            webview = new RCWebView(this, webViewLayout) {
                @Override
                public boolean onCheckIsTextEditor() {
                    return false;
                }
            };
            Log.d("RCWebView", webview + "");
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
            return;
        }

        // Focus is requested on every press and release so the WebView can take keyboard input.
        // Returning false lets the WebView still handle the touch itself.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The header flag is static and is cleared inside addHeaderLayoutForAddCashJourney, so
        // only the first screen opened after it is set gets the header. The BELOW rule uses the
        // same SDK check as the header code, because below Lollipop headerLayout is never created.
        if (NativeUtil.showNewAddCashHeader){
            addHeaderLayoutForAddCashJourney();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                params.addRule(RelativeLayout.BELOW, headerLayout.getId());
            }
            webview.setInitialScale(1);
            webview.getSettings().setUseWideViewPort(true);
        }
        webview.setBackgroundColor(Color.TRANSPARENT);
        webViewLayout.setBackgroundColor(Color.TRANSPARENT);
        webViewLayout.addView(webview, params);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // The dialog is not shown if finish was already requested, for example by the splash
        // redirect above. Failures to show are logged to Crashlytics rather than crashing.
        if (!this.isFinishing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        this.setContentView(webViewLayout);

        // The bridge must be added before loadUrl so page scripts can call Android.documentLoaded
        // on the first page.
        webview.addJavascriptInterface(new WebAppInterface(this), "Android");
        CookieSyncManager.getInstance().sync();

        if (isHostOf(url, getResources().getString(R.string.my11circle))) {
            webLoadUrl = url;
        } else if (isHostOf(url, "bralanor.com"))
            webLoadUrl = url;
        else if (isHostOf(url, "rummycircle.com")){
            webLoadUrl = url;
        } else
            webLoadUrl = baseurl + url;
        Log.d(this.getClass().getSimpleName(), "before RCWebViewClient");

        RCWebViewClient mWebViewClient = new RCWebViewClient(this) {
            private boolean loadHtml = false;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each overridden navigation bumps count. onKeyUp and
                // setresultForRoyalEntryAddCash read it to tell the entry page from later pages.
                count++;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view,String interceptURL) {
                // The secure-pay page address is stored the moment it is requested, before
                // onPageFinished, so a back press during its load is already classified as the
                // payment-mode page.
                if (interceptURL.contains("showSecurePayPage.html"))
                    LoadWebView.this.url = interceptURL;
                // When the inherited interceptReq flag is false, requests pass straight through
                // and none of the script injection below happens.
                if (!interceptReq) {
                    return super.shouldInterceptRequest(view, interceptURL);
                }else {
                    Log.i("interceptURL", interceptURL);
                    // These callbacks run on a WebView background thread, so loadUrl is posted to
                    // the UI thread. The hide-header scripts are re-queued on every intercepted
                    // request while non-empty, and each adds another DOMContentLoaded listener.
                    if (removeACRHeader != null && !removeACRHeader.isEmpty())
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(removeACRHeader);
                            }
                        });
                    if (removeMandateMobileHeader != null && !removeMandateMobileHeader.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(removeMandateMobileHeader);
                            }
                        });
                    }
                    // Two-step handshake: when the entry address itself is requested, loadHtml is
                    // set. The next intercepted request, usually a sub-resource of that page,
                    // injects the documentLoaded listener and clears the flag, so it is injected
                    // once per entry load.
                    if (loadHtml) {
                        loadHtml = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    webview.loadUrl("javascript:document.addEventListener(\"DOMContentLoaded\", function(event) {\n" +
                                            "    Android.documentLoaded();\n" +
                                            "  });\n");
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    if (interceptURL.equals(webLoadUrl)) {
                        loadHtml = true;
                    }
                    return super.shouldInterceptRequest(view, interceptURL);
                }
            }

            @Override
            public void onPageFinished(WebView view, final String interceptURL) {
                // The finished address becomes the current url that the back key, close button and
                // result code inspect.
                LoadWebView.this.url = interceptURL;
                if (!isFinishing()) {
                    super.onPageFinished(view, interceptURL);
                    if(isFirstDeepLinkPage) {
                        trackDeepLinkLandingEvent("deepLinking/landedOnIntendedScreen",
                                "view_displayed", null, null);
                        isFirstDeepLinkPage = false;
                    }
                    if (!isBackGroundTransparent)
                        view.setBackgroundColor(Color.WHITE);

                    try {
                        webview.loadUrl("javascript:document.addEventListener(\"DOMContentLoaded\", function(event) {\n" +
                                "    Android.documentLoaded();\n" +
                                "  });\n");
                        // Finishing on the entry address wipes history, so the back key cannot
                        // return to pages loaded before it and instead finishes the screen.
                        if (interceptURL.toLowerCase().contains(webLoadUrl)) {
                            view.clearHistory();
                        }
                        // The dialog is dismissed here only while the network is up. Offline it
                        // stays until documentLoaded or progress reaches 100.
                        if (NativeUtil.getInstance().isNetworkAvailable(LoadWebView.this) && progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // SSL errors always cancel the load. If this was the first page, the deep link is
                // reported as discarded with an SSL failure reason.
                handler.cancel();
                if(isFirstDeepLinkPage) {
                    trackDeepLinkLandingEvent("deepLinking/deepLinkDiscarded",
                            "action_failed", "SSL_FAILURE", "WEB_DL_LOAD_FAILURE");
                    isFirstDeepLinkPage = false;
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors turn the background white so the error page is readable, and on the
                // first page they report the deep link as discarded with the error description.
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.setBackgroundColor(Color.WHITE);
                if(isFirstDeepLinkPage) {
                    trackDeepLinkLandingEvent("deepLinking/deepLinkDiscarded",
                            "action_failed", description, "WEB_DL_LOAD_FAILURE");
                    isFirstDeepLinkPage = false;
                }
            }

            // Sends a landing event only when the launching intent carried "inferred_url".
            // campaign_info is read from that address's query string, and screen_type and
            // dl_source_of_invocation come from the same intent.
            private void trackDeepLinkLandingEvent(String eventId, String status, String failureReason, String failureCode) {
                if (activity != null && activity.getIntent() != null) {
                    String screenType = activity.getIntent().getStringExtra("screen_type");
                    String dlSource = activity.getIntent().getStringExtra("dl_source_of_invocation");
                    String inferredUrl = activity.getIntent().getStringExtra("inferred_url");

                    if (inferredUrl != null) {
                        Uri contentUri = Uri.parse(inferredUrl);
                        String contentSource = contentUri.getQueryParameter("campaign_info");

                        NativeUtil.trackEvents(
                                activity,
                                status,
                                eventId,
                                "",
                                NativeUtil.getDLMetadata(activity, failureReason, failureCode, null,
                                        dlSource, contentSource, null, inferredUrl, screenType, null)
                        );
                    }
                }
            }
        };
        webview.setWebViewClient(mWebViewClient);

        webview.setWebChromeClient(new WebChromeClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Camera or microphone requests are granted only when the requesting origin's host
                // is under one of the allowed domains or baseurl's host. All other origins are
                // denied.
                Log.d("", "onPermissionRequest");
                String origin = String.valueOf(request.getOrigin());
                if (isHostOf(origin, getResources().getString(R.string.my11circle))
                        || isHostOf(origin, "bralanor.com")
                        || isHostOf(origin, "rummycircle.com")
                        || isHostOf(origin, baseurl)) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // A chooser still pending is answered with null first, so the WebView is never
                // left waiting on a callback that will be overwritten.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera option is offered only if some app handles image capture and the temp
                // file could be created. Otherwise only the gallery picker appears.
                if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e("DEVLOG", "Unable to create Image File", ex);
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        // The camera writes through a FileProvider address, so a provider with
                        // authority package name + ".provider" must be declared, or getUriForFile
                        // throws. The page itself later receives the plain "file:" path kept in
                        // mCameraPhotoPath.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(LoadWebView.this, getPackageName() + ".provider", photoFile));
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // The pick arrives in onActivityResult under FILECHOOSER_RESULTCODE, which routes
                // it to mFilePathCallback. Returning true tells the WebView the chooser is handled
                // here.
                LoadWebView.this.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

                return true;
            }

            // Legacy file chooser callbacks
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                try {
                    File imageStorageDir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "AndroidExampleFolder");
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    File file = new File(
                            imageStorageDir + File.separator + "IMG_"
                                    + String.valueOf(System.currentTimeMillis())
                                    + ".jpg");
                    mCapturedImageURI = Uri.fromFile(file);
                    final Intent captureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            mCapturedImageURI);
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(i,
                            "Image Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            new Parcelable[]{captureIntent});
                    startActivityForResult(chooserIntent,
                            FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Exception:" + e,
                            Toast.LENGTH_LONG).show();
                }
            }

            // Both shorter and longer overloads forward to the two-argument version, so every
            // legacy signature shares one code path.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Logs each console line as "message @ line N: source". Calling super keeps the
                // default handling.
                Log.i("webViewConsole", String.format("%s @ line %d: %s",
                        cm.message(), cm.lineNumber(), cm.sourceId()));
                return super.onConsoleMessage(cm);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching 100 percent dismisses the dialog even when documentLoaded never fires,
                // for example on pages where the hook was not injected.
                if (newProgress >= 100 && progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        webview.loadUrl(webLoadUrl);
    }

    private static boolean isHostOf(String link, String domain) {
        if (link == null || domain == null || domain.isEmpty()) {
            return false;
        }
        String host = Uri.parse(link).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        String expected = domain.toLowerCase();
        String expectedHost = Uri.parse(expected).getHost();
        if (expectedHost != null) {
            expected = expectedHost;
        }
        return host.equals(expected) || host.endsWith("." + expected);
    }

    private void addHeaderLayoutForAddCashJourney() {
        // Clears the static flag right away so the header is consumed by this one screen.
        NativeUtil.showNewAddCashHeader = false;
        // Below Lollipop nothing is built, and headerLayout, removeACRHeader and
        // removeMandateMobileHeader keep their initial values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            headerLayout = new RelativeLayout(this);
            headerLayout.setId(ViewCompat.generateViewId());
            if ("portrait".equals(orientation)) {
                headerLayout.setBackground(getResources().getDrawable(R.drawable.header_bg_portrait));
            } else {
                headerLayout.setBackground(getResources().getDrawable(R.drawable.header_bg_landscape));
            }
            headerLayout.setLayoutParams(headerParams);
            ImageView logo = new ImageView(this);
            logo.setImageDrawable(getResources().getDrawable(R.drawable.header_logo));
            logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
            logoParams.setMargins(40, 0, 0, 0);
            ImageView closeButton = new ImageView(this);
            closeButton.setPadding(10,
                    10, 10, 10);
            closeButton.setImageDrawable(getResources().getDrawable(R.drawable.close_icon_webview));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            closeParams.setMargins(0, 0, 40, 0);
            logo.setLayoutParams(logoParams);
            closeButton.setLayoutParams(closeParams);
            closeButton.setOnClickListener(closeButtonClickListener);
            headerLayout.addView(logo);
            headerLayout.addView(closeButton);
            try {
                String OVERLAY_HEADER = NativeUtil.OVERLAY_HEADER;
                // Snippets that hide the first element with the given class once the DOM is ready.
                // They take effect only because shouldInterceptRequest loads them while they are
                // non-empty. If no element has the class, the listener throws in the page, not in
                // Java.
                removeACRHeader =
                        "javascript:document.addEventListener(\"DOMContentLoaded\", function(event) {" +
                                "document.getElementsByClassName('" + OVERLAY_HEADER + "')[0].style.display = 'none';" +
                                "});";
                // removing header for mandate mobile page
                String MANDATE_MOBILE_HEADER = "rc-logo";
                removeMandateMobileHeader =
                        "javascript:document.addEventListener(\"DOMContentLoaded\", function(event) {" +
                                "document.getElementsByClassName('" + MANDATE_MOBILE_HEADER + "')[0].style.display = 'none';" +
                                "});";
            } catch (Exception e) {
                e.printStackTrace();
            }
            webViewLayout.addView(headerLayout);
        }
    }

    private void setresultForRoyalEntryAddCash() {
        // Reports a failed purchase to the caller only when the screen came from royal entry and
        // at least one navigation happened. The result carries RESULT_OK with isSuccess false, an
        // error message JSON and the original purchase info. Otherwise no result is set here.
        if (addCashFromRoyalEntry && count>0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("isSuccess", false);
            returnIntent.putExtra("tournamentSuccessData", "{\"errorMessage\": \"Failure! Your transaction could not go through.\"}");
            returnIntent.putExtra("purchase_info", mPurchaseInfoModel);
            setResult(Activity.RESULT_OK, returnIntent);
        }
    }

    /**
     * File.createTempFile inserts a random part, so names look like
     * JPEG_<yyyyMMdd_HHmmss>_<random>.jpg in the public Pictures directory, and repeated calls
     * within the same second do not collide.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        Log.d("imagefile", "image: " + imageFile);
        return imageFile;
    }

    private void configureFacebookLogin() {
        // The callback manager receives results in onActivityResult for every request code other
        // than the file chooser's. The registered callback sends the outcome to the page as
        // {"authResponse":{...}}.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        try {
                            JSONObject data = new JSONObject();
                            // For a successful login the page gets the user id and token. For
                            // cancel and error, putting null into org.json removes the key, so the
                            // page receives an empty authResponse object.
                            data.put("userID", loginResult.getAccessToken().getUserId());
                            data.put("accessToken", loginResult.getAccessToken().getToken());
                            JSONObject result = new JSONObject();
                            result.put("authResponse", data);

                            // The flavour check picks the receiver. One flavour gets the JSON
                            // through the native communication module, and the others call
                            // FBLogin.connectFBNative in the page with the JSON, the shared
                            // interface object and 'true'.
                            if(AppSettings.getApplication().getActiveProductFlavor().equalsIgnoreCase("zalletia")) {
                                NativeCommunicationModule.connectFBNative(result.toString());
                            }else{
                                Log.d(this.getClass().getSimpleName(), "javascriptreference" + RCWebViewJavaScriptInterface.object);
                                StringBuilder builder = new StringBuilder("javascript: FBLogin.connectFBNative('");
                                builder.append(result.toString()).append("','").append(RCWebViewJavaScriptInterface.object).append("','true')");
                                webview.loadUrl(builder.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block always releases the touch block and hides the
                            // dialog, even if building the JSON fails.
                            inProgress = false;
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onCancel() {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("userID", null);
                            data.put("accessToken", null);

                            JSONObject result = new JSONObject();
                            result.put("authResponse", data);

                            if(AppSettings.getApplication().getActiveProductFlavor().equals("zalletia")) {
                                NativeCommunicationModule.connectFBNative(result.toString());
                            }else{
                                Log.d(this.getClass().getSimpleName(), "javascriptreference" + RCWebViewJavaScriptInterface.object);
                                StringBuilder builder = new StringBuilder("javascript: FBLogin.connectFBNative('");
                                builder.append(result.toString()).append("','").append(RCWebViewJavaScriptInterface.object).append("','true')");
                                webview.loadUrl(builder.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            inProgress = false;
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(LoadWebView.this, "FacebookLogin error: " + exception.getMessage(), Toast.LENGTH_LONG).show();
                        if (exception instanceof FacebookAuthorizationException) {
                            LoginManager.getInstance().logOut();
                        }
                        try {
                            JSONObject data = new JSONObject();
                            data.put("userID", null);
                            data.put("accessToken", null);
                            JSONObject result = new JSONObject();
                            result.put("authResponse", data);
                            if(AppSettings.getApplication().getActiveProductFlavor().equals("zalletia")) {
                                NativeCommunicationModule.connectFBNative(result.toString());
                            }else{
                                Log.d(this.getClass().getSimpleName(), "javascriptreference" + RCWebViewJavaScriptInterface.object);
                                StringBuilder builder = new StringBuilder("javascript: FBLogin.connectFBNative('");
                                builder.append(result.toString()).append("','").append(RCWebViewJavaScriptInterface.object).append("','true')");
                                webview.loadUrl(builder.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            inProgress = false;
                            hideProgressDialog();
                        }
                    }
                });
    }

    /**
     * Uses hide rather than dismiss, so the same static dialog can be shown again by a later
     * loginWithFacebook.
     */
    private void hideProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    /**
     * Set by loginWithFacebook and cleared by each Facebook callback. While true,
     * dispatchTouchEvent consumes all touches so nothing can be tapped during login.
     */
    boolean inProgress = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inProgress)
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }

    private void showDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri appLinkData = intent.getData();
        if (appLinkData != null) {
            String url = appLinkData.toString();
            if (!isHostOf(url, "rummycircle.com")) {
                if (url.length() > 0 && url.substring(0, 1).equals("/")) {
                    url = url.substring(1);
                }

                if (!isHostOf(url, getResources().getString(R.string.my11circle))) {
                    url = baseurl + url;
                }
            }
            if (webview != null)
                webview.loadUrl(url);
        }
    }

    @Override
    public void finish() {
        // downtime is static, so it is reset here to stop a later screen inheriting a swallowed
        // back key.
        downtime = false;
        if (!this.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
        // The OTP SMS receiver is unregistered on every finish path, so onOtpReceived is no longer
        // driven after closing.
        NativeUtil.getInstance().unRegisterAutoFillOTPBR(getApplicationContext());
        // For the rumble onboarding journey, the screen closes with a scale-down animation. After
        // the configured animation time, the game layer is told on the GL thread that onboarding
        // completed. The Handler is bound to the calling thread's looper, so finish must be called
        // from the UI thread.
        if (isRumbleOnboardingJourney) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppActivity.app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Cocos2dxJavascriptJavaBridge.evalStringWrapper("RummyRumbleLayer.rumbleOnboardingCompleted()");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, AppSettings.getApplication().getResources().getInteger(R.integer.rumble_onboarding_closing_animation_duration));
            super.finish();
            overridePendingTransition(0, R.anim.scale_down_closing);
        } else {
            super.finish();
        }
    }

    /**
     * Any existing token is logged out first, so the SDK always shows a fresh login asking for the
     * email permission. inProgress blocks touches until a callback clears it.
     */
    public void loginWithFacebook() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        inProgress = true;
        progressDialog.show();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // On Lollipop and later the answer is an array. A missing intent or data string falls
            // back to the camera path, which covers camera apps that return no data when
            // EXTRA_OUTPUT is set. A cancelled pick sends null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        if (mCameraPhotoPath != null) {
                            Log.d("mCameraPhotoPath", "" + mCameraPhotoPath);
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else {
                            if (mCameraPhotoPath != null) {
                                Log.d("mCameraPhotoPath", "" + mCameraPhotoPath);
                                results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                            }
                        }
                    }
                }
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(results);
                    mFilePathCallback = null;
                }
            } else {
                // The legacy path returns early if no upload is pending. Otherwise it sends the
                // picked address, or mCapturedImageURI when the camera returned no intent, or null
                // on cancel, and then clears the callback.
                if (mUploadMessage == null)
                    return;
                Uri result = null;

                if (resultCode != RESULT_OK) {
                    result = null;
                } else {
                    try {
                        // retrieve from the private variable if the intent is null
                        result =
                                intent == null ? mCapturedImageURI : intent.getData();
                    } catch (Exception e) {
                        Toast.makeText(
                                getApplicationContext(),
                                "activity :" + e,
                                Toast.LENGTH_LONG).show();
                    }
                }

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        } else
            this.callbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i("VID WEBVIEW:", "BACK CLICKED");
        // Back handling runs on key release. While downtime is set the key is consumed. Otherwise
        // the current page is labelled for tracking, the royal-entry result is set, and the screen
        // either finishes or steps back in history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (downtime)
                return true;
            Log.i("VID WEBVIEW:", "calling onbackpressed");
            // Example: with count 0 and url containing "showSecurePayPage.html", the label is
            // "select_payment_mode_page". With count 2 and url containing both "showAddCashPage"
            // and "AFTERADDCASHPAGE", it is "thank_you_page". URLs that match no rule keep the
            // previous label.
            if (count>0){
                if (url.contains("showAddCashPage") && url.contains("isfirstDepositor@@@true")){
                    deviceBackFrom = "address_form_page";
                } else if (url.contains("showAddCashPage") && url.contains("AFTERADDCASHPAGE")){
                    deviceBackFrom = "thank_you_page";
                }
            } else {
                if (url.contains("showSecurePayPage.html")){
                    deviceBackFrom = "select_payment_mode_page";
                }else if (url.contains("showAddCashPage")){
                    deviceBackFrom = "choose_amount_page";
                }
            }
            setresultForRoyalEntryAddCash();
            // A non-empty removeACRHeader means the native add-cash header was built. In that case
            // the back key records the event and closes outright, without walking WebView history.
            if (removeACRHeader != null && !removeACRHeader.isEmpty()) {
                NativeUtil.trackEvents(this, "clicked", "lobby/addCash/deviceBackButton",
                        "lobby", NativeUtil.getAddCashMetadata(url, NativeUtil.getDeviceId(this), deviceBackFrom));
                finish();
            } else {
                try {
                    // History is walked back unless the current url is one that NativeUtil marks
                    // as closing the WebView. Reaching the start of history closes the screen.
                    if (webview.canGoBack() && !NativeUtil.isCloseWebViewURL(url)) {
                        Log.i("VID WEBVIEW", "BAC BUTTON : can go back");
                        Log.i("WEBVIEW", "go back");
                        webview.goBack();
                    } else {
                        Log.i("VID WEBVIEW", "BAC BUTTON : can not go back");
                        Log.i("WEBVIEW", "----------throwing to lobby------");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared add-cash and KYC flags and re-enables message processing, so other
        // screens resume once this one is gone.
        NativeUtil.getInstance().setAddCashInProgress(false);
        Log.d("EDSCheck", "LoadWebView onDestroy true");
        EdsMessageHandler.getInstance().setIsProcessMessage(true);
        if (webview != null) {
            try {
                // webview is nulled after destroy so onNewIntent's null check skips loading into a
                // destroyed view.
                webview.destroy();
                webview = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
        AppActivity.webViewFlag = false;
        JsUtilsInterface.setIsKycForNativeInitiated(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it when the intent no longer carries it.
        if (mPurchaseInfoModel != null)
            outState.putSerializable("purchase_info", mPurchaseInfoModel);
    }

    @Override
    public boolean canHandleUrl(Uri data) {
        // Lets this screen accept every deep link routed to it.
        return true;
    }

    @Override
    public boolean isRunning() {
        return !LoadWebView.this.isFinishing();
    }

    @Override
    public PurchaseInfoModel getPurchaseInfo() {
        return mPurchaseInfoModel;
    }

    /**
     * Fills the page's OTP field. JSONObject.quote turns the code into a JavaScript string
     * literal, so 123456 is passed as "123456", with quotes and backslashes escaped.
     */
    @Override
    public void onOtpReceived(String otp) {
        Log.d("WEBVIEWOTP", "Current otp is " + otp);
        webview.loadUrl("javascript:MobileVerification.pushToOTPVerificationInput(" + JSONObject.quote(otp) + ");");
    }
}
