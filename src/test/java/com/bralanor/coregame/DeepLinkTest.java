package com.bralanor.coregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.bralanor.coregame.common.deeplink.DeepLinkActivity;
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository;
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType;
import com.bralanor.coregame.common.deeplink.router.Router;
import com.bralanor.coregame.common.deeplink.router.RouterFactory;
import com.bralanor.coregame.common.utility.zk.ZKUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link goes through attribution, the repository infers its route from the ZK config, the route's router runs. */
@RunWith(HostRunner.class)
public class DeepLinkTest {
    private BusRecorder bus;

    @Before
    public void setUp() throws Exception {
        AppsFlyerLib.getInstance().stop(true, RuntimeEnvironment.getApplication());
        bus = BusRecorder.start();
        JSONObject routes = new JSONObject().put("config", new JSONObject().put("rc", new JSONObject()
                .put("/addCash", new JSONObject().put("url", "https://m.cardgame.example/rcspa/addcash").put("type", "ADD_CASH"))
                .put("/lobby", new JSONObject().put("type", "LOBBY"))));
        ZKUtil.INSTANCE.setZKData(new JSONObject().put("deepLinkConfigWithSPA", routes.toString()).toString());
    }

    @After
    public void tearDown() {
        bus.stop();
        DeepLinkRepository.INSTANCE.clearDeepLinkData();
    }

    private DeepLinkActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("dl_source_of_invocation", "EDO");
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void linkOnOwnHostIsInferredAndRoutedToAddCash() throws Exception {
        DeepLinkActivity activity = open("https://fantasysports.example/addCash?campaign_info=spring");
        assertTrue(activity.isFinishing());
        assertEquals(DeepLinkRouteType.ADD_CASH, DeepLinkRepository.INSTANCE.getType());
        assertEquals("https://m.cardgame.example/rcspa/addcash?campaign_info=spring",
                DeepLinkRepository.INSTANCE.getInferredUri().toString());
        assertEquals("EDO", DeepLinkRepository.INSTANCE.getDlSource());
        assertFalse(bus.find("analytics", "pgDeepLinkReceived").isEmpty());

        DeviceNetwork.up();
        Router router = new RouterFactory().createRouter(DeepLinkRouteType.ADD_CASH);
        router.setDLSource("EDO");
        router.route(DeepLinkRepository.INSTANCE.getInferredUri(), new WeakReference<>(RuntimeEnvironment.getApplication()));
        JSONObject toUnity = new JSONObject(bus.find("DYNAMIC_RC", "LaunchAddCash").get(0).getPayloadInfo());
        assertEquals("LaunchAddCash", toUnity.getJSONObject("eventInfo").getString("name"));
    }

    @Test
    public void offlineRouterDiscardsTheLink() throws Exception {
        open("https://fantasysports.example/addCash");
        DeviceNetwork.down();
        new RouterFactory().createRouter(DeepLinkRouteType.ADD_CASH)
                .route(DeepLinkRepository.INSTANCE.getInferredUri(), new WeakReference<>(RuntimeEnvironment.getApplication()));
        assertFalse(bus.find("analytics", "INTERNET_CONNECTION_ERROR").isEmpty());
        assertTrue(bus.find("DYNAMIC_RC", "LaunchAddCash").isEmpty());
    }

    @Test
    public void lobbyLinkWithABareFlagReachesUnity() throws Exception {
        DeviceNetwork.up();
        new RouterFactory().createRouter(DeepLinkRouteType.LOBBY).route(Uri.parse("https://fantasysports.example/lobby?dl=rumbleLobby&fromPush"),
                new WeakReference<>(RuntimeEnvironment.getApplication()));
        assertFalse(bus.find("DYNAMIC_RC", "HandleDeeplink").isEmpty());
    }

    @Test
    public void linkOnAnotherHostIsDiscardedAndTheAppOpens() throws Exception {
        DeepLinkActivity activity = open("https://elsewhere.example/promo");
        assertFalse(bus.find("analytics", "INCORRECT_DEEPLINK_HOST").isEmpty());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bralanor.dynamic_rn.rncore.ui.RNActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
