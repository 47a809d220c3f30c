// Stand-in for the private wppiotrek Android library (not served): makes an action that creates a caller from its parameter, starts it and passes the result on.
package com.wppiotrek.android.actions

import com.wppiotrek.operators.actions.ParametrizedAction

class ActionCallerCreatorImpl<T, R>(
    private val manager: ActivityResultManager,
    private val creator: (T) -> ActionCaller<R>,
    private val requestCode: Int
) {
    fun onResult(resultAction: ParametrizedAction<R>): ParametrizedAction<T> = ParametrizedAction { param ->
        creator(param).call(manager, requestCode) { resultAction.execute(it) }
    }
}
