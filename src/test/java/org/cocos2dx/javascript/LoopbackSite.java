package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the login / registration / splash screen tests share: a loopback dispatcher that notes each request, and waits on the screens. */
public final class LoopbackSite {
    /** The answer to one request, from its path and body. */
    public interface Reply {
        MockResponse to(String path, String body);
    }

    private LoopbackSite() {
    }

    /** A dispatcher that adds each request's path and body to paths and bodies, then answers with reply. */
    public static Dispatcher recording(List<String> paths, List<String> bodies, Reply reply) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String body = request.getBody().readUtf8();
                paths.add(path);
                bodies.add(body);
                return reply.to(path, body);
            }
        };
    }

    /** The network as a device gives it: a connected active network and its sticky connectivity broadcast, which reaches each receiver a screen registers. */
    public static void connectNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The last activity of type that activity started, waiting for it. */
    public static Intent started(Activity activity, Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The first value probe gives that is not null, running the main looper meanwhile, up to a minute. */
    public static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
        T value = null;
        for (long end = System.nanoTime() + 60_000_000_000L; value == null && System.nanoTime() < end; ) { // a slow shared machine
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            value = probe.get();
            if (value == null) {
                Thread.sleep(20);
            }
        }
        return value;
    }

    /** The next activity that activity starts, waiting up to a minute for it. */
    public static Intent waitForStart(Activity activity) throws InterruptedException {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }
}
