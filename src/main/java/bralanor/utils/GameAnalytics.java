/*
 * Keeps one application-wide analytics helper that buffers event bodies in a shared queue and,
 * every five seconds, starts a sender service if that queue or the NewAnalytics queue holds
 * anything. The first getInstance call builds the object and starts the timer. trackEvents feeds
 * the local queue. fireParallelAnalytics builds a JSON body and hands it straight to NewAnalytics.
 */
package bralanor.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import bralanor.android.analytics.AnalyticsSender;
import bralanor.android.analytics.ClassicAnalyticsObj;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class GameAnalytics {

    private final String TAG = GameAnalytics.class.getSimpleName();

    // Static volatile instance of Class
    static
    volatile GameAnalytics gameAnalytics;

    /**
     * Taken from the AnalyticsQueue singleton when the object is built. The timer reads it back
     * through getInstance, so a queue swapped in with setAnalyticsQueue is the one it checks.
     */
    AnalyticsQueue analyticsQueue = AnalyticsQueue.getInstance();

    private Context mContext;
    private static final int ANALYTICS_FIRING_INTERVAL = 5;

    private GameAnalytics(Context context) {
        mContext = context;
        startAndScheduleTrackingService();
    }

    public static
    GameAnalytics getInstance(Context context) {
        // Double-checked locking on the volatile field: the outer check skips the lock once the
        // instance exists, and the inner check stops two racing threads from both constructing it.
        // The application context is kept, so the singleton does not hold the caller's activity.
        if (gameAnalytics == null) {
            synchronized (GameAnalytics.class) {
                if (gameAnalytics == null) {
                    gameAnalytics = new GameAnalytics(context.getApplicationContext());
                }
            }
        }

        return gameAnalytics;
    }

    public void trackEvents(String analyticsBody) {
        // Events are dropped silently if the queue has been set to null.
        if (analyticsQueue != null) {
            Log.i("AnalyticsTest", "Adding analytics to queue" + analyticsBody);
            analyticsQueue.getAnalyticsQueue().add(new ClassicAnalyticsObj(analyticsBody));
        }

    }

    public void startAndScheduleTrackingService() {
        try {
            // interval emits its first tick after five seconds and then every five seconds;
            // observeOn runs each check and service start on the main thread.
            Observable.interval(ANALYTICS_FIRING_INTERVAL, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            AnalyticsQueue gameQueue = GameAnalytics.getInstance(mContext).getAnalyticsQueue();
                            // The sender starts only when at least one of the two queues is
                            // non-null and non-empty, so an idle tick does nothing.
                            if ((NewAnalytics.getInstance(mContext).getAnalyticsQueue() != null &&
                                    NewAnalytics.getInstance(mContext).getAnalyticsQueue().size() > 0) ||
                                    (gameQueue != null && gameQueue.getAnalyticsQueue() != null &&
                                            gameQueue.getAnalyticsQueue().size() > 0)) {
                                Intent analyticsIntent = new Intent(mContext, AnalyticsSender.class);
                                mContext.startService(analyticsIntent);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AnalyticsQueue getAnalyticsQueue() {
        return analyticsQueue;
    }

    public void setAnalyticsQueue(AnalyticsQueue analyticsQueue) {
        this.analyticsQueue = analyticsQueue;
    }

    public void fireParallelAnalytics(String oldAnalyticsURL, String id, String eventUrl,
                                      String event, String ajaxData, String ajaxResponse,
                                      String ajaxUrl, String formData, String eventMetadata, String selectedItem) {
        // A null eventUrl falls back to the native lobby page path before the body is built.
        String analyticsBody = NativeUtil.newAnalyticsJson(id, eventUrl == null ? "/player/nativelobby.html" : eventUrl,
                event, ajaxData, ajaxResponse, ajaxUrl, formData, eventMetadata, selectedItem);

        NewAnalytics.getInstance(mContext).sendNewAnalytics(analyticsBody);
    }
}
