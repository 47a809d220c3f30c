package bralanor.PGDeeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LoadOverlay;
import org.cocos2dx.javascript.TutorialWebViewActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import org.cocos2dx.javascript.HostAppSettings;
import bralanor.PGDeeplink.configuration.DeepLinkConfiguration;
import bralanor.PGDeeplink.router.RoutingManager;
import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.presentation.royalentry.RoyalEntryActivity;
import bralanor.utils.NativeUtil;
import com.my11circle.android.R;

/**
 * The other routers: links inferred from deepLinkConfigNew are routed by the lobby
 * (AppActivity asks RoutingManager when it resumes) to Cocos, to screens, or dropped with a toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class LobbyRoutersTest {
    private static final String ROUTES = "{\"config\":{\"rc\":{\"/addcash\":{\"type\":\"ADD_CASH\"},"
            + "\"/rumble\":{\"type\":\"LOBBY\"},\"/demo\":{\"type\":\"NEW_GEO_DEMO\"},\"/learn\":{\"type\":\"NEW_GEO_TUTORIAL\"},"
            + "\"/offer\":{\"type\":\"WEB_VIEW_OVERLAY\",\"url\":\"https://www.cardgames.example/player/offer.html\"},"
            + "\"/royal\":{\"type\":\"ROYAL_ENTRY\"},\"/myc\":{\"type\":\"MYC\"},"
            + "\"/reset\":{\"type\":\"RESET_PASSWORD\",\"url\":\"https://www.cardgames.example/player/reset.html\"}}}}";

    /** Emits a link and lets the lobby (AppActivity, the caller of RoutingManager) resume. */
    private static ActivityController<AppActivity> open(ActivityController<AppActivity> lobby, String link) {
        DeepLinkRepository.getInstance().emitNewUri(Uri.parse("https://www.cardgames.example" + link));
        lobby.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return lobby;
    }

    private static String lastScript() {
        return Cocos2dxJavascriptJavaBridge.EVALUATED.get(Cocos2dxJavascriptJavaBridge.EVALUATED.size() - 1);
    }

    @Test
    public void lobbyRoutersReachCocosAndScreens() {
        DeepLinkRepository repository = DeepLinkRepository.getInstance();
        repository.setConfiguration(new Gson().fromJson(ROUTES, DeepLinkConfiguration.class));
        repository.inferDeepLinkBasedOnConfiguration();
        ActivityController<AppActivity> lobby = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity app = lobby.get();

        open(lobby, "/addcash");
        assertEquals("CommonUtility.launchAddCash('deepLink')", lastScript());
        assertEquals("ADD_CASH", AppActivity.dlTrackingData.getScreenType());
        open(lobby, "/rumble?dl=rumbleLobby&id=7");
        assertTrue(lastScript().startsWith("LobbyDeeplinkHandler.handleDeeplink('rumbleLobby','{"));
        assertTrue(lastScript().contains("\"id\":\"7\""));
        open(lobby, "/demo");
        assertEquals("UGCUtils.launchGameDemo('deepLink')", lastScript());

        shadowOf(app).clearNextStartedActivities();
        Intent tutorial = shadowOf(open(lobby, "/learn").get()).getNextStartedActivity();
        assertEquals(TutorialWebViewActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("ADDCASH", tutorial.getStringExtra("tutorial_end"));
        Intent overlay = shadowOf(open(lobby, "/offer?campaign_info=c1").get()).getNextStartedActivity();
        assertEquals(LoadOverlay.class.getName(), overlay.getComponent().getClassName());
        assertEquals("https://www.cardgames.example/player/offer.html?campaign_info=c1", overlay.getStringExtra(app.getString(R.string.url)));

        NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.ELIGIBLE);
        Intent royal = shadowOf(open(lobby, "/royal?ticketId=101").get()).getNextStartedActivity();
        assertEquals(RoyalEntryActivity.class.getName(), royal.getComponent().getClassName());
        assertEquals("101", royal.getStringExtra("ticket_id"));
        assertTrue(royal.hasExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN"));
        NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.NOT_ELIGIBLE);
        open(lobby, "/royal?ticketId=101");
        assertEquals(app.getString(R.string.not_eligible_for_royal_entry), ShadowToast.getTextOfLatestToast());

        // MYC is valid on no screen and a reset-password link only on login or registration
        repository.emitNewUri(Uri.parse("https://www.cardgames.example/myc"));
        assertFalse(RoutingManager.isDeepLinkRoutingNeeded(app));
        repository.emitNewUri(Uri.parse("https://www.cardgames.example/reset"));
        assertFalse(RoutingManager.isDeepLinkRoutingNeeded(app));
        repository.clearDeepLinkData();

        // offline: the link is dropped with a toast
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        open(lobby, "/addcash");
        assertEquals(app.getString(R.string.retry_later), ShadowToast.getTextOfLatestToast());
        assertFalse(repository.isDeepLinkDataAvailable());
        lobby.destroy();
    }
}
