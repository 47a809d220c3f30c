package com.bralanor.coregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator;
import com.bralanor.coregame.common.communication.nativecomm.ModuleFactory;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgnetwork.utils.CommonConfig;
import com.bralanor.pgnetwork.utils.CookieConfig;
import com.bralanor.pgnetwork.utils.NetworkCommonData;
import com.bralanor.pgpayment.sdk.PaymentConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ModuleFactory builds every pg module on the bus; the dynamic-feature intents name declared screens. */
@RunWith(HostRunner.class)
public class ModuleCreationTest {

    @Test
    public void factoryBuildsEveryModuleOnTheBus() {
        Application app = RuntimeEnvironment.getApplication();
        PGEventBus bus = KrakenApplication.Companion.getEventBus();
        ModuleFactory factory = ModuleFactory.INSTANCE;
        CommonConfig common = new CommonConfig();
        CookieConfig cookies = new CookieConfig();
        assertSame(factory.createNetworkModule(app, "http://127.0.0.1/", bus, "retrofit", cookies, common),
                factory.createNetworkModule(app, "http://127.0.0.1/", bus, "retrofit", cookies, common));
        assertSame(common, NetworkCommonData.INSTANCE.getCommonConfig());
        assertTrue(cookies.getExcludeEndPoints().contains("mobileapp/config.json"));
        factory.createContactModule(app, bus);
        factory.createGoogleApiModule(app, bus, "rn_native_callback", "GOOGLE_API_RESPONSE");
        factory.createLocationModule(app, bus, "rn_native_callback", "LOCATION_RESPONSE");
        factory.createStorageModule(app, bus);
        factory.createDownloadModule(app, "okdownload", bus, "rn_native_callback", "DOWNLOAD_RESPONSE");
        factory.createWebsocketModule(app, bus);
        factory.createPermissionModule(app, bus);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        KrakenApplication.Companion.setCurrentActivity(screen);
        assertNotNull(factory.createWebviewModule(screen, "{}", bus));
        factory.createPaymentModule(screen, new PaymentConfig("1", "_FT", new HashMap<>(), "http://127.0.0.1/", null), bus);

        Map<String, ?> modules = bus.getModuleMap$pgeventbus_release();
        for (String type : new String[] {"network", "contact", "googleapi", "location", "storage", "downloader",
                "websocket", "permission", "webview"}) {
            assertTrue(type, modules.containsKey(type));
        }
    }

    @Test
    public void dynamicFeatureIntentsNameDeclaredActivitiesOfThisPackage() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent : new Intent[] {DynamicFeatureCommunicator.INSTANCE.getRNIntent(),
                DynamicFeatureCommunicator.INSTANCE.getUnityIntent(), DynamicFeatureCommunicator.INSTANCE.getLudoIntent()}) {
            assertEquals(app.getPackageName(), intent.getComponent().getPackageName());
            assertNotNull(intent.getComponent().getClassName(), app.getPackageManager().resolveActivity(intent, 0));
        }
    }
}
