/*
 * An app-wide event bus over one RxJava PublishSubject: senders call sendEvent, and listeners
 * subscribe to toObservable.
 */
package com.bralanor.coregame.common.utility.rxbus

import com.bralanor.coregame.common.utility.log.Logger
import io.reactivex.subjects.PublishSubject

object KrakenRxBus {
    const val TAG = "KrakenRxBus"
    private val publishSubject = PublishSubject.create<Any>()

    fun sendEvent(event: Any) {
        // events are only emitted while there are subscribers
        Logger.d(TAG, "sendEvent:: ${publishSubject.hasObservers()}")
        if (publishSubject.hasObservers()) {
            Logger.d(TAG, "sendEvent::onNext")
            publishSubject.onNext(event)
        }
    }

    /**
     * Exposes the subject itself, so holders can also emit through it directly and skip the
     * observer check in sendEvent.
     */
    fun toObservable(): PublishSubject<Any> = publishSubject
}
