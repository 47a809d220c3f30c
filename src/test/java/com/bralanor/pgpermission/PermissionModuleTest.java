package com.bralanor.pgpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bralanor.pgeventbus.CallbackCollector;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgpermission.communication.PGPermissionHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionModuleTest {
    private final PGEventBus bus = new PGEventBus();
    private CallbackCollector caller;
    private Application app;
    private PGPermissionHandler handler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        handler = new PGPermissionHandler(app, bus);   // as ModuleFactory.createPermissionModule
        caller = new CallbackCollector("rn_native_callback", bus);
    }

    @After
    public void tearDown() {
        bus.unregisterAllModules();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(handler.mManager);
    }

    /** Posts checkPermission and returns the headless activity the manager started. */
    private ActivityController<PGPermissionActivity> request(String code) {
        bus.postEvent(new PGEvent(new EventInfo("checkPermission", "permission"),
                "{\"permissionName\":\"" + code + "\"}", caller.callback("permissionResult")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PGPermissionActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PGPermissionActivity.class, started).setup();
    }

    private JSONObject result(int n) throws Exception {
        JSONObject response = caller.await(n, 5000);
        return new JSONObject(response.getString("result"));
    }

    @Test
    public void grantedPermissionAnswersGranted() throws Exception {
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        ActivityController<PGPermissionActivity> activity = request("CAMERA");
        activity.pause().stop();
        JSONObject result = result(1);
        assertEquals("CAMERA", result.getString("permissionName"));
        assertEquals("GRANTED", result.getString("status"));
        assertEquals("permissionResult", caller.received.get(0).getEventInfo().getName());
    }

    @Test
    public void deniedPermissionAnswersRationalOrHardDenied() throws Exception {
        String camera = "android.permission.CAMERA";
        ActivityController<PGPermissionActivity> first = request("CAMERA");
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        first.get().onRequestPermissionsResult(201, new String[] {camera}, new int[] {PackageManager.PERMISSION_DENIED});
        first.pause().stop();
        assertEquals("RATIONAL", result(1).getString("status"));

        ActivityController<PGPermissionActivity> second = request("CAMERA");
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera, false);
        second.get().onRequestPermissionsResult(201, new String[] {camera}, new int[] {PackageManager.PERMISSION_DENIED});
        second.pause().stop();
        assertEquals("HARD_DENIED", result(2).getString("status"));
    }

    @Test
    public void unknownCodeAnswersIncorrectPermission() throws Exception {
        bus.postEvent(new PGEvent(new EventInfo("checkPermission", "permission"),
                "{\"permissionName\":\"TELEPORT\"}", caller.callback("permissionResult")));
        JSONObject response = caller.await(1, 5000);
        assertFalse(response.getBoolean("isSuccess"));
        assertEquals("INCORRECT_PERMISSION_ERROR_CODE", response.getString("errorCode"));
    }
}
