// Stand-in for the private wppiotrek "operators" library (not served): an event bus observers register on.
package com.wppiotrek.operators.modernEventBus;

public interface EventBus<T> extends EventPropagator<T> {
    void register(EventObserver<T> observer);

    void unregister(EventObserver<T> observer);
}
