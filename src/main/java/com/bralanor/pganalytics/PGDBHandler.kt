package com.bralanor.pganalytics

import android.content.Context
import android.net.ConnectivityManager
import com.bralanor.pganalytics.communication.parsedclass.AnalyticsRequestEvent
import com.bralanor.pganalytics.controller.BatchDispatchController
import com.bralanor.pganalytics.controller.DefaultDispatchController
import com.bralanor.pganalytics.controller.DispatchController
import com.bralanor.pganalytics.controller.TimeoutDispatchController
import com.bralanor.pganalytics.db.ConfigStore
import com.bralanor.pganalytics.db.PGAnalyticsDB
import com.bralanor.pganalytics.db.PGEventEntity
import com.bralanor.pganalytics.utils.AnalyticsLogger
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The analytics manager: stores each event in event_table and hands the upload to the dispatch
 * controller that the configuration's strategy names ("BATCH", "TIMEOUT", else the default one).
 */
class PGDBHandler(context: Context, configuration: PGAnalyticsConfiguration) {

    private val appContext: Context = context.applicationContext ?: context
    private val configStore = ConfigStore.getInstance(appContext)
    @Volatile
    private var configuration = configuration
    @Volatile
    private var controller: DispatchController

    init {
        configStore.saveConfiguration(configuration)
        controller = createController()
    }

    /** Merges the keys present in a SET_CONFIG json into the configuration. */
    fun configure(json: JSONObject) {
        val config = configuration.copy()
        if (json.has("minTimeInterval")) config.minTimeInterval = json.getInt("minTimeInterval")
        if (json.has("maxTimeInterval")) config.maxTimeInterval = json.getInt("maxTimeInterval")
        if (json.has("clickStreamEndPoint")) config.clickStreamEndPoint = json.getString("clickStreamEndPoint")
        if (json.has("batchSize")) config.batchSize = json.getInt("batchSize")
        if (json.has("strategy")) config.strategy = json.getString("strategy")
        if (json.has("networkHeaderMap")) config.networkHeaderMap = json.getString("networkHeaderMap")
        if (json.has("urlProductMap")) {
            // sent as an object or as its JSON string
            val urls = json.optJSONObject("urlProductMap") ?: JSONObject(json.getString("urlProductMap"))
            val map = HashMap(config.urlProductMap)
            urls.keys().forEach { map[it] = urls.getString(it) }
            config.urlProductMap = map
        }
        AnalyticsLogger.INSTANCE.logDebug(TAG, "configure :: $config")
        configuration = config
        configStore.saveConfiguration(config)
        controller = createController()
    }

    fun handleEvent(event: AnalyticsRequestEvent) {
        scope.launch {
            try {
                val dao = PGAnalyticsDB.getInstance(appContext).getEventDao()
                dao.insert(PGEventEntity(0, event.eventData, System.currentTimeMillis(), event.activeProduct))
                if (configuration.strategy == "TIMEOUT" || dao.getEventCount() >= configuration.batchSize) {
                    controller.dispatch(isInternetAvailable())
                }
            } catch (e: Exception) {
                AnalyticsLogger.INSTANCE.logError(TAG, "handleEvent :: $e")
            }
        }
    }

    private fun createController(): DispatchController = when (configuration.strategy) {
        "BATCH" -> BatchDispatchController(appContext)
        "TIMEOUT" -> TimeoutDispatchController(appContext)
        else -> DefaultDispatchController(appContext)
    }

    @Suppress("DEPRECATION")
    private fun isInternetAvailable(): Boolean {
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }

    companion object {
        private const val TAG = "PGAnalyticsManager"
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
