package bralanor.PGDeeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;

import org.cocos2dx.javascript.HostAppSettings;
import org.cocos2dx.javascript.InitActivity;
import org.cocos2dx.javascript.LoadWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bralanor.PGDeeplink.configuration.DeepLinkConfiguration;
import bralanor.PGDeeplink.router.DeepLinkRouteType;
import bralanor.PGDeeplink.router.RoutingManager;
import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;

/**
 * A link of the app's domain opens DeepLinkActivity, is inferred from the
 * deepLinkConfigNew routes, and RoutingManager sends it to its router on the lobby screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class DeepLinkRoutingTest {

    /** Stands for the lobby screen (AppActivity) that asks RoutingManager. */
    public static class LobbyScreen extends Activity implements Screen {
        @Override
        public ScreenType getScreenType() {
            return ScreenType.LOBBY;
        }
    }

    @Test
    public void linkIsInferredAndRoutedToFullScreenWebView() {
        DeepLinkRepository repository = DeepLinkRepository.getInstance();
        repository.setConfiguration(new Gson().fromJson("{\"config\":{\"rc\":{\"/kyc\":{\"type\":\"WEB_VIEW_FULL_SCREEN\","
                + "\"url\":\"https://www.cardgames.example/player/kycverify.html\"}}}}", DeepLinkConfiguration.class));
        repository.inferDeepLinkBasedOnConfiguration();

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cardgames.example/kyc?campaign_info=pn7"));
        Activity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DeepLinkRouteType.WEB_VIEW_FULL_SCREEN, repository.getType());
        assertEquals("https://www.cardgames.example/player/kycverify.html?campaign_info=pn7", repository.getInferredUri().toString());
        // no screen of the app was open, so the app starts from its splash screen
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(deepLink.isFinishing());

        LobbyScreen lobby = Robolectric.buildActivity(LobbyScreen.class).setup().get();
        assertTrue(RoutingManager.isDeepLinkRoutingNeeded(lobby));
        RoutingManager.route(lobby);
        Intent web = shadowOf(lobby).getNextStartedActivity();
        assertEquals(LoadWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("FS_WEB_VIEW", web.getStringExtra("screen_type"));
        assertEquals(repository.isDeepLinkDataAvailable(), false);
        assertFalse(RoutingManager.isDeepLinkRoutingNeeded(lobby));
    }
}
