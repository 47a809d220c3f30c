/*
 * Bridges JavaScript in a tutorial web page to the hosting activity: each @JavascriptInterface
 * method can be called from the page once this object is registered on a WebView. The navigation
 * calls (logo click, demo, overlay) wrap a chain of instanceof checks in an RxJava Observable
 * subscribed on the Android main thread, so the matching activity's launchLobby runs there rather
 * than on the WebView's JavaScript thread. The load callback calls the activity's tracking and
 * display methods directly, and sendEvent forwards page analytics tagged with the stored user id.
 */
package apps.rummycircle.com.mobilerummy.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import apps.rummycircle.com.mobilerummy.BaseActivity;
import apps.rummycircle.com.mobilerummy.LoginOldActivity;
import apps.rummycircle.com.mobilerummy.RegistrationOldActivity;
import apps.rummycircle.com.mobilerummy.SplashActivity;
import apps.rummycircle.com.mobilerummy.SplashOldActivity;
import apps.rummycircle.com.mobilerummy.UserActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.PGAnalytics.PGAnalyticsManager;
import bralanor.utils.NativeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.TwoFactorAuthActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorialWebViewJsInterface {

    private static final String TAG = TutorialWebViewJsInterface.class.getSimpleName();

    /**
     * Resolved once in the constructor and never reassigned, so a referent already cleared at that
     * point leaves it null and the navigation and load callbacks then do nothing.
     */
    private BaseActivity baseActivity;

    public TutorialWebViewJsInterface(WeakReference<BaseActivity> activityWeakReference) {
        // get() is called only here, so from now on the activity is held strongly rather than
        // through the weak reference.
        baseActivity = activityWeakReference.get();
    }

    /**
     * Reopens the lobby with both flags false and no url or source; an activity of none of the six
     * listed types is ignored.
     */
    @JavascriptInterface
    public void RCLogoClick(){
        if (baseActivity != null) {
            // The subscribe body runs when subscribe() is called at the end of the chain, and
            // subscribeOn moves it onto the main thread, since JavaScript interface methods are
            // invoked on a WebView background thread; nothing is emitted and no observer is
            // passed.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    if (baseActivity instanceof UserActivity) {
                        ((UserActivity)baseActivity).launchLobby(false, false, null, null, false);
                    } else if (baseActivity instanceof SplashActivity) {
                        ((SplashActivity)baseActivity).launchLobby(false, false, null, null, false);
                    } else if (baseActivity instanceof TwoFactorAuthActivity) {
                        ((TwoFactorAuthActivity)baseActivity).launchLobby(false, false, null, null, false);
                    } else if (baseActivity instanceof SplashOldActivity) {
                        ((SplashOldActivity)baseActivity).launchLobby(false, false, null, null, false);
                    } else if (baseActivity instanceof LoginOldActivity) {
                        ((LoginOldActivity)baseActivity).launchLobby(false, false, null, null, false);
                    } else if (baseActivity instanceof RegistrationOldActivity) {
                        ((RegistrationOldActivity)baseActivity).launchLobby(false, false, null, null, false);
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
    }

    /**
     * Overload for pages that pass no source; the fixed source string then reaches launchLobby as
     * its fourth argument.
     */
    @JavascriptInterface
    public void launchGameDemo() {
        launchGameDemo("eds");
    }

    /**
     * Same dispatch as RCLogoClick, but with the first flag true and the caller's source passed
     * through as the fourth argument.
     */
    @JavascriptInterface
    public void launchGameDemo(final String sourceOfInvocation) {
        // Stamped before the null check, so the start time is recorded even when no activity is
        // available and nothing is launched.
        ApplicationConstants.launchLobbyTimeToStartDemo = System.currentTimeMillis();
        if (baseActivity != null) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    if (baseActivity instanceof UserActivity) {
                        ((UserActivity)baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                    } else if (baseActivity instanceof SplashActivity) {
                        ((SplashActivity)baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                    } else if (baseActivity instanceof TwoFactorAuthActivity) {
                        ((TwoFactorAuthActivity)baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                    } else if (baseActivity instanceof SplashOldActivity) {
                        ((SplashOldActivity)baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                    } else if (baseActivity instanceof LoginOldActivity) {
                        ((LoginOldActivity)baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                    } else if (baseActivity instanceof RegistrationOldActivity) {
                        ((RegistrationOldActivity)baseActivity).launchLobby(true, false, null, sourceOfInvocation, false);
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
    }

    /**
     * Passes the page's url as the third argument with the second flag true; this is the only
     * method here that sets that flag.
     */
    @JavascriptInterface
    public void loadOverlayPage(final String url) {
        if (baseActivity != null) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // Set on the main thread before the type checks, so it is set even if the
                    // activity matches none of the listed types.
                    NativeUtil.getInstance().setAddCashInProgress(true);
                    if (baseActivity instanceof UserActivity) {
                        ((UserActivity)baseActivity).launchLobby(false, true, url, null, false);
                    } else if (baseActivity instanceof SplashActivity) {
                        ((SplashActivity)baseActivity).launchLobby(false, true, url, null, false);
                    } else if (baseActivity instanceof TwoFactorAuthActivity) {
                        ((TwoFactorAuthActivity)baseActivity).launchLobby(false, true, url, null, false);
                    } else if (baseActivity instanceof SplashOldActivity) {
                        ((SplashOldActivity)baseActivity).launchLobby(false, true, url, null, false);
                    } else if (baseActivity instanceof LoginOldActivity) {
                        ((LoginOldActivity)baseActivity).launchLobby(false, true, url, null, false);
                    } else if (baseActivity instanceof RegistrationOldActivity) {
                        ((RegistrationOldActivity)baseActivity).launchLobby(false, true, url, null, false);
                    }
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        }
    }

    /**
     * Unlike the navigation methods, this calls the activity directly on the thread the WebView
     * uses for JavaScript, without moving to the main thread; tracking always precedes the show
     * call.
     */
    @JavascriptInterface
    public void onTutorialLoaded() {
        Log.d(TAG, "onTutorialLoaded():");
        if (baseActivity != null) {
            if (baseActivity instanceof UserActivity) {
                ((UserActivity)baseActivity).trackOnTutorialLoaded();
                ((UserActivity)baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
            } else if (baseActivity instanceof RegistrationOldActivity) {
                ((RegistrationOldActivity)baseActivity).trackOnTutorialLoaded();
                ((RegistrationOldActivity)baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
            } else if (baseActivity instanceof LoginOldActivity) {
                ((LoginOldActivity)baseActivity).trackOnTutorialLoaded();
                ((LoginOldActivity)baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
            } else if (baseActivity instanceof SplashActivity) {
                ((SplashActivity)baseActivity).trackOnTutorialLoaded();
                ((SplashActivity)baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
            } else if (baseActivity instanceof SplashOldActivity) {
                ((SplashOldActivity)baseActivity).trackOnTutorialLoaded();
                ((SplashOldActivity)baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
            } else if (baseActivity instanceof TwoFactorAuthActivity) {
                ((TwoFactorAuthActivity)baseActivity).trackOnTutorialLoaded();
                ((TwoFactorAuthActivity)baseActivity).showTutorialOnceLoadedAndConfirmedFromEds();
            }
        }
    }

    /**
     * Example: '{"event":"start"}' is forwarded as '{"event":"start","userId":<stored id>}', while
     * malformed JSON is logged and dropped without being sent.
     */
    @JavascriptInterface
    public void sendEvent(String eventJson) {
        JSONObject json = null;
        try {
            json = new JSONObject(eventJson);
            // put replaces any userId key already present in the page's event, so the stored id
            // takes precedence.
            json.put("userId", PreferenceManager.getInstance(baseActivity).getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // json stays null only when parsing fails; if parsing succeeds but put throws, the event
        // is still sent without the added id.
        if(json != null) {
            PGAnalyticsManager.getInstance().addEvent(json.toString());
        }
    }
}
