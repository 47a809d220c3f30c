// Stand-in for the private wppiotrek Android library (not served): hands out request codes for action callers.
package com.wppiotrek.android.actions

import kotlin.reflect.KClass

class NamedProvider {
    private var next = 100

    /** A new code on every call (the class only names the caller). */
    fun getNextActionCode(callerClass: KClass<*>): Int = next++
}
