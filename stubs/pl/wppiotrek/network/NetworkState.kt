// Stand-in for the private wppiotrek network library (not served): runs actions on connection changes while the owner lives.
package pl.wppiotrek.network

import com.wppiotrek.android.logic.eventbus.AutoSimpleEventBus
import com.wppiotrek.android.logic.eventbus.SafeLifecycleBus
import com.wppiotrek.android.modern.logic.LogicHelper
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.modernEventBus.EventObserver

fun configureNetworkStateObserver(
    logicHelper: LogicHelper,
    safeLifecycleBus: SafeLifecycleBus,
    connectedAction: Action,
    disconnectedAction: Action
) {
    safeLifecycleBus.register(AutoSimpleEventBus(NetworkChangeReceiver.networkState, EventObserver { connected ->
        if (connected) connectedAction.execute() else disconnectedAction.execute()
    }))
}
