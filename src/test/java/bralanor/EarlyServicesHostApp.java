package bralanor;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.cocos2dx.javascript.AppSettings;

/**
 * AppSettings as the host starts it (as org.cocos2dx.javascript.HostAppSettings): WorkManager is
 * initialised first (the manifest's startup provider does it on a device) and SoLoader gets a native
 * library folder. WorkManager outlives the Application between test classes, so it is initialised once.
 */
public class EarlyServicesHostApp extends AppSettings {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        try {
            WorkManager.initialize(this, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialised) {
            // a previous test class of this JVM did it
        }
        super.onCreate();
    }
}
