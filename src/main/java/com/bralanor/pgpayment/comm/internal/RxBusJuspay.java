/*
 * Singleton event bus carrying two separate streams, requests and results, each an RxJava
 * PublishSubject, so a subscriber receives only items published after it subscribes. The reset
 * methods complete the current subject and replace it, so existing subscribers see completion and
 * must call listenRequest or listenResult again to hear later items.
 */
package com.bralanor.pgpayment.comm.internal;

import android.util.Log;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;

public class RxBusJuspay {

    private static RxBusJuspay mInstance = null;
    private PublishSubject<RxBusData> requestPublisher = PublishSubject.create();
    private PublishSubject<RxBusData> resultPublisher = PublishSubject.create();

    private RxBusJuspay() {
    }

    /**
     * Creates the instance lazily on the first call; later calls return that same object.
     */
    public static RxBusJuspay getInstance() {
        if (mInstance == null) {
            mInstance = new RxBusJuspay();
        }
        return mInstance;
    }

    public void fullReset() {
        requestPublisher.onComplete();
        resultPublisher.onComplete();
        requestPublisher = PublishSubject.create();
        resultPublisher = PublishSubject.create();
    }

    public Observable<RxBusData> listenRequest() {
        return requestPublisher;
    }

    public Observable<RxBusData> listenResult() {
        return resultPublisher;
    }

    public void publishRequest(RxBusData inData) {
        Log.e("Acr", new StringBuilder("Bus publish").append(inData.toString()).toString());
        requestPublisher.onNext(inData);
    }

    public void publishResult(RxBusData inData) {
        Log.e("Acr", new StringBuilder("Bus publish").append(inData.toString()).toString());
        resultPublisher.onNext(inData);
    }

    public void resetRequest() {
        requestPublisher.onComplete();
        requestPublisher = PublishSubject.create();
    }
}
