package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.upgrade.InAppUpdate;
import com.bralanor.coregame.common.utility.appreview.InAppReviewUtility;
import com.bralanor.pgeventbus.event.PGEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** In-app review and in-app update through the Play libraries; there is no Play Store here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class PlayStoreTest {
    @Test
    public void reviewRequestAnswersNoReview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        InAppReviewUtility.INSTANCE.showAppReviewDialog(activity, answers::add);
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(List.of(false), answers);
    }

    @Test
    public void updateCheckWithoutAnUpdateContinuesTheLoginNavigation() throws Exception {
        BusRecorderModule onBoarding = new BusRecorderModule("DYNAMIC_ON_BOARDING");
        KrakenApplication.Companion.getEventBus().register(onBoarding);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new InAppUpdate(activity, new View(activity), false, "reg_login_screen");
            PGEvent event = onBoarding.nextWhileIdling(50);
            assertNotNull(event);
            assertEquals("splash_user_navigation", event.getEventData().getName());
        } finally {
            KrakenApplication.Companion.getEventBus().unregister(onBoarding);
        }
    }
}
