package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Request interceptor that removes the Content-Length header from outgoing requests.
 */
class HTTPInterceptor() : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Only Content-Length is stripped. Method, body and other headers pass through unchanged.
        val request = chain.request().newBuilder().removeHeader("Content-Length").build()
        return chain.proceed(request)
    }
}
