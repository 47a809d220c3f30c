// Stand-in for the private wppiotrek Android library (not served): a Boolean fragment property kept in the arguments.
package com.wppiotrek.android.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun Fragment.boolArg(default: Boolean): ReadWriteProperty<Fragment, Boolean> = object : ReadWriteProperty<Fragment, Boolean> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>) = thisRef.arguments?.getBoolean(property.name, default) ?: default

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: Boolean) {
        (thisRef.arguments ?: Bundle().also { thisRef.arguments = it }).putBoolean(property.name, value)
    }
}
