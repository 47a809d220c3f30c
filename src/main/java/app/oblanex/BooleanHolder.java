/*
 * Mutable box for one restart flag that callers can read and overwrite in place.
 */
package app.oblanex;

public final class BooleanHolder {
    public boolean shouldRestart;

    public BooleanHolder(boolean shouldRestart) {
        this.shouldRestart = shouldRestart;
    }
}
