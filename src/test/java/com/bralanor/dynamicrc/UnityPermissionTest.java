package com.bralanor.dynamicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.bralanor.coregame.R;
import com.bralanor.coregame.common.utility.CoregameTestApplication;
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge;
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity;
import com.bralanor.pgpermission.PGPermissionActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Unity asks for a permission: the permission module asks the system on its own screen, and a denial shows the deny
 * snackbar over the game screen. (Its own class: the modules the bridge starts keep the first test's context.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class UnityPermissionTest {

    @Test
    public void deniedPermissionShowsTheDenySnackbarOnTheUnityScreen() {
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class, new Intent()).setup().get();
        // origin 5 (MEC_KYC_CAMERA): the system is asked first
        KrakenUnityBridge.requestNative(UnityRecorder.info("checkPermission", "unity_native_callback"),
                "{\"permissionName\":\"CAMERA\",\"originId\":5}", UnityRecorder.info("cameraAnswer", "unity_native_callback"));
        ShadowLooper.idleMainLooper();
        Intent asked = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PGPermissionActivity.class.getName(), asked.getComponent().getClassName());
        // denied for good: the system would show no rationale any more
        ActivityController<PGPermissionActivity> system = Robolectric.buildActivity(PGPermissionActivity.class, asked).setup();
        system.get().onRequestPermissionsResult(201, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        system.pause().stop();

        TextView snackbar = null;
        for (int i = 0; i < 50 && snackbar == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            snackbar = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        }
        assertNotNull(snackbar);
        assertEquals(activity.getString(R.string.camera_deny_toast_txt), snackbar.getText().toString());
    }
}
