/*
 * Value record of a permission event: action, codes, a not-now flag, origin and metadata.
 */
package com.bralanor.coregame.common.utility.permission.models

data class RationalPermissionEvent(val action:String, val permissionCode:String, val permissionName:String, val isNotNowClick:Boolean,val originId:String,val originalCallbackInfo:String, val metadata:String)
