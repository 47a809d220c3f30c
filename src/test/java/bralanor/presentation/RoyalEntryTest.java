package bralanor.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.cocos2dx.javascript.HostAppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import bralanor.data.RxBus;
import bralanor.data.royalentry.events.UserPurchasedTicketEvent;
import bralanor.data.royalentry.repository.datasource.RoyalEntryDiskDataStore;
import bralanor.presentation.royalentry.RoyalEntryActivity;
import bralanor.presentation.royalentry.RoyalEntryFragment;
import bralanor.utils.NativeUtil;
import com.my11circle.android.R;

/**
 * The Royal Entry store opens only after the splash flag, shows the tickets that
 * arrived as lobby-socket messages (mid 2, purchased list mid 52 through RxBus) as pager pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class RoyalEntryTest {

    private static final String TICKETS = "{\"mid\":\"2\",\"type\":\"T\",\"royalEntryAvailable\":true,\"data\":{"
            + "\"101\":{\"id\":\"101\",\"pId\":\"9001\",\"pName\":\"Sunday Royal\",\"ptp\":\"100000\",\"pst\":\"Sun 8 PM\","
            + "\"e\":\"500\",\"jc\":\"10\",\"t\":\"100\",\"offerExp\":\"Sat\",\"channelId\":[\"3\"],\"sk\":\"1\","
            + "\"isInstallment\":\"false\",\"tcUrl\":\"https://www.cardgames.example/tc\",\"pTicketName\":\"Gold\",\"tc\":\"1\",\"isOffline\":false}}}";

    @Test
    public void storeOpensAfterSplashAndPagesTickets() throws Exception {
        // not started from the splash screen: the app goes back to its splash
        NativeUtil.isLaunchedFromSplashScreen = false;
        RoyalEntryActivity direct = Robolectric.buildActivity(RoyalEntryActivity.class).create().get();
        assertTrue(direct.isFinishing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        NativeUtil.isLaunchedFromSplashScreen = true;
        RoyalEntryDiskDataStore store = new RoyalEntryDiskDataStore();
        store.saveRoyalEntryTickets(TICKETS);
        RoyalEntryActivity activity = Robolectric.buildActivity(RoyalEntryActivity.class,
                new Intent().putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", true)).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragmentContainer) instanceof RoyalEntryFragment);

        store.savePurchaseTickets("{\"mid\":\"52\",\"data\":[]}");
        RxBus.getInstance().sendEvent(new UserPurchasedTicketEvent());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < 100 && (pager.getAdapter() == null || pager.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, pager.getAdapter().getCount());
    }
}
