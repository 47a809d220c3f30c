package com.bralanor.coregame.common.deeplink.util

object DeepLinkConstants {
    const val EVENT_ID_ATTRIBUTION_INIT_TIME = "attribution/initSesionTime"
    const val EVENT_ID_ATTRIBUTION_INIT_SESSION_FAILURE = "attribution/initSessionFailure"

    /** Lobby destinations (the "dl" query parameter) the Unity lobby can open. */
    @get:JvmName("unityDeeplinkPathsValue")
    val unityDeeplinkPaths: List<String> = listOf("rumbleLobby", "rumbleDetails")

    fun getUnityDeeplinkPaths(): List<String> = unityDeeplinkPaths
}
