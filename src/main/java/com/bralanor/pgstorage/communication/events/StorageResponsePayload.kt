/*
 * Carries a success flag and an untyped result; errorCode and errorMsg default to null when
 * omitted.
 */
package com.bralanor.pgstorage.communication.events

data class StorageResponsePayload(val isSuccess: Boolean
                                  , val result: Any?
                                  , val errorCode : String? = null
                                  , val errorMsg : String? = null)
