// Stand-in for the private wppiotrek network library (not served): Dagger module for the HTTP client and Retrofit.
package pl.wppiotrek.network.dagger

import dagger.Module
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import pl.wppiotrek.network.retrofit.HttpClientProvider
import pl.wppiotrek.network.retrofit.RetrofitBuilder

@Module
class NetworkModule(private val baseUrl: String, private val debug: Boolean, private val timeoutMs: Long) {
    fun emptyNetworkInterceptors(): Set<Interceptor> = emptySet()

    fun emptyInterceptors(): Set<Interceptor> = emptySet()

    fun getHttpClient(networkInterceptors: Set<Interceptor>, interceptors: Set<Interceptor>): HttpClientProvider {
        val builder = OkHttpClient.Builder()
            .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        networkInterceptors.forEach { builder.addNetworkInterceptor(it) }
        interceptors.forEach { builder.addInterceptor(it) }
        return HttpClientProvider(builder.build())
    }

    fun getRetrofitBuilder(client: HttpClientProvider): RetrofitBuilder = RetrofitBuilder(baseUrl, client)
}
