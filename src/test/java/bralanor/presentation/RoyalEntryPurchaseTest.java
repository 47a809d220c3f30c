package bralanor.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LoadOverlay;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.cocos2dx.javascript.HostAppSettings;
import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.presentation.royalentry.PurchaseConfirmationFragment;
import bralanor.presentation.royalentry.RoyalEntryActivity;
import bralanor.presentation.royalentry.RoyalEntryFragment;
import bralanor.presentation.royalentry.TermsFragment;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import com.my11circle.android.R;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The purchase flow: geo check, balance, confirmation, purchase (mid 53) and its
 * result screens; a short balance reserves (mid 55) and opens add cash; offline tickets are gated
 * by KYC and the offline limit; the terms page. A loopback lobby server answers the requests the
 * store sends over the lobby socket that AppActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class RoyalEntryPurchaseTest {
    private static final String TICKETS = "{\"mid\":2,\"type\":\"T\",\"royalEntryAvailable\":true,\"data\":{"
            + "\"101\":{\"id\":\"101\",\"pId\":\"9001\",\"pName\":\"Sunday Royal\",\"ptp\":\"100000\",\"pst\":\"1893456000000\","
            + "\"e\":\"500\",\"jc\":\"10\",\"t\":\"100\",\"offerExp\":\"1893400000000\",\"channelId\":[\"3\"],\"sk\":\"1\","
            + "\"isInstallment\":\"false\",\"tcUrl\":\"https://www.cardgames.example/tc\",\"pTicketName\":\"Gold\",\"tc\":\"1\",\"isOffline\":false}}}";

    private final MockWebServer server = new MockWebServer();
    private final Map<Integer, String> replies = new ConcurrentHashMap<>();
    private final BlockingQueue<JSONObject> requests = new LinkedBlockingQueue<>();
    private volatile WebSocket serverSide;
    private ActivityController<AppActivity> lobby;
    private ActivityController<RoyalEntryActivity> storeScreen;

    private static String cash(int balance, int kycStatus, int offlineLimit) {
        return "{\"mid\":61,\"data\":{\"success\":\"true\",\"cashBalance\":\"" + balance + "\",\"availableACL\":\"5000\","
                + "\"kyc_status\":" + kycStatus + ",\"offlineLimit\":{\"totalDeposit\":0,\"limitRemaining\":" + offlineLimit + "}}}";
    }

    @Before
    public void openLobby() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onOpen(WebSocket webSocket, Response response) {
                serverSide = webSocket;
                webSocket.send(TICKETS);
            }
            @Override public void onMessage(WebSocket webSocket, String text) {
                try {
                    JSONObject json = new JSONObject(text);
                    requests.add(json);
                    String reply = replies.get(json.getInt("mid"));
                    if (reply != null) {
                        Thread.sleep(150); // a network's round trip: the store listens after it asks
                        webSocket.send(reply);
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }));
        server.start();
        UrlUtil.lobbySocketUrl = "ws://127.0.0.1:" + server.getPort() + "/";
        UrlUtil.mrcUrl = "https://www.cardgames.example/";
        NativeUtil.lobbyConnectionRequestTimeoutInMS = 5000;
        NativeUtil.isLaunchedFromSplashScreen = true;
        // a fresh location fix in a state that may play for cash
        LocationFetchUtils.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = 600000;
        RuntimeEnvironment.getApplication().getSharedPreferences(AppActivity.class.getSimpleName(), 0).edit()
                .putString(LocationFetchUtils.GEOLOCATION_STATE, "Karnataka")
                .putLong(LocationFetchUtils.GEOLOATION_LAST_FETCHED_TIME, System.currentTimeMillis()).commit();
        replies.put(51, "{\"mid\":52,\"data\":[]}");
        replies.put(60, cash(1000, 4, 100000));
        lobby = Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("value", "userId=11&ssid=s-1")).setup();
        await(() -> NativeUtil.getInstance().getRoyalEntryStatus() == RoyalEntryEligibilityStatus.ELIGIBLE);
        // the device's sticky connectivity broadcast, which Robolectric does not replay
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
    }

    @After
    public void closeLobby() throws Exception {
        if (storeScreen != null)
            storeScreen.destroy();
        lobby.destroy();
        if (serverSide != null)
            serverSide.close(1000, null);
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a socket of the server side may still be closing
        }
    }

    /** Polls for up to 30 s: a fresh JVM's first connection loads (and instruments) the socket's classes. */
    private static <T> T await(Callable<T> probe) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The next request the store sent with this mid (the main looper runs meanwhile). */
    private JSONObject nextRequest(int mid) throws Exception {
        return await(() -> {
            for (JSONObject json = requests.poll(); json != null; json = requests.poll())
                if (json.getInt("mid") == mid)
                    return json;
            return null;
        });
    }

    /** The view of the ticket page on screen, once the pager shows the ticket. */
    private static View onTicket(Activity store, int id) throws Exception {
        return await(() -> {
            ViewPager pager = store.findViewById(R.id.viewPager);
            View view = pager == null ? null : pager.findViewById(id);
            return view != null && view.isShown() ? view : null;
        });
    }

    private static View shown(Activity activity, int id) throws Exception {
        return await(() -> {
            View view = activity.findViewById(id);
            return view != null && view.isShown() ? view : null;
        });
    }

    private static Fragment in(RoyalEntryActivity store, int container) {
        return store.getSupportFragmentManager().findFragmentById(container);
    }

    private RoyalEntryActivity openStore() {
        storeScreen = Robolectric.buildActivity(RoyalEntryActivity.class,
                new Intent().putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", true)).setup();
        return storeScreen.get();
    }

    @Test
    public void confirmedPurchaseShowsSuccessThenSoldOut() throws Exception {
        RoyalEntryActivity store = openStore();
        onTicket(store, R.id.button_purchaseEntry).performClick();
        // balance 1000 covers the fee 500: the confirmation opens over the tickets
        await(() -> in(store, R.id.layout_secondFragmentContainer) instanceof PurchaseConfirmationFragment);
        assertTrue(((TextView) store.findViewById(R.id.textView_accessFee)).getText().toString().contains("500"));

        replies.put(53, "{\"mid\":54,\"data\":{\"success\":\"true\",\"ticketId\":\"101\",\"isInstallment\":\"false\",\"instPaid\":\"0\"}}");
        store.findViewById(R.id.button_confirm).performClick();
        JSONObject purchase = nextRequest(53);
        assertEquals("101", purchase.getString("ticketId"));
        assertEquals("Karnataka", purchase.getString("geoLocState"));
        assertFalse(purchase.getBoolean("isInstallment"));
        shown(store, R.id.button_purchaseSuccess).performClick();

        // back on the tickets; the next purchase is refused by the server: sold out
        replies.put(53, "{\"mid\":54,\"data\":{\"success\":\"false\",\"errorCode\":\"12012\",\"errorMessage\":\"gone\",\"ticketId\":\"101\"}}");
        onTicket(store, R.id.button_purchaseEntry).performClick();
        shown(store, R.id.button_confirm).performClick();
        TextView header = (TextView) shown(store, R.id.textView_header);
        assertEquals(store.getString(R.string.sold_out_header), header.getText().toString());
        assertEquals(store.getString(R.string.purchase_sold_out),
                ((TextView) store.findViewById(R.id.textView_failureMessage)).getText().toString());
        store.findViewById(R.id.button_tryAgain).performClick();
        await(() -> in(store, R.id.layout_fragmentContainer) instanceof RoyalEntryFragment);
    }

    @Test
    public void shortBalanceReservesForAddCashOfflineRulesAndTerms() throws Exception {
        RoyalEntryActivity store = openStore();
        onTicket(store, R.id.button_purchaseEntry);
        RoyalEntryFragment tickets = (RoyalEntryFragment) in(store, R.id.layout_fragmentContainer);

        // balance 100 plus add-cash limit 5000 covers 500: reserve, then add cash of the shortfall
        serverSide.send(cash(100, 4, 100000));
        await(() -> tickets.getBalance() == 100);
        replies.put(55, "{\"mid\":56,\"data\":{\"success\":\"true\",\"ticketId\":\"101\"}}");
        onTicket(store, R.id.button_purchaseEntry).performClick();
        assertEquals("Karnataka", nextRequest(55).getString("geoLocState"));
        ShadowActivity.IntentForResult addCash = await(() -> shadowOf(store).getNextStartedActivityForResult());
        assertEquals(LoadOverlay.class.getName(), addCash.intent.getComponent().getClassName());
        assertTrue(addCash.intent.getStringExtra("url").contains("?ticketId=101&ticketAmount=400&"));
        shadowOf(store).receiveResult(addCash.intent, Activity.RESULT_OK, new Intent().putExtra("isSuccess", true)
                .putExtra("tournamentSuccessData", "{}").putExtra("purchase_info", addCash.intent.getSerializableExtra("purchase_info")));

        // offline tickets: KYC under review (12015), then the offline limit (12013); the store asks
        // for the cash limits again when it comes back to the tickets
        replies.put(60, cash(1000, 2, 100000));
        shown(store, R.id.button_purchaseSuccess).performClick();
        await(() -> tickets.getUserCashLimits().getKycStatus() == 2);
        onTicket(store, R.id.button_purchaseEntry);
        PurchaseInfoModel offline = new PurchaseInfoModel("101", "9001", false, 500, true, true);
        assertFalse(tickets.checkAndProcessForOffline(offline));
        TextView message = (TextView) shown(store, R.id.textView_failureMessage);
        assertEquals(store.getString(R.string.royal_entry_kyc_under_review), message.getText().toString());
        replies.put(60, cash(1000, 4, 100));
        store.findViewById(R.id.button_tryAgain).performClick();
        await(() -> tickets.getUserCashLimits().getKycStatus() == 4);
        onTicket(store, R.id.button_purchaseEntry);
        assertFalse(tickets.checkAndProcessForOffline(offline));
        message = (TextView) shown(store, R.id.textView_failureMessage);
        assertEquals(store.getString(R.string.royal_entry_offline_limit_exceed), message.getText().toString());
        store.findViewById(R.id.button_tryAgain).performClick();

        // terms page over the tickets, closed by its back label
        onTicket(store, R.id.textView_termsConditions).performClick();
        await(() -> in(store, R.id.layout_secondFragmentContainer) instanceof TermsFragment);
        assertEquals("https://www.cardgames.example/tc", shadowOf((android.webkit.WebView) store.findViewById(R.id.rcwebview_tc)).getLastLoadedUrl());
        store.findViewById(R.id.textView_back).performClick();
        await(() -> in(store, R.id.layout_secondFragmentContainer) == null);
        assertNull(in(store, R.id.layout_secondFragmentContainer));
    }

    @Test
    public void ticketEditsAndPurchaseStatusArriveOnTheOpenStore() throws Exception {
        RoyalEntryActivity store = openStore();
        onTicket(store, R.id.button_purchaseEntry);
        RoyalEntryFragment tickets = (RoyalEntryFragment) in(store, R.id.layout_fragmentContainer);

        // mid 4: edits of a text field and of a number field of the ticket on screen
        serverSide.send("{\"mid\":4,\"type\":\"T\",\"data\":[{\"kind\":\"E\",\"path\":[\"101\",\"pName\"],"
                + "\"lhs\":\"Sunday Royal\",\"rhs\":\"Monday Royal\"},{\"kind\":\"E\",\"path\":[\"101\",\"jc\"],\"lhs\":10,\"rhs\":11}]}");
        await(() -> "Monday Royal".equals(tickets.getRoyalEntryTicket("101").getTournamentName()));
        assertEquals("Monday Royal", ((TextView) onTicket(store, R.id.textView_tournmentName)).getText().toString());

        // mid 59: the ticket is now bought
        serverSide.send("{\"mid\":59,\"data\":{\"ticketId\":\"101\",\"ticketStatus\":\"2\",\"instPaid\":\"0\"}}");
        await(() -> tickets.getRoyalEntryPurchasedTicket("101") != null);
        assertEquals(2, tickets.getRoyalEntryPurchasedTicket("101").getTicketStatus());
    }

    @Test
    public void instalmentTicketFlipsAndPaysItsFirstInstalment() throws Exception {
        RoyalEntryActivity store = openStore();
        onTicket(store, R.id.button_purchaseEntry);
        RoyalEntryFragment tickets = (RoyalEntryFragment) in(store, R.id.layout_fragmentContainer);
        serverSide.send("{\"mid\":4,\"type\":\"T\",\"data\":[{\"kind\":\"E\",\"path\":[\"101\",\"isInstallment\"],"
                + "\"lhs\":\"false\",\"rhs\":\"true\"},{\"kind\":\"E\",\"path\":[\"101\",\"installmentValue\"],\"rhs\":100}]}");
        await(() -> tickets.getRoyalEntryTicket("101").getTotalInstalments() == 5);

        // the purchase button turns the card to its back face, where the first instalment is paid
        onTicket(store, R.id.button_purchaseEntry).performClick();
        onTicket(store, R.id.view_payFirstInstalment).performClick();
        await(() -> in(store, R.id.layout_secondFragmentContainer) instanceof PurchaseConfirmationFragment);
        assertEquals(store.getString(R.string.pay_to_reserve), ((TextView) store.findViewById(R.id.textView_confirmation)).getText().toString());
        replies.put(53, "{\"mid\":54,\"data\":{\"success\":\"true\",\"ticketId\":\"101\",\"isInstallment\":\"true\",\"instPaid\":\"1\"}}");
        shown(store, R.id.button_confirm).performClick();
        assertTrue(nextRequest(53).getBoolean("isInstallment"));
        TextView paid = (TextView) shown(store, R.id.textView_instalmentSuccess);
        assertTrue(paid.getText().toString().contains("1 installment"));
        shown(store, R.id.button_InstalmentSuccess).performClick();
        await(() -> in(store, R.id.layout_fragmentContainer) instanceof RoyalEntryFragment);
    }
}
