/*
 * Declares a singleton object with no members.
 */
package com.bralanor.coregame.common.utility.contants

object RCConstants
