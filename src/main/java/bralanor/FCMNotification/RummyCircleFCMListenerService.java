/*
 * Shows a system notification for each incoming FCM data message and reports that it was shown.
 * onMessageReceived copies the payload keys into fields, with defaults for missing keys, then
 * sends a "shown" analytics event and calls sendNotification, which reads those same fields.
 * sendNotification downloads the optional image, picks the activity to open, attaches a broadcast
 * to TrackNotification for swipes, builds and posts the notification, and records its priority so
 * a later message with override 1 can cancel it. NOTIFICATION_ID, landing_url, NOTIFICATION_NUM
 * and hm are static, so they outlive one service instance and are shared by every instance in the
 * process.
 */
package bralanor.FCMNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.my11circle.android.R;

import bralanor.PGDeeplink.DeepLinkActivity;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.utils.GameAnalytics;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This is a service handles the functionality provided by Google for Cloud Message : It
 * receives
 * the incoming notification (from the server/gcm)
 * It create an intent for the notification (to navigate to particular screen)
 * It will set the image /text for the notification
 * It will set the vibration pattern
 * It will show/display the notification
 */
public class RummyCircleFCMListenerService extends FirebaseMessagingService {
    private static final String TAG = RummyCircleFCMListenerService.class.getSimpleName();
    private String message = "";// the message that we will be getting from the server
    private NotificationManager mNotificationManager;// a variable for my notification manager
    /**
     * Also serves as the id passed to notify and as the key under which the priority is stored in
     * hm.
     */
    public static int NOTIFICATION_NUM = 0;// incrementgs so as to create individual notifications
    private int notificationFrom = 1;// variable to set the notification for which app it is
    public static int RC_NOTIFICATION = 1;// if value is 1 then RC notification is displayed
    public static int REVERIE_NOTIFICATION = 2;// if value is 2 then Reverie notification is
    // displayed
    public static String NOTIFICATION_ID = "";// unique id for the notification
    private String title = "";// the title of the notification
    private int priority = 0;// it represents the priority ,higher value means high priority
    private String image_url = "";// used for the image
    public static String landing_url = "";// used to navigate to particular activity eg: GAME_PLAY
    private int category = 0;// the category of the notification
    private int override;// wheathere to override a priority message
    /**
     * Set by sendOfflineAnalytics to the last tracking URL it built; each call overwrites it.
     */
    static String current = "";// used in urls
    private int sound = 1;// whether to play sound or not
    /**
     * Raw campaignInfo value from the payload; it is added to the landing URL and passed as an
     * intent extra, and is null when the key is missing or empty.
     */
    private String campaignInfo;
    private static final String PUSH_CHANNEL_ID = "push_notifications";


    // map holding used to store the notification id and corresponding priority
    private static HashMap hm = new HashMap();

    /**
     * Every field is overwritten from the payload before sendNotification reads it, so a key left
     * over from one message never leaks into the next. A non-numeric priority, pushNtfctnAppType,
     * category, override or sound makes Integer.parseInt throw. The catch at the end then swallows
     * it, and no tracking is sent and no notification is shown for that message.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage != null) {
                Map<String, String> server_data = remoteMessage.getData();
                Log.d(TAG, "server_data: " + server_data);
                Log.i(TAG, "message is from " + remoteMessage.getFrom());

                // When the message id is empty, NOTIFICATION_ID keeps the value from the previous
                // message, because it is static and is not cleared here.
                if (!TextUtils.isEmpty(remoteMessage.getMessageId())) {
                    NOTIFICATION_ID = remoteMessage.getMessageId();
                    Log.i(TAG, "id is : " + NOTIFICATION_ID);
                } else {
                    message = "default message";
                }


                if (!TextUtils.isEmpty(server_data.get("message"))) {
                    message = server_data.get("message");
                } else {
                    message = "default message";
                }

                if (!TextUtils.isEmpty(server_data.get("title"))) {
                    title = server_data.get("title");
                } else {
                    title = "default title";
                }

                if (!TextUtils.isEmpty(server_data.get("priority"))) {
                    priority = Integer.parseInt(server_data.get("priority"));
                } else {
                    priority = 0;
                }

                if (!TextUtils.isEmpty(server_data.get("pushNtfctnAppType"))) {
                    notificationFrom = Integer.parseInt(server_data.get("pushNtfctnAppType"));
                } else {
                    notificationFrom = 1;
                }

                if (!TextUtils.isEmpty(server_data.get("image"))) {
                    image_url = server_data.get("image");
                } else {
                    image_url = null;
                }

                if (!TextUtils.isEmpty(server_data.get("landing"))) {
                    landing_url = server_data.get("landing");
                    Log.i(TAG, "value of landing =>" + landing_url);
                } else {
                    landing_url = null;
                }

                if (!TextUtils.isEmpty(server_data.get("category"))) {
                    category = Integer.parseInt(server_data.get("category"));
                } else {
                    category = 0;
                }

                if (!TextUtils.isEmpty(server_data.get("override"))) {
                    override = Integer.parseInt(server_data.get("override"));
                } else {
                    override = 0;
                }
                if (!TextUtils.isEmpty(server_data.get("sound"))) {
                    sound = Integer.parseInt(server_data.get("sound"));
                } else {
                    sound = 1;
                }
                if (!TextUtils.isEmpty(server_data.get("campaignInfo"))) {
                    campaignInfo = server_data.get("campaignInfo");
                } else {
                    campaignInfo = null;
                }
                // The choice between old and new tracking depends on landing_url, so the landing
                // key has to be parsed before this point.
                if (NativeUtil.isOldDeepLink(landing_url)) {
                    sendPNOldTrackingData();
                } else {
                    sendPushNotificationTrackingData();
                }
                sendNotification(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the "shown" event through NativeUtil using the metadata built from the current
     * message's fields.
     */
    private void sendPushNotificationTrackingData() {
        NativeUtil.trackEvents(this, "action_succeeded", "pushNotification/shown",
                "", getPushNotificationMetaData());
    }

    /**
     * Uses in-app analytics when AppActivity.app exists and the offline path otherwise. For
     * example, NOTIFICATION_ID "abc" gives the page path
     * /mob/player/nv2/notification/abc/shown.html.
     */
    private void sendPNOldTrackingData() {

        String notificationAnalyticsMetaData = NativeUtil.getPushNotificationMetadata(NativeUtil.getProductNameForType(notificationFrom));
        if (AppActivity.app != null) {
            GameAnalytics.getInstance(AppActivity.app).fireParallelAnalytics("/mob/player/nv2/notification/" +
                            NOTIFICATION_ID + "/shown.html",
                    String.valueOf(NOTIFICATION_ID), "/player/pushNotification.html",
                    "pushnotification.shown", null
                    , null, null, null, notificationAnalyticsMetaData
                    , null);
        } else {

            sendOfflineAnalytics("/mob/player/nv2/notification/" + NOTIFICATION_ID +
                            "/shown.html",
                    getApplicationContext(), String.valueOf(NOTIFICATION_ID), "/player/pushNotification.html",
                    "pushnotification.shown", null, null, null,
                    null, notificationAnalyticsMetaData, null);
        }
    }

    /**
     * Builds the metadata only from the fields filled by onMessageReceived, so it must be called
     * after them. The same string is sent with the "shown" event and stored in the swipe
     * broadcast.
     */
    private String getPushNotificationMetaData() {
        return NativeUtil.getPushNotificationMetaDataForDL(AppSettings.getApplication().getApplicationContext(),
                landing_url, campaignInfo, "PN", NOTIFICATION_ID, category,
                priority, override, NativeUtil.getProductNameForType(notificationFrom));
    }

    /**
     * Shows a notification when sending a message fails.
     */
    @Override
    public void onSendError(String msgId, Exception error) {
        // The text is the error, but the title, landing URL, priority and the other fields keep
        // the values of the last message this instance received.
        sendNotification("Send error: " + error);
        super.onSendError(msgId, error);
    }

    /**
     * Called when messages are deleted on the server due to exceeded time.
     */
    @Override
    public void onDeletedMessages() {
        // Like onSendError, this uses the fields left by the previous message, or their initial
        // values if none has arrived yet.
        sendNotification("message deleted on server due to exceeded time");
        super.onDeletedMessages();
    }

    /**
     * Sends the JSON event through NewAnalytics and then fires a GET to the page-tracking URL on a
     * background task. The URL is kept in the static current field, and the task uses a copy
     * taken when it is created.
     */
    public static void sendOfflineAnalytics(String pageUrl, Context activity, String id, String eventUrl,
                                            String eventMethod, String ajaxData, String ajaxResponse,
                                            String ajaxUrl, String formData, String eventMetaData,
                                            String selectedItem) {
        String jsonString = NativeUtil.newAnalyticsJson(id, eventUrl, eventMethod, ajaxData, ajaxResponse,
                ajaxUrl, formData, eventMetaData, selectedItem);

        // The JSON event is sent before the tracking URL is built, so it goes out even if the
        // later steps fail.
        NewAnalytics.getInstance(activity).sendNewAnalytics(jsonString);


        DisplayMetrics metrics = new DisplayMetrics();
        // The screen size goes into the res parameter, for example a 1080 by 2340 display gives
        // res=1080x2340.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Date dt = new Date();
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(dt);
        int hour24hrs = cal
                .get(Calendar.HOUR_OF_DAY);
        // Calendar.HOUR is the 12-hour value, so a message at 15:05:09 sends h=3&m=5&s=9.
        int hour = cal
                .get(Calendar.HOUR);
        int minute = cal
                .get(Calendar.MINUTE);
        int second = cal
                .get(Calendar.SECOND);

        PackageInfo pInfo = null;
        try {
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RummyCircleFCMListenerService.current = "https://analytics.cardgames.example/GamesAnalytics/CookieServlet?idsite=3&url=" +
                pageUrl +
                "&res=" +
                width +
                "x" +
                height +
                "&h=" +
                hour +
                "&m=" +
                minute +
                "&s=" +
                second +
                "&cookie=" +
                "0" +
                "&ct=" +
                System.currentTimeMillis() +
                "&urlref=" +
                UrlUtil.mrcUrl +
                "&rand=" +
                Math.random() +
                "&bName=Chrome" +
                "&bVersion=31" +
                "&os=Android" +
                "&flaV=Unknown" +
                "&osA=Linuxi686" +
                "&appV=" +
                pInfo.versionName +
                "&pdf=0&qt=0&realp=0&wma=0&dir=0&fla=0&java=0&gears=0&ag=0" +
                "&action_name=" +
                pageUrl;
        // Later calls can overwrite the static current before this task runs, so the task captures
        // this call's URL in a final local.
        final String trackingUrl = RummyCircleFCMListenerService.current;
        // The GET runs on a background thread because Android forbids network calls on the main
        // thread. TrackNotification calls this method from onReceive, which runs on the main
        // thread. A failure is logged and reported to Crashlytics and is not passed to the caller.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    String responseStr = NetworkUtils.getInstance(activity).getData(trackingUrl,
                            false);
                    if (responseStr != null) {
                        Log.i(TAG, "the notification url given is correct");
                        Log.i(TAG, "response ");
                    } else {
                        Log.i(TAG, "the notification url given is incorrect ");
                    }
                } catch (Exception e) {
                    Log.i(TAG, "handling notify url exception ==>> on create");
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
                return null;
            }
        }.execute(null, null, null);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param msg GCM message received.
     */
    private void sendNotification(String msg) {

        URL url = null;
        Bitmap myBitmap = null;

        try {
            // The image is fetched on the calling thread. For onMessageReceived this is FCM's
            // background thread, so the notification is posted only after the download finishes or
            // fails.
            if (image_url != null) {


                url = new URL(image_url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // Only HTTP 200 is decoded. Any other status, or data that BitmapFactory cannot
                // decode, leaves myBitmap null, and the notification falls back to BigTextStyle
                // below. An IOException is caught, so a broken image URL never stops the
                // notification.
                if (connection.getResponseCode() == 200) {
                    Log.i(TAG, "Proper url given");

                    InputStream input = connection.getInputStream();

                    myBitmap = BitmapFactory.decodeStream(input);

                    input.close();
                } else {
                    Log.i(TAG, "Proper url not given");
                }
            } else {
                Log.i(TAG, "Image url not provided");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = null;

        // This test compares two different string literals, so it is false as written. Only the
        // Reverie branch below can set intent here, and otherwise intent stays null.
        if (notificationFrom == RC_NOTIFICATION && "zalletia".equals("rc_primary")) {
            if (NativeUtil.isOldDeepLink(landing_url)) {
                // An old-style deep link opens AppActivity only for the rc_primary flavor; for any
                // other flavor intent stays null and the click is handled by the fallback further
                // down.
                if ("rc_primary".equals(AppSettings.getApplication().getActiveProductFlavor())) {
                    intent = new Intent(getApplicationContext(), AppActivity.class);
                }
            } else {
                intent = new Intent(getApplicationContext(), DeepLinkActivity.class);
                intent.putExtra("pn_campaign_info", campaignInfo);
                intent.putExtra("pn_landing_url", landing_url);
                intent.putExtra("dl_source_of_invocation", "PN");
                intent.putExtra("notification_id", NOTIFICATION_ID);
                intent.putExtra("pn_category",category);
                intent.putExtra("pn_priority",priority);
                intent.putExtra("pn_override",override);
                intent.putExtra("pn_product_type",NativeUtil.getProductNameForType(notificationFrom));
            }
        } else if (notificationFrom == REVERIE_NOTIFICATION && AppSettings.getApplication().getActiveProductFlavor().equals("zalletia")) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        }

        Intent myIntent_track = new Intent(getApplicationContext(),
                TrackNotification.class);
        // This broadcast becomes the delete intent, so swiping the notification away delivers it
        // to TrackNotification, which reads NOTIFICATION_ID, pn_landing_url and the metadata.
        myIntent_track.setAction("apps.rummycircle.com.mobilerummy.SWIPED");

        if (!TextUtils.isEmpty(NOTIFICATION_ID)) {
            Log.i("GCM", "NOTIFICATION_ID in pending" + NOTIFICATION_ID);
            myIntent_track.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
            myIntent_track.putExtra("pn_landing_url", landing_url);
            myIntent_track.putExtra("NOTIFICATION_ANALYTICS_METADATA", getPushNotificationMetaData());
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one delete
        // PendingIntent, and its extras are replaced with those of the newest message.
        PendingIntent pendingIntent_track = PendingIntent.getBroadcast(this, 0, myIntent_track, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent contentIntent = null;
        if (intent != null) {
            // Without a landing URL the activity gets "doNothing" instead of "landing".
            if (landing_url != null && !landing_url.isEmpty()) {
                Log.i(TAG, "we are setting landing url" + landing_url);
                intent.putExtra("landing", landing_url);
            } else {
                intent.putExtra("doNothing", "true");
            }
            if (NOTIFICATION_ID != "") {
                Log.i("NOTIFICATIOn", "NOTIFICATION PUT AS" + NOTIFICATION_ID);
                intent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
            }
            // This rewrites the static landing_url with campaign_info added. The isOldDeepLink
            // check below therefore sees the rewritten URL.
            if (!TextUtils.isEmpty(landing_url)) {
            landing_url = appendCampaignInfo(landing_url);
            intent.setData(Uri.parse(landing_url));
            }
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("dl_source_of_invocation", "PN");

            // Old links reuse an AppActivity already on top and clear the activities above it. New
            // links start or reorder the target as a new task, which is needed when starting from
            // a non-activity context.
            if (NativeUtil.isOldDeepLink(landing_url)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            // A request code from the current time keeps this PendingIntent apart from earlier
            // ones. Without it, FLAG_UPDATE_CURRENT would overwrite the extras of older
            // notifications still in the shade.
            contentIntent = PendingIntent.getActivity(getApplicationContext(),
                    (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            //no activity to open, so the click is only tracked
            Intent myIntent_click = new Intent(myIntent_track);
            myIntent_click.putExtra("eventType", "dismissedOnClick");
            // This uses its own request code, so it is a separate PendingIntent from the delete
            // intent and carries the eventType extra.
            contentIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(),
                    myIntent_click,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setColor(0xFF080808)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setDeleteIntent(pendingIntent_track)
                        .setVibrate(getVibrationPattern())

                        .setWhen(System.currentTimeMillis());
        // Only a sound value of exactly 1 adds the raw sound resource. On Android O and later the
        // channel's settings decide the sound.
        if (sound == 1) {
            mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" +
                    R.raw.mrc_sound_01));
        }
        // A downloaded image is shown in the expanded view; otherwise the full text is shown
        // expanded.
        if (myBitmap != null) {
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(myBitmap));

        } else {
            // The expanded text is taken from msg.
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        }

        // The literal is compared with itself, so this is always true: the Reverie small icon and
        // ticker are used and the else branch never runs.
        if("zalletia".equalsIgnoreCase("zalletia")) {
            mBuilder.setSmallIcon(R.drawable.reverie_logo_transparent);
            mBuilder.setTicker("Message from FantasyApp.example");
        } else {
            mBuilder.setTicker("Message from CardApp.example");
            mBuilder.setSmallIcon(R.drawable.rc_logo_transparent);
            switch (category) {
                case 0:
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_launcher));
                    break;
                case 1:
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                    break;

                case 2:
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                    break;
                case 3:
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                    break;
                case 4:
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                    break;
                default:
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            }
        }

        // This runs last, so it decides the large icon: the Reverie launcher for type 2, the
        // default launcher for any other type.
        if (notificationFrom == REVERIE_NOTIFICATION) {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_reverie_launcher));
        } else {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        }
        mBuilder.setContentIntent(contentIntent);

        // Older notifications are cancelled before the new one is posted and added to hm, so the
        // new notification is never cancelled by its own override.
        if (override == 1) {
            cancelLowerPriorityMsg(priority);
        }

        // From Android O a notification needs a channel. Creating the channel again with the same
        // id on every message does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_HIGH));
            mBuilder.setChannelId(PUSH_CHANNEL_ID);
        }
        // Each post uses a new NOTIFICATION_NUM, so notifications stack instead of replacing each
        // other. The counter starts again at 0 when the process restarts.
        mNotificationManager.notify(NOTIFICATION_NUM, mBuilder.build());
        hm.put(NOTIFICATION_NUM, priority);
        NOTIFICATION_NUM++;
    }

    /**
     * The stored pattern is a JSON array of milliseconds, alternating wait and vibrate. Since the
     * literal comparison is always true, the My11c preference is read. A preference that does not
     * parse as a JSON array of numbers falls back to 0 ms wait, 500 ms vibrate, 50 ms pause and
     * 2000 ms vibrate.
     */
    private long[] getVibrationPattern() {
        long[] vibratePattern;
        try {
            JSONArray jsonArray;

            if ("zalletia".equalsIgnoreCase("zalletia")) {
                jsonArray = new JSONArray(PreferenceManager.getInstance(AppSettings.getApplication())
                        .getMy11cVibPattern());
            } else {
                jsonArray = new JSONArray(PreferenceManager.getInstance(AppSettings.getApplication())
                        .getRCVibPattern());
            }
            vibratePattern = new long[jsonArray.length()];
            for(int i = 0; i < jsonArray.length(); i++) {
                vibratePattern[i] = jsonArray.getLong(i);
            }
        } catch (JSONException e) {
            vibratePattern = new long[]{0, 500, 50, 2000};
        }
        return vibratePattern;
    }

    /**
     * Gets th list of notification ids and cancels the notification whose values are lower priorities
     *
     * @param priority priority of new msg
     */
    private void cancelLowerPriorityMsg(int priority) {
        // Entries with priority less than or equal to the new one are cancelled. For example, with
        // hm {0:2, 1:5} and priority 3, notification 0 is cancelled and 1 stays.
        Set set = hm.entrySet();


        Iterator i = set.iterator();
        while (i.hasNext()) {
            Map.Entry me = (Map.Entry) i.next();
            if ((Integer) me.getValue() <= priority) {
                mNotificationManager.cancel((Integer) me.getKey());
                hm.remove(me.getKey());
                // After removing through the map, the old iterator would throw
                // ConcurrentModificationException, so a fresh iterator is taken and the scan
                // starts over from the first remaining entry.
                i = hm.entrySet().iterator();
            }
            System.out.print(me.getKey() + ": ");
            System.out.println(me.getValue());
        }

    }

    public String appendCampaignInfo(String landing_url) {

        landing_url = Uri.decode(landing_url);
        Uri new_uri = Uri.parse(landing_url);
        if (this.campaignInfo != null) {

            Set<String> Query_param = new_uri.getQueryParameterNames();

            Uri.Builder builder = new Uri.Builder();

            builder.scheme(new_uri.getScheme())
                    .authority(new_uri.getAuthority())
                    .path(new_uri.getPath())
                    .appendQueryParameter("campaign_info", this.campaignInfo);

            // An existing campaign_info parameter is copied as well, so the result can carry the
            // key twice.
            if (!Query_param.isEmpty()) {
                for (String param : Query_param) {
                    builder.appendQueryParameter(param, new_uri.getQueryParameter(param));
                }
            }

            new_uri = builder.build();
        }
        return new_uri.toString();
    }


}
