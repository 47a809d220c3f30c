package org.cocos2dx.javascript;

import androidx.work.Configuration;
import androidx.work.WorkManager;

/**
 * AppSettings as the host starts it: on a device the manifest merger's androidx.startup provider
 * initialises WorkManager before Application.onCreate, and the installed package has a native
 * library folder (SoLoader reads it); Robolectric gives neither, so this does those two steps first.
 */
public class HostAppSettings extends AppSettings {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        try {
            WorkManager.initialize(this, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyDoneByAnEarlierTest) {
        }
        super.onCreate();
    }
}
