package com.bralanor.dynamic_rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.bralanor.coregame.BusRecorder;
import com.bralanor.coregame.HostRunner;
import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.deeplink.util.PreferenceManager;
import com.bralanor.dynamic_rn.communications.external.RNCoreCommunicator;
import com.bralanor.dynamic_rn.rncore.reverie.view.CustomWebViewManager;
import com.bralanor.dynamic_rn.rncore.reverie.view.CustomWebViewPackage;
import com.bralanor.dynamic_rn.rncore.ui.RNActivity;
import com.bralanor.pgeventbus.event.PGEvent;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The RN screen for each controller; JS is played by the native modules the packages give and what they emit. */
@RunWith(HostRunner.class)
public class RNActivityTest {

    static ActivityController<RNActivity> open(int gameController) {
        // as on a device, the package has a native library folder (SoLoader reads it)
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RNActivity.class)
                .putExtra("GAME_CONTROLLER_CONSTANT", gameController);
        return Robolectric.buildActivity(RNActivity.class, intent).setup();
    }

    /** What RN does once the bundle runs: every package hands its native modules to the React context. */
    static ReactContext jsLoaded(RNActivity activity) {
        ReactInstanceManager manager = activity.getReactRootView().getReactInstanceManager();
        ReactApplicationContext context = (ReactApplicationContext) manager.getCurrentReactContext();
        for (ReactPackage reactPackage : manager.getPackages()) reactPackage.createNativeModules(context);
        return context;
    }

    /** The payloads JS received under this event name. */
    static List<String> emitted(ReactContext context, String eventName) {
        List<String> found = new ArrayList<>();
        for (List<Object> call : new ArrayList<>(context.getJSCalls())) {
            if ("emit".equals(call.get(1)) && eventName.equals(call.get(2))) found.add(String.valueOf(call.get(3)));
        }
        return found;
    }

    /** Back with no JS handler ends the process: the exit is caught here instead. */
    static void pressBackExpectingExit(Activity activity) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            activity.onBackPressed();
            fail("back should end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
    }

    private static Intent paymentAnswer(String txn) {
        return new Intent().putExtra("txnId", txn);
    }

    @Test
    public void mecScreenRoutesDeepLinksAndPaymentResultsAndExitsOnBack() throws Exception {
        BusRecorder bus = BusRecorder.start();
        ActivityController<RNActivity> controller = open(2);
        RNActivity activity = controller.get();
        ReactRootView root = activity.getReactRootView();
        assertSame(root, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("reverie", root.getJSModuleName());
        assertTrue(EventBus.getDefault().isRegistered(RNCoreCommunicator.INSTANCE));
        assertEquals(2003, KrakenApplication.Companion.getRuntimeVars().get("channelId"));
        assertSame(activity, KrakenApplication.Companion.getCurrentActivity());
        ReactContext js = jsLoaded(activity);

        PreferenceManager.Companion.getInstance().setLoginStatus(true);
        controller.newIntent(new Intent().putExtra("deepLinkData",
                "{\"source\":\"EMAIL\",\"payload\":{\"landingPageURL\":\"https://www.my11circle.com/lobby?tab=2\"}}"));
        controller.newIntent(new Intent().putExtra("landing", "/myAccount").putExtra("NOTIFICATION_ID", "77"));
        controller.newIntent(new Intent().putExtra("VENDOR_PAYLOAD", "{\"journey\":\"ADD_CASH\"}"));
        List<String> toJs = emitted(js, "NativeToJSHandler");
        assertEquals(toJs.toString(), 3, toJs.size());
        JSONObject dl = new JSONObject(toJs.get(0));
        assertEquals("DL", dl.getString("key"));
        assertEquals("https://www.my11circle.com/lobby?tab=2", new JSONObject(dl.getString("payload")).getString("landingPageURL"));
        JSONObject pn = new JSONObject(toJs.get(1));
        assertEquals("PN", pn.getString("key"));
        assertEquals("77", new JSONObject(pn.getString("payload")).getString("notificationId"));
        JSONObject vendor = new JSONObject(toJs.get(2));
        assertEquals("LAUNCH_VENDOR_JOURNEYS", vendor.getString("key"));
        assertEquals("{\"journey\":\"ADD_CASH\"}", vendor.getString("payload"));

        // a payment app answers the screen
        Intent razorpay = new Intent("razorpay.pay");
        activity.startActivityForResult(razorpay, 112);
        shadowOf(activity).receiveResult(razorpay, Activity.RESULT_OK, paymentAnswer("T1"));
        Intent truecaller = new Intent("truecaller.login");
        activity.startActivityForResult(truecaller, 100);
        shadowOf(activity).receiveResult(truecaller, Activity.RESULT_OK, null);
        List<PGEvent> upi = bus.find("payment", "UPI_RESPONSE_BUNDLE");
        assertEquals(1, upi.size());
        JSONObject answer = new JSONObject(upi.get(0).getPayloadInfo());
        assertEquals("Razorpay", answer.getString("gateway"));
        assertEquals("T1", new JSONObject(answer.getString("response")).getString("txnId"));

        pressBackExpectingExit(activity);
        bus.stop();
    }

    @Test
    public void playCircleScreenLoadsItsBundleIgnoresDeepLinksAndExitsOnBack() throws Exception {
        BusRecorder bus = BusRecorder.start();
        ActivityController<RNActivity> controller = open(1);
        RNActivity activity = controller.get();
        ReactRootView root = activity.getReactRootView();
        assertEquals("flamingo", root.getJSModuleName());
        assertEquals("assets://pc.android.bundle", root.getReactInstanceManager().getJSBundleFile());
        ReactContext js = jsLoaded(activity);

        PreferenceManager.Companion.getInstance().setLoginStatus(true);
        controller.newIntent(new Intent().putExtra("deepLinkData", "{\"source\":\"EMAIL\",\"payload\":{\"landingPageURL\":\"/lobby\"}}"));
        assertTrue(emitted(js, "NativeToJSHandler").isEmpty());

        Intent phonepe = new Intent("phonepe.pay");
        activity.startActivityForResult(phonepe, 101);
        shadowOf(activity).receiveResult(phonepe, Activity.RESULT_OK, paymentAnswer("P9"));
        List<PGEvent> upi = bus.find("payment", "UPI_RESPONSE_BUNDLE");
        assertEquals("Phonepe", new JSONObject(upi.get(0).getPayloadInfo()).getString("gateway"));

        pressBackExpectingExit(activity);
        bus.stop();
    }

    @Test
    public void playCircleScreenUnmountsItsReactViewWhenDestroyed() {
        ActivityController<RNActivity> controller = open(1);
        ReactRootView root = controller.get().getReactRootView();
        controller.pause().stop().destroy();
        assertNull(root.getReactInstanceManager());
    }

    private static void answerLatestDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customWebViewAsksTheUserBeforeAPageGetsLocationOrCamera() {
        RNActivity activity = open(2).get();
        ReactApplicationContext context = (ReactApplicationContext) jsLoaded(activity);
        CustomWebViewManager manager = null;
        for (ReactPackage reactPackage : activity.getReactRootView().getReactInstanceManager().getPackages())
            if (reactPackage instanceof CustomWebViewPackage)
                manager = (CustomWebViewManager) reactPackage.createViewManagers(context).get(0);
        // RN makes the view in a themed context that gives the host activity
        ThemedReactContext themed = new ThemedReactContext(context, activity);
        themed.onHostResume(activity);
        WebChromeClient chrome = manager.createViewInstance(themed).getWebChromeClient();

        List<Boolean> location = new ArrayList<>();
        chrome.onGeolocationPermissionsShowPrompt("https://page.example", (origin, allow, retain) -> location.add(allow));
        assertTrue(location.isEmpty());
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        chrome.onGeolocationPermissionsShowPrompt("https://page.example", (origin, allow, retain) -> location.add(allow));
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(false, true), location);

        List<String> camera = new ArrayList<>();
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override public android.net.Uri getOrigin() { return android.net.Uri.parse("https://page.example"); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { camera.add("grant"); }
            @Override public void deny() { camera.add("deny"); }
        });
        assertTrue(camera.isEmpty());
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("deny"), camera);
    }
}
