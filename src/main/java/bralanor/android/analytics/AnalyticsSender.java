/*
 * An IntentService that drains the analytics queue held by GameAnalytics and reports each entry to
 * a tracking servlet as a GET request. Each run copies the queued entries, removes them from the
 * shared queue, then sends them one by one on the service's worker thread. Before sending,
 * trackGamesAnalytics tags player page paths for logged-in users, and makeRequestString builds the
 * query with fixed device fields, time fields, the app version and plugin entries. The two persist
 * flags make only the first successful request of each kind, per service instance, ask
 * NetworkUtils to persist cookies.
 */
package bralanor.android.analytics;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import bralanor.utils.Constants;
import bralanor.utils.GameAnalytics;
import bralanor.utils.NetworkUtils;
import bralanor.utils.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.cocos2dx.javascript.AppActivity;

public class AnalyticsSender extends IntentService {

    private final String TAG = AnalyticsSender.class.getSimpleName();
    /**
     * Static and shared by every instance; picks the "/player/fl/" tag over "/player/rl/" when
     * paths are rewritten.
     */
    public static boolean firstLogin = false; // to check account login
    /**
     * Stays true until a post returns a non-null response, so only the first successful post asks
     * for cookie persistence.
     */
    private boolean persistCookie = true; //Persisting Cookie of newAnalytics server
    /**
     * Same rule as persistCookie, applied to the GET requests made by sendTrackingRequest.
     */
    private boolean persistOldAnalytics = true; //Persisting Cookie of old analytics server

    public AnalyticsSender() {
        super("AnalyticsSender");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "onHandleIntent");
        try {
            if (GameAnalytics.getInstance(this).getAnalyticsQueue().getAnalyticsQueue() != null)
                if (GameAnalytics.getInstance(this).getAnalyticsQueue().getAnalyticsQueue().size() > 0) {
                    ArrayList<ClassicAnalyticsObj> requestList;

                    try {
                        // Copying gives a fixed snapshot to send, so entries queued meanwhile stay
                        // in the queue for a later run.
                        requestList = new ArrayList<>(GameAnalytics.getInstance(this).getAnalyticsQueue().getAnalyticsQueue());
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        System.gc();
                        return;
                    }
                    // Entries leave the queue before they are sent, so a failed send is only
                    // logged and never retried.
                    GameAnalytics.getInstance(this).getAnalyticsQueue().getAnalyticsQueue().removeAll(requestList);

                    for (ClassicAnalyticsObj url : requestList) {
                        sendTrackingRequest(url);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when postData gives a non-null response; a null response or any exception
     * yields false, and exceptions also go to Crashlytics.
     */
    private boolean fireNewAnalytics(String newAnalytics) {
        boolean isFired = false;
        String reponseStr = null;
        try {
            reponseStr = NetworkUtils.getInstance(getBaseContext()).postData(UrlUtil.newAnalyticsUrl, "text/plain", newAnalytics, persistCookie);
            if (reponseStr == null) {
                Log.i("newAnalytics", "Analytics was not succesfully fired ");
            } else {

                isFired = true;
                if (persistCookie) {
                    persistCookie = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return isFired;
    }

    void sendTrackingRequest(ClassicAnalyticsObj url) {
        // Null entries are skipped without a request.
        if (url != null) {

            String getUrl = makeRequestString(url);

            try {
                String responseStr = NetworkUtils.getInstance(getBaseContext()).getData(getUrl, persistOldAnalytics);
                if (responseStr != null) {
                    Log.i("network", "success old aanaytics fired " + responseStr);
                    if (persistOldAnalytics) {
                        persistOldAnalytics = false;
                    }

                } else {
                    Log.i("network", "error in firing old analtyics ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * A user id that is blank, missing or not a number counts as 0 and leaves the path unchanged.
     */
    String trackGamesAnalytics(String pageName) {
        int uId = 0;
        try {

            if (getUserId_2().trim().length() > 0) {

                if (getUserId_2().equals("")) {
                    uId = 0;
                } else {
                    try {
                        uId = Integer.parseInt(getUserId_2());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        uId = 0;
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            uId = 0;
        }

        // Example: id "42", firstLogin false, path "/game/player/lobby" becomes
        // "/game/player/rl/lobby"; the "//" step then collapses any doubled slashes.
        if (uId > 0 && pageName.contains("player")) {

            if (pageName.indexOf("player") != -1) {

                if (firstLogin) {
                    pageName = pageName.replace("/player/", "/player/fl/");

                } else {
                    pageName = pageName.replace("/player/", "/player/rl/");
                }

                pageName = pageName.replace("//", "/");
            }
        }
        return pageName;
    }

    // Builds the CookieServlet tracking URL for the given page.
    String makeRequestString(ClassicAnalyticsObj url) {

        // If any step throws, whatever was appended so far is still returned after the base URL.
        StringBuilder request = new StringBuilder();
        try {
            // The entry's creation time is used, not the sending time.
            long currTime = url.getTimeStamp();
            // The rewritten path is stored back on the entry, and both url= and action_name= use
            // it.
            url.setUrl(trackGamesAnalytics(url.getUrl()));

            request.append("idsite=").append(3).append("&").append("url=").append(URLEncoder.encode(url.getUrl(), "UTF-8")).append("&").append("res=").append("640").append("x").append("1160").append("&")
                    .append("h=").append(getHours(currTime)).append("&").append("m=").append(getMinutes(currTime)).append("&").append("s=").append(getSeconds(currTime)).append("&").append("cookie=").append("1").append("&")
                    .append("ct=").append(currTime).append("&").append("urlref=").append("android").append("&").append("rand=").append(Math.random()).append("&").append("bName=").append("chrome_native").append("&")
                    .append("bVersion=").append("4").append("&").append("os=").append("android").append("&").append("flaV=").append("5").append("&").append("osA=").append("android")
                    .append("&").append("appV=").append(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

            // Each pluginMap row adds its first element as the key and its third as the value.
            for (int i = 0; i < Constants.pluginMap.length; i++) {
                request.append("&").append(Constants.pluginMap[i][0]).append("=").append(Constants.pluginMap[i][2]);
            }

            request.append("&").append("action_name=").append(URLEncoder.encode(url.getUrl(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }

        return "https://analytics.games.example/GamesAnalytics/CookieServlet?" + request.toString();
    }

    /**
     * Formats in the device's default time zone and keeps one field, e.g. 14:05:09 gives "14".
     */
    private String getHours(long timeInMillis) {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(timeInMillis)).split(":")[0];
    }

    private String getMinutes(long timeInMillis) {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(timeInMillis)).split(":")[1];
    }

    private String getSeconds(long timeInMillis) {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(timeInMillis)).split(":")[2];
    }

    /**
     * Returns "" instead of null or a blank string, so callers can trim and parse without a null
     * check.
     */
    String getUserId_2() {

        if (AppActivity.getUserId_2() != null) {

            if (AppActivity.getUserId_2().trim().length() > 0) {

                return AppActivity.getUserId_2();
            } else {

                return "";
            }
        } else {

            return "";
        }
    }
}
