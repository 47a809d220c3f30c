// Stand-in for the private wppiotrek network library (not served): builds Retrofit services (Gson) on the shared client.
package pl.wppiotrek.network.retrofit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitBuilder(private val baseUrl: String, private val clientProvider: HttpClientProvider) {
    private val retrofit by lazy {
        Retrofit.Builder().baseUrl(baseUrl).client(clientProvider.client)
            .addConverterFactory(GsonConverterFactory.create()).build()
    }

    fun <S> create(service: Class<S>): S = retrofit.create(service)
}
