package com.cynelix.core.ping

import android.os.AsyncTask
import android.os.SystemClock
import com.cynelix.core.dagger.ServerConfigProvider
import com.cynelix.core.models.ServerModel
import com.wppiotrek.operators.callbacks.ResponseCallback
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Times a request to each configured server's status address, stores the times in serverPings (name ->
 * (address, ms)) and answers the fastest server that answered, or null when none did.
 */
@Suppress("DEPRECATION")
class PingQuery(private val callback: ResponseCallback<ServerModel>) : AsyncTask<ServerConfigProvider, Void, ServerModel?>() {
    private val client = OkHttpClient.Builder().callTimeout(3, TimeUnit.SECONDS).build()

    override fun doInBackground(vararg params: ServerConfigProvider): ServerModel? {
        val provider = params[0]
        val pings = mutableMapOf<String, Pair<String, Long>>()
        val times = provider.servers.mapNotNull { server ->
            try {
                val start = SystemClock.elapsedRealtime()
                client.newCall(Request.Builder().url(server.serverStatus).build()).execute().use {
                    if (!it.isSuccessful) return@mapNotNull null
                }
                val time = SystemClock.elapsedRealtime() - start
                pings[server.adres] = server.serverStatus to time
                server to time
            } catch (e: Exception) {
                null
            }
        }
        provider.serverPings = pings
        return times.minByOrNull { it.second }?.first
    }

    override fun onPostExecute(result: ServerModel?) = callback.onResponse(result)
}
