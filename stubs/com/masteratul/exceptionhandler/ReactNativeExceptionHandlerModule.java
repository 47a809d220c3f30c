// Stand-in for react-native-exception-handler's ReactNativeExceptionHandlerModule (not served as an Android
// artifact): installs the given handler as the default uncaught-exception handler, passing it the previous one;
// with no JS engine there are no JS errors to show on the error screen.
package com.masteratul.exceptionhandler;

public class ReactNativeExceptionHandlerModule {
    public static void replaceErrorScreenActivityClass(Class<?> errorScreenActivityClass) {
    }

    public static void setNativeExceptionHandler(final NativeExceptionHandlerIfc handler) {
        final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handler.handleNativeException(thread, throwable, original));
    }
}
