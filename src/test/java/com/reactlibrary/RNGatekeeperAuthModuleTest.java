package com.reactlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.webkit.CookieManager;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The JS side calls the "RNGatekeeperAuth" module's @ReactMethods the way RN would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNGatekeeperAuthModuleTest {
    private Application app;
    private RNGatekeeperAuthModule module;
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        module = new RNGatekeeperAuthModule(new ReactApplicationContext(app));
    }

    private void communicate(String key, String data) {
        module.communicate(key, data, args -> calls.add(args), args -> calls.add(args));
    }

    @Test
    public void reachedByModuleNameAndAnswersAttributionAndEmail() {
        assertEquals("RNGatekeeperAuth", module.getName());
        communicate("INIT_ATTRIBUTION", "");
        assertArrayEquals(new Object[]{"demouser", "demo.user@mail.example"}, calls.get(0));

        communicate("ACCOUNT_EMAIL", "");
        assertArrayEquals(new Object[]{""}, calls.get(1));
        Shadows.shadowOf(AccountManager.get(app)).addAccount(new Account("player@mail.example", "com.google"));
        communicate("ACCOUNT_EMAIL", "");
        assertArrayEquals(new Object[]{"player@mail.example"}, calls.get(2));

        communicate("NOTIFIER", "");
        communicate("UNKNOWN", "");
        assertEquals(3, calls.size());
    }

    @Test
    public void syncCookiesSetsBothBaseUrlsAndRemoveClearsThem() {
        communicate("BASE_URL", "{\"hostName\":\"https://www.fantasy.site-two.example/\",\"altHostName\":\"https://www.site-one.example/\"}");
        communicate("SYNC_COOKIES", "[\"SSID=abc; Domain=.site-one.example\",\"WWW=1; Domain=www.site-one.example\"]");
        assertEquals(1, calls.size());
        assertEquals(0, calls.get(0).length);

        CookieManager cookies = CookieManager.getInstance();
        String rc = cookies.getCookie("https://www.site-one.example/");
        assertTrue(rc, rc.contains("SSID=abc") && rc.contains("WWW=1"));
        String myc = cookies.getCookie("https://www.fantasy.site-two.example/");
        assertTrue(myc, myc.contains("SSID=abc") && !myc.contains("WWW=1"));

        communicate("REMOVE_COOKIES", "");
        assertNull(cookies.getCookie("https://www.site-one.example/"));
        assertEquals(1, calls.size());
    }

    @Test
    public void isFileExistResolvesWhetherTheFileIsThere() throws Exception {
        Promise missing = new Promise();
        module.isFileExist("bundle.js", missing);
        assertFalse((Boolean) missing.getValue());

        try (FileOutputStream out = app.openFileOutput("bundle.js", 0)) {
            out.write(1);
        }
        Promise present = new Promise();
        module.isFileExist("bundle.js", present);
        assertTrue((Boolean) present.getValue());
    }
}
