/*
 * Declares a callback that takes a zone and a message, both nullable.
 */
package com.bralanor.coregame.common.utility.eds

interface EDSMessageCallback {

    fun sendZoneMessage(zone: String?, message: String?)
}
