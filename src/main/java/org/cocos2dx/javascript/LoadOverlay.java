/*
 * Hosts a web page inside a popup window sized as a percentage of the screen, loading either a
 * path under baseurl or inline HTML passed in the launching intent. onCreate reads the intent
 * extras, sizes the popup, tells the Cocos scene that an overlay opened, builds the WebView
 * through addWebView and then starts the load. The popup stays invisible until the first page
 * finishes, when the client delegate calls configureWebviewUI to fade it in. JavaScript bridges
 * let the page close the overlay, hand a payment off to an OTP assist fragment that replaces the
 * WebView and later rebuilds it, and send analytics. The close button, the back key and several
 * callbacks all end in finish(), with the WebView reference kept in static state.
 */
package org.cocos2dx.javascript;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.my11circle.android.R;

import bralanor.payments.otpassist.ExtendedJuspayFragment;
import bralanor.payments.otpassist.OTPAssistManager;
import bralanor.payments.otpassist.impl.OTPAssistDatasource;
import bralanor.payments.otpassist.interfaces.OTPAssistCallbackInterface;
import bralanor.payments.otpassist.interfaces.OTPAssistNotifierInterface;
import bralanor.payments.otpassist.models.PaymentGatewayDetails;
import bralanor.payments.otpassist.models.PaymentStatus;
import bralanor.payments.otpassist.models.TransactionDetails;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.GameAnalytics;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;
import bralanor.webview.OverlayWebChromeClient;
import bralanor.webview.OverlayWebViewClient;
import bralanor.webview.RCWebView;
import bralanor.webview.RCWebViewJavaScriptInterface;
import bralanor.webview.WebViewClientDatasource;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity shown as a popup over the game; it also serves as the ExtendedJuspayFragment callback
 * and as the PurchaseInfoListener passed to the "Android" JavaScript bridge.
 */
public class LoadOverlay extends FragmentActivity implements ExtendedJuspayFragment.Callback, RCWebViewJavaScriptInterface.PurchaseInfoListener {

    /**
     * Request code used by both file chooser paths and checked in onActivityResult, so a result
     * with any other code is ignored here.
     */
    private static final int REQUEST_OVERLAYWEBVIEW = 2888;


    private AppActivity context;

    /**
     * Set true by configureWebviewUI once the popup becomes visible and reset by
     * dismissAlertOverlay; it is public and static, so other classes can read it.
     */
    public static boolean isOpenShowOverlay = false;
    /**
     * Static reference shared with the static dismissAlertOverlay; addWebView replaces it with a
     * new view each time it runs, and dismissAlertOverlay sets it back to null.
     */
    private static WebView webViewOverlay;
    private static Handler closehandler = null;
    RelativeLayout overlay;
    ImageButton btncancel;
    public static boolean isPageLoadStarted = false;
    private static Toast toastLoading;
    boolean isToastLoading = false;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    Dialog dialog;
    private String data;

    private String url = "";
    private String lobbyUrl = baseurl + "player/lobby.html";
    private String paymentUrl = UrlUtil.secureurl + "SecurePayment/techProcessGateway.do";
    Integer bafFriendsPageCounter = 0;
    boolean loadHtml = false;
    boolean isBafPage = false;
    boolean showCloseButton = true;
    /**
     * Read from the "purchase_info" extra, so it stays null when the extra is absent; it is
     * returned by getPurchaseInfo and sent back in the failure result.
     */
    private PurchaseInfoModel purchaseInfoModel;

    /**
     * Analytics URLs taken from the "data" JSON: the close URL fires after the close animation,
     * the start URL on every page load start, and the finish URL only when the initial URL
     * finishes.
     */
    private String closeOverlayUrl;
    private String preloadUrl;
    private String postLoadUrl;

    private static String baseurl = UrlUtil.mrcUrl;

    /**
     * Both JSON holders are static, so a later LoadOverlay instance overwrites the values parsed
     * by an earlier one.
     */
    private static JSONObject overlayData = null;
    private static JSONObject overlayResizeData = null;

    private String overlaySizeData;
    /**
     * Popup size as a percentage of the display, 85 by default; the values are replaced only when
     * the size JSON carries both keys.
     */
    private int overlayHeight = 85;
    private int overlayWidth = 85;

    /**
     * Bounds for the size percentages: a value is applied only when it is above the minimum and at
     * most the maximum, so 40 is accepted and 39 is not.
     */
    private static int maxOverlayWidth = 100;
    private static int maxOverlayHeight = 100;
    private static int minOverlayWidth = 39;
    private static int minOverlayHeight = 39;

    private String deviceBackFrom;

    private String webLoadUrl;	// The Url which is to be loaded in the web view
    /**
     * When present, this HTML string is loaded directly with loadData and the url extra is not
     * loaded at all.
     */
    private String appDrivenOverlayData;

    private int fileUploaderID;

    /**
     * The array callback serves onShowFileChooser on Lollipop and later; the single Uri callback
     * and mCapturedImageURI serve the older openFileChooser overloads.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    private ValueCallback<Uri> mUploadMessage;
    public static Uri mCapturedImageURI = null;

    /**
     * These four are created together in showOTPAssistFragment and cleared together in
     * cleanupOTPAssist; while otpAssistFragment is set, the close button and back key go to the
     * notifier instead of closing.
     */
    private OTPAssistDatasource otpAssistDatasource = null;
    private Fragment otpAssistFragment = null;
    private OTPAssistManager otpAssistManager = null;
    private OTPAssistNotifierInterface otpAssistNotifier = null;
    /**
     * Set in onStop; while it is true, showOTPAssistFragment still creates the manager objects but
     * does not commit the fragment transaction.
     */
    private boolean onStop = false;
    private boolean fromInteractiveGameDemo = false;
    public boolean addCashFromRoyalEntry = false;
    /**
     * Starts at -1 and rises by one on each finished page, so the first page leaves it at 0 and
     * only a second finished page makes count > 0, which the back key and close button use to tell
     * pages apart.
     */
    private int count = -1;
    /**
     * Ensures that only the first page finish, load error or SSL error reports a deep link landing
     * or failure event.
     */
    private boolean isFirstDeepLinkPage = true;

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastRecevier, new IntentFilter("NotifierEvent"));
    }

    @Override
    public PurchaseInfoModel getPurchaseInfo() { // For Royal Entry
        return this.purchaseInfoModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getClass().getSimpleName(), "in onCreate()");

        // Resizes the window when the soft keyboard opens, so inputs inside the page can stay
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        context = (AppActivity) intent.getParcelableExtra("context");
        String appDrivenJS = "";
        // A missing url extra becomes "", so the later string checks and baseurl + url
        // concatenation never see null.
        if (url == null) {
            url = "";
        }

        // The interactive demo flag makes addWebView use a full-size, padding-free container.
        if (url.contains("interactive_demo/index.html")) {
            this.fromInteractiveGameDemo = true;
        }

        // Removes one leading slash before the path is appended to baseurl; for example
        // "/player/a.html" becomes "player/a.html", while "//a" would become "/a".
        if (url.length() > 0 && (url.substring(0, 1).equals("/"))) {
            url = url.substring(1);
        }


        addCashFromRoyalEntry = intent.getBooleanExtra("addCashFromRoyalEntry", false);

        Bundle bundle = intent.getExtras();

        if (bundle != null && bundle.containsKey("purchase_info")) {
            this.purchaseInfoModel = (PurchaseInfoModel) bundle.getSerializable("purchase_info");
        }
        // The "data" extra is optional JSON; if parsing fails, the error is only logged and
        // appDrivenOverlayData stays null, so the URL load path is used below.
        data = intent.getStringExtra("data");
        if (data == null) {
            data = "";
        } else {
            try {
                JSONObject overlayDataJson = new JSONObject(data);
                if (overlayDataJson.has("appDrivenOverlayData")) {
                    appDrivenOverlayData = overlayDataJson.getString("appDrivenOverlayData");
                    Log.d(getClass().getSimpleName(), "appDrivenOverlayData: " + appDrivenOverlayData);
                } else {
                    Log.d(getClass().getSimpleName(), "appDrivenOverlayData1: " + data.toString());
                }
                if (overlayDataJson.has("appDrivenJS")) {
                    appDrivenJS = overlayDataJson.getString("appDrivenJS");
                    Log.d(getClass().getSimpleName(), "appDrivenJS: " + appDrivenJS);
                } else {
                    Log.d(getClass().getSimpleName(), "appDrivenJS: " + data.toString());
                }
            } catch (JSONException e) {
                Log.d(getClass().getSimpleName(), "Json data parse failed:: " + e);
            }

        }

        // An absent size extra becomes "", which fails to parse; overlayResizeData then falls back
        // to an empty object and the 85 percent defaults remain.
        overlaySizeData = intent.getStringExtra("overlaySizeData");
        if (overlaySizeData == null) {
            overlaySizeData = "";
        }
        try {
            overlayResizeData = new JSONObject(overlaySizeData);
            if(overlayResizeData.toString().contains("OverlayWidth") && overlayResizeData.toString().contains("OverlayHeight")){
                // The sizes are read as strings and parsed, so either "90" or 90 in the JSON gives
                // 90.
                overlayHeight = Integer.parseInt(overlayResizeData.getString("OverlayHeight"));
                overlayWidth = Integer.parseInt(overlayResizeData.getString("OverlayWidth"));
            }
            Log.i("notificationObj", "Height::" + overlayHeight);
            Log.i("notificationObj", "Width::" + overlayWidth);
        } catch (JSONException e) {
            overlayResizeData = new JSONObject();
            e.printStackTrace();
        }
        try {
            // All three keys are read with getString, so if any is missing the JSONException skips
            // the remaining ones and the showCloseButton read, leaving those URLs null; an empty
            // "data" string skips all three.
            overlayData = new JSONObject(data);
            preloadUrl = overlayData.getString("startLoadUrl");
            postLoadUrl = overlayData.getString("finishLoadUrl");
            closeOverlayUrl = overlayData.getString("CloseUrl");

            Log.i("notificationObj::", "preloadUrl_BEFORE::" + preloadUrl);
            // Keys that are present but empty get fixed default paths instead.
            if (preloadUrl.isEmpty()) {
                preloadUrl = "overlay/pageloadstart.html";
            }
            if (postLoadUrl.isEmpty()) {
                postLoadUrl = "overlay/pageloadfinish.html";
            }
            if (closeOverlayUrl.isEmpty()) {
                closeOverlayUrl = "overlay/overlayclose.html";
            }
            Log.i("notificationObj::", "preloadUrl_After::" + preloadUrl);
            Log.i("notificationObj::", "postoadUrlN::" + postLoadUrl);
            Log.i("notificationObj::", "closeOverlayUrlN::" + closeOverlayUrl);

            // showCloseButton comes from the size JSON, yet it is read only when the "data" JSON
            // parsed with all three URL keys.
            if(overlayResizeData.toString().contains("showCloseButton")){
                showCloseButton = overlayResizeData.getBoolean("showCloseButton");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps a touch outside the popup from finishing the activity.
        this.setFinishOnTouchOutside(false);

        setContentView(R.layout.overlay_close);
        overlay = (RelativeLayout) findViewById(R.id.linearpopup);

        // Applies the percentages to the display size with integer division; for example, 85
        // percent of a 1920 by 1080 display gives a height of 85*1920/100 = 1632 and a width of
        // 85*1080/100 = 918.
        if ((overlayWidth > minOverlayWidth && overlayWidth <= maxOverlayWidth) && (overlayHeight > minOverlayHeight && overlayHeight <= maxOverlayHeight)) {
            overlay.getLayoutParams().height = (overlayHeight * getWindowManager().getDefaultDisplay().getHeight()) / 100;
            overlay.getLayoutParams().width = (overlayWidth * getWindowManager().getDefaultDisplay().getWidth()) / 100;
            Log.i("notificationObj", "maxOverlayHeight:overlayResize:" + overlay.getLayoutParams().height);
            Log.i("notificationObj", "maxOverlayWidth:: overlayResize:" + overlay.getLayoutParams().width);
        }

        // Hidden until the first page finishes and configureWebviewUI fades it in.
        overlay.setVisibility(View.INVISIBLE);

        btncancel = (ImageButton) findViewById(R.id.close_btn);
        // The close button also stays hidden until configureWebviewUI decides whether to show it.
        btncancel.setVisibility(View.GONE);
        btncancel.setOnClickListener(cancel_click);

        prefs = getSharedPreferences("com.rummycircle.cookies", MODE_PRIVATE);
        editor = prefs.edit();

        // Dispatches an "overlay_event" with user data "overlay_open" to the Cocos scene on its GL
        // thread; any script error is swallowed so the overlay still opens, and nothing is sent
        // when AppActivity.app is null.
        if (AppActivity.app != null) {
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("//triggering overlay event for notifications display\n" +
                                "var eventOverlay = new cc.EventCustom(\"overlay_event\");\n" +
                                "eventOverlay.setUserData(\"overlay_open\");\n" +
                                "cc.eventManager.dispatchEvent(eventOverlay);");
                    } catch (Exception e) {
                    }
                }
            });
        }


        // Must run before either load call, because addWebView is what assigns webViewOverlay.
        addWebView(appDrivenJS);
        if (appDrivenOverlayData == null) {
            // webLoadUrl is set only on this path; in the loadData path it stays null, so
            // onPageLoadFinished never fires the finish analytics URL.
            webLoadUrl = LoadOverlay.baseurl + url;
            webViewOverlay.loadUrl(LoadOverlay.baseurl + url);
        } else {
            webViewOverlay.loadData(appDrivenOverlayData, "text/html", "UTF-8");
        }

    }

    /**
     * Builds a fresh RCWebView inside the popup container, attaches the JavaScript bridges and the
     * client objects, and stores it in webViewOverlay. It runs from onCreate and again, with null
     * script, after an OTP assist payment finishes. Any non-empty appDrivenJS is run on every page
     * finish.
     */
    private void addWebView(String appDrivenJS) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.overlayLinearPopup);

        // Both the demo and a 100 by 100 size remove the container's margins and padding so the
        // page fills the popup.
        if (fromInteractiveGameDemo) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setPadding(0, 0, 0, 0);
        } else if (overlayWidth == 100 && overlayHeight == 100) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setPadding(0, 0, 0, 0);
        }

        webViewOverlay = new RCWebView(this, linearLayout);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        linearLayout.addView(webViewOverlay,webViewParams);
        // Colour 0 is fully transparent, so the page shows its own background rather than a white
        // fill.
        webViewOverlay.setBackgroundColor(0);

        // The bridge gets this activity, which lets page script reach getPurchaseInfo through the
        // PurchaseInfoListener interface.
        webViewOverlay.addJavascriptInterface(new RCWebViewJavaScriptInterface(this, webViewOverlay), "Android");

        // The payment bridge is added only for users picked by the A/B check; the demo bridge is
        // added every time.
        if (shouldEnableOTPAssist()) {
            webViewOverlay.addJavascriptInterface(new OTPAssistJavascriptInterface(), "AndroidPayment");
        }
        webViewOverlay.addJavascriptInterface(new DemoInterface(), "InteractiveDemo");

        WebSettings webSettings = webViewOverlay.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Lets an HTTPS page load some HTTP resources on Lollipop and later, where the setting
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        OverlayWebViewClient overlayWebViewClient = new OverlayWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String newUrl) {
                super.onPageFinished(view, newUrl);
                // Reports a deep link landing once, on the first finished page.
                if (isFirstDeepLinkPage) {
                    trackDeepLinkLandingEvent("deepLinking/landedOnIntendedScreen", "view_displayed", null, null);
                    isFirstDeepLinkPage = false;
                }

                // url tracks the last finished page; the back key, closeOverlay and sendEvents
                // read it.
                url = newUrl;
                count++;

                // The script runs after every finished page, not just the first; the null check
                // covers addWebView(null).
                if (appDrivenJS != null && !(appDrivenJS.equals(""))) {
                    webViewOverlay.loadUrl("javascript:"+appDrivenJS);
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String interceptURL) {

                // This callback runs on a WebView background thread, so url is updated on the UI
                // thread; the request itself is passed to the superclass unchanged.
                if (interceptURL.contains("showSecurePayPage")) {
                    final String securePayUrl = interceptURL;
                    LoadOverlay.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            url = securePayUrl;
                        }
                    });
                }

                return super.shouldInterceptRequest(view, interceptURL);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (isFirstDeepLinkPage) {
                    trackDeepLinkLandingEvent("deepLinking/deepLinkDiscarded", "action_failed", "WEB_DL_LOAD_FAILURE", "WEB_DL_LOAD_FAILURE");
                    isFirstDeepLinkPage = false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (isFirstDeepLinkPage) {
                    trackDeepLinkLandingEvent("deepLinking/deepLinkDiscarded", "action_failed", "SSL_FAILURE", "WEB_DL_LOAD_FAILURE");
                    isFirstDeepLinkPage = false;
                }
            }

            // Sends a deep link event only when the launching intent has an "inferred_url" extra;
            // the campaign_info query parameter of that URL, the screen type and the invocation
            // source go into the metadata.
            private void trackDeepLinkLandingEvent(String eventId, String eventName, String failureReason, String failureCode) {
                if (activity != null && activity.getIntent() != null) {
                    String screenType = activity.getIntent().getStringExtra("screen_type");
                    String dlSource = activity.getIntent().getStringExtra("dl_source_of_invocation");
                    String inferredUrl = activity.getIntent().getStringExtra("inferred_url");
                    if (inferredUrl != null) {
                        Uri dlUri = Uri.parse(inferredUrl);
                        String campaignInfo = dlUri.getQueryParameter("campaign_info");

                        NativeUtil.trackEvents(activity, eventName, eventId, "", NativeUtil.getDLMetadata(activity, failureReason, failureCode, null, dlSource, campaignInfo, null, inferredUrl, screenType, null));
                    }
                }
            }
        };

        // The data source and delegate are set before the client is attached, so the first load
        // already reports to OverlayWebViewClientDelegate.
        overlayWebViewClient.setDataSource(new WebViewClientDatasource());
        overlayWebViewClient.setDelegate(new OverlayWebViewClientDelegate());
        webViewOverlay.setWebViewClient(overlayWebViewClient);
        webViewOverlay.setWebChromeClient(new WebChromeClient() {

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onPermissionRequest(final PermissionRequest request) {
                Log.d("", "onPermissionRequest");
                // Grants camera or other web permissions only to pages whose scheme, host and port
                // match baseurl or UrlUtil.secureurl; all others are denied.
                if (isAppOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // A still-pending earlier callback is answered with null first, because WebView
                // expects each file chooser callback to be answered once before it opens another.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        // The photo file must exist before the camera intent is given its
                        // FileProvider URI; if creating it fails, the camera intent is dropped
                        // from the chooser.
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e("RAVI", "Unable to create Image File", ex);
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The "file:" path is kept so onActivityResult can return the photo when
                        // the camera gives back no data.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(LoadOverlay.this, getPackageName() + ".provider", photoFile));
                        // Grants the camera app write access to the FileProvider URI it saves
                        // into.
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        takePictureIntent = null;
                    }
                }

                // The gallery picker is the chooser's main intent and accepts only images.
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

                // Returning true tells WebView that mFilePathCallback will be answered later, from
                // onActivityResult.
                LoadOverlay.this.startActivityForResult(chooserIntent, REQUEST_OVERLAYWEBVIEW);
                return true;
            }

            // The legacy openFileChooser overloads all go to the two-argument form, which ignores
            // the accept type and the capture hint and always asks for an image.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType,
                                        String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                try {
                    // The legacy path saves camera photos in a subfolder of the public Pictures
                    // directory, creating it if needed, and keeps the target in the static
                    // mCapturedImageURI for onActivityResult.
                    File imageStorageDir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            "AndroidExampleFolder");

                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }

                    // Create camera captured image file path and name
                    File file = new File(
                            imageStorageDir + File.separator + "IMG_"
                                    + String.valueOf(System.currentTimeMillis())
                                    + ".jpg");
                    mCapturedImageURI = Uri.fromFile(file);

                    // Camera capture image intent
                    final Intent captureIntent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            mCapturedImageURI);

                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");

                    // Create file chooser intent
                    Intent chooserIntent = Intent.createChooser(i, "Image Chooser");

                    // Set camera intent to file chooser
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            new Parcelable[]{captureIntent});

                    // On select image call onActivityResult method of activity
                    LoadOverlay.this.startActivityForResult(chooserIntent, REQUEST_OVERLAYWEBVIEW);

                } catch (Exception e) {
                    // Any failure while building the intents is shown to the user as a long toast.
                    Toast.makeText(getBaseContext(), "Exception:" + e,
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Sends page console output to logcat as message, line number and source.
                Log.i("webViewConsole", String.format("%s @ line %d: %s", cm.message(), cm.lineNumber(), cm.sourceId()));
                return super.onConsoleMessage(cm);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At full progress it dismisses AppActivity's shared progress dialog if it is
                // showing; errors during dismissal are printed, not rethrown.
                if (newProgress >= 100) {
                    if (AppActivity.progressDialog != null && AppActivity.progressDialog.isShowing()) {
                        try {
                            AppActivity.progressDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * True when the origin matches either the base URL or UrlUtil.secureurl by scheme, host and
     * port.
     */
    private static boolean isAppOrigin(Uri origin) {
        return sameOrigin(origin, baseurl) || sameOrigin(origin, UrlUtil.secureurl);
    }

    private static boolean sameOrigin(Uri origin, String reference) {
        if (origin == null || TextUtils.isEmpty(reference)) {
            return false;
        }
        Uri ref = Uri.parse(reference);
        return origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(ref.getScheme())
                && origin.getHost() != null && origin.getHost().equalsIgnoreCase(ref.getHost())
                && origin.getPort() == ref.getPort();
    }

    /**
     * Creates an empty, uniquely named JPEG file in the public Pictures directory, named from a
     * local timestamp plus the random digits createTempFile adds; it throws IOException when the
     * file cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        Log.d("imagefile", "image: " + imageFile);
        return imageFile;
    }

    /***New Broadcast recevier ***/
    private BroadcastReceiver mBroadcastRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("NotifierEvent","OnReceive"+intent.getStringExtra("data"));

            String data = intent.getStringExtra("data");
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(data);

                if(dataJson.has("appDrivenJS")){
                    String appDrivenJS = dataJson.getString("appDrivenJS");
                    webViewOverlay.loadUrl("javascript:"+appDrivenJS);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    };


    /*------------------------Code for webview close button event----------------------------*/

    private View.OnClickListener cancel_click = new View.OnClickListener() {
        // For a Royal Entry add-cash flow, a failure result is recorded only once a second page
        // has finished (count > 0); the overlay still closes afterwards.
        public void onClick(View v) {

            if (addCashFromRoyalEntry) {
                if (count > 0) { // Pending call back and number of calls verification
                    setResultForRoyalEntryAddCash();
                }
            }

            // While the OTP assist fragment is active, the notifier decides what the close button
            // does; otherwise the overlay closes.
            if (otpAssistFragment != null && otpAssistNotifier != null) {
                otpAssistNotifier.onBackButtonPressed();
            } else {
                closeOverlay();
            }
        }
    };

    /**
     * Fires add-cash close analytics when the last page is an add-cash or secure pay page, then
     * shrinks the popup to its centre over 100 ms and finishes when the animation ends. Nothing
     * happens if the layout was never inflated.
     */
    public void closeOverlay() {
        if (overlay != null) {

            if (NativeUtil.isAddCashURL(url) || url.contains("showSecurePayPage")) {
                sendEvents("lobby/addCash/closeButton");
            }

            btncancel.setVisibility(View.GONE);
            Log.i("Meera", "closeOverlayUrl" + closeOverlayUrl);

            ScaleAnimation popAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                    Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
            popAnimation.setDuration(100);


            popAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The static WebView reference is cleared before finish; finish does not
                    // destroy the views at once, so the visibility changes below still apply.
                    dismissAlertOverlay();
                    finish();

                    overlay.setVisibility(View.INVISIBLE);
                    btncancel.setVisibility(View.GONE);
                    if (closeOverlayUrl != null && closeOverlayUrl != "") {

                        // The close analytics URL is fired after the activity has been asked to
                        // finish.
                        GameAnalytics.getInstance(LoadOverlay.this).fireParallelAnalytics(closeOverlayUrl, closeOverlayUrl, null, null, null, null, null, null, null, null);

                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }


            });
            overlay.startAnimation(popAnimation);
        }

    }

    /**
     * Records a failed-purchase result carrying the original purchase info; the caller receives it
     * only when this activity finishes, which the callers trigger.
     */
    private void setResultForRoyalEntryAddCash() {
        Intent intent = new Intent();
        intent.putExtra("isSuccess", false);
        intent.putExtra("tournamentSuccessData", "{\"errorMessage\": \"Failure! Your transaction could not go through.\"}");
        intent.putExtra("purchase_info", this.purchaseInfoModel);
        setResult(Activity.RESULT_OK, intent);

    }

    /*------------------------------------ UnRegister Broadcast ----------------------------------*/
    @Override
    protected void onPause() {
        // Unregisters the receiver that onResume registered, so broadcasts stop reaching a paused
        // overlay.
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastRecevier);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the activity as stopped so a later showOTPAssistFragment does not commit its
        // fragment.
        onStop = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastRecevier);
    }

    /**
     * Uses the application context so the toast does not depend on this activity's window;
     * onPageLoadStarted calls it for background loads.
     */
    public void showToast() {
        toastLoading = Toast.makeText(getApplicationContext(), "Please wait...", Toast.LENGTH_SHORT);
        toastLoading.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toastLoading.show();
        isToastLoading = true;

    }

    /**
     * Needs showToast to have run first, since it cancels the stored toast; it also shows the
     * WebView that onPageLoadStarted hid.
     */
    public void hideToast() {
        toastLoading.cancel();
        isToastLoading = false;
        webViewOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        if (!isFinishing()) {
            AppActivity.stopLoading();
        }

        super.finish();

    }

    /**
     * Clears the shared WebView reference and the open flag only when a view is set; it does not
     * destroy the WebView.
     */
    private static void dismissAlertOverlay() {
        if (webViewOverlay != null) {
            webViewOverlay = null;
            isOpenShowOverlay = false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        Log.i("notificationObj", "On Key Up 385");

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // When the fragment exists but its notifier is null, the key goes straight to
            // super.onKeyUp.
            if (otpAssistFragment != null) {
                if (otpAssistNotifier != null) {
                    otpAssistNotifier.onBackButtonPressed();
                    return true;
                }
            } else {
                try {

                    // Picks the step from url and count; for example, count 1 with url containing
                    // "showAddCashPage" and "isfirstDepositor@@@true" gives "address_form_page",
                    // while count 0 with "showSecurePayPage.html" gives
                    // "select_payment_mode_page". Unmatched urls keep the previous value.
                    if (count > 0) {
                        if (url.contains("showAddCashPage") && url.contains("isfirstDepositor@@@true")) {
                            deviceBackFrom = "address_form_page";
                        } else if (url.contains("showAddCashPage") && url.contains("AFTERADDCASHPAGE")) {
                            deviceBackFrom = "thank_you_page";
                        }
                    } else {
                        if (url.contains("showSecurePayPage.html")) {
                            deviceBackFrom = "select_payment_mode_page";
                        } else if (url.contains("showAddCashPage")) {
                            deviceBackFrom = "choose_amount_page";
                        }
                    }

                    // sendEvents reads deviceBackFrom, so it must be set before this call.
                    if (NativeUtil.isAddCashURL(url) || url.contains("showSecurePayPage")) {
                        sendEvents("lobby/addCash/deviceBackButton");
                    }

                    // In the Royal Entry flow there is no history navigation; with count 0 or less
                    // the key falls through to super.onKeyUp.
                    if (addCashFromRoyalEntry) {
                        if (count > 0) {// Pending call back and number of calls verification
                            setResultForRoyalEntryAddCash();
                            finish();
                        }
                    } else {
                        // Consuming the key after goBack keeps the overlay open while the page has
                        // history.
                        if (webViewOverlay.canGoBack()) {
                            webViewOverlay.goBack();
                            Log.i("notificationObj", "In WebView next page on BackButton touch dont go back on previous page");
                            return true;


                        } else {
                            Log.i("notificationObj", "On BackButton dont close Overlay");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            if (!TextUtils.isEmpty(deviceBackFrom)) {
                Log.i("OnBackButtonPressed", deviceBackFrom);
            } else {
                Log.i("OnBackButtonPressed", "null");
            }

        }
        // Any key not consumed above, including back with no history, goes to the default
        // handling.
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Receives the page life cycle from OverlayWebViewClient; each addWebView call creates a new
     * instance, so isFirstLoad resets with each new WebView.
     */
    private class OverlayWebViewClientDelegate implements OverlayWebViewClient.OverlayWebViewClientDelegate{

        private boolean isFirstLoad = true;

        @Override
        public void onPageLoadStarted(WebView webView, String url, OverlayWebViewClient.URLType type) {
            // Background-type loads hide the WebView behind a "Please wait" toast until the
            // matching finish calls hideToast.
            if (type==OverlayWebViewClient.URLType.BACKGROUND){
                webViewOverlay.setVisibility(View.INVISIBLE);
                showToast();
            }

            // The start analytics URL is fired for every page start, not only the first.
            if(!TextUtils.isEmpty(preloadUrl)) {
                GameAnalytics.getInstance(LoadOverlay.this).fireParallelAnalytics(preloadUrl, preloadUrl, null, null, null, null, null, null, null, null);
            }

        }

        @Override
        public void onPageLoadFinished(WebView webView, String url, OverlayWebViewClient.URLType type) {

            // The finish analytics URL is fired only when the finished URL equals the initial
            // webLoadUrl.
            if(url.equals(webLoadUrl)) {
                if(!TextUtils.isEmpty(postLoadUrl)) {
                    GameAnalytics.getInstance(LoadOverlay.this).fireParallelAnalytics(postLoadUrl, postLoadUrl, null, null, null, null, null, null, null, null);
                }
            }

            if (type==OverlayWebViewClient.URLType.BACKGROUND){
                hideToast();
            }



            // The first finished page on this WebView makes the popup visible, once per delegate.
            if(isFirstLoad){
                configureWebviewUI();
                isFirstLoad = false;
            }
        }

        @Override
        public void onPageTimedout(WebView webView, String url, OverlayWebViewClient.URLType type) {
            // A timeout closes the activity only if the popup was never shown, meaning no page has
            // finished yet.
            if(!overlay.isShown()){
                dismissAlertOverlay();
                finish();
            }
        }

        @Override
        public void onPageIntercepted(WebView webView, String url, OverlayWebViewClient.URLType type) {
            // An IGNORE-type intercepted URL closes the overlay.
            if (type==OverlayWebViewClient.URLType.IGNORE)
                finish();
        }

        @Override
        public boolean onCloseWebview(WebView webView) {
            // Returning true reports the close request as handled after finishing.
            finish();
            return true;
        }
    }
    /**
     * Stores the uploader id reported with a new image in fileUploaderID.
     */
    private class WebChromeClientDelegate implements OverlayWebChromeClient.OverlayWebChromeClientDelegate{


        @Override
        public void onNewImageAvailable(Uri uri, int id) {
            fileUploaderID = id;
        }
    }

    /**
     * Sends a "clicked" event in the "lobby" category whose metadata carries the current url, the
     * device id and the last back-key step.
     */
    private void sendEvents(String eventId) {
        NativeUtil.trackEvents(LoadOverlay.this, "clicked", eventId, "lobby", NativeUtil.getAddCashMetadata(url, NativeUtil.getDeviceId(LoadOverlay.this), deviceBackFrom));
    }


    /**
     * Enables OTP assist when the user id modulo juspayABTestingModValue is in
     * juspayABTestingPaths; for example, mod value 10 and user id "1234" give 4. A non-numeric id
     * leaves -1, and a zero mod value or empty list returns false.
     */
    private boolean shouldEnableOTPAssist() {
        boolean enableOTPAssist = false;
        if (NativeUtil.juspayABTestingModValue > 0 && NativeUtil.juspayABTestingPaths != null && NativeUtil.juspayABTestingPaths.size() != 0) {
            int modValue = -1;
            try {
                String userId = AppActivity.getUserId_2();
                modValue = Integer.parseInt(userId) % NativeUtil.juspayABTestingModValue;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }

            enableOTPAssist = NativeUtil.juspayABTestingPaths.contains(modValue);
        }
        return enableOTPAssist;
    }


    /**
     * Creates the datasource, manager, fragment and notifier for one payment URL, then puts the
     * fragment in place of the popup container's contents; commitAllowingStateLoss lets the commit
     * go through even after state has been saved.
     */
    private void showOTPAssistFragment(String paymentUrl) {
        this.otpAssistDatasource = new OTPAssistDatasource(paymentUrl);
        this.otpAssistManager = new OTPAssistManager(this, this.otpAssistDatasource, new OTPAssistCallbackImpl());
        this.otpAssistFragment = this.otpAssistManager.createOTPAssistFragmentForTransaction();
        this.otpAssistNotifier = this.otpAssistManager.getNotifierInterface();
        if (!this.onStop) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.overlayLinearPopup, this.otpAssistFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void onJustPayFragmentAdded() {
        if (webViewOverlay != null && webViewOverlay.getParent() != null) {
            ((ViewGroup) webViewOverlay.getParent()).removeView(webViewOverlay);
        }
    }

    /**
     * Callbacks from OTPAssistManager: when its own WebView is ready it gets JavaScript and the
     * same "AndroidPayment" bridge, so the payment page can report status back; a cancelled
     * transaction closes the overlay.
     */
    class OTPAssistCallbackImpl implements OTPAssistCallbackInterface {

        public void onOTPAssistViewReady(WebView parentWebView) {
            WebSettings webSettings = parentWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            parentWebView.addJavascriptInterface(new OTPAssistJavascriptInterface(), "AndroidPayment");
        }

        public void onTransactionCancelled() {
            finish();
        }
    }

    /**
     * Exposed to page script as "AndroidPayment"; WebView calls these methods on a background
     * thread, so UI work is posted to the UI thread.
     */
    class OTPAssistJavascriptInterface {

        @JavascriptInterface
        public void initJusPayJourney(final String paymentGatewayJSON) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new GsonBuilder().create();
                    PaymentGatewayDetails paymentGatewayDetails = gson.fromJson(paymentGatewayJSON, PaymentGatewayDetails.class);
                    String paymentUrl = baseurl;
                    paymentUrl += paymentGatewayDetails.getPaymentUrl().startsWith("/") ? paymentGatewayDetails.getPaymentUrl().substring(1) : paymentGatewayDetails.getPaymentUrl();
                    if (paymentGatewayDetails != null) {
                        if (shouldEnableOTPAssist()) {
                            if (webViewOverlay != null && webViewOverlay.getParent() != null) {
                                ((ViewGroup) webViewOverlay.getParent()).removeView(webViewOverlay);
                            }
                            showOTPAssistFragment(paymentUrl);
                        } else {
                            if (webViewOverlay != null)
                                webViewOverlay.loadUrl(paymentUrl);
                        }
                    }

                }
            });
        }

        @JavascriptInterface
        public boolean isJuspayEnabled() {
            return otpAssistFragment != null;
        }

        @JavascriptInterface
        public void onPaymentStatusAvailable(final String paymentStatusJSON) {
            Gson gson = new Gson();
            final PaymentStatus paymentStatus = gson.fromJson(paymentStatusJSON, PaymentStatus.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            otpAssistNotifier.onPaymentStatusAvailable(paymentStatus.getOrderId(), paymentStatus.isSuccess());
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            try {
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .remove(otpAssistFragment)
                                        .commitAllowingStateLoss();
                                cleanupOTPAssist();
                                addWebView(null);
                                String paymentPageUrl = paymentStatus.getGatewayDetails().getPaymentUrl();
                                String paymentUrl = baseurl + (paymentPageUrl.startsWith("/") ? paymentPageUrl.substring(1) : paymentPageUrl);
                                webViewOverlay.loadUrl(paymentUrl);

                            } catch (Throwable ex) {
                                ex.printStackTrace();
                                // Failures while restoring the WebView are printed and reported to
                                // Crashlytics instead of crashing.
                                Crashlytics.logException(ex);
                            }
                        }
                    }.execute();
                }
            });
        }

        @JavascriptInterface
        public void onTransactionDetailsAvailable(final String transactionDetailsJSON) {
            Gson gson = new GsonBuilder().create();
            TransactionDetails transactionDetails = gson.fromJson(transactionDetailsJSON, TransactionDetails.class);
            if (transactionDetails != null) {
                String transactionID = transactionDetails.getTransactionID();
                otpAssistNotifier.onTransactionIdAvailable(transactionID);
                otpAssistNotifier.onPaymentAmountAvailable(transactionID, transactionDetails.getAmount());
                otpAssistNotifier.onPaymentCardTypeAvailable(transactionID, transactionDetails.getCardType());
                otpAssistNotifier.onPaymentCardBrandAvailable(transactionID, transactionDetails.getCardBrand());
            }
        }
    }

    /**
     * Clears all four OTP assist fields together, which makes isJuspayEnabled return false and
     * sends the close button and back key back to the WebView paths.
     */
    private void cleanupOTPAssist() {
        this.otpAssistFragment = null;
        this.otpAssistNotifier = null;
        this.otpAssistManager = null;
        this.otpAssistDatasource = null;
    }

    /**
     * Exposed to page script as "InteractiveDemo"; each method that closes the overlay calls
     * finish.
     */
    private class DemoInterface {
        @JavascriptInterface
        public void closeDemo() {
            // Sends a "gtm.click" event labelled "close_demo" with the current time in
            // milliseconds and the "/interactivedemo" path before closing.
            NewAnalytics.getInstance(AppActivity.app).sendNewAnalytics(NewAnalytics.getInstance(AppActivity.app).getStringifyJson("gtm.click", null, null, null, null, "close_demo", null, null, new Date().getTime() + "", "/interactivedemo"));
            finish();
        }

        @JavascriptInterface
        public void openGameLayer(final int playerType) {
            Log.v("Player:","Player:"+playerType);
            // The overlay is closed first, then CommonUtility.openLayer is run on the GL thread
            // with the player type passed as a quoted string; script errors are printed.
            finish();
            if (AppActivity.app != null) {
                AppActivity.app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalStringWrapper("CommonUtility.openLayer('"+playerType+"')");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void sendAnalytics(String data) {
            // Passes the page's analytics string on unchanged.
            NewAnalytics.getInstance(AppActivity.app).sendNewAnalytics(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_OVERLAYWEBVIEW) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        if (mCameraPhotoPath != null) {
                            Log.d("mCameraPhotoPath", "" + mCameraPhotoPath);
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else if (mCameraPhotoPath != null) {
                            Log.d("mCameraPhotoPath", "" + mCameraPhotoPath);
                            results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        }
                    }
                }
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(results);
                    mFilePathCallback = null;
                }
            } else {
                if (mUploadMessage != null) {
                    Uri result = null;
                    // On older versions a null result intent means the camera saved to
                    // mCapturedImageURI; any failure reading the result is shown as a toast.
                    if (resultCode != RESULT_OK) {

                        result = null;

                    } else {

                        // retrieve from the private variable if the intent is null
                        try {
                            result = data == null ? mCapturedImageURI : data.getData();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "activity :" + e,
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                }
            }
        }


    }


    @Override
    protected void onDestroy() {
        NativeUtil.getInstance().setAddCashInProgress(false);
        Log.d("EDSCheck", "LoadOverlay onDestroy true");
        EdsMessageHandler.getInstance().setIsProcessMessage(true);
        if (webViewOverlay != null && webViewOverlay.getContext() == this) {
            webViewOverlay.destroy();
            dismissAlertOverlay();
        }
        super.onDestroy();
    }

    /**
     * Makes the popup visible after the first page finishes: it turns off dimming, sizes the
     * window to the full display, centres it, sets the open flag, fades the popup in over 200 ms
     * and shows or hides the close button. INVISIBLE keeps the button's layout space, unlike GONE.
     */
    private void configureWebviewUI() {

        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int height = displaymetrics.heightPixels;
        final int width = displaymetrics.widthPixels;
        lp.width = width;
        lp.height = height;
        getWindow().setLayout(width, height);
        getWindow().setGravity(Gravity.CENTER);
        isOpenShowOverlay = true;
        //Make animation on overlay
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(200);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        overlay.setAnimation(animation);
        //Make popup visible
        overlay.setVisibility(View.VISIBLE);
        if (!showCloseButton) {
            btncancel.setVisibility(View.INVISIBLE);
        } else {
            btncancel.setVisibility(View.VISIBLE);
        }
        // Stops AppActivity's loading indicator now that the page is shown.
        AppActivity.stopLoading();
    }

}
