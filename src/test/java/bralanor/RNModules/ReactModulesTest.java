package bralanor.RNModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.LoadWebView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.javascript.HostAppSettings;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bralanor.RNModules.acr.rnbridge.AddCashNativeCommunicationModule;
import bralanor.RNModules.acr.view.AddCashRevampActivity;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;

/**
 * The React Native modules of the earlier version over the RN stand-ins: config data
 * with the deep link of MainActivity, HMS data to JS, the add-cash config and the way back to Royal Entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class ReactModulesTest {

    @Test
    public void modulesAnswerJsAndEmitEvents() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("deepLinkData", "{\"screen\":\"lobby\"}")).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        reactContext.onHostResume(main);
        NativeCommunicationModule module = new NativeCommunicationModule(reactContext);
        assertEquals("NativeCommunication", module.getName());

        NativeUtil.reverieConfig = "{\"lobby\":true}";
        List<Object> answers = new ArrayList<>();
        module.getConfigData(args -> answers.add(args[0]), args -> answers.add("error:" + args[0]));
        JSONObject config = new JSONObject((String) answers.get(0));
        assertEquals("lobby", config.getJSONObject("deeplinkData").getString("screen"));
        assertTrue(config.getJSONObject("zkData").getBoolean("lobby"));
        assertNull(main.getDeepLinkData());

        NativeCommunicationModule.sendHMSConfigData("{\"payload\":{}}");
        List<Object> call = reactContext.getJSCalls().get(reactContext.getJSCalls().size() - 1);
        assertEquals("emit", call.get(1));
        assertEquals("NativeToJSHandler", call.get(2));
        assertEquals("HMSDATA", new JSONObject((String) call.get(3)).getString("key"));

        Activity addCash = Robolectric.buildActivity(AddCashRevampActivity.class).setup().get();
        ReactContext shared = AddCashRevampActivity.getReactInstanceManager(AppSettings.getApplication()).getCurrentReactContext();
        AddCashNativeCommunicationModule acr = new AddCashNativeCommunicationModule((ReactApplicationContext) shared);
        assertEquals("AcrNativeCommunication", acr.getName());
        List<Object> acrAnswers = new ArrayList<>();
        acr.getConfig(args -> acrAnswers.add(args[0]), args -> acrAnswers.add("error:" + args[0]));
        assertTrue(new JSONObject((String) acrAnswers.get(0)).has("geo"));

        acr.goBackToRoyalEntry(true, "{\"ticketId\":\"7\"}");
        assertTrue(addCash.isFinishing());
        Intent result = shadowOf(addCash).getResultIntent();
        assertTrue(result.getBooleanExtra("isSuccess", false));
        assertEquals("{\"ticketId\":\"7\"}", result.getStringExtra("tournamentSuccessData"));
    }

    private static void storeGeoState(String state) {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppActivity.class.getSimpleName(), 0).edit()
                .putString(LocationFetchUtils.GEOLOCATION_STATE, state)
                .putLong(LocationFetchUtils.GEOLOATION_LAST_FETCHED_TIME, System.currentTimeMillis()).commit();
    }

    @Test
    public void geoCheckUpgradeDataAndWaysBackToTheLobby() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        reactContext.onHostResume(main);
        NativeCommunicationModule module = new NativeCommunicationModule(reactContext);
        List<Object> answers = new ArrayList<>();

        // geo validation: a fresh allowed state is returned, a blocked one answers error 408
        LocationFetchUtils.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = 600000;
        NativeUtil.SHOULD_DO_GEO_LOCATION_CHECK = true;
        storeGeoState("Karnataka");
        module.validateGeoLocation(args -> answers.add(args[0]), args -> answers.add("error:" + args[0]));
        assertEquals("Karnataka", new JSONObject((String) answers.get(0)).getString("state"));
        storeGeoState("Assam");
        module.validateGeoLocation(args -> answers.add(args[0]), args -> answers.add("error:" + args[0]));
        assertEquals(408, new JSONObject(((String) answers.get(1)).substring("error:".length())).getInt("errorCode"));

        NativeUtil.appUpgradeData = "{\"version\":\"101\"}";
        NativeUtil.isUpgradeRequired = true;
        NativeCommunicationModule.sendAppUpdateData(args -> answers.add(args[0]));
        JSONObject upgrade = new JSONObject((String) answers.get(2));
        assertTrue(upgrade.getBoolean("updateAvailable"));
        assertEquals("101", upgrade.getString("version"));

        module.shareToAll("join me");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("join me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // add cash goes back to the lobby with a page to open, or to the lobby's KYC pop-up
        Activity addCash = Robolectric.buildActivity(AddCashRevampActivity.class).setup().get();
        ReactContext shared = AddCashRevampActivity.getReactInstanceManager(AppSettings.getApplication()).getCurrentReactContext();
        AddCashNativeCommunicationModule acr = new AddCashNativeCommunicationModule((ReactApplicationContext) shared);
        acr.goBackToRC("https://www.cardgames.example/player/kyc.html");
        assertTrue(addCash.isFinishing());
        Intent page = shadowOf(addCash).getNextStartedActivity();
        assertEquals(LoadWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.cardgames.example/player/kyc.html", page.getStringExtra("url"));
        Activity kyc = Robolectric.buildActivity(AddCashRevampActivity.class).setup().get();
        acr.handleInitiationOfKyc();
        assertTrue(kyc.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.contains("CommonUtility.showKYCPopUp()"));
    }

    @Test
    public void addCashEventReachesJsOnce() {
        Robolectric.buildActivity(AddCashRevampActivity.class).setup();
        ReactContext shared = AddCashRevampActivity.getReactInstanceManager(AppSettings.getApplication()).getCurrentReactContext();
        int before = shared.getJSCalls().size();
        AddCashNativeCommunicationModule.sendInformationToReactLayer("{\"key\":\"EDS\"}", "NativeToJSHandler");
        assertEquals(before + 1, shared.getJSCalls().size());
    }

    /** What RN does once the bundle runs: each package hands its native modules to the React context. */
    private static List<String> moduleNames(ReactInstanceManager manager) {
        List<String> names = new ArrayList<>();
        for (ReactPackage reactPackage : manager.getPackages())
            for (NativeModule module : reactPackage.createNativeModules((ReactApplicationContext) manager.getCurrentReactContext()))
                names.add(((ReactContextBaseJavaModule) module).getName());
        return names;
    }

    @Test
    public void bothScreensRegisterTheirModuleWithReact() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("reactInstanceManager");
        field.setAccessible(true);
        assertTrue(moduleNames((ReactInstanceManager) field.get(null)).contains("NativeCommunication"));
        assertTrue(moduleNames(AddCashRevampActivity.getReactInstanceManager(AppSettings.getApplication())).contains("AcrNativeCommunication"));
    }

    /** What JS receives when it calls a @ReactMethod through the RN bridge: only what reaches its callbacks, or
     *  what a blocking synchronous method returns (the bridge drops an async method's return value). */
    private static List<Object> callFromJs(Object module, String name) throws Exception {
        List<Object> received = new ArrayList<>();
        for (Method method : module.getClass().getMethods()) {
            ReactMethod reactMethod = method.getAnnotation(ReactMethod.class);
            if (reactMethod == null || !method.getName().equals(name)) continue;
            Object[] args = new Object[method.getParameterTypes().length];
            Arrays.fill(args, (Callback) values -> received.addAll(Arrays.asList(values)));
            Object returned = method.invoke(module, args);
            if (reactMethod.isBlockingSynchronousMethod()) received.add(returned);
        }
        return received;
    }

    @Test
    public void gettersAnswerJsThroughTheBridge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        reactContext.onHostResume(main);
        NativeCommunicationModule module = new NativeCommunicationModule(reactContext);

        assertEquals(Arrays.asList("zalletia"), callFromJs(module, "getReverieFlavorName"));
        assertEquals(Arrays.asList("rc_primary"), callFromJs(module, "getRcFlavorName"));
        assertEquals(Arrays.asList(AppSettings.getApplication().getActiveProductFlavor()), callFromJs(module, "getActiveAppFlavor"));
        JSONObject taxonomy = new JSONObject((String) callFromJs(module, "getTaxonomyFields").get(0));
        assertTrue(taxonomy.getJSONObject("geo").has("diagonalscreensize"));
        new JSONArray((String) callFromJs(module, "getReplicatedSessionData").get(0)); // the session cookies, as a JSON array
    }
}
