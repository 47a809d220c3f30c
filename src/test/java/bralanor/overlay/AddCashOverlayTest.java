package bralanor.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.HostAppSettings;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bralanor.bridge.CocosOverlayBridge;
import bralanor.overlay.states.OverlayState;
import bralanor.utils.UrlUtil;

/**
 * Issue 11 job 8: the in-game add-cash overlay opened from Cocos JS: OverlayManager moves INIT ->
 * MAXIMIZED (BrowserOverlayFragment shown) -> MINIMIZED, and each change is reported back to JS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class AddCashOverlayTest {

    private static void waitForJs(String script) throws InterruptedException {
        for (int i = 0; i < 100 && !Cocos2dxJavascriptJavaBridge.EVALUATED.contains(script); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED + " state " + OverlayManager.getInstance().getCurrentOverlayState(),
                Cocos2dxJavascriptJavaBridge.EVALUATED.contains(script));
    }

    @Test
    public void overlayOpensMinimizesAndTellsJs() throws Exception {
        AppActivity lobby = Robolectric.buildActivity(AppActivity.class).setup().get();
        UrlUtil.mrcUrl = "https://www.cardgames.example/";
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();

        CocosOverlayBridge.createOverlayWithURL(OverlayType.ACTIONABLE.name(), "/player/addcash.html");
        waitForJs("cc.AddCashHooks.isOverlayOpen(true)");
        assertEquals(OverlayState.MAXIMIZED, OverlayManager.getInstance().getCurrentOverlayState());
        boolean shown = false;
        for (android.app.Fragment f : lobby.getFragmentManager().getFragments())
            shown |= f instanceof BrowserOverlayFragment;
        assertTrue(shown);
        assertTrue(CocosOverlayBridge.isOverlayOpenOrMinimized());

        CocosOverlayBridge.minimizeOverlay();
        waitForJs("cc.AddCashHooks.isOverlayOpen(false)");
        assertEquals(OverlayState.MINIMIZED, OverlayManager.getInstance().getCurrentOverlayState());
    }
}
