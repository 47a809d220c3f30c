// Stand-in for react-native-exception-handler's ReactNativeExceptionHandlerModule (not served as an Android
// artifact): installs the given handler as the default uncaught-exception handler, passing it the previous one.
package com.masteratul.exceptionhandler;

public class ReactNativeExceptionHandlerModule {
    private static Class<?> errorIntentTargetClass;

    public static void replaceErrorScreenActivityClass(Class<?> errorScreenActivityClass) {
        errorIntentTargetClass = errorScreenActivityClass;
    }

    public static Class<?> getErrorScreenActivityClass() {
        return errorIntentTargetClass;
    }

    public static void setNativeExceptionHandler(final NativeExceptionHandlerIfc handler) {
        final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handler.handleNativeException(thread, throwable, original));
    }
}
