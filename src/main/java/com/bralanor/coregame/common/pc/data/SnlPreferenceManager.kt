/*
 * Declares an empty class with no members, constructor parameters or state.
 */
package com.bralanor.coregame.common.pc.data

class SnlPreferenceManager
