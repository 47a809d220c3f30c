package com.bralanor.dynamic_rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralanor.coregame.HostRunner;
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility;
import com.bralanor.coregame.common.utility.permission.PermissionUtility;
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.NativeCommunicationPackage;
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule;
import com.bralanor.dynamic_rn.rncore.ui.RNActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** JS calls RNCommunicationModule.requestNative; pg-module replies come back as BridgeBroadCast; coregame messages reach JS. */
@RunWith(HostRunner.class)
public class RNBridgeTest {

    /** The BridgeBroadCast whose event is named so (waits up to 5 s for replies from background threads). */
    static JSONObject broadcast(ReactContext js, String name) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String payload : RNActivityTest.emitted(js, "BridgeBroadCast")) {
                JSONObject event = new JSONObject(payload);
                if (name.equals(event.getJSONObject("eventInfo").optString("name"))) return event;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no BridgeBroadCast " + name + " in " + js.getJSCalls());
    }

    /** The module as RN builds it from NativeCommunicationPackage for the screen's React context. */
    static RNCommunicationModule jsModule(RNActivity activity) {
        ReactApplicationContext js = (ReactApplicationContext) activity.getReactRootView().getReactInstanceManager().getCurrentReactContext();
        return (RNCommunicationModule) new NativeCommunicationPackage().createNativeModules(js).get(0);
    }

    static void request(RNCommunicationModule module, String name, String type, String payload, String callback) {
        module.requestNative("{\"name\":\"" + name + "\",\"type\":\"" + type + "\"}", payload,
                "{\"name\":\"" + callback + "\",\"type\":\"rn_native_callback\"}");
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void requestsReachThePgModulesAndCoreMessagesReachJs() throws Exception {
        RNActivity activity = RNActivityTest.open(2).get();
        RNCommunicationModule module = jsModule(activity);
        ReactApplicationContext js = module.getReactContext();
        assertEquals("RNCommunicationModule", module.getName());

        request(module, "spevent", "storage",
                "{\"requestArray\":[{\"spName\":\"rnTeam\",\"dataType\":\"string\",\"action\":\"set\",\"key\":\"captain\",\"defaultvalue\":\"Dhoni\"}]}", "SAVE_CAPTAIN");
        assertTrue(broadcast(js, "SAVE_CAPTAIN").getString("payload").contains("\"isSuccess\":true"));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Dhoni", app.getSharedPreferences("rnTeam", 0).getString("captain", null));
        request(module, "spevent", "storage",
                "{\"requestArray\":[{\"spName\":\"rnTeam\",\"dataType\":\"string\",\"action\":\"get\",\"key\":\"captain\",\"defaultvalue\":\"\"}]}", "READ_CAPTAIN");
        assertTrue(broadcast(js, "READ_CAPTAIN").getString("payload").contains("Dhoni"));

        // coregame speaks to JS through DynamicFeatureCommunicator.sendMessageToRN
        DynamicAssetUtility.INSTANCE.updateDownloadedStatusToRN();
        List<String> keys = new ArrayList<>();
        for (String message : RNActivityTest.emitted(js, "NativeToJSHandler")) keys.add(new JSONObject(message).getString("key"));
        assertEquals("[DOWNLOAD_STATUS_UNITY_SO, SO_FILE_LOADER, PC_UNITY_ASSETS_DOWNLOAD]", keys.toString());

        // a permission denied on the RN screen is shown as a snackbar over the React view, and sends JS nothing
        int before = js.getJSCalls().size();
        PermissionUtility.INSTANCE.showDenyToast(0, "CAMERA", activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(activity.getWindow().getDecorView(), app.getString(com.bralanor.coregame.R.string.camera_deny_toast_txt)));
        assertEquals(before, js.getJSCalls().size());
    }
}
