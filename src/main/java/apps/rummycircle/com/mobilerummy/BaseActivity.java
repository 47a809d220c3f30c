/*
 * Shared base for the app's screens: it registers itself with LocationFetchUtils on creation,
 * re-applies immersive full screen on every resume, and offers helpers for connectivity, screen
 * size, snackbars, keyboard hiding and opening LoadWebView. Subclasses that show the tutorial call
 * initiateWebView, which finds, configures and loads the tutorial WebView while keeping it hidden.
 * From then on the lifecycle callbacks drive the page's sound through tutorial.soundControl. Back
 * presses step through the WebView history only for a logged-in user with a stored user name and
 * password.
 */
package apps.rummycircle.com.mobilerummy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.webview.TutorialWebViewJsInterface;
import apps.rummycircle.com.mobilerummy.webview.WebViewClientImpl;

import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.LoadWebView;

/**
 * <p>
 * This class is responsible for initiating tutorial WebView and its settings. It also handles back press
 * by navigating back in the tutorial WebView when possible.
 * </p>
 */
@SuppressWarnings("WeakerAccess")
public class BaseActivity extends AppCompatActivity {

    /**
     * Reference of the tutorial WebView.
     */
    protected WebView tutorialWebView;

    /**
     * Tutorial WebView load start time.
     */
    protected long tutorialLoadStartTime = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering right after super.onCreate means a subclass that calls super first is
        // already known to LocationFetchUtils before its own setup runs.
        super.onCreate(savedInstanceState);

        //Saving current activity to LocationFetchUtils
        LocationFetchUtils.setCurrentActivity(BaseActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showFullScreen looks up R.id.parentLayout, so a subclass must have set a content view
        // containing that id before its first resume.
        showFullScreen();

        // Only a visible tutorial is unmuted; initiateWebView leaves the WebView GONE, so resuming
        // before it is shown keeps it silent.
        if (tutorialWebView != null && tutorialWebView.getVisibility() == View.VISIBLE) {
            tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mutes on every pause whether or not the tutorial is visible, pairing with the unmute in
        // onResume.
        if (tutorialWebView != null) {
            tutorialWebView.loadUrl("javascript:tutorial.soundControl(false);");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        boolean isLoggedInStatus = PreferenceManager
                .getInstance(BaseActivity.this)
                .isLoggedInStatus();
        String userName = PreferenceManager
                .getInstance(BaseActivity.this)
                .getUserName();
        String password = PreferenceManager
                .getInstance(BaseActivity.this)
                .getPassword();
        // All five conditions must hold to step back inside the tutorial; a logged-in user with an
        // empty stored password, or a WebView with no history, falls through to the default
        // handling, which normally finishes the activity.
        if (isLoggedInStatus && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && (tutorialWebView != null) && tutorialWebView.canGoBack()) {
            tutorialWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hides navigation bar icons/buttons.
     */
    protected void showFullScreen() {
        @SuppressLint("ResourceType")
        View decorView = findViewById(R.id.parentLayout);
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly
        // before they hide again, and the layout flags lay content out as if the navigation bar
        // were absent.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Hides keyboard if user will touch anywhere on the screen other than on the keyboard.
     */
    protected void hideKeyboardOnTouch() {
        // Attaches to parentLayout, so the layout must be set first, and it replaces any touch
        // listener already on that view.
        findViewById(R.id.parentLayout).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    showFullScreen();
                } catch (Throwable ignore) {

                }
                // Returning false leaves the touch unconsumed, so child views still get their
                // clicks; any error above is swallowed so this listener cannot crash the screen.
                return false;
            }
        });
    }

    /**
     * Returns the current connectivity status of the application.
     *
     * @return Connection status, by default false.
     */
    protected boolean isConnected() {
        boolean isConnected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting counts as connected, and a missing manager leaves
            // the result false.
            isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        return isConnected;
    }

    /**
     * Initializes tutorial WebView and starts to show tutorial.
     */
    protected void initiateWebView() {
        // Precondition: the current layout contains R.id.tutorialWebView; the view stays hidden
        // until other code makes it visible, which also gates the unmute in onResume.
        tutorialWebView = (WebView) findViewById(R.id.tutorialWebView);
        tutorialWebView.setVisibility(View.GONE);

        // The URL joins the web base with the tutorial path and fixed query parameters
        // start_screen=INTRO, end_screen=DEMO and start=MANUAL.
        String tutorialUrl;

        /*
         * Tutorial URL.
         */
        tutorialUrl = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL + "?start_screen=INTRO" +
                "&end_screen=DEMO" +
                "&start=MANUAL";

        // Settings are applied before any load so JavaScript and DOM storage are already on when
        // the page starts.
        configureWebView();
        // The page reaches the bridge as the global Android object; bridge and client hold the
        // activity only through weak references.
        tutorialWebView.addJavascriptInterface(new TutorialWebViewJsInterface(new WeakReference<>(this)), "Android");
        tutorialWebView.setWebViewClient(new WebViewClientImpl(new WeakReference<>(this)));
        tutorialWebView.setBackgroundColor(Color.BLACK);
        // Stamped immediately before loadUrl so load time can be measured from here; it stays -1
        // until the tutorial is first initiated.
        tutorialLoadStartTime = System.currentTimeMillis();
        tutorialWebView.loadUrl(tutorialUrl);
        // Asks the tutorial to start muted; onResume unmutes it only while the WebView is visible.
        tutorialWebView.loadUrl("javascript:tutorial.soundControl(false);");
    }

    /**
     * Sets configuration of the tutorial WebView.
     */
    protected void configureWebView() {
        String agent = NativeUtil.getInstance().getCustomUserAgent();
        tutorialWebView.getSettings().setUserAgentString(agent);

        tutorialWebView.requestFocus(View.FOCUS_DOWN);
        tutorialWebView.getSettings().setDomStorageEnabled(true);
        tutorialWebView.getSettings().setJavaScriptEnabled(true);
        tutorialWebView.getSettings().setAppCacheEnabled(true);
        tutorialWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        //Allow file access within the WebView.
        tutorialWebView.getSettings().setAllowFileAccess(true);

        // Enable and setup tutorialWebView zoom
        tutorialWebView.getSettings().setSupportZoom(true);
        tutorialWebView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        tutorialWebView.getSettings().setDisplayZoomControls(false);

        tutorialWebView.setFocusable(true);
        tutorialWebView.getSettings().setLoadsImagesAutomatically(true);
        tutorialWebView.setFocusableInTouchMode(true);

        // Disable the scrollbars
        tutorialWebView.setVerticalScrollBarEnabled(false);
        tutorialWebView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Shows a snackbar with an action on the given view.
     */
    protected void showSnackBar(View parentView, int message, int actionMessage, int duration, View.OnClickListener onClickListener) {
        // message and actionMessage are string resource ids; duration takes a Snackbar length
        // constant.
        Snackbar.make(parentView, message, duration).setAction(actionMessage, onClickListener).show();
    }

    /**
     * @return Returns height of the screen
     */
    protected int getHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels of the default display, read fresh on each call so rotation is reflected.
        return dm.heightPixels;
    }

    /**
     * @return Returns width of the screen
     */
    protected int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Opens input url in WebView, or shows a toast when disconnected.
     */
    public void showWebView(String mUrl, String orientation) {
        // The url and orientation are passed unchecked as extras named url and orientation; when
        // offline nothing is started and only a short toast appears.
        if (isConnected()) {
            Intent mIntent = new Intent(BaseActivity.this, LoadWebView.class);
            mIntent.putExtra("url", mUrl);
            mIntent.putExtra("orientation", orientation);
            startActivity(mIntent);
        } else
            Toast.makeText(BaseActivity.this, "Oops! You seem to be disconnected. Kindly retry after sometime", Toast.LENGTH_SHORT).show();

    }
}
