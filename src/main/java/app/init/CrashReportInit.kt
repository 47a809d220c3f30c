/*
 * Provides shared instances and two bundle helpers: getTypedValue reads a key with a fallback and
 * enforces its runtime class, and putBundleValue stores a value under the fixed key value. d(true)
 * adds one c6.p_2 to l9.u_2.e and calls l9.u_2.c(), unless q9.a_2.b returns true for c6.q_2; any
 * Throwable is passed to q9.a_2.a and not rethrown.
 */
package app.init

import android.os.Bundle

import bg.d2_2
import bg.f2_2

import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.ndk.NativeModuleListLoader

import sf.ab_2

class CrashReportInit : l9.p_2.a_2, d2_2, kp.f0_2 {

    companion object {
        @JvmField
        val SHARED_CONFIG_ENTRYD = CrashReportInit()
        @JvmField
        val SHARED_CONFIG_ENTRYE = CrashReportInit()

        @JvmStatic
        fun getTypedValue(bundle: Bundle, str: String?, cls: Class<*>, defaultValue: Any?): Any? {
            val obj = bundle.get(str)
            // A missing key and a stored null both return defaultValue without a type check.
            if (obj == null) {
                return defaultValue
            }

            // A present value of another class throws IllegalStateException naming the key and
            // both types; subclasses of cls pass.
            check(cls.isAssignableFrom(obj.javaClass)) {
                String.format(
                    "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                    str,
                    cls.canonicalName,
                    obj.javaClass.canonicalName
                )
            }
            return obj
        }

        @JvmStatic
        fun putBundleValue(bundle: Bundle, obj: Any) {
            // Only Double and Long keep numeric types, so an Int 5 is stored as the string 5.
            when (obj) {
                is Double -> bundle.putDouble("value", obj)
                is Long -> bundle.putLong("value", obj)
                else -> bundle.putString("value", obj.toString())
            }
        }
    }

    constructor()

    constructor(options: SentryAndroidOptions?, loader: NativeModuleListLoader?) {
        hq.i_2.b(options, "The SentryAndroidOptions is required.")
    }

    override fun b(): Any? {
        f2_2.a
        return ab_2.b.b_5().zzb()
    }

    override fun d(isActive: Boolean) {
        if (isActive) {
            c6.q_2.a
            if (!q9.a_2.b(c6.q_2::class.java)) {
                try {
                    val pVar = c6.p_2()
                    l9.u_2.e.add(pVar)
                    l9.u_2.c()
                } catch (th: Throwable) {
                    q9.a_2.a(c6.q_2::class.java, th)
                }
            }
        }
    }
}
