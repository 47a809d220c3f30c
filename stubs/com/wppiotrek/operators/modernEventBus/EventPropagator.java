// Stand-in for the private wppiotrek "operators" library (not served): sends an event.
package com.wppiotrek.operators.modernEventBus;

public interface EventPropagator<T> {
    void propagate(T data);
}
