/*
 * Uploads analytics events stored in a Room database in batches as a WorkManager coroutine worker.
 * doWork decodes a Gson configuration from the input data. For each product key in its URL map, it
 * loads that product's pending events, splits them into chunks of the configured batch size and
 * hands each chunk, with the product's URL, to sendEventsToServer. That method posts the chunk
 * under "batchEvents" and deletes the chunk's rows only on a success result; any other result
 * throws out of doWork. A mutex serializes doWork calls on the same worker instance.
 */
package com.bralanor.pganalytics.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bralanor.pganalytics.db.PGAnalyticsDB
import com.bralanor.pganalytics.db.PGEventEntity
import com.bralanor.pganalytics.network.AnalyticsApiClient
import com.bralanor.pganalytics.utils.AnalyticsLogger
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgnetwork.model.ApiResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class AnalyticsSyncWorker(val ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    private val tag = "AnalyticsSyncWorker"
    private val database = PGAnalyticsDB.getInstance(applicationContext)
    private val eventBus = PGEventBus()
    private val pendingEventIds = mutableSetOf<Long>()
    /**
     * Defaults to 5 but is overwritten from the configuration before any chunking happens.
     */
    private var batchSize = 5
    private val WORKER_ID = UUID.randomUUID()
    private var headerMap: String? = null

    private val apiClient = AnalyticsApiClient(ctx)
    private val mutex = Mutex()

    override suspend fun doWork(): Result = coroutineScope {

        mutex.withLock {
            AnalyticsLogger.instance.logError(
                tag,
                "doWork :: ${this@AnalyticsSyncWorker}"
            )
            // The configuration arrives as a JSON string under the "config" input key.
            val config = Gson().fromJson<PGAnalyticsConfiguration>(
                inputData.getString("config"),
                object : TypeToken<PGAnalyticsConfiguration>() {}.type
            )
            val urlMap = config.urlProductMap
            headerMap = config.networkHeaderMap
            batchSize = config.batchSize

            /*
         * Fetching Pending Event List from the Room Db that needs to be pushed to the Sever
         */
            for (element in urlMap) {
                val pendingEventList = database.getEventDao()
                    .getEventsByProduct(element.key)
                AnalyticsLogger.instance.logInfo(
                    tag,
                    "Event List size is :: ${pendingEventList.size}"
                )
                /*
             * Sending both the Events to the Server (based on the url provided in each event)
             */
                if (pendingEventList.isNotEmpty()) {
                    // chunked needs a positive size. For example, 12 events with batchSize 5 give
                    // chunks of 5, 5 and 2, sent strictly one after another.
                    pendingEventList.chunked(batchSize).forEach {
                        AnalyticsLogger.instance.logDebug(
                            tag,
                            "batch size${it.size} pending list size${pendingEventList.size} Worker is ${this@AnalyticsSyncWorker}"
                        )
                        sendEventsToServer(it, element.value)
                    }
                }

            }
            // Reached only when every chunk of every product was sent without throwing.
            return@withLock Result.success()

        }
    }



private suspend fun sendEventsToServer(list: List<PGEventEntity>, url: String) {
        val events = JSONArray()
        val idsInChunk = mutableListOf<Long>()

        for (event in list) {
            // Each stored eventData must parse as a JSON object, or a JSONException aborts the run
            // before this chunk is posted.
            events.put(JSONObject(event.eventData))
            idsInChunk.add(event.id)
        }

        pendingEventIds.addAll(idsInChunk)

        // Returns without a network request when the chunk is empty.
        if (events.length() < 1) {
            AnalyticsLogger.instance.logDebug(tag, "No events to dispatch")
            return
        }

        AnalyticsLogger.instance.logDebug(
            tag,
            "Sending ${events.length()} events to server:: $url"
        )

        val body = JSONObject()
        body.put("batchEvents", events)

        var requestFlow = apiClient.postJson(body , url)
        // collect suspends until the request flow completes, so the next chunk is not sent until
        // this one is handled.
        requestFlow.collect { response ->
            when (response) {
                is ApiResult.Error -> {
                    // Throwing here ends collection and propagates out of doWork, so later chunks
                    // and products are skipped, while chunks already deleted stay deleted.
                    throw Throwable(response.message)
                }

                is ApiResult.Success -> {
                    // Only this chunk's ids are removed, so unsent events remain stored for a
                    // later run.
                    val ids = list.map { it.id }
                    val isEventDeletedFromDB = database.getEventDao().deleteEvents(ids)
                    AnalyticsLogger.instance.logError(
                        tag , "networkResponseSubscriber :: Chunk Event Removed Status :: $isEventDeletedFromDB"
                    )
                }

                else -> {
                    // Any ApiResult other than Error or Success is also treated as a failure.
                    throw Throwable("Something went wrong")
                }
            }
        }
    }
}
