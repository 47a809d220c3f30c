package com.velriro;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

public class VelriRoLogger {

    /**
     * Holds the most recent message passed to L, which can be read through getTempString.
     */
    public static String tempString = "";

    static boolean isLoggerDebugMode = false;

    public static void setLoggerDebugMode(boolean logger_debug_mode) {
        isLoggerDebugMode = logger_debug_mode;
    }

    //Logger function used in velriRo SDK Library
    public static void L(String str) {
        try {
            tempString = str;
            Log.d("[[mFilterIt]]:", str);
            // In debug mode, each message is also sent as a local broadcast with action "NOW" and
            // the text in the "TYPE" extra. The broadcast uses VelriRo.gContext, so it needs
            // that to be set.
            if (isLoggerDebugMode) {
                Intent in = new Intent();
                in.putExtra("TYPE", str);
                in.setAction("NOW");
                LocalBroadcastManager.getInstance(VelriRo.gContext).sendBroadcast(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    public static String getTempString() {
        return tempString;
    }


    //Toast funtion used in velriRo SDK Library
    public static void T(Context context, String str) {
        try {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
