// Stand-in for the private wppiotrek Android library (not served): an action that sets a view's visibility from its current one.
package com.wppiotrek.android.logic.actions

import android.view.View
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.fillers.StaticViewProvider

/** newVisible receives whether the view is visible now and returns whether it should be. */
fun <V : View> StaticViewProvider<V>.changeVisibilityAction(newVisible: (Boolean) -> Boolean): ParametrizedAction<Boolean> =
    ParametrizedAction {
        val view = getView()
        view.visibility = if (newVisible(view.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
    }
