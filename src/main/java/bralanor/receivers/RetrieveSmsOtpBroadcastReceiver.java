package bralanor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;

/**
 * Receives the SMS Retriever broadcast (registered by NativeUtil.enableBroadCastReceiverForAutoFillOTP)
 * and hands the first 4-8 digit number of the message to OTPRepository, which passes it to the
 * subscribed screen for auto-fill.
 */
public class RetrieveSmsOtpBroadcastReceiver extends BroadcastReceiver {

    private static final Pattern OTP_PATTERN = Pattern.compile("\\b(\\d{4,8})\\b");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()))
            return;
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS)
            return;
        String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (message == null)
            return;
        Matcher matcher = OTP_PATTERN.matcher(message);
        if (matcher.find())
            OTPRepository.getInstance().saveOtp(matcher.group(1));
    }
}
