/*
 * Wraps the name of a single requested permission.
 */
package com.bralanor.pgpermission.communication.parsedClass

data class PermissionRequest(val permissionName: String)
