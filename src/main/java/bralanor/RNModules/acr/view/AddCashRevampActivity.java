package bralanor.RNModules.acr.view;

import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;

import bralanor.RNModules.acr.rnbridge.AddCashNativeCommunicationModule;

/**
 * The React Native add-cash screen ("AcrNativeCommunication" module). One React instance serves the
 * whole application; AppSettings creates it at start.
 */
public class AddCashRevampActivity extends AppCompatActivity {

    private static ReactInstanceManager reactInstanceManager;

    public static ReactInstanceManager getReactInstanceManager(Application application) {
        if (reactInstanceManager == null) {
            reactInstanceManager = ReactInstanceManager.builder().setApplication(application).build();
            new AddCashNativeCommunicationModule((ReactApplicationContext) reactInstanceManager.getCurrentReactContext());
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
