// Stand-in for react-native-exception-handler's NativeExceptionHandlerIfc (not served as an Android artifact).
package com.masteratul.exceptionhandler;

public interface NativeExceptionHandlerIfc {
    void handleNativeException(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler originalHandler);
}
