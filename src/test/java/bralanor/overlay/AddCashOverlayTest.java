package bralanor.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.my11circle.android.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.HostAppSettings;
import org.cocos2dx.javascript.LoadWebView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bralanor.bridge.CocosOverlayBridge;
import bralanor.overlay.states.OverlayState;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import bralanor.webview.RCWebViewJavaScriptInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-game add-cash overlay opened from Cocos JS: OverlayManager moves INIT ->
 * MAXIMIZED (BrowserOverlayFragment shown) -> MINIMIZED, and each change is reported back to JS.
 * The overlay's page reaches the lobby through the web bridge ("Android").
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

    /** The lobby, and the add-cash overlay the Cocos JS opens over it. */
    private static AppActivity openOverlayOnTheLobby() throws InterruptedException {
        OverlayManager.destroy(); // no overlay left over from an earlier case
        AppActivity lobby = Robolectric.buildActivity(AppActivity.class).setup().get();
        UrlUtil.mrcUrl = "https://www.cardgames.example/";
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        CocosOverlayBridge.createOverlayWithURL(OverlayType.ACTIONABLE.name(), "/player/addcash.html");
        waitForJs("cc.AddCashHooks.isOverlayOpen(true)");
        return lobby;
    }

    @Test
    public void overlayOpensMinimizesAndTellsJs() throws Exception {
        AppActivity lobby = openOverlayOnTheLobby();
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

    @Test
    public void uploadNowOnTheOverlayPageClosesItAndOpensKyc() throws Exception {
        AppActivity lobby = openOverlayOnTheLobby();
        WebView page = lobby.getFragmentManager().findFragmentByTag("browser_fragment").getView().findViewById(R.id.webview);

        // the page's "upload now": the overlay closes and the KYC page opens over the lobby
        ((RCWebViewJavaScriptInterface) shadowOf(page).getJavascriptInterface("Android")).uploadNowClicked();
        Intent kyc = shadowOf(lobby).getNextStartedActivity();
        assertEquals(LoadWebView.class.getName(), kyc.getComponent().getClassName());
        assertEquals(NativeUtil.kycUrl + "?src=EventDrivenOverlay", kyc.getStringExtra("url"));
        for (int i = 0; i < 100 && lobby.getFragmentManager().findFragmentByTag("browser_fragment") != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(lobby.getFragmentManager().findFragmentByTag("browser_fragment"));
        assertEquals(OverlayState.CLOSED, OverlayManager.getInstance().getCurrentOverlayState());
    }

    @Test
    public void imagePickedForThePageFileInputReachesThePage() throws Exception {
        AppActivity lobby = openOverlayOnTheLobby();
        WebView page = lobby.getFragmentManager().findFragmentByTag("browser_fragment").getView().findViewById(R.id.webview);
        final List<Uri[]> received = new ArrayList<>();
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override public void onReceiveValue(Uri[] value) {
                received.add(value);
            }
        }, null);

        Intent chooser = shadowOf(lobby).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(lobby).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{picked}, received.get(0));
    }
}
