package bralanor.RNModules.reverie.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.LoginActivity;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.utils.NativeUtil;

/**
 * The React Native screen of the fantasy (reverie) lobby. It hosts the "NativeCommunication" module,
 * keeps the deep link it was opened with ("deepLinkData" extra) until JS has read it, and carries
 * its extras over when the user switches to the rummy app.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    private static ReactInstanceManager reactInstanceManager;
    private static WeakReference<MainActivity> current = new WeakReference<>(null);
    private static CallbackManager callbackManager;

    private String deepLinkData;

    private static ReactInstanceManager getReactInstanceManager(android.app.Application application) {
        if (reactInstanceManager == null) {
            reactInstanceManager = ReactInstanceManager.builder().setApplication(application)
                    .setJSBundleFile("assets://index.android.bundle")
                    .addPackage(new ReactPackage() {
                        @Override
                        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                            return Collections.<NativeModule>singletonList(new NativeCommunicationModule(reactContext));
                        }

                        @Override
                        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                            return Collections.emptyList();
                        }
                    }).build();
        }
        return reactInstanceManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        current = new WeakReference<>(this);
        deepLinkData = getIntent().getStringExtra("deepLinkData");
        getReactInstanceManager(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = new WeakReference<>(this);
        getReactInstanceManager(getApplication()).onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null)
            reactInstanceManager.onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactInstanceManager != null)
            reactInstanceManager.onHostDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public String getDeepLinkData() {
        return deepLinkData;
    }

    public void resetDeepLinkData() {
        deepLinkData = null;
    }

    public Bundle getExtras() {
        return getIntent().getExtras();
    }

    /** Diagonal of the screen in inches. */
    public static double getScreenSize() {
        DisplayMetrics dm = AppSettings.getApplication().getResources().getDisplayMetrics();
        double width = dm.widthPixels / (double) dm.xdpi;
        double height = dm.heightPixels / (double) dm.ydpi;
        return Math.round(Math.sqrt(width * width + height * height) * 10) / 10.0;
    }

    /** Ends the session on this device: login preferences, session cookie and Facebook login. */
    public static void doLogout(String message) {
        Log.d(TAG, "doLogout: " + message);
        PreferenceManager.getInstance(AppSettings.getApplication()).clearLoginPreference();
        NativeUtil.SSID = null;
        CookieManager.getInstance().removeAllCookies(null);
        LoginManager.getInstance().logOut();
    }

    /** Opens the login screen as a new task and closes this screen. */
    public static void LaunchLoginActivity() {
        Intent intent = new Intent(AppSettings.getApplication(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppSettings.getApplication().startActivity(intent);
        Activity activity = current.get();
        if (activity != null)
            activity.finish();
    }

    /** Routes the result of a Facebook login started from JS (connectFacebookNative) back to JS. */
    public static void configureFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                sendFacebookResult(loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                sendFacebookResult(null, null);
            }

            @Override
            public void onError(FacebookException error) {
                sendFacebookResult(null, null);
            }
        });
    }

    private static void sendFacebookResult(String userId, String token) {
        try {
            JSONObject data = new JSONObject();
            data.put("userID", userId);
            data.put("accessToken", token);
            JSONObject result = new JSONObject();
            result.put("authResponse", data);
            NativeCommunicationModule.connectFBNative(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
