// Stand-in for the debug logger of the Cashfree SDK code in com.cashfree.pg_sdk (debug.DebugLog, not in
// the project and not on Maven Central): writes to logcat.
package debug;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String label, String message, String tag) {
        Log.d(tag, label + message);
    }
}
