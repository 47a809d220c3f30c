/*
 * Provides shared instances and flags. d(true) sets q_2.m while d(false) does nothing, b() returns
 * ab_2.b.b_5().p(), and get() builds a new r6.b_2 on every call.
 */
package app.init

import app.init.q_2

import bg.d2_2
import bg.f2_2

import sf.ab_2

class ServiceInit : l9.p_2.a_2, d2_2, r6.g_2 {

    companion object {
        @JvmField
        var SHARED_CONFIG_ENTRYF = true
        @JvmField
        val SHARED_CONFIG_ENTRYD = ServiceInit()
        @JvmField
        val SHARED_CONFIG_ENTRYE = ServiceInit()
        @JvmField
        val sharedInstance: fk.b_2 = fk.b_2()
    }

    override fun b(): Any? {
        f2_2.a
        return ab_2.b.b_5().p()
    }

    override fun d(isActive: Boolean) {
        if (isActive) {
            q_2.m = true
        }
    }

    override fun get(): r6.b_2 {
        return r6.b_2()
    }
}
