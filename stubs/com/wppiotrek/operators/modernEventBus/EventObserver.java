// Stand-in for the private wppiotrek "operators" library (not served): receives events of an event bus.
package com.wppiotrek.operators.modernEventBus;

public interface EventObserver<T> {
    void onEvent(T data);
}
