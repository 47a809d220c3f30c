package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo

/**
 * A simple callback interface for [LudoWebViewActvity] to call
 */
interface LudoCommunicateEventInterface {
    /**
     * Ludo activity launched callback
     */
    fun onAppLaunched(key: String, payload: String)
    /**
     * Ludo exit code callback
     */
    fun onExitCode(key: String, payload: String)
}
