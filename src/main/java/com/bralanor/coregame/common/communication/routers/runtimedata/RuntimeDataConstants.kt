/*
 * Action names that the runtime data router compares with each request's action.
 */
package com.bralanor.coregame.common.communication.routers.runtimedata

object RuntimeDataConstants {

    const val ACTION_GET = "get"

    const val ACTION_SET = "set"

}
