// Stand-in for React Native's com.facebook.react.bridge.Promise (React Native host not available here): keeps the
// value it was resolved with, or the code and message it was rejected with.
package com.facebook.react.bridge;

public class Promise {
    private boolean settled;
    private Object value;
    private String rejectCode;
    private String rejectMessage;

    public void resolve(Object value) {
        settled = true;
        this.value = value;
    }

    public void reject(String code, String message) {
        settled = true;
        rejectCode = code;
        rejectMessage = message;
    }

    public boolean isSettled() {
        return settled;
    }

    public Object getValue() {
        return value;
    }

    public String getRejectCode() {
        return rejectCode;
    }

    public String getRejectMessage() {
        return rejectMessage;
    }
}
