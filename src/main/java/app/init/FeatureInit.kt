/*
 * Provides two shared instances whose b() returns ab_2.b.b_5().e() and whose d(true) sets q_2.o to
 * true; d(false) changes nothing, so this class never clears the flag.
 */
package app.init

import app.init.q_2

import bg.d2_2
import bg.f2_2

import sf.ab_2

class FeatureInit : l9.p_2.a_2, d2_2 {

    companion object {
        @JvmField
        val SHARED_CONFIG_ENTRYD = FeatureInit()
        @JvmField
        val SHARED_CONFIG_ENTRYE = FeatureInit()
    }

    override fun b(): Any? {
        f2_2.a
        return ab_2.b.b_5().e()
    }

    override fun d(isActive: Boolean) {

        if (isActive) {
            q_2.o = true
        }
    }
}
