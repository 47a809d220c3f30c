/*
 * Holds two page paths beginning with "/" and two complete endpoint URLs.
 */
package com.bralanor.coregame.common.utility.contants

object MECConstants {

    const val NATIVE_REACT_LOBBY_URL = "/player/nativeReactLobby.html"
    const val SWITCH_FROM_FT_TO_RC_URL = "/reactLobby/switchFromFTToRC.html"
    const val MEC_SET_ATTRIBUTES_URL = "https://www.app-one.example/api/hms/v1/setAttributes"
    const val MEC_TRACK_DATA_URL = "https://click.app-two.example/trackdata"
}
