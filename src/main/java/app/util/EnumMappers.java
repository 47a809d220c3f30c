/*
 * Converts event-type codes and mid-line names into fixed values, and serves as both a task result
 * handler and a JSON reader.
 */
package app.util;

import android.util.JsonReader;

import com.google.android.gms.tasks.Task;

import async.TaskResultHandler;
import common.SharedState;

public final class EnumMappers implements JsonFields.Reader, TaskResultHandler {
    @Override
    public Object then(Task task) {
        // Touching the shared state forces its class to be initialised.
        Object ignored = SharedState.DEFAULT;
        // Returns the fixed integer 403 whatever the task's outcome, since the task argument is
        // never read.
        return 403;
    }

    public static String eventTypeName(int eventType) {
        switch (eventType) {
            case 1:
                return "MOBILE_APP_INSTALL";
            case 2:
                return "CUSTOM_APP_EVENTS";
            // Any code other than 1 or 2 throws NullPointerException instead of returning a name.
            default:
                throw new NullPointerException();
        }
    }

    public static int parseMidLine(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        // Matching is exact and case-sensitive: "sharp" gives 1, "smooth" gives 2, and "Sharp"
        // throws IllegalArgumentException.
        if (name.equals("sharp")) {
            return 1;
        }
        if (!name.equals("smooth")) {
            throw new IllegalArgumentException("No enum constant com.horcrux.svg.TextProperties.TextPathMidLine."
                    .concat(name));
        }
        return 2;
    }

    @Override
    public Object parse(JsonReader reader) {
        // All reading is delegated to JsonFields.readValue.
        return JsonFields.readValue(reader);
    }
}
