/*
 * A Callable that calls getBytes on the cached item each time it runs and returns the array's
 * length boxed as an Integer.
 */
package hub;

import java.util.concurrent.Callable;

public final class LengthCallable implements Callable {
    public final EnvelopeItem.CachedItem source;

    public LengthCallable(EnvelopeItem.CachedItem source) {
        this.source = source;
    }

    @Override
    public final Object call() throws Exception {
        return Integer.valueOf(this.source.getBytes().length);
    }
}
