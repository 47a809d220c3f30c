/*
 * Sends HTTP requests through HttpURLConnection and reports each outcome as a cold Flow of
 * ApiResult wrapping an ApiResponse. call hands off to performRequest, which picks one request
 * function by ApiType. That function opens a connection through an open*Connection helper built on
 * createConnection, merges headers with applyHeaders, writes any payload with writeOutputStream,
 * then reads the body or error body with readStream. commonHeader and cookieInterceptor are shared
 * by every call, and only successful GET responses pass their Set-Cookie values to
 * cookieInterceptor. Headers must be set before the body is written or the response code is read,
 * because both of those connect the request.
 */
package com.bralanor.pgnetwork.controller.httpUrlConnection

import android.content.Context
import com.bralanor.pgnetwork.controller.ApiController
import com.bralanor.pgnetwork.interceptor.PGCookieManager
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import com.bralanor.pgnetwork.utils.NetworkCommonData
import com.bralanor.pgnetwork.utils.NetworkLogger
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import java.util.HashSet
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The url argument is passed only to validateBaseUrl and is not stored, so every request needs its
 * own full URL. context is used to build the cookie manager, and commonHeader is merged into the
 * headers of all five request functions.
 */
class LegacyController(
    url: String,
    val context: Context,
    val commonHeader: HashMap<String, String>,
) : ApiController {

    /**
     * Receives the Set-Cookie values of successful GET responses, keyed by the host of the
     * connection's URL; putApi, postApi, deleteApi and patchApi only log whether such a header
     * exists.
     */
    val cookieInterceptor: PGCookieManager = PGCookieManager(context)

    init {
        // The url parameter is used only here.
        validateBaseUrl(url, context)
    }

    /**
     * Only forwards to performRequest, where contentType becomes the type parameter that may set
     * the Content-Type header.
     */
    override fun call(
        apiType: ApiType,
        contentType: String,
        url: String,
        headers: HashMap<String, String>?,
        payLoad: String?
    ): Flow<ApiResult<ApiResponse>> {
        return performRequest(apiType, contentType, url, headers, payLoad)
    }

    fun performRequest(
        apiType: ApiType,
        type: String,
        url: String,
        headers: HashMap<String, String>?,
        payLoad: String?
    ): Flow<ApiResult<ApiResponse>> {
        // PUT_BYTEARRAY takes the same path as PUT, so its payload is still written as UTF-8 text.
        // Any ApiType value not listed gets emptyFlow(), which completes without emitting, so a
        // collector waiting for a result receives none.
        return when (apiType) {
            ApiType.GET -> getApi(url, type, headers)
            ApiType.PUT -> putApi(url, type, payLoad, headers)
            ApiType.POST -> postApi(url, type, payLoad, headers)
            ApiType.DELETE -> deleteApi(url, type, headers)
            ApiType.PATCH -> patchApi(url, type, payLoad, headers)
            ApiType.PUT_BYTEARRAY -> putApi(url, type, payLoad, headers)
            else -> {
                emptyFlow()
            }
        }
    }

    fun putApi(
        url: String,
        type: String,
        payLoad: String?,
        headers: HashMap<String, String>?
    ): Flow<ApiResult<ApiResponse>> {
        // Nothing runs until the flow is collected. Each collection opens a new connection, and
        // flowOn moves the blocking network work onto Dispatchers.IO.
        return flow {
            var connection: HttpURLConnection? = null
            try {
                connection = openPutConnection(url, type)
                connection?.let {
                    // Headers go on before outputStream is requested, because HttpURLConnection
                    // rejects new request properties once it has connected.
                    applyHeaders(it, headers)
                    it.connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
                    payLoad?.let { data ->
                        NetworkLogger.logInfo(
                            MODULE,
                            "$POST_FORM_ENCODED_DATA = $data"
                        )
                        // Requesting outputStream opens the connection. writeOutputStream closes
                        // the stream, so the body is complete before the response code is read.
                        writeOutputStream(it.outputStream, data)
                    }
                }
                // Reading responseCode sends the request if nothing has connected it yet, for
                // example a PUT with a null payload. Only 200 and 201 count as success here, so a
                // 204 or any redirect or error code goes to the else branch.
                if ((connection != null) && (connection.responseCode == 200 || connection.responseCode == 201)) {
                    val response = connection.inputStream.readStream()
                    val resp = ApiResponse(
                        success = true,
                        status_code = connection.responseCode,
                        message = connection.responseMessage,
                        body = response
                    )
                    emit(ApiResult.Success(resp))
                    NetworkLogger.logInfo(
                        MODULE, "${SUCCESS_IN_POST_FORMENCODED_DATA} url $url $RESPONSE_DATA $response"
                    )
                    // Only the presence of Set-Cookie is logged. The let turns any value into
                    // "<redacted>", and a missing header produces "SSID:null".
                    NetworkLogger.logVerbose("SSID", "SSID:" + connection.getHeaderField("Set-Cookie")?.let { "<redacted>" })

                } else {
                    // The error body is read once; a 204 or a redirect has no error stream.
                    val error = connection?.errorStream?.readStream()
                    // When there is no error stream, error is null and the emitted message is the
                    // text "null".
                    emit(ApiResult.Error(error.toString()))
                    connection?.let {
                        NetworkLogger.logInfo(
                            MODULE,
                            "$FAILED_POST_FORM_ENCODED_DATA $URL:$url $ERROR_CAUSE $error"
                        )
                    }
                }
            } catch (ex: Exception) {
                // Catches a malformed URL, an http URL failing the HttpsURLConnection cast in
                // createConnection, timeouts and I/O failures. A null ex.message becomes the text
                // "null".
                emit(ApiResult.Error(ex.message.toString()))
                NetworkLogger.logInfo("TAG", "postApiCall: " + ex.localizedMessage.toString())
                ex.printStackTrace()
            } finally {
                // Runs on every path, including after an emitted Error, so the connection is
                // released whichever branch was taken.
                connection?.disconnect()
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Follows the same steps and success codes (200 or 201) as putApi. The only difference is the
     * POST method set by openPostConnection.
     */
    fun postApi(
        url: String,
        type: String,
        payLoad: String?,
        headers: HashMap<String, String>?
    ): Flow<ApiResult<ApiResponse>> {
        return flow {
            var connection: HttpURLConnection? = null
            try {
                connection = openPostConnection(url, type)
                connection?.let {
                    applyHeaders(it, headers)
                    it.connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
                    payLoad?.let { data ->
                        NetworkLogger.logInfo(
                            MODULE,
                            "$POST_FORM_ENCODED_DATA = $data"
                        )
                        writeOutputStream(it.outputStream, data)
                    }
                }
                if ((connection != null) && (connection.responseCode == 200 || connection.responseCode == 201)) {
                    val response = connection.inputStream.readStream()
                    val resp = ApiResponse(
                        success = true,
                        status_code = connection.responseCode,
                        message = connection.responseMessage,
                        body = response
                    )
                    emit(ApiResult.Success(resp))
                    NetworkLogger.logInfo(
                        MODULE, "${SUCCESS_IN_POST_FORMENCODED_DATA} url $url $RESPONSE_DATA $response"
                    )
                    NetworkLogger.logVerbose("SSID", "SSID:" + connection.getHeaderField("Set-Cookie")?.let { "<redacted>" })

                } else {
                    val error = connection?.errorStream?.readStream()
                    emit(ApiResult.Error(error.toString()))
                    connection?.let {
                        NetworkLogger.logInfo(
                            MODULE,
                            "$FAILED_POST_FORM_ENCODED_DATA $URL:$url $ERROR_CAUSE $error"
                        )
                    }
                }
            } catch (ex: Exception) {
                emit(ApiResult.Error(ex.message.toString()))
                NetworkLogger.logInfo("TAG", "postApiCall: " + ex.localizedMessage.toString())
                ex.printStackTrace()
            } finally {
                connection?.disconnect()
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Sends no body, so reading responseCode below is what sends the request after the headers are
     * applied.
     */
    fun deleteApi(
        url: String,
        type: String,
        headers: HashMap<String, String>?
    ): Flow<ApiResult<ApiResponse>> {
        return flow {
            var connection: HttpURLConnection? = null
            try {
                connection = openDeleteConnection(url, type)
                connection?.let {
                    applyHeaders(it, headers)
                    it.connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
                }
                // DELETE succeeds only on 200, so a 204 reply is emitted as an Error with whatever
                // the error stream holds.
                if ((connection != null && (connection.responseCode == 200))) {
                    val response = connection.inputStream.readStream()
                    val resp = ApiResponse(
                        success = true,
                        status_code = connection.responseCode,
                        message = connection.responseMessage,
                        body = response
                    )
                    emit(ApiResult.Success(resp))
                    NetworkLogger.logInfo(
                        MODULE, "${SUCCESS_IN_POST_FORMENCODED_DATA} url $url $RESPONSE_DATA $response"
                    )
                    NetworkLogger.logVerbose("SSID", "SSID:" + connection.getHeaderField("Set-Cookie")?.let { "<redacted>" })
                } else {
                    val error = connection?.errorStream?.readStream()
                    emit(ApiResult.Error(error.toString()))
                    connection?.let {
                        NetworkLogger.logInfo(
                            MODULE,
                            "$FAILED_POST_FORM_ENCODED_DATA $URL:$url $ERROR_CAUSE $error"
                        )
                    }
                }
            } catch (ex: Exception) {
                emit(ApiResult.Error(ex.message.toString()))
                NetworkLogger.logInfo("TAG", "postApiCall: " + ex.localizedMessage.toString())
                ex.printStackTrace()
            } finally {
                connection?.disconnect()
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Same flow as putApi with the PATCH method, but the success check accepts only 200, unlike
     * PUT and POST, which also accept 201.
     */
    fun patchApi(
        url: String,
        type: String,
        payLoad: String?,
        headers: HashMap<String, String>?
    ): Flow<ApiResult<ApiResponse>> {
        return flow {
            var connection: HttpURLConnection? = null
            try {
                connection = openPatchConnection(url, type)
                connection?.let {
                    applyHeaders(it, headers)
                    payLoad?.let { data ->
                        NetworkLogger.logInfo(
                            MODULE,
                            "$POST_FORM_ENCODED_DATA = $data"
                        )
                        // payLoad and data are the same non-null value inside this let. The write
                        // connects the request, so headers must already be applied.
                        writeOutputStream(it.outputStream, payLoad)
                    }
                    it.connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
                }
                if ((connection != null) && (connection.responseCode == 200)) {
                    val response = connection.inputStream.readStream()
                    val resp = ApiResponse(
                        success = true,
                        status_code = connection.responseCode,
                        message = connection.responseMessage,
                        body = response
                    )
                    emit(ApiResult.Success(resp))
                    NetworkLogger.logInfo(
                        MODULE, "${SUCCESS_IN_POST_FORMENCODED_DATA} url $url $RESPONSE_DATA $response"
                    )
                    NetworkLogger.logVerbose("SSID", "SSID:" + connection.getHeaderField("Set-Cookie")?.let { "<redacted>" })
                } else {
                    val error = connection?.errorStream?.readStream()
                    emit(ApiResult.Error(error.toString()))
                    connection?.let {
                        NetworkLogger.logInfo(
                            MODULE,
                            "$FAILED_POST_FORM_ENCODED_DATA $URL:$url $ERROR_CAUSE $error"
                        )
                    }
                }
            } catch (ex: Exception) {
                emit(ApiResult.Error(ex.message.toString()))
                NetworkLogger.logInfo("TAG", "postApiCall: " + ex.localizedMessage.toString())
                ex.printStackTrace()
            } finally {
                connection?.disconnect()
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * This is the only request function that hands cookies to cookieInterceptor, and only when the
     * response code is 200.
     */
    fun getApi(
        url: String,
        type: String,
        headers: HashMap<String, String>?
    ): Flow<ApiResult<ApiResponse>> {
        return flow {
            var connection: HttpURLConnection? = null
            try {
                connection = openGetConnection(url, type)
                connection?.let { applyHeaders(it, headers) }
                connection?.connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
                // Headers and the timeout are set before connect(), since request properties
                // cannot change after connecting. A later read of responseCode reuses this
                // connection.
                connection?.connect()

                if ((connection != null) && (connection.responseCode == 200)) {
                    val response = connection.inputStream.readStream()
                    NetworkLogger.logInfo(MODULE, "$SUCCESS_GET_DATA url $url $RESPONSE $response")
                    val cookies: MutableList<String>? = connection.headerFields["Set-Cookie"]
                    if (cookies != null && cookies.isNotEmpty()) {
                        // Copying into a HashSet drops duplicate cookie strings and does not keep
                        // header order. The set goes to cookieInterceptor with the host of
                        // connection.url.
                        val hashSet: HashSet<String> = hashSetOf()
                        for (cookie in cookies) {
                            hashSet.add(cookie)
                        }
                        cookieInterceptor.onNewCookiesAvailable(hashSet, connection.url.host)
                    }

                    val resp = ApiResponse(
                        success = true,
                        status_code = connection.responseCode,
                        message = connection.responseMessage,
                        body = response
                    )
                    emit(ApiResult.Success(resp))
                } else {
                    // As in the other functions, a missing error stream leaves error null and the
                    // emitted Error text is "null".
                    val error = connection?.errorStream?.readStream()
                    emit(ApiResult.Error(error.toString()))
                    connection?.let {
                        NetworkLogger.logInfo(
                            MODULE,
                            "$FAILED_GET_DATA url $url error cause $error"
                        )
                    }
                }
            } catch (e: Exception) {
                emit(ApiResult.Error(e.message.toString()))
                e.printStackTrace()
            } finally {
                connection?.disconnect()
            }
        }.flowOn(Dispatchers.IO)
    }


    /**
     * doOutput = true lets putApi obtain outputStream for the body. An empty contentType leaves
     * Content-Type unset. applyHeaders runs later and overwrites it if commonHeader or headers
     * carry the same key.
     */
    fun openPutConnection(url: String, contentType: String): HttpURLConnection {
        val connection = createConnection(url)
        connection.requestMethod = "PUT"
        connection.doOutput = true
        if (contentType != "")
            connection.setRequestProperty("Content-Type", contentType)
        return connection
    }

    fun openPostConnection(url: String, contentType: String): HttpURLConnection {
        val connection = createConnection(url)
        connection.requestMethod = "POST"
        connection.doOutput = true
        if (contentType != "")
            connection.setRequestProperty("Content-Type", contentType)
        return connection
    }

    fun openPatchConnection(url: String, contentType: String): HttpURLConnection {
        val connection = createConnection(url)
        connection.requestMethod = "PATCH"
        connection.doOutput = true
        if (contentType != "")
            connection.setRequestProperty("Content-Type", contentType)
        return connection
    }

    /**
     * instrument wraps the connection for Firebase Performance Monitoring. The cast requires an
     * https URL, so an http URL throws ClassCastException, which the calling flow catches and
     * emits as an Error. Connect and read timeouts come from NetworkCommonData.commonConfig and
     * are converted with toInt().
     */
    fun createConnection(url: String): HttpURLConnection {
        val mUrl = URL(url)
        val connection = FirebasePerfUrlConnection.instrument(mUrl.openConnection()) as HttpsURLConnection
        connection.connectTimeout = NetworkCommonData.commonConfig.connectionTimeout.toInt()
        connection.readTimeout =  NetworkCommonData.commonConfig.readTimeout.toInt()
        connection.doInput = true
        return connection
    }

    fun openDeleteConnection(url: String, contentType: String): HttpURLConnection {
        val connection = createConnection(url)
        connection.requestMethod = "DELETE"
        connection.doOutput = true
        if (contentType != "")
            connection.setRequestProperty("Content-Type", contentType)
        return connection
    }

    /**
     * doOutput stays unset, so GET never sends a body. Content-Type is still set when contentType
     * is non-empty.
     */
    fun openGetConnection(url: String, contentType: String): HttpURLConnection {
        val connection = createConnection(url)
        connection.requestMethod = "GET"
        if (contentType != "")
            connection.setRequestProperty("Content-Type", contentType)
        return connection
    }

    /**
     * Encodes data as UTF-8 and closes the writer, which ends the request body. After this call
     * the connection's output stream cannot be written again, so each payload must be passed whole
     * in one call.
     */
    fun writeOutputStream(outputStream: OutputStream, data: String) {
        NetworkLogger.logInfo(MODULE, "writeOutputStream: 1")
        val os = BufferedWriter(OutputStreamWriter(outputStream, "UTF-8"))
        os.write(data)
        os.flush()
        os.close()
        outputStream.close()
        NetworkLogger.logInfo(MODULE, "writeOutputStream: 2")
    }

    /**
     * readLine strips line terminators and the lines are appended with nothing between them, so a
     * body "a\nb" comes back as "ab". The reader uses the platform default charset. An empty
     * stream gives an empty string. The stream is closed here, so each body can be read only once.
     */
    fun InputStream.readStream(): String {
        val stringBuffer = StringBuffer()
        val br = BufferedReader(InputStreamReader(this))
        var temp: String?
        while (br.readLine().also { temp = it } != null) {
            stringBuffer.append(temp)
        }
        this.close()
        return stringBuffer.toString()
    }


    /**
     * Entries from headers are merged into a copy of commonHeader, so a header passed to one call
     * is sent with that call only, and commonHeader itself is never written. Where both hold a
     * key, the value from headers is set on the connection.
     */
    fun applyHeaders(connection: HttpURLConnection, headers: HashMap<String, String>?) {
        val allHeaders = HashMap(commonHeader).apply { headers?.let { putAll(it) } }
        allHeaders.keys.forEach {
            connection.setRequestProperty(it, allHeaders[it] ?: "")
        }
    }

    // Performs no checks on the base URL.
    fun validateBaseUrl(baseUrl: String, context: Context) {
    }

    /**
     * These are log tags and message fragments. They only shape NetworkLogger text and play no
     * part in choosing methods, status codes or results.
     */
    companion object {
        private const val MODULE = "network"
        private const val URL = "url"
        private const val ERROR_CAUSE = "error cause:"
        private const val FAILED_POST_FORM_ENCODED_DATA = "failed postFormEncodedData"
        private const val SUCCESS_IN_POST_FORMENCODED_DATA = "success postFormEncodedData"
        private const val RESPONSE_DATA = "resonse data"
        private const val POST_FORM_ENCODED_DATA = "postFormEncodedData data"
        private const val FAILED_GET_DATA = "failed in getData"
        private const val SUCCESS_GET_DATA = "sucess in getData"
        private const val RESPONSE = "response"
    }
}
