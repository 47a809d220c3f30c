/*
 * Sends initPayment and processPayment requests through one shared NetworkManager and returns each
 * reply as an RxJava 2 Observable. Every method builds its headers with getAllCommonHeaders and
 * posts JSON to one of two fixed paths under apiConfig.baseUrl. It converts the Flow returned by
 * apiCall with asObservable and maps ApiResult.Success to a Gson-parsed body; any other result
 * becomes a stream error. The initPay methods first refresh the userAgent field through
 * updateUserAgent. The processPayment methods do not, so they send whatever User-Agent the last
 * initPay call or the constructor left in the field.
 */
package com.bralanor.pgpayment.network

import android.content.Context
import com.bralanor.pgnetwork.NetworkManager
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import com.bralanor.pgpayment.model.cashfree.CFInitpayResponse
import com.bralanor.pgpayment.model.cashfree.CFProcessPaymentRequest
import com.bralanor.pgpayment.model.juspay.JuspayInitPayResponse
import com.bralanor.pgpayment.model.juspay.JuspayProcessPaymentRequest
import com.bralanor.pgpayment.model.juspay.JuspaySdkProcessPaymentRequest
import com.bralanor.pgpayment.model.phonepe.PhonePeInitPayResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.bralanor.pgpayment.model.phonepe.PhonePeProcessPaymentRequest
import com.bralanor.pgpayment.model.razorpay.RPInitpayResponse
import com.bralanor.pgpayment.model.razorpay.RPProcessPaymentRequest
import io.reactivex.Observable
import kotlinx.coroutines.rx2.asObservable

/**
 * userAgent is mutable state shared by all calls on one instance; the constructor value lasts only
 * until the first initPay call, because updateUserAgent always overwrites it.
 */
internal class PaymentApiImpl(
    private val context: Context,
    private val apiConfig: ApiConfig,
    private var userAgent: String? = null
) : PaymentNetworkInterface {

    /**
     * Built once per instance from apiConfig; the same apiConfig.headerMap object is passed here
     * and is later written into by getAllCommonHeaders.
     */
    private val networkUtil: NetworkManager = NetworkManager(
        context,
        apiConfig.baseUrl,
        apiConfig.headerMap,
        "retrofit"
    )

    /**
     * Writes the common headers into the map it receives and returns that same map, so the values
     * land in apiConfig.headerMap, which every call site passes in. Each call overwrites the
     * previous call's Cache-Control and initiation values.
     */
    private fun getAllCommonHeaders(
        headers: HashMap<String, String>,
        iistr: String?,
        iiid: String?
    ): HashMap<String, String> {
        headers["Cache-Control"] = "no-cache"
        // A null initiation point or UUID is sent as an empty header value rather than left out.
        headers["X-FT-Initiation-Point"] = iistr ?: ""
        headers["X-FT-Initiation-UUID"] = iiid ?: ""
        // Reads the field, not a parameter, so the User-Agent sent is whatever the latest
        // updateUserAgent call or the constructor stored; when the field is null this call adds no
        // User-Agent entry.
        this.userAgent?.let {
            headers["User-Agent"] = it
        }
        return headers
    }

    /**
     * paymentMethod is posted unchanged as the raw JSON body. updateUserAgent has to run before
     * the headerMap argument is built, since getAllCommonHeaders reads the field. Headers are
     * computed when this method runs, not when the Observable is subscribed.
     */
    override fun initPayCF(
        iistr: String?,
        iiid: String?,
        paymentMethod: String?,
        userAgent: String?
    ): Observable<CFInitpayResponse> {
        updateUserAgent(userAgent)
        // The path has no leading slash and is appended directly, so baseUrl must end with "/" for
        // the URL to join correctly.
        val observable = networkUtil.apiCall(
            url = apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment",
            apiType = ApiType.POST,
            headerMap = getAllCommonHeaders(apiConfig.headerMap, iistr, iiid),
            body = paymentMethod,
            contentType = "application/json"
        ).asObservable()

        // flatMap over Observable.just emits one parsed item per result, the same outcome the
        // other initPay methods get with map.
        return observable.flatMap { result ->
            when (result) {
                is ApiResult.Success -> {
                    val apiResponse = result.response as? ApiResponse
                    // Gson returns null for a null or empty body, and RxJava 2 rejects a null
                    // passed to Observable.just, so such a reply ends the stream with an error.
                    val item = Gson().fromJson(apiResponse?.body, CFInitpayResponse::class.java).let {
                            Observable.just(it)
                        }
                    item
                }
                is ApiResult.Error -> {
                    val error = result.message
                    // Throwing inside the operator makes the Observable emit onError carrying the
                    // server's error message; the else branch does the same with a fixed message
                    // for any other ApiResult type.
                    throw Throwable(error)
                }
                else -> throw Throwable("Something went wrong")
            }
        }
    }

    /**
     * Same endpoint, headers and body handling as initPayCF; only the class Gson parses the reply
     * into differs.
     */
    override fun initPayJuspayUPI(
        iistr: String?,
        iiid: String?,
        paymentMethod: String?,
        userAgent: String?,
    ): Observable<JuspayInitPayResponse> {
        updateUserAgent(userAgent)
        val observable = networkUtil.apiCall(
            url = apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment",
            apiType = ApiType.POST,
            headerMap = getAllCommonHeaders(apiConfig.headerMap, iistr, iiid),
            body = paymentMethod,
            contentType = "application/json"
        ).asObservable()

        return observable.map { result ->
            when (result) {
                is ApiResult.Success -> {
                    val apiResponse = result.response as? ApiResponse
                    // RxJava 2 map must not return null, so a missing body fails the stream here
                    // as well.
                    return@map Gson().fromJson(apiResponse?.body, JuspayInitPayResponse::class.java)
                }
                is ApiResult.Error -> {
                    val error = result.message
                    throw Throwable(error)
                }
                else -> throw Throwable("Something went wrong")
            }
        }
    }

    /**
     * Same request as the other initPay methods, with the reply parsed as PhonePeInitPayResponse.
     */
    override fun initPayPhonePe(
        iistr: String?,
        iiid: String?,
        paymentMethod: String?,
        userAgent: String?
    ): Observable<PhonePeInitPayResponse> {
        updateUserAgent(userAgent)
        return networkUtil.apiCall(
            url = apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment",
            apiType = ApiType.POST,
            headerMap = getAllCommonHeaders(apiConfig.headerMap, iistr, iiid),
            body = paymentMethod,
            contentType = "application/json"
        ).asObservable().map { result ->
            when (result) {
                is ApiResult.Success -> {
                    val apiResponse = result.response as? ApiResponse
                    return@map Gson().fromJson(
                        apiResponse?.body, PhonePeInitPayResponse::class.java
                    )
                }
                is ApiResult.Error -> {
                    val error = result.message
                    throw Throwable(error)
                }
                else -> throw Throwable("Something went wrong")
            }
        }
    }

    /**
     * Same request as the other initPay methods, with the reply parsed as RPInitpayResponse.
     */
    override fun initPayRP(
        iistr: String?,
        iiid: String?,
        paymentMethod: String?,
        userAgent: String?
    ): Observable<RPInitpayResponse> {
        updateUserAgent(userAgent)
        return networkUtil.apiCall(
            url = apiConfig.baseUrl + "api/fl/addCashApi/v1/initPayment",
            apiType = ApiType.POST,
            headerMap = getAllCommonHeaders(apiConfig.headerMap, iistr, iiid),
            body = paymentMethod,
            contentType = "application/json"
        ).asObservable().map { result ->
            when (result) {
                is ApiResult.Success -> {
                    val apiResponse = result.response as? ApiResponse
                    return@map Gson().fromJson(apiResponse?.body, RPInitpayResponse::class.java)
                }
                is ApiResult.Error -> {
                    val error = result.message
                    throw Throwable(error)
                }
                else -> throw Throwable("Something went wrong")
            }
        }
    }

    /**
     * Sends the header map without calling updateUserAgent, so User-Agent depends on earlier
     * initPay calls. The request object is serialized with Gson, where a null request becomes the
     * JSON literal null. The reply is kept as an untyped JsonObject.
     */
    override fun processPaymentCF(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: CFProcessPaymentRequest?
    ): Observable<JsonObject> {
        // widgetSource is concatenated without URL encoding; a null value produces the query
        // "?widgetsource=null".
        return networkUtil.apiCall(
            url = apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource=" + widgetSource,
            apiType = ApiType.POST,
            headerMap = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid),
            body = Gson().toJson(request),
            contentType = "application/json"
        ).asObservable().map { result ->
            when (result) {
                is ApiResult.Success -> {
                    val apiResponse = result.response as? ApiResponse
                    return@map Gson().fromJson(apiResponse?.body , JsonObject::class.java)
                }
                is ApiResult.Error -> {
                    val error = result.message
                    throw Throwable(error)
                }
                else -> throw Throwable("Something went wrong")
            }
        }
    }

    /**
     * Identical to processPaymentCF apart from the request type that Gson serializes.
     */
    override fun processPaymentJuspaySdk(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: JuspaySdkProcessPaymentRequest?
    ): Observable<JsonObject> {
        return networkUtil.apiCall(
            url = apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource=" + widgetSource,
            apiType = ApiType.POST,
            headerMap = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid),
            body = Gson().toJson(request),
            contentType = "application/json"
        ).asObservable().map { result ->
            when (result) {
                is ApiResult.Success -> {
                    val apiResponse = result.response as? ApiResponse
                    return@map Gson().fromJson(apiResponse?.body , JsonObject::class.java)
                }
                is ApiResult.Error -> {
                    val error = result.message
                    throw Throwable(error)
                }
                else -> throw Throwable("Something went wrong")
            }
        }
    }

    /**
     * Identical to processPaymentCF apart from the request type that Gson serializes.
     */
    override fun processPaymentJuspayUPI(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: JuspayProcessPaymentRequest?
    ): Observable<JsonObject> {
        return networkUtil.apiCall(
            url = apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource=" + widgetSource,
            apiType = ApiType.POST,
            headerMap = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid),
            body = Gson().toJson(request),
            contentType = "application/json"
        ).asObservable().map { result ->
            when (result) {
                is ApiResult.Success -> {
                    val apiResponse = result.response as? ApiResponse
                    return@map Gson().fromJson(apiResponse?.body , JsonObject::class.java)
                }
                is ApiResult.Error -> {
                    val error = result.message
                    throw Throwable(error)
                }
                else -> throw Throwable("Something went wrong")
            }
        }
    }

    /**
     * Identical to processPaymentCF apart from the request type that Gson serializes.
     */
    override fun processPaymentPhonePe(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: PhonePeProcessPaymentRequest?
    ): Observable<JsonObject> {
        return networkUtil.apiCall(
            url = apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource=" + widgetSource,
            apiType = ApiType.POST,
            headerMap = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid),
            body = Gson().toJson(request),
            contentType = "application/json"
        ).asObservable().map { result ->
            when (result) {
                is ApiResult.Success -> {
                    val apiResponse = result.response as? ApiResponse
                    return@map Gson().fromJson(apiResponse?.body, JsonObject::class.java)
                }
                is ApiResult.Error -> {
                    val error = result.message
                    throw Throwable(error)
                }
                else -> throw Throwable("Something went wrong")
            }
        }
    }

    /**
     * Identical to processPaymentCF apart from the request type that Gson serializes.
     */
    override fun processPaymentRP(
        initiationPoint: String?,
        initiationUuid: String?,
        widgetSource: String?,
        request: RPProcessPaymentRequest?
    ): Observable<JsonObject> {
        return networkUtil.apiCall(
            url = apiConfig.baseUrl + "api/fl/addCashApi/v1/processPayment?widgetsource=" + widgetSource,
            apiType = ApiType.POST,
            headerMap = getAllCommonHeaders(apiConfig.headerMap, initiationPoint, initiationUuid),
            body = Gson().toJson(request),
            contentType = "application/json"
        ).asObservable().map { result ->
            when (result) {
                is ApiResult.Success -> {
                    val apiResponse = result.response as? ApiResponse
                    return@map Gson().fromJson(apiResponse?.body , JsonObject::class.java)
                }
                is ApiResult.Error -> {
                    val error = result.message
                    throw Throwable(error)
                }
                else -> throw Throwable("Something went wrong")
            }
        }
    }

    /**
     * Clears the field before the check, so a null or empty argument also drops the previous value
     * from the field. For example, "ua1" followed by "" leaves userAgent null and that later call
     * adds no User-Agent entry.
     */
    private fun updateUserAgent(userAgent: String?) {
        this.userAgent = null
        //update user agent only if it is not empty/null
        if (!userAgent.isNullOrEmpty()) {
            this.userAgent = userAgent
        }
    }
}
