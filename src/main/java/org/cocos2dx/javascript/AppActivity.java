package org.cocos2dx.javascript;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.ScreenshotHandlerInterface;

import java.io.ByteArrayOutputStream;

import bralanor.CustomDialog.CustomProgressDialog;
import bralanor.PGDeeplink.DLTrackingData;
import bralanor.PGDeeplink.router.RoutingManager;
import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.lobbysocket.LobbySocketHandler;
import bralanor.logger.LoggerInterface;
import bralanor.overlay.OverlayManager;
import bralanor.presentation.royalentry.RoyalEntryActivity;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;

import com.my11circle.android.R;

/**
 * The Cocos lobby of the earlier version. Opened after login (TwoFactorAuthActivity, UserActivity,
 * UserEntryActivity) with extras loggedIn, value (CheckLoginEntity "k=v&..." string or the checkLogin JSON), loginSource,
 * IS_DEMO_TO_BE_SHOWN, is_add_cash_to_be_shown, add_cash_url, IS_VISITOR_LOCATION_DIALOG_SHOWN,
 * abConfigData. The static members are how web pages, JS bridges and routers reach the lobby.
 */
public class AppActivity extends CoreActivity implements Screen {
    public static final String TAG = "AppActivity";
    public static AppActivity app = null;
    public static boolean APP_TRANSITION_TIMED_OUT = false;
    public static boolean appISVISIBLE = false;
    public static CustomProgressDialog progressDialog = null;
    public static DLTrackingData dlTrackingData = null;
    /** Heartbeat of the lobby socket, in seconds. */
    private static final int LOBBY_SOCKET_HEARTBEAT = 10;
    private LobbySocketHandler lobbySocketHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        progressDialog = new CustomProgressDialog(this, R.style.MyTheme);
        progressDialog.setCancelable(false);
        Intent intent = getIntent();
        String value = intent.getStringExtra("value");
        if (value != null && value.trim().startsWith("{")) {
            // the UserPresenter callers (2FA, RC login/splash) pass the checkLogin?toJson=true answer
            value = new com.google.gson.Gson().fromJson(value, bralanor.userentry.CheckLoginEntity.class).toString();
        }
        if (value != null) {
            userID = valueOf(value, "userId=");
            NativeUtil.SSID = valueOf(value, "ssid=");
        }
        if (userID != null && !userID.isEmpty()) {
            lobbySocketHandler = new LobbySocketHandler(this, LOBBY_SOCKET_HEARTBEAT, UrlUtil.lobbySocketUrl, userID, NativeUtil.SSID);
            lobbySocketHandler.connectToSocket();
            checkForUpdate(userID, false);
        }
        if (intent.getBooleanExtra("is_add_cash_to_be_shown", false)) {
            loadWebView(intent.getStringExtra("add_cash_url"), NativeUtil.PORTRAIT, false);
        } else if (intent.getBooleanExtra("IS_DEMO_TO_BE_SHOWN", false)) {
            launchDemoTutorial("START", "DEMO");
        }
    }

    /** Reads one value of the checkLogin "k=v&..." string; "" when the key is absent. */
    private static String valueOf(String data, String key) {
        int start = data.startsWith(key) ? key.length() : data.indexOf("&" + key) + 1 + key.length();
        if (start <= key.length() && !data.startsWith(key)) {
            return "";
        }
        int end = data.indexOf("&", start);
        return end < 0 ? data.substring(start) : data.substring(start, end);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appISVISIBLE = true;
        AppSettings.getApplication().removeAppTransitionTimer();
        if (RoutingManager.isDeepLinkRoutingNeeded(this)) {
            RoutingManager.route(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        appISVISIBLE = false;
        AppSettings.getApplication().setAppTransitionTimer();
    }

    @Override
    protected void onDestroy() {
        if (lobbySocketHandler != null) {
            lobbySocketHandler.disconnectSocket();
        }
        dismissProgressDialog();
        if (app == this) {
            app = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the overlay's image picker is started by this activity, so its result comes here
        Fragment overlay = getFragmentManager().findFragmentByTag("browser_fragment");
        if (overlay != null)
            overlay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.LOBBY;
    }

    public void setDlLandingTrackData(DLTrackingData data) {
        dlTrackingData = data;
    }

    public static String getUserId_2() {
        return userID;
    }

    public static void startLoading() {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && !progressDialog.isShowing() && !app.isFinishing()) {
                        progressDialog.show();
                    }
                }
            });
        }
    }

    public static void stopLoading() {
        dismissProgressDialog();
    }

    public static void dismissProgressDialog() {
        if (app != null) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /** Full-screen page (LoadWebView); relative URLs are resolved there. */
    public static void loadWebView(String url, String orientation, boolean isBackGroundTransparent) {
        if (app != null) {
            Intent intent = new Intent(app, LoadWebView.class);
            intent.putExtra("url", url);
            intent.putExtra("orientation", orientation);
            intent.putExtra("isBackGroundTransparent", isBackGroundTransparent);
            app.startActivity(intent);
        }
    }

    public static void loadWebUrl(String url, String orientation, boolean isBackGroundTransparent) {
        loadWebView(url, orientation == null || orientation.isEmpty() ? NativeUtil.LANDSCAPE : orientation, isBackGroundTransparent);
    }

    public static void showWebView(String url, String orientation) {
        loadWebUrl(url, orientation, false);
    }

    /** Overlay page (LoadOverlay) over the lobby. */
    public static void showOverlayWebView(String url, String data, String overlaySizeData) {
        if (app != null) {
            Intent intent = new Intent(app, LoadOverlay.class);
            intent.putExtra("url", url);
            intent.putExtra("data", data);
            intent.putExtra("overlaySizeData", overlaySizeData);
            app.startActivity(intent);
        }
    }

    /** Closes the overlay page hosting this web view and tells the lobby. */
    public static void closeOverlay(WebView webView) {
        if (webView != null && webView.getContext() instanceof LoadOverlay) {
            ((LoadOverlay) webView.getContext()).finish();
        } else if (webView != null) {
            OverlayManager.getInstance().destroyOverlayIfExists(); // the game-table overlay (BrowserOverlayFragment) on the lobby
        }
        closeOverlay();
    }

    /** Tells the lobby scene that the overlay is gone. */
    public static void closeOverlay() {
        if (app != null) {
            app.fireOverlayCloseEvent();
        }
    }

    /** Closes every page opened over the lobby. */
    public static void closeOverlays() {
        if (app != null) {
            Intent intent = new Intent(app, AppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            app.startActivity(intent);
        }
    }

    public static void launchTutorial(String source) {
        launchDemoTutorial("START", "DEMO", source);
    }

    public static void launchDemoTutorial(String start, String end) {
        launchDemoTutorial(start, end, "eds");
    }

    private static void launchDemoTutorial(String start, String end, String source) {
        if (app != null) {
            Intent intent = new Intent(app, TutorialWebViewActivity.class);
            intent.putExtra("tutorial_start", start);
            intent.putExtra("tutorial_end", end);
            intent.putExtra("tutorial_source", source);
            app.startActivity(intent);
        }
    }

    public static void launchRoyalEntryActivity(String acwTrackingSource) {
        if (app != null) {
            Intent intent = new Intent(app, RoyalEntryActivity.class);
            intent.putExtra("acw_tracking_source", acwTrackingSource);
            app.startActivity(intent);
        }
    }

    /** Clears the royal-entry state of the lobby (on logout). */
    public static void resetRoyalEntryProperties() {
        dlTrackingData = null;
        evalOnLobby("cc.RoyalEntry && cc.RoyalEntry.reset()");
    }

    public static void launchAddCashFromRewardStore(String redirectTo, String price) {
        evalOnLobby("CommonUtility.launchAddCashFromRewardStore('" + escape(redirectTo) + "','" + escape(price) + "')");
    }

    public static void switchToReverieApp(String event) {
        evalOnLobby("CommonUtility.switchToReverieApp('" + escape(event) + "')");
    }

    public static void showKYCPopUp() {
        evalOnLobby("CommonUtility.showKYCPopUp()");
    }

    public static void sendHMSConfigData(String configData) {
        evalOnLobby("CommonUtility.setHMSConfigData('" + escape(configData) + "')");
    }

    /** Screen diagonal in inches. */
    public static double getDeviceSize() {
        Context context = app != null ? app : AppSettings.getApplication();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double x = dm.widthPixels / (double) dm.xdpi;
        double y = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    /** Captures the lobby frame as JPEG for the RAP game logs. */
    public static void takeScreenshot() {
        if (app == null) {
            LoggerInterface.onScreenshotFailure();
            return;
        }
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenshotHandlerInterface handler = new ScreenshotHandlerInterface() {
                    @Override
                    public void onScreenshotSuccess(byte[] screenshotData) {
                        LoggerInterface.onScreenshotSuccess(screenshotData);
                    }

                    @Override
                    public void onScreenshotFailure() {
                        LoggerInterface.onScreenshotFailure();
                    }
                };
                try {
                    android.view.View view = app.getFrameLayout();
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                    handler.onScreenshotSuccess(bos.toByteArray());
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    handler.onScreenshotFailure();
                }
            }
        });
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'");
    }

    private static void evalOnLobby(final String script) {
        if (app != null) {
            app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper(script);
                    } catch (Exception e) {
                        Log.e(TAG, "evalOnLobby", e);
                    }
                }
            });
        }
    }
}
