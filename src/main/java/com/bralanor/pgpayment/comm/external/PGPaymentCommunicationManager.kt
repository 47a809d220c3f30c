/*
 * Connects the event bus to PGPaymentManager. Incoming generic PGEvents are turned into typed
 * events by convert, according to the RequestType named in eventData. Each @Subscribe handler tags
 * its event with a fresh UUID, stores it in the companion eventMap, and calls the manager. The
 * manager calls back sendResponseEvent with that UUID. This class subscribes to the result,
 * removes the stored event, and posts a response event that reuses the original eventData and
 * callbackData. eventMap lives in the companion, so every instance shares it.
 */
package com.bralanor.pgpayment.comm.external

import android.app.Activity
import android.util.Log
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgpayment.PGPaymentManager
import com.bralanor.pgpayment.PaymentConstants
import com.bralanor.pgpayment.comm.external.events.CancelPaymentEvent
import com.bralanor.pgpayment.comm.external.events.FetchUpiEvent
import com.bralanor.pgpayment.comm.external.events.GatewayCapabilityiEvent
import com.bralanor.pgpayment.comm.external.events.InitSdkEvent
import com.bralanor.pgpayment.comm.external.events.InitWalletEvent
import com.bralanor.pgpayment.comm.external.events.InitiatePaymentEvent
import com.bralanor.pgpayment.comm.external.events.ReturnUpiAppsEvent
import com.bralanor.pgpayment.comm.external.events.UpiResponseBundleEvent
import com.bralanor.pgpayment.enum_.RequestType
import com.bralanor.pgpayment.sdk.PaymentConfig
import io.reactivex.Single
import io.reactivex.SingleObserver
import org.json.JSONException
import io.reactivex.disposables.Disposable
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import java.util.UUID

class PGPaymentCommunicationManager(
    activity: Activity,
    gateway: String = PaymentConstants.JUSPAY,
    paymentConfig: PaymentConfig,
    private val moduleType: String = EVENT_TYPE,
    private val pgEventBus: PGEventBus,
) : PGModuleInterface, CommunicationInterface {

    /**
     * Kotlin runs init blocks and property initialisers in source order, so this class registers
     * with the bus before pgPaymentManager is built.
     */
    init {
        Log.e("payment", "init called");
        pgEventBus.register(this)
    }

    private val pgPaymentManager = PGPaymentManager(activity, gateway, paymentConfig, this)

    override fun convert(pgEvent: PGEvent): PGEvent? {
        try {
            // valueOf throws IllegalArgumentException for names absent from RequestType. That
            // exception is caught below, and null is returned. A null from any parse call also
            // yields null.
            when (RequestType.valueOf(pgEvent.eventData.name)) {
                RequestType.START_FETCHING_UPI_APPS -> {
                    return FetchUpiEvent().apply { clone(pgEvent) }
                }

                RequestType.INIT_SDK -> {
                    return InitSdkEvent.parse(pgEvent)?.apply { clone(pgEvent) }
                }

                RequestType.RETURN_UPI_APPS -> {
                    return ReturnUpiAppsEvent.parse(pgEvent)?.apply { clone(pgEvent) }
                }

                RequestType.INITIATE_PAYMENT -> {
                    return InitiatePaymentEvent.parse(pgEvent)?.apply { clone(pgEvent) }
                }

                RequestType.CANCEL_PAYMENT -> {
                    return CancelPaymentEvent().apply { clone(pgEvent) }
                }

                RequestType.GATEWAY_CAPABILITIES -> {
                    return GatewayCapabilityiEvent().apply { clone(pgEvent) }
                }

                RequestType.UPI_RESPONSE_BUNDLE -> {
                    return UpiResponseBundleEvent.parse(pgEvent)?.apply { clone(pgEvent) }
                }

                RequestType.INITIALIZE_WALLETS -> {
                    return InitWalletEvent().apply { clone(pgEvent) }
                }
                else -> return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun processSyncRequest(pgEvent: PGEvent):PGEvent? = null

    override fun getType(): String = moduleType


    //region Event Handling Section

    fun uuid(): String = UUID.randomUUID().toString()

    @Subscribe
    @Throws(JSONException::class)
    fun onReceiveCancelEvent(event: CancelPaymentEvent) {
        val uuid = uuid()
        // The event must be stored before the manager call. For the Single.just results the
        // manager builds, sendResponseEvent's onSuccess runs during that call and looks the event
        // up by this id.
        eventMap[uuid] = event
        pgPaymentManager.cancelPayment(uuid)
    }

    @Subscribe
    fun onReceiveFetchUpiEvent(event: FetchUpiEvent) {
        val uuid = uuid()
        eventMap[uuid] = event
        pgPaymentManager.fetchSupportedUpiApps(uuid)
    }

    @Subscribe
    fun onReceiveGatewayCapabilityEvent(event: GatewayCapabilityiEvent) {
        val uuid = uuid()
        eventMap[uuid] = event
        pgPaymentManager.getGatewayCapability(uuid)
    }

    @Subscribe
    fun onReceiveInitSdkEvent(event: InitSdkEvent) {
        val uuid = uuid()
        eventMap[uuid] = event
        pgPaymentManager
            .initSdk(uuid, event.initSdkPayload.gateway)
    }

    @Subscribe
    fun onReceiveInitWalletEvent(event: InitWalletEvent) {
        val uuid = uuid()
        eventMap[uuid] = event
        pgPaymentManager.initWallet(uuid)
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onReceiveInitiatePaymentEvent(event: InitiatePaymentEvent) {
        val uuid = uuid()
        eventMap[uuid] = event
        pgPaymentManager.initiatePayment(uuid, event.initiatePaymentModel)
    }

    @Subscribe
    fun onReceiveReturnUpiAppsEvent(event: ReturnUpiAppsEvent) {
        val uuid = uuid()
        eventMap[uuid] = event
        pgPaymentManager.getSupportedUpiApps(uuid, event.returnUpiAppPayload.gateway)
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onReceiveUpiResponseEvent(event: UpiResponseBundleEvent) {
        val uuid = uuid()
        eventMap[uuid] = event
        // handleUpiResult never calls sendResponseEvent, so this entry is not removed by that
        // path.
        pgPaymentManager.handleUpiResult(uuid, event.upiResponseDataModel)
    }

    override fun sendResponseEvent(requestId: String, result: Single<Any>, errorCode: Int?, errorMsg: String?) {

        // Subscribes with no scheduler, so a Single that is already complete is handled on the
        // calling thread. The Disposable is not kept, so the subscription cannot be cancelled from
        // here.
        result.subscribe(object : SingleObserver<Any> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(pgResponse: Any) {
                // remove makes each id answer at most once. If the id is missing, the response
                // uses a default EventInfo and null callbackData.
                var event = eventMap.remove(requestId)
                // errorCode and errorMsg pass through from the caller. The manager's shown calls
                // supply only two arguments, so both are null there.
                val returnObj = PaymentResponsePayload(
                    true,
                    pgResponse,
                    errorCode,
                    errorMsg
                )
                // Gson serialises the whole payload, including pgResponse, into the response
                // event's data string.
                val data = Gson().toJson(returnObj)
                val responseEvent = PGEvent(
                    event?.eventData ?: EventInfo(),
                    data,
                    event?.callbackData
                ).convertToResponse()

                pgEventBus.postEvent(responseEvent)
            }

            override fun onError(e: Throwable) {
                var event = eventMap.remove(requestId)
                val returnObj = PaymentResponsePayload(
                    false,
                    null,
                    errorCode,
                    e.message.toString()
                )
                val data = Gson().toJson(returnObj)
                val responseEvent = PGEvent(
                    event?.eventData ?: EventInfo(),
                    data,
                    event?.callbackData
                ).convertToResponse()

                pgEventBus.postEvent(responseEvent)
            }
        })
    }
    //endregion

    fun unregisterModule() {
        // After this call the @Subscribe handlers stop receiving bus events. Entries already in
        // the shared eventMap stay there.
        pgEventBus.unregister(this)
    }

    companion object {
        private val TAG = PGPaymentCommunicationManager::class.java.name
        private const val EVENT_TYPE = "payment"

        /**
         * Shared by every instance through the companion object, so a response can be matched to
         * an event stored by any instance.
         */
        internal val eventMap: HashMap<String, PGEvent> =
            hashMapOf()   //to keep track of event sent so that we can mark it as a response
    }

}
