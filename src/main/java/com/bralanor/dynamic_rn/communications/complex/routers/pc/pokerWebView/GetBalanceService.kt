/*
 * Retrofit interface that POSTs the GetBalance request to graphql under the base URL, with the
 * session passed as a Cookie header.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface GetBalanceService {

    @POST("graphql")
    fun getBalance(@Body request: GetBalanceRequest, @Header("Cookie") ssid:String,@Header("Content-Type") type:String="application/json"): Call<GetBalanceData>


}
