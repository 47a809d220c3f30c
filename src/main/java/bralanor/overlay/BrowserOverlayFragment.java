/*
 * Shows a web page in a frameless dialog over the host activity and passes its events to listeners
 * instead of acting on them. Arguments read in onCreate set the start URL, button visibility and
 * size percentages. onCreateView builds the WebView with its clients and a JavaScript bridge named
 * "Android", then loads the URL. The dialog window is sized as a percentage of the activity window
 * in onActivityCreated and after configuration changes. Close and minimize clicks, page-script
 * calls and web client events go out through BrowserFragmentEventsCallback, and creation and view
 * teardown through FragmentLifeCycleCallback.
 */
package bralanor.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.my11circle.android.R;

import bralanor.webview.OverlayWebChromeClient;
import bralanor.webview.OverlayWebViewClient;
import bralanor.webview.RCWebViewJavaScriptInterface;
import bralanor.webview.WebViewClientDatasource;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * A {@link DialogFragment} to show browser-based overlays.
 */
public class BrowserOverlayFragment extends DialogFragment {
    public static final String ARG_INITIAL_URL = "currentURL";
    public static final String ARG_SHOULD_SHOW_MINIMIZE_BUTTON = "show_minimize";
    public static final String ARG_SHOULD_SHOW_CLOSE_BUTTON = "show_close";
    public static final String ARG_WIDTH_AS_PERCENTAGE = "width_percentage";
    public static final String ARG_HEIGHT_AS_PERCENTAGE = "height_percentage";
    private static final String LOG_TAG = BrowserOverlayFragment.class.getSimpleName();
    /**
     * Sentinel percentages: DIMENSION_UNCHANGED keeps the window's current size on that axis, and
     * DIMENSION_MATCH_PARENT is passed through as -1, the value of
     * WindowManager.LayoutParams.MATCH_PARENT, so Window.setLayout fills the parent on that axis.
     */
    public static final float DIMENSION_UNCHANGED = -2f;
    public static final float DIMENSION_MATCH_PARENT = -1f;
    private static final int INVALID_DIMENSION = -1;
    private BrowserFragmentEventsCallback browserFragmentEventsCallback;
    private FragmentLifeCycleCallback fragmentLifeCycleCallback;
    // Fragment parameters
    private String currentURL = "";
    private boolean shouldShowMinimizeButton = true;
    private boolean shouldShowCloseButton = true;
    /**
     * Defaults used when an argument is absent; 90 makes the dialog 90% of the activity window on
     * that axis.
     */
    private float widthPercentageOfOriginal = 90;
    private float heightPercentageOfOriginal = 90;
    // UI elements
    private View rootView = null;
    private WebView webView = null;
    private ImageView minimizeButton = null;
    private ImageView closeButton = null;
    private OverlayWebChromeClient webChromeClient = null;
    // Data members
    private boolean isDialogHidden = false;
    private int dialogHeight = INVALID_DIMENSION;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    /**
     * Last computed window size in pixels, or -1 for match parent; refreshDialogDimension applies
     * these values.
     */
    private int calculatedDialogWidth = 0;
    private int calculatedDialogHeight = 0;

    public BrowserOverlayFragment() {
    }

    /**
     * Each argument falls back to the current field value, so a missing key keeps the default.
     * STYLE_NO_FRAME removes the dialog frame and title, and the theme resource styles the window.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            currentURL = args.getString(ARG_INITIAL_URL, currentURL);
            shouldShowMinimizeButton = args.getBoolean(ARG_SHOULD_SHOW_MINIMIZE_BUTTON, shouldShowMinimizeButton);
            shouldShowCloseButton = args.getBoolean(ARG_SHOULD_SHOW_CLOSE_BUTTON, shouldShowCloseButton);
            widthPercentageOfOriginal = args.getFloat(ARG_WIDTH_AS_PERCENTAGE, widthPercentageOfOriginal);
            heightPercentageOfOriginal = args.getFloat(ARG_HEIGHT_AS_PERCENTAGE, heightPercentageOfOriginal);
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.OverlayDialogTheme);
    }

    /**
     * Runs configureLayout once the dialog and host activity exist, so the dialog window can be
     * sized and configured.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configureLayout();
    }

    /**
     * Recomputes the size from the activity window's current measurements with the same
     * percentages, so a 90% overlay follows the new window size, for example after a rotation.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setDialogDimenstions();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.browser_fragment_layout, container, false);

        webView = (WebView) rootView.findViewById(R.id.webview);
        minimizeButton = (ImageView) rootView.findViewById(R.id.minimize);
        closeButton = (ImageView) rootView.findViewById(R.id.close);

        // The WebView is configured before loadUrl so the clients and the "Android" bridge are in
        // place for the first page.
        configureWebview();
        configureMinimizeButton();
        configureCloseButton();

        // Load the URL
        webView.loadUrl(currentURL);

        return rootView;
    }

    /**
     * Reports creation with the start URL; currentURL is not updated as the page navigates.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (fragmentLifeCycleCallback != null)
            fragmentLifeCycleCallback.onFragmentCreated(this, currentURL);
    }

    @Override public void onStart() {
        super.onStart();

        // DialogFragment.onStart has just shown the dialog, so an overlay that was minimized
        // before the fragment stopped is hidden again right away.
        if (isDialogHidden)
            hideDialog();
    }

    /**
     * Passes every activity result to the chrome client; results that arrive before onCreateView
     * has created the client are dropped.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webChromeClient != null)
            webChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onDestroyView() {
        // Loading is stopped and the "Android" bridge removed before destroy, so page script can
        // no longer call into the fragment. Nulling the field makes any later call skip this
        // block, and the listener is told only after super.onDestroyView.
        if (webView != null) {
            webView.stopLoading();
            webView.removeJavascriptInterface("Android");
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();

        if (fragmentLifeCycleCallback != null)
            fragmentLifeCycleCallback.onFragmentDestroyed(this, currentURL);
    }

    /**
     * Sets up the view and appearance of the fragment
     */
    private void configureLayout() {
        // Set the dimensions of the dialog
        setDialogDimenstions();

        // Re-applies a hide that was requested earlier, now that the dialog exists.
        if (isDialogHidden)
            hideDialog();

        Activity activity = getActivity();
        if (activity != null) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                // SOFT_INPUT_ADJUST_RESIZE shrinks the dialog window when the keyboard opens, so
                // focused fields in the page stay visible.
                dialog.getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                // Records the root view's current height and padding; getHeight returns 0 if the
                // view has not been laid out yet.
                dialogHeight = rootView.getHeight();
                paddingTop = rootView.getPaddingTop();
                paddingBottom = rootView.getPaddingBottom();
                paddingLeft = rootView.getPaddingLeft();
                paddingRight = rootView.getPaddingRight();
            }
        }
    }

    /**
     * Resizes at runtime. Passing DIMENSION_UNCHANGED for one axis keeps that axis as it is.
     * Without a dialog only the percentages are stored, and they are applied later in
     * onActivityCreated.
     */
    public void setDimensionAsPercentage(float width, float height) {
        widthPercentageOfOriginal = width;
        heightPercentageOfOriginal = height;
        setDialogDimenstions();
    }

    /**
     * The flag is set first so that onStart keeps the dialog hidden if the fragment restarts.
     */
    public void hideDialog() {
        isDialogHidden = true;
        getDialog().hide();
    }

    /**
     * Clears the flag even when there is no dialog, so the next onStart leaves the dialog shown.
     */
    public void unhideDialog() {
        isDialogHidden = false;
        Dialog dialog = getDialog();

        if (dialog != null)
            dialog.show();
    }

    /**
     * Computes each axis from the activity decor view. For example, a 1080x1920 window at 90%
     * gives 972x1728 after truncation to int. Without a dialog nothing runs, and the calculated
     * fields keep their old values.
     */
    private void setDialogDimenstions() {
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Get the current window dimensions
            View decorView = getActivity().getWindow()
                    .getDecorView();
            int decorViewWidth = decorView.getWidth();
            int decorViewHeight = decorView.getHeight();

            // Get the current dialog dimensions
            Window currentDialogWindow = dialog.getWindow();
            // The dialog's current size is the value kept when a percentage is
            // DIMENSION_UNCHANGED.
            int currentDialogWidth = currentDialogWindow.getDecorView()
                    .getWidth();
            int currentDialogHeight = currentDialogWindow.getDecorView()
                    .getHeight();

            // Calculate the desired dimensions
            calculatedDialogWidth = (int) deriveNewDimension(decorViewWidth, currentDialogWidth,
                    widthPercentageOfOriginal);
            calculatedDialogHeight = (int) deriveNewDimension(decorViewHeight, currentDialogHeight,
                    heightPercentageOfOriginal);

            refreshDialogDimension();
        }
    }

    private void refreshDialogDimension() {
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Set layout
            dialog.getWindow()
                    .setLayout(calculatedDialogWidth, calculatedDialogHeight);
            // requestLayout makes the window's content lay out again at the new size.
            dialog.getWindow()
                    .getDecorView()
                    .requestLayout();
        }
    }

    /**
     * Returns -1 for match parent, currentDimension for unchanged, and otherwise parentDimension *
     * newPercentage / 100. For example, a parent of 1000 at 45 gives 450.0.
     */
    private float deriveNewDimension(float parentDimension, float currentDimension, float newPercentage) {
        float newDimension = currentDimension;
        if (newPercentage == DIMENSION_MATCH_PARENT)
            newDimension = DIMENSION_MATCH_PARENT;
        else if (newPercentage != DIMENSION_UNCHANGED)
            newDimension = parentDimension * newPercentage / 100;

        return newDimension;
    }


    public void setFragmentLifeCycleCallback(FragmentLifeCycleCallback fragmentLifeCycleCallback) {
        this.fragmentLifeCycleCallback = fragmentLifeCycleCallback;
    }

    public void setBrowserFragmentEventsCallback(BrowserFragmentEventsCallback browserFragmentEventsCallback) {
        this.browserFragmentEventsCallback = browserFragmentEventsCallback;
    }

    /**
     * Lets outside code request a close through the same callback the close button uses; the
     * fragment only notifies, and dismissal is left to the listener.
     */
    public void notifyFragmentDetachInitiated() {
        if (browserFragmentEventsCallback != null)
            browserFragmentEventsCallback.onCloseInitiated(this, currentURL);
    }


    /**
     * This interface should be implemented by the activity to which the fragment is attached.
     * The implementing activity will get notified when a new file is available.
     */
    public interface FileUploadEventCallback {
        /**
         * Called when a new file is available.
         *
         * @param fileSequenceNumber The sequence number of the new file
         */
        void onNewFileAvailable(int fileSequenceNumber);
    }

    /**
     * Both methods receive the start URL held in currentURL.
     */
    public interface FragmentLifeCycleCallback {
        void onFragmentCreated(BrowserOverlayFragment browserOverlayFragment, String currentURL);

        void onFragmentDestroyed(BrowserOverlayFragment browserOverlayFragment, String currentURL);
    }

    public interface BrowserFragmentEventsCallback {
        /**
         * This method is called when the currently visible URL has completed loading
         *
         * @param currentURL The URL that just finished loading
         */
        void onURLLoaded(BrowserOverlayFragment browserOverlayFragment, String currentURL);

        /**
         * This method is called when the minimize button is clicked. It is up to the implementor
         * to remove the fragment from view.
         *
         * @param currentURL The URL that was being loaded before minimizing
         */
        void onMinimizeInitiated(BrowserOverlayFragment browserOverlayFragment, String currentURL);

        /**
         * This method is called when the close button is clicked. It is up to the implementor
         * to dismiss the fragment.
         *
         * @param currentURL The URL that was being loaded before closing
         */
        void onCloseInitiated(BrowserOverlayFragment browserOverlayFragment, String currentURL);
    }

    /**
     * JavaScript and DOM storage are enabled for the loaded pages. On API 21 and above,
     * mixed-content compatibility mode lets some insecure subresources load on secure pages.
     * Page-finish reports reach browserFragmentEventsCallback from this client's onPageFinished
     * and from OverlayWebViewClientDelegate.
     */
    private void configureWebview() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        OverlayWebViewClient overlayWebViewClient = new OverlayWebViewClient(getActivity()) {
            @Override
            protected void finishWebView() {
                onCloseButtonClicked();
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Scrolls back to the top after each load, so every new page starts at its top.
                view.scrollTo(0, 0);

                if (browserFragmentEventsCallback != null)
                    browserFragmentEventsCallback.onURLLoaded(BrowserOverlayFragment.this, url);
            }
        };
        overlayWebViewClient.setDataSource(new WebViewClientDatasource());
        overlayWebViewClient.setDelegate(new OverlayWebViewClientDelegate());

        webView.setWebViewClient(overlayWebViewClient);

        webChromeClient = new OverlayWebChromeClient(getActivity());
        webChromeClient.setDelegate(new WebChromeClientDelegate());

        webView.setWebChromeClient(webChromeClient);

        webView.addJavascriptInterface(new OverlayJavascriptInterface(getActivity(), webView), "Android");
    }

    private void configureMinimizeButton() {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        int visibility = shouldShowMinimizeButton ? View.VISIBLE : View.GONE;
        minimizeButton.setVisibility(visibility);

        minimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onMinimizeButtonClicked();
            }
        });
    }

    private void configureCloseButton() {
        int visibility = shouldShowCloseButton ? View.VISIBLE : View.GONE;
        closeButton.setVisibility(visibility);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onCloseButtonClicked();
            }
        });
    }

    /**
     * Both click handlers only notify the listener; with no listener set, a click does nothing.
     */
    private void onCloseButtonClicked() {
        if (browserFragmentEventsCallback != null)
            browserFragmentEventsCallback.onCloseInitiated(this, currentURL);
    }

    private void onMinimizeButtonClicked() {
        if (browserFragmentEventsCallback != null)
            browserFragmentEventsCallback.onMinimizeInitiated(this, currentURL);
    }

    class OverlayJavascriptInterface extends RCWebViewJavaScriptInterface {
        OverlayJavascriptInterface() {
        }

        OverlayJavascriptInterface(Activity mActivity, WebView webView) {
            super(mActivity, webView);
        }

        /**
         * A logo click and closeOverlay both request a close through the events callback.
         */
        @Override @JavascriptInterface public void RCLogoClick() {
            BrowserOverlayFragment.this.onCloseButtonClicked();
        }

        @JavascriptInterface public void closeOverlay() {
            BrowserOverlayFragment.this.onCloseButtonClicked();
        }

        @JavascriptInterface public void onUserDetailsSaved() {
            Activity activity = BrowserOverlayFragment.this.getActivity();
            // Acts only when the host is a Cocos2dxActivity; in any other case, including a
            // detached fragment, the call is ignored.
            if (activity != null && activity instanceof Cocos2dxActivity) {
                Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity) activity;
                cocos2dxActivity.runOnGLThread(new Runnable() {
                    @Override public void run() {
                        // Evaluates this script string in the game's JavaScript engine on the GL
                        // thread.
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("cc.AddCashHooks.showFMG()");
                    }
                });
            }
        }

        @JavascriptInterface public void onCashBalanceUpdated() {
            Activity activity = BrowserOverlayFragment.this.getActivity();
            if (activity != null && activity instanceof Cocos2dxActivity) {
                Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity) activity;
                cocos2dxActivity.runOnGLThread(new Runnable() {
                    @Override public void run() {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("cc.AddCashHooks.updateCashBalance()");
                    }
                });
            }
        }
    }

    /**
     * Acts only on page finish and close; load start, timeout and interception are ignored.
     */
    private class OverlayWebViewClientDelegate implements OverlayWebViewClient.OverlayWebViewClientDelegate {

        private boolean isFirstLoad = true;

        @Override public void onPageLoadStarted(WebView webView, String url, OverlayWebViewClient.URLType urlType) {

        }

        @Override public void onPageLoadFinished(WebView webView, String url, OverlayWebViewClient.URLType urlType) {
            if (browserFragmentEventsCallback != null) {
                browserFragmentEventsCallback.onURLLoaded(BrowserOverlayFragment.this, url);
            }
        }

        @Override public void onPageTimedout(WebView webView, String url, OverlayWebViewClient.URLType urlType) {

        }

        @Override public void onPageIntercepted(WebView webView, String url, OverlayWebViewClient.URLType urlType) {

        }

        /**
         * The return value tells the web client whether a listener received the close request; it
         * is false when no listener is set.
         */
        @Override public boolean onCloseWebview(WebView webView) {
            boolean shouldCallbackPerformAction = false;

            if (browserFragmentEventsCallback != null) {
                browserFragmentEventsCallback.onCloseInitiated(BrowserOverlayFragment.this, currentURL);
                shouldCallbackPerformAction = true;
            }

            return shouldCallbackPerformAction;
        }
    }

    private class WebChromeClientDelegate implements OverlayWebChromeClient.OverlayWebChromeClientDelegate {

        /**
         * Forwards the counter only while the fragment is added, the activity is not finishing,
         * and the activity implements FileUploadEventCallback.
         */
        @Override public void onNewImageAvailable(Uri filepath, int fileCounter) {
            Activity activity = getActivity();
            if (BrowserOverlayFragment.this.isAdded()
                    && !activity.isFinishing()
                    && activity instanceof FileUploadEventCallback) {
                FileUploadEventCallback callback = (FileUploadEventCallback) activity;
                callback.onNewFileAvailable(fileCounter);
            }
        }
    }
}
