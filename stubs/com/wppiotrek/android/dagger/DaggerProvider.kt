// Stand-in for the private wppiotrek Android library (not served): holds the application's Dagger component.
package com.wppiotrek.android.dagger

object DaggerProvider {
    private var component: Any? = null

    fun <T> initComponent(component: T) {
        this.component = component
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(): T = component as T
}
