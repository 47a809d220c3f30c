package com.bralanor.pgnetwork.controller.retrofit

import android.content.Context
import com.bralanor.pgnetwork.controller.ApiController
import com.bralanor.pgnetwork.interceptor.AddCookiesInterceptor
import com.bralanor.pgnetwork.interceptor.PGCookieManager
import com.bralanor.pgnetwork.interceptor.ReceiveCookiesInterceptor
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import com.bralanor.pgnetwork.utils.NetworkCommonData
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import retrofit2.Retrofit

/**
 * The default controller: Retrofit over OkHttp, with the stored cookies added to each request and
 * the cookies of each response handed to the same store (PGCookieManager).
 */
class RetrofitController(
    url: String,
    val context: Context,
    val commonHeader: HashMap<String, String>,
) : ApiController {

    val cookieManager = PGCookieManager(context)

    private val service: ApiService = Retrofit.Builder()
        .baseUrl(url)
        .client(
            OkHttpClient.Builder()
                .connectTimeout(NetworkCommonData.commonConfig.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(NetworkCommonData.commonConfig.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(NetworkCommonData.commonConfig.writeTimeout, TimeUnit.MILLISECONDS)
                .addInterceptor(AddCookiesInterceptor().apply { setDataSource(cookieManager) })
                .addInterceptor(ReceiveCookiesInterceptor().apply { setListener(cookieManager) })
                .build()
        )
        .build()
        .create(ApiService::class.java)

    fun apiService(): ApiService = service

    override fun call(
        apiType: ApiType,
        contentType: String,
        url: String,
        headers: HashMap<String, String>?,
        payLoad: String?
    ): Flow<ApiResult<ApiResponse>> {
        val allHeaders = HashMap<String, Any?>(commonHeader).apply { headers?.let { putAll(it) } }
        val body = (payLoad ?: "").toRequestBody(contentType.toMediaTypeOrNull())
        return when (apiType) {
            ApiType.GET -> flow<ApiResult<ApiResponse>> {
                RetrofitGetRequestFlow(this@RetrofitController, url, allHeaders).collect(this)
            }.catch { RetrofitGetRequestErrorHandler().create(this, it) }
            ApiType.DELETE -> flow<ApiResult<ApiResponse>> {
                RetrofitDeleteRequestFlow(this@RetrofitController, url, allHeaders).collect(this)
            }.catch { RetrofitDeleteRequestErrorHandler().create(this, it) }
            else -> flow<ApiResult<ApiResponse>> {
                emitResponse(this, sendBody(apiType, url, stringHeaders(allHeaders), body, payLoad))
            }.catch { emit(ApiResult.Error(it.message.toString())) }
        }.flowOn(Dispatchers.IO)
    }

    private suspend fun sendBody(apiType: ApiType, url: String, headers: HashMap<String, String>, body: RequestBody, payLoad: String?): Response<ResponseBody> =
        when (apiType) {
            ApiType.POST -> service.postBody(url, headers, body)
            ApiType.UPLOAD -> upload(url, headers, JSONObject(payLoad ?: "{}"))
            ApiType.PATCH -> service.patchBody(url, headers, body)
            else -> service.putBody(url, headers, body)
        }

    /**
     * UPLOAD (report-a-problem logs): data {"metaData": JSON map of form fields, "file": JSON map of a file name
     * in filesDir to its part name}, posted as multipart/form-data; every part is text/plain as the uploader sent it.
     */
    private suspend fun upload(url: String, headers: HashMap<String, String>, data: JSONObject): Response<ResponseBody> {
        val text = "text/plain".toMediaTypeOrNull()
        val fields = JSONObject(data.optString("metaData", "{}"))
        val files = JSONObject(data.optString("file", "{}"))
        val form = HashMap<String, RequestBody>()
        fields.keys().forEach { form[it] = fields.get(it).toString().toRequestBody(text) }
        val parts = files.keys().asSequence().map {
            MultipartBody.Part.createFormData(files.getString(it), it, File(context.filesDir, it).asRequestBody(text))
        }.toList()
        return service.postMultipart(url, headers, form, parts)
    }

    /** The response as ApiResult: Success for a 2xx answer, else Error with the error body. */
    suspend fun emitResponse(collector: FlowCollector<ApiResult<ApiResponse>>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            collector.emit(ApiResult.Success(ApiResponse(true, response.code(), response.message(), response.body()?.string())))
        } else {
            val error = response.errorBody()?.string()
            collector.emit(ApiResult.Error(error ?: response.message(), ApiResponse(false, response.code(), response.message(), error)))
        }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun stringHeaders(headers: HashMap<String, Any?>) = headers as HashMap<String, String>
    }
}

/** The suspend forms of ApiService's calls that the request flows use. */
suspend fun ApiService.fetchResource(url: String, headers: HashMap<String, Any?>): Response<ResponseBody> =
    fetchResource(url, RetrofitController.stringHeaders(headers))

suspend fun ApiService.deleteResource(url: String, headers: HashMap<String, Any?>): Response<ResponseBody> =
    deleteResource(url, RetrofitController.stringHeaders(headers))
