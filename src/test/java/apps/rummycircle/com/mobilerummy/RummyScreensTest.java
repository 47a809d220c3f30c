package apps.rummycircle.com.mobilerummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import apps.rummycircle.com.mobilerummy.appupgrade.downloadactivity.UpgradeDownloadActivity;
import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.HostAppSettings;
import org.cocos2dx.javascript.InitActivity;
import org.cocos2dx.javascript.TutorialWebViewActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The learn-rummy chooser, React Native crash screen, upgrade download wait. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class RummyScreensTest {

    @Test
    public void learnRummyReturnsDemoChoiceAndStartsTheDemoInTheLobby() {
        AppActivity lobby = Robolectric.buildActivity(AppActivity.class).setup().get();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        Intent start = new Intent().putExtra("tutorial_source", "lobby'menu");

        LearnRummyActivity demo = Robolectric.buildActivity(LearnRummyActivity.class, start).setup().get();
        demo.findViewById(R.id.demo_game_imageView).performClick();
        assertTrue(demo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(demo).getResultCode());
        assertTrue(shadowOf(demo).getResultIntent().getBooleanExtra("DEMO_LAUNCH_FROM_TUTORIAL", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.contains("UGCUtils.launchGameDemo('lobby\\'menu')"));

        LearnRummyActivity tutorial = Robolectric.buildActivity(LearnRummyActivity.class, start).setup().get();
        tutorial.findViewById(R.id.basic_of_rummy_imageView).performClick();
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(TutorialWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DEMO", next.getStringExtra("tutorial_end"));
        assertEquals("lobby'menu", next.getStringExtra("tutorial_source"));
        lobby.finish();
    }

    @Test
    public void crashScreenRelaunchesTheSplash() {
        ReactExceptionActivity crash = Robolectric.buildActivity(ReactExceptionActivity.class,
                new Intent().putExtra("stack_trace_string", "TypeError: x is undefined")).setup().get();
        assertFalse(((Button) crash.findViewById(R.id.relaunchBtn)).getText().toString().isEmpty());
        crash.findViewById(R.id.relaunchBtn).performClick();
        assertEquals(InitActivity.class.getName(), shadowOf(crash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeDownloadWaitMarksDownloadAndIgnoresBack() {
        ActivityController<UpgradeDownloadActivity> controller = Robolectric.buildActivity(UpgradeDownloadActivity.class).setup();
        assertTrue(NativeUtil.getInstance().isDownloadInProgress());
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
    }
}
