package bralanor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Names the current connection for analytics: "Wifi", "Wi-max", the mobile network type
 * (e.g. "NETWORK_TYPE_LTE") or "NETWORK_TYPE_UNKNOWN".
 */
public class NetworkTypeUtil {

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                return "Wifi";
            if (ni.getType() == ConnectivityManager.TYPE_WIMAX)
                return "Wi-max";
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT: return "NETWORK_TYPE_1xRTT";
                case TelephonyManager.NETWORK_TYPE_CDMA: return "NETWORK_TYPE_CDMA";
                case TelephonyManager.NETWORK_TYPE_EDGE: return "NETWORK_TYPE_EDGE";
                case TelephonyManager.NETWORK_TYPE_EHRPD: return "NETWORK_TYPE_EHRPD";
                case TelephonyManager.NETWORK_TYPE_EVDO_0: return "NETWORK_TYPE_EVDO_0";
                case TelephonyManager.NETWORK_TYPE_EVDO_A: return "NETWORK_TYPE_EVDO_A";
                case TelephonyManager.NETWORK_TYPE_EVDO_B: return "NETWORK_TYPE_EVDO_B";
                case TelephonyManager.NETWORK_TYPE_GPRS: return "NETWORK_TYPE_GPRS";
                case TelephonyManager.NETWORK_TYPE_GSM: return "NETWORK_TYPE_GSM";
                case TelephonyManager.NETWORK_TYPE_HSDPA: return "NETWORK_TYPE_HSDPA";
                case TelephonyManager.NETWORK_TYPE_HSPA: return "NETWORK_TYPE_HSPA";
                case TelephonyManager.NETWORK_TYPE_HSPAP: return "NETWORK_TYPE_HSPAP";
                case TelephonyManager.NETWORK_TYPE_HSUPA: return "NETWORK_TYPE_HSUPA";
                case TelephonyManager.NETWORK_TYPE_IDEN: return "NETWORK_TYPE_IDEN";
                case TelephonyManager.NETWORK_TYPE_IWLAN: return "NETWORK_TYPE_IWLAN";
                case TelephonyManager.NETWORK_TYPE_LTE: return "NETWORK_TYPE_LTE";
                case TelephonyManager.NETWORK_TYPE_NR: return "NETWORK_TYPE_NR";
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return "NETWORK_TYPE_TD_SCDMA";
                case TelephonyManager.NETWORK_TYPE_UMTS: return "NETWORK_TYPE_UMTS";
                default: return "NETWORK_TYPE_UNKNOWN";
            }
        } catch (Exception e) {
            return "NETWORK_TYPE_UNKNOWN";
        }
    }
}
