package bralanor.RNModules.acr.view;

import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

import bralanor.RNModules.acr.rnbridge.AddCashNativeCommunicationModule;

/**
 * The React Native add-cash screen ("AcrNativeCommunication" module). One React instance serves the
 * whole application; AppSettings creates it at start.
 */
public class AddCashRevampActivity extends AppCompatActivity {

    private static ReactInstanceManager reactInstanceManager;

    public static ReactInstanceManager getReactInstanceManager(Application application) {
        if (reactInstanceManager == null) {
            reactInstanceManager = ReactInstanceManager.builder().setApplication(application)
                    .setJSBundleFile("assets://index.android.bundle")
                    .addPackage(new ReactPackage() {
                        @Override
                        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                            return Collections.<NativeModule>singletonList(new AddCashNativeCommunicationModule(reactContext));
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager(getApplication()).onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }
    }
}
