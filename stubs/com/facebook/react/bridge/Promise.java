// Stand-in for React Native's com.facebook.react.bridge.Promise (React Native host not available here): keeps the
// value it was resolved with, or that it was rejected.
package com.facebook.react.bridge;

public class Promise {
    private boolean settled;
    private Object value;

    public void resolve(Object value) {
        settled = true;
        this.value = value;
    }

    public void reject(String code, String message) {
        settled = true;
    }

    public boolean isSettled() {
        return settled;
    }

    public Object getValue() {
        return value;
    }
}
