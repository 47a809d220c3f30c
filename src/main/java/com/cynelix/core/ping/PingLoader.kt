/*
 * Runs a PingQuery for the given ServerConfigProvider and sets the ServerModel it reports as the
 * app's best server.
 */
package com.cynelix.core.ping

import android.os.AsyncTask
import com.cynelix.core.dagger.ServerConfigProvider
import com.cynelix.core.dagger.getAppComponent
import com.cynelix.core.models.ServerModel
import com.wppiotrek.operators.callbacks.ResponseCallback
import com.wppiotrek.operators.loaders.Loader

class PingLoader : Loader<Void, ServerConfigProvider> {
    override fun load(result: ResponseCallback<Void>, param: ServerConfigProvider) {
        // THREAD_POOL_EXECUTOR lets the query run alongside other AsyncTasks instead of queuing
        // serially.
        PingQuery(ResponseCallback<ServerModel> { response ->
            getAppComponent().serverConfig.setBestServer(response)
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param)
    }
}
