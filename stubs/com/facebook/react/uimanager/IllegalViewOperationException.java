// Stand-in for React Native's com.facebook.react.uimanager.IllegalViewOperationException (React Native host not
// available here).
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {

    public IllegalViewOperationException(String message) {
        super(message);
    }
}
