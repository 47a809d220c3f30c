/*
 * Mutable data holder whose fields default to 0, 0 and null, so it can be built with no arguments.
 */
package com.bralanor.coregame.common.model.zk

data class WithdrawEtaAB(
    var withdrawETAMinUserId:Long = 0,
    var withdrawETAModValue:Int = 0,
    var withdrawETARemainder:List<Int>? = null
)
