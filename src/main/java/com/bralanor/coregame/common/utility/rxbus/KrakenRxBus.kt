package com.bralanor.coregame.common.utility.rxbus

import com.bralanor.coregame.common.utility.log.Logger
import ip.b_2

object KrakenRxBus {
    const val TAG = "KrakenRxBus"
    private val publishSubject = b_2<Any>()

    fun sendEvent(event: Any) {
        // events are only emitted while there are subscribers
        Logger.d(TAG, "sendEvent:: ${publishSubject.a.get().size != 0}")
        // An event sent when the size check sees zero is dropped, not queued for later.
        if (publishSubject.a.get().size != 0) {
            Logger.d(TAG, "sendEvent::onNext")
            publishSubject.onNext(event)
        }
    }

    fun toObservable(): b_2<Any> = publishSubject
}
