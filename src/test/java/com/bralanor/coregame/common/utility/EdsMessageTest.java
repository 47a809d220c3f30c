package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;

import com.bralanor.coregame.common.utility.eds.EDSUtility;
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler;
import com.bralanor.nativenotifierClient.util.NotifierAddObject;
import com.bralanor.pgeventbus.event.PGEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** EDS zone messages are routed to the observable (add-cash, KYC) and to Unity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class EdsMessageTest {
    private static NotifierAddObject message(String zone, String text) {
        return new NotifierAddObject("{\"zoneDataList\":[{\"zone\":\"" + zone + "\",\"dataList\":[{\"id\":\"1\",\"message\":\"" + text + "\"}]}]}");
    }

    @Test
    public void addCashAndKycZonesReachTheObservableOthersDoNot() {
        List<String> zones = new ArrayList<>();
        EdsMessageHandler.INSTANCE.addMessages(message("905", "cash"));
        EdsMessageHandler.INSTANCE.addMessages(message("333", "other"));
        EdsMessageHandler.INSTANCE.addMessages(message("101", "kyc"));
        EdsMessageHandler.INSTANCE.getEDSMessageObservable().subscribe(m -> zones.add(m.getZone())).dispose();
        assertEquals(List.of("905", "101"), zones);
        EdsMessageHandler.INSTANCE.clearMessageQueue();
    }

    @Test
    public void messageForUnityIsWrappedAsUnityCallback() throws Exception {
        RecordingCommInterface unity = new RecordingCommInterface();
        EDSUtility.INSTANCE.setupCommInterface(unity);
        EDSUtility.INSTANCE.sendMessageToUnity("{\"zone\":\"905\"}");
        PGEvent event = unity.responses.get(0);
        assertEquals("OnEdsMessage", event.getEventData().getName());
        assertEquals("unity_native_callback", event.getCallbackData().getType());
        JSONObject body = new JSONObject(event.getPayloadInfo());
        assertEquals(true, body.getBoolean("isSuccess"));
        assertEquals("{\"zone\":\"905\"}", body.getString("result"));
    }
}
