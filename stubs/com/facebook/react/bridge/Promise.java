// Stand-in for React Native's com.facebook.react.bridge.Promise (React Native host not available here): keeps the
// value it was resolved with.
package com.facebook.react.bridge;

public class Promise {
    private Object value;

    public void resolve(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
