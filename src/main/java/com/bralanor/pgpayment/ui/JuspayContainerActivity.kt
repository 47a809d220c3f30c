/*
 * Hosts a HyperServices payment flow inside a fragment activity. onCreate takes the shared
 * instance from JuspayManager, subscribes to request events from RxBusJuspay, and then replays the
 * intent's "payload" JSON as an event-2 request. handleJuspayRequest routes each event: id 2 goes
 * to HyperServices.process, and id 3 finishes the activity. A back press the SDK does not consume
 * is published on the result bus as event 4. onDestroy disposes every bus subscription and calls
 * HyperServices.resetActivity with this activity.
 */
package com.bralanor.pgpayment.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bralanor.pgpayment.R
import com.bralanor.pgpayment.comm.internal.RxBusData
import com.bralanor.pgpayment.comm.internal.RxBusJuspay
import com.bralanor.pgpayment.manager.JuspayManager
import `in`.juspay.services.HyperServices
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

internal class JuspayContainerActivity: FragmentActivity() {

    /**
     * Collects each Disposable handed over in onSubscribe, so that onDestroy can cancel all of
     * them in one call.
     */
    private val compositeDisposable = CompositeDisposable()
    private var hyperServices: HyperServices? = null
    private var loaderLayout: View? = null


    fun hideLoader() {
        loaderLayout?.visibility = View.GONE
    }

    override fun onBackPressed() {
        // When hyperServices is null, null == false evaluates to false, so the press is ignored.
        if (this.hyperServices?.onBackPressed() == false) {
            super.onBackPressed()
            // handleResponse finishes only for id 2, so this id-4 event does not trigger a second
            // finish.
            handleResponse(RxBusData(4, JSONObject()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("Acr", "JuspayActivity ONCREATE")
        setContentView(R.layout.activity_juspay_container)
        setupView()
        // Must be set before getDataFromIntent, which sends the payload through hyperServices in
        // handleJuspayRequest.
        hyperServices = JuspayManager.hyperServices
        initiateRxBusJuspayListeners()
        getDataFromIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("Acr", "JuspayActivity ON DESTROY")
        hyperServices?.resetActivity(this)
        compositeDisposable.dispose()
    }

    fun showLoader() {
        loaderLayout?.visibility = View.VISIBLE
    }

    private fun getDataFromIntent() {
        // A missing "payload" key defaults to "{}", so the request becomes event 2 with an empty
        // JSON object.
        val data = intent?.extras?.getString("payload", "{}")
        val rxBusData = RxBusData(2, JSONObject(data!!))
        handleJuspayRequest(rxBusData)
    }

    /**
     * Errors are only logged; under the Rx contract an error ends the subscription, so no later
     * requests arrive.
     */
    private fun getRequestObserver() = object : io.reactivex.Observer<RxBusData> {
        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
            Log.d("Acr", "Bus error$e")
        }

        override fun onSubscribe(d: Disposable) {
            compositeDisposable.add(d)
        }

        override fun onNext(t: RxBusData) {
            Log.d("Acr", "Bus received$t")
            handleJuspayRequest(t)
        }

    }

    private fun handleJuspayRequest(data: RxBusData) {
        when (data.eventId) {
            // process the request through the Juspay SDK
            2 -> {
                hyperServices?.run {
                    if (!isInitialised) {
                        // The orderId is read from the nested "payload" object, not from the top
                        // level of the event JSON.
                        val sessionPayload = data.jsonObject.optJSONObject("payload")
                        sendErrorEvent(sessionPayload?.optString("orderId"))
                    } else {
                        Log.d("Acr", "JuspayActivity processStart")
                        // The whole event JSON is passed to process, not just its inner "payload".
                        hyperServices?.process(this@JuspayContainerActivity, data.jsonObject)
                    }
                }
                    ?: run {
                        val sessionPayload = data.jsonObject.optJSONObject("payload")
                        sendErrorEvent(sessionPayload?.optString("orderId"))
                    }
            }
            // close the container
            3 -> {
                try {
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
            }
        }
    }

    private fun handleResponse(data: RxBusData?) {
        // The result is published before any finish, so listeners get it even when the activity
        // closes.
        RxBusJuspay.getInstance().publishResult(data)
        if (data?.eventId == 2) {
            finish()
        }
    }

    private fun initiateRxBusJuspayListeners() {
        // Work is subscribed on the io scheduler but observed on the main thread, so the SDK calls
        // and finish run on the UI thread.
        RxBusJuspay.getInstance().listenRequest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getRequestObserver())
    }

    private fun sendErrorEvent(orderid: String?) {
        Log.d("Acr", "JuspayActivity something went wrong")
    }

    private fun setupView() {
    }
}
