/*
 * Extends the Cocos2d-x activity with intent handling shared by its subclasses. Each new intent
 * closes any overlay on the JavaScript side, records the do-nothing flag, fires a
 * push-notification click event and, when a landing value and a user ID are both present, calls
 * the JavaScript navigation function on the GL thread. Account-verification links, taken from the
 * intent data at creation or on a new intent, have their path sent to the server on a background
 * task, and the outcome is shown as a toast. The static fields are shared by all instances, and
 * data_from_notification is written on the UI thread but cleared on the GL thread.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.utils.GameAnalytics;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.UrlUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CoreActivity extends Cocos2dxActivity {
    /**
     * Pending landing value from a notification; it is cleared only after it has been passed to
     * JavaScript, so it stays set while userID is null or empty.
     */
    protected static String data_from_notification = "";
    /**
     * Cleared when a landing value contains "html"; nothing in this class sets it to true.
     */
    public static boolean webViewFlag = false;
    /**
     * While this is null or empty, the notification redirect is skipped and the landing value
     * stays pending.
     */
    public static String userID = null;
    /**
     * Becomes "false" when the extras lack the key, and stays unchanged for a new intent with no
     * extras.
     */
    protected String doNothingExtra = "";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final Bundle bundle = intent.getExtras();
        // Sent for every new intent, before any extras are read.
        fireOverlayCloseEvent();
        //Get Bundle that was added before starting the activity.

        if (bundle != null) {
            if (bundle.containsKey(org.cocos2dx.javascript.ApplicationConstants.DO_NOTHING)) {
                doNothingExtra = bundle.getString(org.cocos2dx.javascript.ApplicationConstants.DO_NOTHING);
            } else {
                doNothingExtra = "false";
            }

            if (bundle.containsKey(org.cocos2dx.javascript.ApplicationConstants.NOTIFICATION_ID1)) {
                String id = bundle.getString(org.cocos2dx.javascript.ApplicationConstants.NOTIFICATION_ID1);
                Log.i("GCM", "id for notification=" + id);
                GameAnalytics.getInstance(this).fireParallelAnalytics("/mob/player/nv2/notification/" + id + "/clicked.html", id, "/player/pushNotification.html",
                        "pushnotification.clicked", null, null, null, null, NativeUtil.getPushNotificationMetadata(org.cocos2dx.javascript.ApplicationConstants.SOURCE_RC), null);
            }

            // To redirect to the in-app url sent in the notification if any.

            if (bundle.containsKey(org.cocos2dx.javascript.ApplicationConstants.LANDING)) {
                data_from_notification = bundle.getString(org.cocos2dx.javascript.ApplicationConstants.LANDING);
                // indexOf returns -1 when the text is absent, so any occurrence of "html" anywhere
                // in the value clears webViewFlag.
                if (data_from_notification != null && data_from_notification.indexOf(org.cocos2dx.javascript.ApplicationConstants.HTML) != -1) {
                    webViewFlag = false;
                }
                // Replacing null with an empty string keeps the replace calls in the Runnable from
                // failing.
                if (data_from_notification == null || data_from_notification == "") {
                    data_from_notification = "";
                }
                try {
                    // The bridge has to be called on the GL thread. The Runnable reads
                    // data_from_notification when it runs, not when it is queued, so a later
                    // intent can change the value in between.
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (null != userID && !userID.isEmpty()) {
                                    // Escape values placed inside single-quoted JS string literals
                                    String landing = data_from_notification.replace("\\", "\\\\").replace("'", "\\'");
                                    String user = userID.replace("\\", "\\\\").replace("'", "\\'");
                                    Cocos2dxJavascriptJavaBridge.evalStringWrapper("CommonUtility.goToFromNotification('" + landing + "','" + user + "')");
                                    // Cleared only after a successful call; if evaluation throws,
                                    // the value stays pending.
                                    data_from_notification = "";
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
            // Checked for every new intent, including intents without extras.
            if(intent.getDataString()!=null && intent.getDataString().contains("account-verification")){
                String link = intent.getDataString();
                // Example: for x.com/a/b the start index is just after ".com", the +1 skips the
                // slash, and the path a/b is passed on. Without ".com", indexOf gives -1, so the
                // start index is 3 and the text from position 4 is used.
                int startIndex = link.indexOf(org.cocos2dx.javascript.ApplicationConstants.DOT_COM) + org.cocos2dx.javascript.ApplicationConstants.DOT_COM.length();
                link = link.substring(startIndex + 1);
                verifyEmail(link);
            }
    }

    public FrameLayout getFrameLayout() {
        // mFrameLayout is inherited from Cocos2dxActivity.
        return CoreActivity.this.mFrameLayout;
    }

    /**
     * Dispatches a custom overlay_event with user data overlay_close. Failures during evaluation
     * are logged to Crashlytics inside the Runnable, while the outer catch covers only the
     * scheduling.
     */
    protected void fireOverlayCloseEvent() {
        try {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("" +
                                "//triggering overlay event for notifications display\n" +
                                "var eventOverlay = new cc.EventCustom(\"overlay_event\");\n" +
                                "eventOverlay.setUserData(\"overlay_close\");\n" +
                                "cc.eventManager.dispatchEvent(eventOverlay);");
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String intentURL = intent.getDataString();
            if (intentURL != null) {
                Log.i(org.cocos2dx.javascript.ApplicationConstants.TAG, intentURL);
                // if the intent contains "account-verification", verify the e-mail from the link path.
                if (intentURL.contains("account-verification")) {
                    int startIndex = intentURL.indexOf(org.cocos2dx.javascript.ApplicationConstants.DOT_COM) + org.cocos2dx.javascript.ApplicationConstants.DOT_COM.length();
                    intentURL = intentURL.substring(startIndex + 1);
                    verifyEmail(intentURL);
                }
            }
        }
    }

    /**
     * The request runs in doInBackground and the toast is shown in onPostExecute on the main
     * thread. Success is decided by checking for the activation phrase in the lowercased response.
     * A null response or an exception leaves the message empty, so only a log line appears.
     */
    private void verifyEmail(String EMAIL_VERIFI) {
        new AsyncTask< Void, Void, String > () {
            @Override
            protected String doInBackground(Void ... voids) {
                String toastMessage = "";
                try {
                    // The request URL is UrlUtil.mrcUrl with the extracted path appended; the +1
                    // in the callers has already dropped the path's leading slash.
                    String resString = NetworkUtils.getInstance(getContext()).getData(UrlUtil.mrcUrl + EMAIL_VERIFI, false);
                    if(resString!=null) {
                        Log.i(org.cocos2dx.javascript.ApplicationConstants.TAG, "success in verify email " + resString);
                         if (resString.toLowerCase().contains("your account has been successfully activated")) {
                            Log.i(org.cocos2dx.javascript.ApplicationConstants.TAG, "Email verification successful");
                            toastMessage = "mail successfully validated.";
                        } else {
                            Log.i(org.cocos2dx.javascript.ApplicationConstants.TAG, "Email verification failed!!");
                            toastMessage = "Request to validate email has failed!!";
                        }
                    }
                    else {
                        Log.i(org.cocos2dx.javascript.ApplicationConstants.TAG, "error in verify email ");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
                return toastMessage;
            }

            @Override
            protected void onPostExecute(String s) {
                if(s!=null && !s.isEmpty()) {
                    Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.i(org.cocos2dx.javascript.ApplicationConstants.TAG, "Message for account verification is empty");
                }
            }
        }.execute(null,null,null);
    }

    /**
     * The upgrade prompt is skipped while the deep-link repository reports that deep-link data is
     * available.
     */
    protected static void checkForUpdate(String user_id, boolean bUserInit) {
        Log.i(org.cocos2dx.javascript.ApplicationConstants.TAG + " COCOS", "fetching update.json file");
        if(!DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) {
            NativeUtil.showUpgradeAfterLoginIfValid(getContext(), bUserInit);
        }
    }

}
