/*
 * Listens for SMS broadcasts and, for each message part, passes the text gathered so far to the
 * activity's B method. It then loads a javascript: URL through d_4 that focuses the page's inp
 * field and writes the escaped result into it. Failures are reported to analytics and the logs.
 */
package app.paytm.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import logging.AppLogger;

import com.paytm.pgsdk.PaytmPGActivity;

/**
 * This class receives incoming sms.
 */
public final class OtpSmsReceiver extends BroadcastReceiver
{

    /** The activity containing the webview. */
    public final PaytmPGActivity activity;

    /**
     * Constructor.
     *
     * @param activity the activity handling the application flow.
     */
    public OtpSmsReceiver(PaytmPGActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        try {
            AppLogger.info(this, "Otp message received");
            // SMS event received
            if (intent != null && intent.getAction() != null && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                // Parts are concatenated here, so each pass sends all text so far to B and may
                // overwrite the field again.
                String abc = "";
                for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                    abc = abc + sms.getMessageBody();
                    AppLogger.info(this, "Calling checkSms from broadcast receiver");
                    // String.valueOf turns a null result into the text null before escaping.
                    final String otp = activity.B(abc);
                    // Fill the OTP into the page's input field
                    activity.d_4.loadUrl("javascript:if(document.getElementById('inp')){document.getElementById('inp').focus();setTimeout(function(){document.getElementById('inp').value='"
                            + escapeJsString(String.valueOf(otp)) + "'},0);}");
                }
            }
        } catch (Exception e) {
            // Exceptions stop here after reporting rather than propagating out of onReceive.
            Analytics.getInstance().logEvent("Redirection", e.getMessage());
            e.printStackTrace();
            AppLogger.info(e, "EXCEPTION");
        }
    }

    /**
     * Encodes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJsString(final String value)
    {
        final StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
