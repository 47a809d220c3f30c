// Stand-in for the private wppiotrek Android library (not served): collects a screen's setup steps and runs them in order.
package com.wppiotrek.android.logic.initializers

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.fillers.StaticViewProvider
import com.wppiotrek.operators.fillers.ViewFiller
import com.wppiotrek.operators.initializers.Initializer
import com.wppiotrek.operators.setups.Setup
import com.wppiotrek.operators.values.ValueProvider

class InitializerManger {
    private val steps = mutableListOf<() -> Unit>()

    /** Adds the fragment under the tag unless the manager already holds one (restored state). */
    fun addChildFragment(fragmentManager: FragmentManager, creator: () -> Fragment, tag: String) = steps.add {
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction().add(creator(), tag).commitNow()
        }
    }

    fun addOnClick(action: Action, view: () -> View?) = steps.add { view()?.setOnClickListener { action.execute() } }

    fun addAction(action: Action) = steps.add { action.execute() }

    fun addSingleAction(action: Action) = steps.add { action.execute() }

    fun add(initializer: Initializer) = steps.add { initializer.initialize() }

    fun <T> add(setup: Setup<T>, provider: StaticViewProvider<T>) = steps.add { setup.setup(provider.getView()) }

    fun <T> addFillers(filler: ViewFiller<T>, provider: ValueProvider<T>) = steps.add { filler.fillValue(provider.getValue()) }

    fun initialize() = steps.forEach { it() }
}
