/*
 * Lists the operations a WebView request can name: window lifecycle, placement and animation,
 * content loading, navigation, background styling and script interface setup.
 */
package com.bralanor.pgwebview.enums

enum class WebReqEventType {
    CREATE,
    MINIMIZE,
    MAXIMIZE,
    CLOSE,
    SETVISIBILITY,
    SETPOSITION,
    ANIMATEDMOVE,
    ANIMATEDSCALE,
    ANIMATEDSCALEANDMOVE,
    SETSCALETOFIT,
    LOADURL,
    EXECUTESCRIPT,
    LOADDATA,
    LOADHTML,
    LOADFILE,
    STOPLOADING,
    RELOAD,
    CANGOBACK,
    CANGOFORWARD,
    GOFORWARD,
    GOBACK,
    SETBACKGROUNDRESOURCE,
    SETBACKGROUNDCOLOR,
    SETJAVASCRIPTINTERFACESCHEMA
}
