/*
 * Keeps one GameTableSocketAdapter per aaid in socketConnectionMap and passes send, heartbeat,
 * tournament-id and disconnect calls to the adapter registered for that aaid. Adapter callbacks
 * return through onResponse, which turns them into PGEvents for eventCommInterface.
 * createNewSocket wraps each adapter's listener. A disconnect from an adapter that has since been
 * replaced or removed is tagged with RETIRED_KEY. The disconnect is still reported, but the
 * current map entry stays. Events go out only after setupCommInterface has run, because every
 * forward is a null-safe call.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

object GameTableSocketUtility : GameTableListener {

    private const val TAG = "GameTableSocketUtility"

    /**
     * Flag added to a copied disconnect event when the adapter that sent it is no longer the one
     * mapped for its aaid.
     */
    private const val RETIRED_KEY = "retiredAdapter"

    var eventCommInterface: ComplexLayerCommInterface? = null

    /**
     * An aaid with no entry makes sendMessage, the heartbeat calls and changeTournamentId do
     * nothing.
     */
    var socketConnectionMap = HashMap<Int, GameTableSocketAdapter>()

    fun changeTournamentId(aaid: Int, tournamentId: Long) {
        if (socketConnectionMap[aaid] != null) {
            val adapter = socketConnectionMap[aaid]
            adapter?.changeTournamentId(tournamentId)
        }
    }

    fun createNewSocket(strHost: String, aaid: Int) {
        Logger.e(
            TAG,
            "createNewSocket :: Host Url is $strHost :: Aaid is $aaid"
        )
        // Captured by the listener so it can compare identity with the map entry; it is assigned
        // before initiateConnection.
        var current: GameTableSocketAdapter? = null
        val adapter = GameTableSocketAdapter(object : GameTableListener {
            override fun onResponse(data: JSONObject) {
                // A disconnect from an adapter that is no longer registered leaves the map alone.
                val retired = data.optString("action") == "OnSocketDisconnected" &&
                    socketConnectionMap[data.optInt("aaid")] !== current
                // The flag is put on a copy, so the adapter's own JSONObject stays unchanged.
                this@GameTableSocketUtility.onResponse(
                    if (retired) JSONObject(data.toString()).put(RETIRED_KEY, true) else data
                )
            }
        }, strHost, aaid)
        current = adapter
        // An adapter already mapped for this aaid is replaced but not disconnected here; any later
        // disconnect it reports is treated as retired.
        socketConnectionMap[aaid] = adapter
        adapter.initiateConnection(strHost)
    }

    fun disconnect(aaid: Int) {
        Logger.d(TAG, "disconnect :: Disconnecting to socket $aaid")
        try {
            if (socketConnectionMap[aaid] != null) {
                // The entry is removed first, so if this adapter later reports
                // OnSocketDisconnected, the map lookup no longer matches it and the event is
                // tagged retired.
                val adapter = socketConnectionMap.remove(aaid)
                adapter?.disconnect(true)
            }
        } catch (e: Exception) {
            Logger.e(
                TAG,
                "sendMessage :: Got Exception :: Error ${e.stackTraceToString()}"
            )
            CrashlyticsUtility.logException(e)
        }
    }

    override fun onResponse(data: JSONObject) {
        Logger.e(TAG, "onResponse :: Got Response from the Adapter class :: $data")
        // Each handled action becomes a PGEvent named after the action, with payload {isSuccess:
        // true, result: <JSON string>}, addressed to unity_native_callback; other actions are
        // dropped.
        when (data.optString("action")) {
            "onServerMessageReceivedFromNativeGT" -> {
                val responseObj = JSONObject()
                // responseObj is stringified into result.data, and result is itself stringified,
                // so Data ends up nested as a string two levels deep.
                responseObj.put("aaid", data.optInt("aaid").toString())
                responseObj.put("ClassId", "")
                responseObj.put("Data", data.optString("data"))
                responseObj.put("val", "")
                eventCommInterface?.onRouterResponse(
                    PGEvent(
                        EventInfo(data.optString("action")),
                        JSONObject().apply {
                            put("isSuccess", true)
                            put("result", JSONObject().apply {
                                put("data", responseObj.toString())
                            }.toString())
                        }.toString(),
                        EventInfo("", "unity_native_callback")
                    ), true, true
                )
            }
            "OnGTHeartBeatFailed" -> {
                eventCommInterface?.onRouterResponse(
                    PGEvent(
                        EventInfo(data.optString("action")),
                        JSONObject().apply {
                            put("isSuccess", true)
                            put("result", JSONObject().apply {
                                put("aaid", data.optInt("aaid").toString())
                            }.toString())
                        }.toString(),
                        EventInfo("", "unity_native_callback")
                    ), true, true
                )
            }
            "OnSocketOpen" -> {
                eventCommInterface?.onRouterResponse(
                    PGEvent(
                        EventInfo(data.optString("action")),
                        JSONObject().apply {
                            put("isSuccess", true)
                            put("result", JSONObject().apply {
                                // Unlike the other branches, this reads aaid with optString, so a
                                // missing aaid gives an empty string instead of "0".
                                put("aaid", data.optString("aaid").toString())
                            }.toString())
                        }.toString(),
                        EventInfo("", "unity_native_callback")
                    ), true, true
                )
            }
            "OnSocketDisconnected" -> {
                try {
                    // A retired disconnect skips removal, so a newer adapter under the same aaid
                    // keeps its entry; the event is forwarded either way.
                    if (!data.optBoolean(RETIRED_KEY) && socketConnectionMap[data.optInt("aaid")] != null) {
                        socketConnectionMap.remove(data.optInt("aaid"))
                    }
                    eventCommInterface?.onRouterResponse(
                        PGEvent(
                            EventInfo(data.optString("action")),
                            JSONObject().apply {
                                put("isSuccess", true)
                                put("result", JSONObject().apply {
                                    put("aaid", data.optInt("aaid").toString())
                                }.toString())
                            }.toString(),
                            EventInfo("", "unity_native_callback")
                        ), true, true
                    )
                } catch (e: Exception) {
                    Logger.e(
                        TAG,
                        "sendMessage :: Got Exception :: Error ${e.stackTraceToString()}"
                    )
                    CrashlyticsUtility.logException(e)
                }
            }
            else -> {

            }
        }
    }

    fun sendMessage(message: String, aaid: Int) {
        Logger.d(
            TAG,
            "sendMessage :: Sending Message $message to AAID as $aaid"
        )
        try {
            if (socketConnectionMap[aaid] != null) {
                val adapter = socketConnectionMap[aaid]
                adapter?.sendMessage(message)
            }
        } catch (e: Exception) {
            Logger.e(
                TAG,
                "sendMessage :: Got Exception :: Error ${e.stackTraceToString()}"
            )
            CrashlyticsUtility.logException(e)
        }
    }

    fun setupCommInterface(commInterface: ComplexLayerCommInterface) {
        eventCommInterface = commInterface
    }

    fun startHeartBeatGT(aaid: Int, socketData: String) {
        Logger.d(
            TAG,
            "startHeartBeatGT :: AAID is $aaid :: SocketData is $socketData"
        )
        // A backslash followed by a double quote becomes a single quote, e.g. {\"t\":1} becomes
        // {'t':1} before it is handed to the adapter.
        val replaceStr = socketData.replace("\\\"", "'")
        if (socketConnectionMap[aaid] != null) {
            val adapter = socketConnectionMap[aaid]
            adapter?.sendHeartBeat(replaceStr)
        }
    }

    fun stopHearBeatGT(aaid: Int) {
        if (socketConnectionMap[aaid] != null) {
            val adapter = socketConnectionMap[aaid]
            adapter?.stopHeartBeat()
        }
    }
}
