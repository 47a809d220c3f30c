// Stand-in for the private wppiotrek network library (not served): holds the shared OkHttp client.
package pl.wppiotrek.network.retrofit

import okhttp3.OkHttpClient

class HttpClientProvider(val client: OkHttpClient)
