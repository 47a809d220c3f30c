/*
 * Lists the events reported about a WebView: lifecycle changes, loading progress and errors,
 * animation and sizing completion, navigation checks, script callbacks, intercepted requests and
 * host activity callbacks.
 */
package com.bralanor.pgwebview.enums

enum class WebviewEventType {
    CREATED,
    CLOSED,
    LOADED,
    LOADERROR,
    WEBVIEW_CRASH,
    ANIMATIONFINISHED,
    SETCONTENTSIZEFINISH,
    MINIMIZED,
    MAXIMIZED,
    CANGOBACK,
    CANGOFORWARD,
    JSCALLBACK,
    EXCEPTION,
    RESPONSE_FOR_UNITY,
    STARTED_LOADING,
    SHOULD_INTERCEPT_REQUEST,
    SHOULD_OVERRIDE_URL,
    ON_PAUSE,
    ON_RESUME,
    ON_RESTART,
    ON_DESTROY,
    ON_BACK_PRESSED,
    ON_ACTIVITY_RESULT,
    ON_CREATE,
    FINISH
}
