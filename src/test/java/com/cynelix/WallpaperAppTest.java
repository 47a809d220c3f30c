package com.cynelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;
import com.activeandroid.query.Select;
import com.cynelix.core.BaseAppContext;
import com.cynelix.core.dagger.AppComponentProviderKt;
import com.cynelix.core.dagger.CategoriesProvider;
import com.cynelix.core.dagger.ServerConfigProvider;
import com.cynelix.core.models.FavouriteWallpaper;
import com.cynelix.core.models.ServerModel;
import com.cynelix.phone_wallpapers.AdsCounter;
import com.cynelix.phone_wallpapers.R;
import com.cynelix.phone_wallpapers.WallpaperPreviewActivity;
import com.google.gson.Gson;
import com.liulishuo.okdownload.OkDownload;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The wallpaper app with its own Application. Its config servers are the serwer1/serwer2 strings, which on the
 * test network (mcc001 resources) point at loopback ports 18741/18742, where MockWebServers answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAppContext.class, qualifiers = "mcc001")
public class WallpaperAppTest {
    private static final int PORT1 = 18741;
    private static final int PORT2 = 18742;
    private final List<MockWebServer> servers = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private ActivityController<WallpaperPreviewActivity> controller;
    private final List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler previousHandler;

    private MockWebServer serve(int port) throws Exception {
        String base = "http://127.0.0.1:" + port;
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                synchronized (paths) {
                    paths.add(port + path);
                }
                if (path.startsWith("/serwer")) return json(config(base));
                if (path.equals("/lista-0.json")) return json("{\"Lista_like\":[\"11#0,1\",\"12#0\"],\"Lista_new\":[\"21#0,2\",\"22#0\",\"23#0\"]}");
                if (path.equals("/lista-2.json")) return json("{\"Lista_like\":[\"31#2\"],\"Lista_new\":[\"41#2\",\"42#2\"]}");
                if (path.startsWith("/wyjdz")) return json("[{\"nazwa\":\"Tapety 4K\",\"link\":\"market://details?id=tapety\",\"ikona\":\"\"}]");
                if (path.equals("/status.txt")) return new MockResponse().setBody("ok");
                if (path.startsWith("/max/")) return new MockResponse().setHeader("Content-Type", "image/jpeg").setHeader("Connection", "close").setBody("JPEG-" + path);
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        servers.add(server);
        return server;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static String server(String base) {
        return "{\"adres\":\"" + base + "\",\"cat_ico\":\"" + base + "/ico/[ID_KAT].jpg\",\"cat_ico_svg\":\"\",\"cat_ico_svg_bialy\":\"\","
                + "\"img_duze\":\"" + base + "/img/[ID].jpg\",\"img_lista\":\"\",\"img_pobierz\":\"" + base + "/max/[ID].jpg\","
                + "\"img_share\":\"" + base + "/max/[ID].jpg\",\"img_ustaw_na_ekranie\":\"" + base + "/max/[ID].jpg\","
                + "\"lista\":\"" + base + "/lista-[ID_KAT].json\",\"lista_kat\":\"\",\"server_status\":\"" + base + "/status.txt\"}";
    }

    private static String config(String base) {
        return "{\"adres_wejdz\":\"\",\"adres_wyjdz\":\"" + base + "/wyjdz?gid=[GID]&licz=[LICZ]&jezyk=[JEZYK]\",\"connect\":\"\","
                + "\"date\":\"\",\"przekieruj\":\"\",\"przewijanie_prawo_lewo\":\"\",\"reklama_full_ilosc\":\"0\","
                + "\"reklama_full_pobierz\":\"brak\",\"reklama_full_share\":\"brak\",\"reklama_full_ustaw\":\"brak\","
                + "\"kategorie_promowane\":\"3\",\"reklama_full_lista_loading_ms\":0,\"reklama_full_ustaw_loading_ms\":0,"
                + "\"reklama_full_opcja_pokaz\":\"1\",\"reklama_full_opcja_przerwa_sekund\":0,\"reklama_podglad\":\"brak\","
                + "\"info_share\":\"\",\"domyslny_server\":" + server(base) + ",\"servers\":[" + server(base) + "]}";
    }

    @Before
    public void setUp() {
        // The built-in media server is a placeholder host: the lists come from loopback until a ping picks a server.
        ServerConfigProvider.Companion.setDefaultServer(new Gson().fromJson(server("http://127.0.0.1:" + PORT1), ServerModel.class));
        AdsCounter.INSTANCE.setWasSecondServerCalled(false);
        // AppCenter (placeholder secret) would send its start log off this machine: the test turns it off
        com.microsoft.appcenter.AppCenter.setEnabled(false);
        // AppCenter's crash handler would end the test JVM on a background-thread exception: record it instead
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalArgumentException alreadySet) {
            // the manifest's OkDownloadProvider gave OkDownload its context already
        }
    }

    @After
    public void tearDown() throws Exception {
        for (MockWebServer server : servers) server.shutdown();
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        if (!uncaught.isEmpty()) throw new AssertionError("uncaught exception", uncaught.get(0));
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, condition.getAsBoolean());
    }

    private boolean logged(String event) {
        List<String> events = AppComponentProviderKt.getAppComponent().getLogger().getEvents();
        synchronized (events) {
            return events.contains(event);
        }
    }

    private boolean requested(String path) {
        synchronized (paths) {
            return paths.contains(path);
        }
    }

    private WallpaperPreviewActivity start() {
        controller = Robolectric.buildActivity(WallpaperPreviewActivity.class).setup();
        return controller.get();
    }

    private ViewPager pager(WallpaperPreviewActivity activity) {
        return activity.findViewById(R.id.pager);
    }

    private int pages(WallpaperPreviewActivity activity) {
        ViewPager pager = pager(activity);
        return pager == null || pager.getAdapter() == null ? -1 : pager.getAdapter().getCount();
    }

    private CategoriesProvider categories() {
        return AppComponentProviderKt.getAppComponent().getCategoriesProvider();
    }

    @Test
    public void startLoadsConfigCategoriesAndFirstCategoryWallpapers() throws Exception {
        serve(PORT1);
        WallpaperPreviewActivity activity = start();
        waitFor("first category shown", () -> pages(activity) == 3);
        assertTrue(requested(PORT1 + "/serwer1.json"));
        assertTrue(requested(PORT1 + "/lista-0.json"));
        // categories from res/raw, promoted category "3" first
        assertEquals("3", categories().getCategories().get(0).getId());
        assertEquals("0", categories().getCurrentCategory().getId());
        RecyclerView list = activity.findViewById(R.id.recyclerViewCategories);
        assertEquals(4, list.getAdapter().getItemCount());
    }

    private View categoryRow(WallpaperPreviewActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewCategories);
        list.measure(View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 280, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) return row;
        }
        throw new AssertionError("no category row " + name);
    }

    @Test
    public void categoryMenuPicksCategoryAndSwitchesListModes() throws Exception {
        serve(PORT1);
        WallpaperPreviewActivity activity = start();
        waitFor("first category shown", () -> pages(activity) == 3);
        activity.findViewById(R.id.btnShowCategories).performClick();
        categoryRow(activity, "Zwierzęta").performClick();
        waitFor("category 2 shown (New)", () -> pages(activity) == 2 && requested(PORT1 + "/lista-2.json"));
        assertEquals("2", categories().getCurrentCategory().getId());

        activity.findViewById(R.id.listModeTop).performClick();
        waitFor("Top list", () -> pages(activity) == 1);

        activity.findViewById(R.id.listModeFavourites).performClick();
        waitFor("no favourites", () -> pages(activity) == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_favorite_message).getVisibility());
    }

    private Fragment currentPage(WallpaperPreviewActivity activity) {
        ViewPager pager = pager(activity);
        return ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    @Test
    public void singleWallpaperPagesFavouritesDownloadsAndShares() throws Exception {
        serve(PORT1);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1000, 1000, 1000); // free space for OkDownload
        WallpaperPreviewActivity activity = start();
        waitFor("first category shown", () -> pages(activity) == 3);

        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager(activity).getCurrentItem());
        View index = currentPage(activity).requireView().findViewById(R.id.itemIndex);
        assertEquals("2/3", ((TextView) index).getText().toString());
        index.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etb_page)).setText("3");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager(activity).getCurrentItem());

        View page = currentPage(activity).requireView();
        page.findViewById(R.id.btn_favorite).performClick();
        List<FavouriteWallpaper> favourites = new Select().from(FavouriteWallpaper.class).execute();
        assertEquals(1, favourites.size());
        assertEquals("23#0", favourites.get(0).getInfo());
        page.findViewById(R.id.btn_favorite).performClick();
        assertTrue(new Select().from(FavouriteWallpaper.class).execute().isEmpty());

        page.findViewById(R.id.btn_download).performClick();
        File saved = AppComponentProviderKt.getAppComponent().getFileManager().getDownloadedWallpaperFile("23");
        waitFor("wallpaper downloaded", () -> logged("Statystyka: pobierz 23"));
        assertEquals("JPEG-/max/23.jpg", new String(java.nio.file.Files.readAllBytes(saved.toPath())));

        page.findViewById(R.id.btn_share).performClick();
        waitFor("share screen started", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        assertTrue(logged("Statystyka: udostepnij 23"));

        page.findViewById(R.id.btn_setBySystem).performClick();
        waitFor("set-as screen started", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent setAs = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) setAs.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(setAs, android.app.Activity.RESULT_OK, null);
        assertTrue(logged("Statystyka: ustaw 23"));
    }

    @Test
    public void backPressShowsRateThenSuggestionsFromAppAdList() throws Exception {
        serve(PORT1);
        WallpaperPreviewActivity activity = start();
        waitFor("first category shown", () -> pages(activity) == 3);
        activity.onBackPressed();
        assertEquals("Oceń aplikację", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        activity.onBackPressed();
        String exitList = PORT1 + "/wyjdz?gid=" + AppComponentProviderKt.getAppComponent().getUniqueAppId() + "&licz=2&jezyk=";
        waitFor("exit list loaded", () -> paths.stream().anyMatch(p -> p.startsWith(exitList)));
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        AlertDialog suggestions = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tapety 4K", shadowOf(suggestions).getItems()[0].toString());
        assertEquals(3, AppComponentProviderKt.getAppComponent().getExitCounter().getCounter());
    }

    @Test
    public void noInternetDialogRetriesOnSecondServer() throws Exception {
        ServerConfigProvider.Companion.setDefaultServer(new Gson().fromJson(server("http://127.0.0.1:" + PORT2), ServerModel.class));
        WallpaperPreviewActivity activity = start();
        waitFor("no-internet dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Brak połączenia z internetem", shadowOf(dialog).getMessage().toString());
        assertTrue(AdsCounter.INSTANCE.getWasSecondServerCalled());
        assertTrue(categories().getCategories().isEmpty());

        serve(PORT2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("config from the second server", () -> pages(activity) == 3);
        assertTrue(requested(PORT2 + "/serwer2.json"));
        assertEquals(4, categories().getCategories().size());
    }
}
