/*
 * Result or error for one request uuid, delivered to the manager through EventBus.
 */
package com.bralanor.pgpermission.communication.event

data class InternalResponseEvent(val uuid:String, val result:String?, val errorCode:String?=null, val errorMsg:String?=null)
