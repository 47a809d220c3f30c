/*
 * Loads the server configuration, falling back to a second server address if the first request
 * fails. execute resets the attempt counter and start time, then runs the query against the first
 * address. On a result, the config feeds the ads providers and is stored, categories load, a ping
 * starts and onSuccess runs. On failure the same query is re-run through lazyAction until two
 * attempts have failed, and then onFailure runs. Every result or failure also records elapsed time
 * in AdsCounter.
 */
package com.cynelix.phone_wallpapers.loaders

import com.cynelix.core.dagger.ServerConfigProvider
import com.cynelix.core.dagger.getAppComponent
import com.cynelix.core.ping.PingLoader
import com.cynelix.core.queries.server.ServerConfigDefinition
import com.cynelix.phone_wallpapers.AdsCounter
import com.cynelix.phone_wallpapers.R
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.LazyAction
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.callbacks.ResponseCallback

import pl.wppiotrek.network.experimental.builder.OperationBuilderImpl

class ServerConfigLoader(
        private val onSuccess: Action,
        private val onFailure: Action
) : ParametrizedAction<Void> {

    private val serverConfig: ServerConfigProvider = getAppComponent().serverConfig
    private val serverPing by lazy { PingLoader() }
    private val getCategories by lazy { CategoriesLoader() }
    /**
     * Set by execute, and registerFirstTime subtracts it, so it must be set before any callback
     * fires.
     */
    private var timestamp: Long = 0
    /**
     * Wired to getServersAction in execute so the failure callback can re-run that same operation.
     */
    private val lazyAction = LazyAction<String>()

    private val getServersAction = OperationBuilderImpl()
            .forQuery(ServerConfigDefinition.definition)
            .onResult {
                registerFirstTime()
                getAppComponent().adsPatternProvider.changePattern(it.reklamaFullOpcjaPokaz)
                getAppComponent().adsTimeProvider.changeDefaultBreak(it.reklamaFullOpcjaPrzerwaSekund)
                serverConfig.setConfig(it)
                getCategories.execute()
                // The ping result is dropped by this empty callback.
                serverPing.load(ResponseCallback {  }, serverConfig)
                onSuccess.execute()
            }
            .onFailure {
                registerFirstTime()
                // Example: a first failure moves 0 to 1 and retries with the second address, and a
                // second failure moves 1 to 2 and reports onFailure.
                ++requestIndex
                // Retry once with the fallback server before reporting failure
                if (requestIndex < 2) {
                    lazyAction.execute(getServerAddress(requestIndex))
                } else {
                    onFailure.execute()
                }
            }.skipProgress().build()

    /**
     * Runs on every result and failure, so the stored duration is overwritten and measures from
     * execute to the latest response, retries included.
     */
    private fun registerFirstTime() {
        val stopTimestamp = System.currentTimeMillis()
        AdsCounter.firstCallDurationInMs = stopTimestamp - timestamp
    }

    private var requestIndex = 0
    /**
     * Any index other than 0 picks the second address and flags in AdsCounter that it was used.
     */
    private fun getServerAddress(index: Int) = when (index) {
        0 -> getAppComponent().context.getString(R.string.serwer1)
        else -> {
            AdsCounter.wasSecondServerCalled = true
            getAppComponent().context.getString(R.string.serwer2)
        }
    }

    override fun execute(param: Void?) {
        timestamp = System.currentTimeMillis()
        // Reset so a repeated execute starts again from the first server.
        requestIndex = 0
        lazyAction.setRealAction(getServersAction)
        getServersAction.execute(getServerAddress(requestIndex))
    }
}
