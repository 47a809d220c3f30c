// Stand-in for the private wppiotrek "operators" library (not served): holds one value.
package com.wppiotrek.operators.values;

public class ValueHolder<T> implements ValueProvider<T> {
    private T value;

    public ValueHolder() {
    }

    public ValueHolder(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
