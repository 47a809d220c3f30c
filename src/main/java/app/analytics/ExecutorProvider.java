/*
 * Static lookups turn small integer codes into fixed suffix and feature-name strings. A component
 * factory hands out a ScheduledExecutorService taken from ExecutorsRegistrar.
 */
package app.analytics;

import android.net.Uri;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import components.ComponentContainer;
import components.ComponentFactory;

import java.util.concurrent.ScheduledExecutorService;

import kotlin.NoWhenBranchMatchedException;

public final class ExecutorProvider implements ComponentFactory {

    @Override
    public Object create(ComponentContainer container) {
        // The stored value is cast, so a value of any other type fails here with
        // ClassCastException.
        return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
    }

    /**
     * Codes 1 through 6 each map to one suffix. Any other code reaches throw null, which raises
     * NullPointerException.
     */
    public static String frameTimingSuffix(int value) {
        if (value == 1) {
            return "_fstec";
        }
        if (value == 2) {
            return "_fsntc";
        }
        if (value == 3) {
            return "_tsns";
        }
        if (value == 4) {
            return "_fr_tot";
        }
        if (value == 5) {
            return "_fr_slo";
        }
        if (value == 6) {
            return "_fr_fzn";
        }
        throw null;
    }

    public static String featureName(int value) {
        if (value == 0) {
            throw null;
        }
        // Codes are one-based: 2 gives index 1 and returns "app_event_pred". Code 3 or a negative
        // code throws NoWhenBranchMatchedException, while 0 is rejected above.
        int index = value - 1;
        if (index == 0) {
            return "integrity_detect";
        }
        if (index == 1) {
            return "app_event_pred";
        }
        throw new NoWhenBranchMatchedException();
    }

    public static String mtmlFeatureName(int value) {
        if (value == 0) {
            throw null;
        }
        // Uses the same one-based mapping as featureName, but returns the upper-case names.
        int index = value - 1;
        if (index == 0) {
            return "MTML_INTEGRITY_DETECT";
        }
        if (index == 1) {
            return "MTML_APP_EVENT_PRED";
        }
        throw new NoWhenBranchMatchedException();
    }

    public static String appendUri(String str, Uri uri) {
        return str + uri;
    }
}
