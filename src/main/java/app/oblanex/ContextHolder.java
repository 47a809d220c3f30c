/*
 * Immutable wrapper around one Context; getInstance passes it the application context when one is
 * available.
 */
package app.oblanex;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
