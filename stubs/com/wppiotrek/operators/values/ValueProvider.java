// Stand-in for the private wppiotrek "operators" library (not served): provides a value on demand.
package com.wppiotrek.operators.values;

public interface ValueProvider<T> {
    T getValue();
}
