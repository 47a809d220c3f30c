/*
 * Wraps dialog texts in a two-level map keyed by strings.
 */
package com.bralanor.coregame.common.utility.permission.models

data class PermissionRationaleTexts(var dialogContent: HashMap<String, HashMap<String, DialogContent>>)
