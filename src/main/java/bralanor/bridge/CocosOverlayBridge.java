/*
 * Links the Cocos JavaScript layer to OverlayManager in both directions. Each static command runs
 * on the UI thread, registers the single instance as a lifecycle callback and then delegates to
 * OverlayManager. OverlayManager reports back through the IOverlayLifecycleCallback methods. These
 * post to the GL thread and evaluate cc.AddCashHooks calls, so JS learns when the overlay is
 * shown, minimized, maximized, closed or fails. The class also holds an A/B check that buckets the
 * user id by a modulus to decide whether add-cash is offered on the game table.
 */
package bralanor.bridge;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;

import bralanor.overlay.OverlayManager;
import bralanor.overlay.interfaces.IOverlayLifecycleCallback;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class CocosOverlayBridge implements IOverlayLifecycleCallback{

    /**
     * The one object passed to every addLifecycleCallback call, so all overlay events land in its
     * instance methods.
     */
    private static final CocosOverlayBridge instance = new CocosOverlayBridge();

    public static void createOverlayWithURL(final String type, final String url) {
        final Activity activity = AppActivity.app;
        // OverlayManager is driven from the UI thread here, whatever thread JS calls on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final OverlayManager overlayManager = OverlayManager.getInstance();
                overlayManager.addLifecycleCallback(instance);
                // Drops the last character of mrcUrl before appending url, so mrcUrl "abc/" and
                // url "/pay" give "abc/pay". mrcUrl must be non-empty, or substring throws.
                String fullURL = UrlUtil.mrcUrl.substring(0,UrlUtil.mrcUrl.length()-1) + url;
                overlayManager.createOverlayWithURL(activity, type, fullURL);
            }
        });
    }

    public static void destroyOverlayIfExists() {
        final Activity activity = AppActivity.app;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final OverlayManager overlayManager = OverlayManager.getInstance();
                overlayManager.addLifecycleCallback(instance);
                overlayManager.destroyOverlayIfExists();
            }
        });
    }

    public static void minimizeOverlay() {
        final Activity activity = AppActivity.app;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final OverlayManager overlayManager = OverlayManager.getInstance();
                overlayManager.addLifecycleCallback(instance);
                overlayManager.minimizeOverlay();
            }
        });
    }

    public static void maximizeOverlay() {
        final Activity activity = AppActivity.app;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final OverlayManager overlayManager = OverlayManager.getInstance();
                overlayManager.addLifecycleCallback(instance);
                overlayManager.maximizeOverlay();
            }
        });
    }

    public static void setData(final String key, final String data) {
        final Activity activity = AppActivity.app;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final OverlayManager overlayManager = OverlayManager.getInstance();
                overlayManager.addLifecycleCallback(instance);
                overlayManager.setData(key, data);
            }
        });
    }

    /**
     * Function to decide if User need to be shown AddCash On Game Table
     */
    public static boolean isAddCashOnGameTableEnabled() {
        boolean isEnabled = false;
        // Stays off unless a positive modulus and a non-empty list of enabled buckets are both
        // configured.
        if (NativeUtil.addCashOnGameTableABTestingModValue > 0 && NativeUtil.addCashOnGameTableABEnablePaths != null && NativeUtil.addCashOnGameTableABEnablePaths.size() != 0) {
            // If the id does not parse, modValue stays -1, and the result depends on whether the
            // list contains -1.
            int modValue = -1;
            try {
                // The modulus was checked as positive above, so there is no division by zero. Id
                // "1234" with modulus 10 gives bucket 4, which is enabled only if 4 is in the
                // list.
                modValue = Integer.parseInt(AppActivity.getUserId_2()) % NativeUtil.addCashOnGameTableABTestingModValue;
            } catch (Throwable th) {
                th.printStackTrace();
            }
            isEnabled = NativeUtil.addCashOnGameTableABEnablePaths.contains(modValue);
        }
        return isEnabled;
    }

    /**
     * Function to check overlay is open or minimized
     */
    public static boolean isOverlayOpenOrMinimized() {
        // Unlike the commands above, this runs on the caller's thread.
        return OverlayManager.getInstance().isOverlayOpenOrMinimized();
    }

    @Override
    public void onOverlayVisible(boolean isNewInstance) {
        // isNewInstance is ignored. Visible and maximized both report true, and minimized reports
        // false.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalStringWrapper("cc.AddCashHooks.isOverlayOpen(true)");
                } catch (Exception e) {
                    // A failing JS call is recorded in Crashlytics rather than thrown on the GL
                    // thread.
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void onOverlayMinimized() {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalStringWrapper("cc.AddCashHooks.isOverlayOpen(false)");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void onOverlayMaximized() {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalStringWrapper("cc.AddCashHooks.isOverlayOpen(true)");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void onOverlayClosed() {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalStringWrapper("cc.AddCashHooks.onOverlayClosed()");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void onURLLoaded(String s) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onError(final Error error) {
        // String.valueOf turns a null message into "null", so JS then receives the text null.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // quote the message as a JS string literal so it cannot break out of the call
                Cocos2dxJavascriptJavaBridge.evalStringWrapper("cc.AddCashHooks.showErrorMsg(" + JSONObject.quote(String.valueOf(error.getMessage())) + ")");
            }
        });
    }
}
