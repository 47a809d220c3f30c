package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;


import com.bralanor.coregame.KrakenApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A downloaded APK is handed to the package installer through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class ApkInstallerTest {
    @Test
    public void installIntentCarriesAContentUriOfTheApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KrakenApplication.Companion.setCurrentActivity(activity);
        File apk = new File(app.getFilesDir(), "update/app-release.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {'P', 'K'});
        }

        ApkInstaller.INSTANCE.launchInstallerIntent(app, apk.getAbsolutePath());

        Intent install = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.my11circle.android.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/update/app-release.apk"));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
