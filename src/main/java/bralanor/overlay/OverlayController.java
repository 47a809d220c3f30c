/*
 * Manages at most one browser overlay through a process-wide singleton that sits between the
 * fragment, the host activity and an IOverlayLifecycleCallback. createOverlay builds and shows the
 * fragment, or unhides the existing one. Minimize hides the overlay, and close logs an analytics
 * event and dismisses it. When the fragment's view is torn down, onFragmentDestroyed drops the
 * reference so the next createOverlay builds a new fragment. setOverlayTransaction must be called
 * first, because create, hide, unhide and the event handlers read the parent activity or last URL
 * from it.
 */
package bralanor.overlay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import bralanor.overlay.interfaces.IOverlayLifecycleCallback;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class OverlayController implements BrowserOverlayFragment.BrowserFragmentEventsCallback,
        BrowserOverlayFragment.FragmentLifeCycleCallback {
    private static final String LOG_TAG = OverlayController.class.getSimpleName();
    private static final String BROWSER_FRAGMENT_TAG = "browser_fragment";
    /**
     * Guards creation and clearing of the shared instance, so two threads cannot each build one.
     */
    private static final Object instantiationLock = new Object();
    private static OverlayController instance = null;

    /**
     * Key-value pairs copied into every new fragment's arguments; the keys "width" and "height"
     * also resize a live fragment.
     */
    private final Map<String, Object> data = new HashMap<>();

    private OverlayTransaction overlayTransaction = null;
    private BrowserOverlayFragment browserOverlayFragment = null;
    private IOverlayLifecycleCallback lifecycleCallback = null;

    public static OverlayController getInstance() {
        if (instance == null) {
            synchronized (instantiationLock) {
                if (instance == null)
                    instance = new OverlayController();
            }
        }

        return instance;
    }

    /**
     * Asks any current overlay to close before dropping the singleton, so the next getInstance
     * starts with no fragment, data or callbacks.
     */
    public static void destroy() {
        if (instance != null)
            instance.destroyOverlay();

        synchronized (instantiationLock) {
            instance = null;
        }
    }

    public void setOverlayLifecycleCallback(IOverlayLifecycleCallback callback) {
        lifecycleCallback = callback;
    }

    public void setOverlayTransaction(OverlayTransaction overlayTransaction) {
        this.overlayTransaction = overlayTransaction;
    }

    /**
     * Returns true only when a new fragment is built, resuming was requested and the transaction
     * holds a non-empty "last_url"; that URL is then loaded instead of inputURL. For example, a
     * resume request with an empty last_url loads inputURL and returns false. When an overlay
     * already exists it is unhidden and false is returned. The add-cash flag is set for matching
     * URLs in either case.
     */
    public boolean createOverlay(final Activity activity, String inputURL, OverlayType overlayType, boolean shouldResumeifPossible) {
        boolean shouldResumeStateIfPossible = true;
        if (NativeUtil.isAddCashURL(inputURL)) {
            NativeUtil.getInstance().setAddCashInProgress(true);
        }

        if (browserOverlayFragment == null) {
            browserOverlayFragment = new BrowserOverlayFragment();

            String lastUsedURL = (String) overlayTransaction.getTransactionData("last_url");
            lastUsedURL = lastUsedURL != null ? lastUsedURL : "";
            shouldResumeStateIfPossible = shouldResumeifPossible && !TextUtils.isEmpty(lastUsedURL);

            Bundle args = Utils.createBundleFromMap(data);
            // Set after the data bundle is built, so the start URL overrides any "currentURL" key
            // that came from data.
            args.putString(BrowserOverlayFragment.ARG_INITIAL_URL, shouldResumeStateIfPossible ? lastUsedURL : inputURL);
            args.putBoolean(BrowserOverlayFragment.ARG_SHOULD_SHOW_CLOSE_BUTTON, overlayType.shouldShowCloseButton());
            args.putBoolean(BrowserOverlayFragment.ARG_SHOULD_SHOW_MINIMIZE_BUTTON, overlayType.shouldShowCloseButton());

            browserOverlayFragment.setArguments(args);
            browserOverlayFragment.setBrowserFragmentEventsCallback(this);
            browserOverlayFragment.setFragmentLifeCycleCallback(this);
            // Not cancelable, so Back and outside touches do not dismiss it; closing goes through
            // onCloseInitiated.
            browserOverlayFragment.setCancelable(false);

            // Fragment transactions must run on the UI thread, and this method may be called from
            // another thread.
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    browserOverlayFragment.show(activity.getFragmentManager(), BROWSER_FRAGMENT_TAG);
                }
            });
        } else {
            unhideOverlay();
            shouldResumeStateIfPossible = false;
        }

        return shouldResumeStateIfPossible;
    }

    /**
     * Does nothing without a parent activity; the lifecycle listener is told only after the dialog
     * has been hidden.
     */
    public void hideOverlay() {
        final Activity activity = overlayTransaction.getParentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    browserOverlayFragment.hideDialog();
                    if (lifecycleCallback != null)
                        lifecycleCallback.onOverlayMinimized();
                }
            });
        }
    }

    public void unhideOverlay() {
        Activity activity = overlayTransaction.getParentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    browserOverlayFragment.unhideDialog();

                    if (lifecycleCallback != null) {
                        lifecycleCallback.onOverlayMaximized();
                    }
                }
            });
        }
    }

    public void destroyOverlay() {
        if (browserOverlayFragment != null)
            browserOverlayFragment.notifyFragmentDetachInitiated();
    }

    /**
     * The value must be a Float percentage, since it is cast. On a live fragment each key resizes
     * only its own axis and leaves the other unchanged.
     */
    public void setData(String key, Object value) {
        data.put(key, value);

        if (browserOverlayFragment != null && key.equals("width"))
            browserOverlayFragment.setDimensionAsPercentage((Float) value, BrowserOverlayFragment.DIMENSION_UNCHANGED);
        if (browserOverlayFragment != null && key.equals("height"))
            browserOverlayFragment.setDimensionAsPercentage(BrowserOverlayFragment.DIMENSION_UNCHANGED, (Float) value);
    }

    @Override public void onFragmentCreated(BrowserOverlayFragment browserOverlayFragment, String currentURL) {
        if (lifecycleCallback != null)
            lifecycleCallback.onOverlayVisible(true);
    }

    /**
     * After the listener is notified, cleanup clears the reference so createOverlay builds a fresh
     * fragment next time.
     */
    @Override public void onFragmentDestroyed(BrowserOverlayFragment browserOverlayFragment, String currentURL) {
        if (lifecycleCallback != null)
            lifecycleCallback.onOverlayClosed();

        cleanup();
    }

    /*BrowserFragmentEventsCallback implementation*/
    @Override public void onCloseInitiated(final BrowserOverlayFragment browserOverlayFragment, String currentURL) {
        // Clears the add-cash flag on every close. With a parent activity, it logs the click and
        // then dismisses on the UI thread; without one, the fragment stays shown.
        NativeUtil.getInstance().setAddCashInProgress(false);
        Activity activity = overlayTransaction.getParentActivity();
        if (activity != null) {
            NewAnalytics analytics = NewAnalytics.getInstance(overlayTransaction.getParentActivity());
            String jsonAnalytic = analytics.getStringifyJson("gtm.click",null,null,null,null,"acgtw-close",null,null,null, "/player/gametable");
            analytics.sendNewAnalytics(jsonAnalytic);

            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    browserOverlayFragment.dismiss();
                }
            });
        }
    }

    /**
     * Logs the click and only hides the overlay; the fragment keeps its page, so unhideOverlay
     * restores it as it was.
     */
    @Override public void onMinimizeInitiated(final BrowserOverlayFragment browserOverlayFragment, String currentURL) {
        NewAnalytics analytics = NewAnalytics.getInstance(overlayTransaction.getParentActivity());
        String jsonAnalytic = analytics.getStringifyJson("gtm.click",null,null,null,null,"acgtw-minimize-button",null,null,null, "/player/gametable");
        analytics.sendNewAnalytics(jsonAnalytic);
        hideOverlay();
    }

    @Override public void onURLLoaded(BrowserOverlayFragment browserOverlayFragment, String currentURL) {
        if (lifecycleCallback != null)
            lifecycleCallback.onURLLoaded(currentURL);
    }

    /**
     * Sends a close request only while the fragment is still added, then drops the reference so
     * the next createOverlay builds a new fragment.
     */
    public void cleanup() {
        if (browserOverlayFragment.isAdded())
            destroyOverlay();

        browserOverlayFragment= null;
    }
}
