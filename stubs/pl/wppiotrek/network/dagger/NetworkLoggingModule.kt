// Stand-in for the private wppiotrek network library (not served): Dagger module for the request logging interceptor.
package pl.wppiotrek.network.dagger

import dagger.Module
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

@Module
class NetworkLoggingModule {
    fun getLoggingInterceptor(): Interceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)
}
