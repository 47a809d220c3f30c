/*
 * Fetches the player's balance asynchronously and passes the parsed result to myfunc. Each call
 * builds a new OkHttp client and Retrofit instance and reads the base URL from the PC_CONFIG
 * runtime JSON. It then turns the page payload into query variables and enqueues the request with
 * the stored SSID as a cookie.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import android.content.Context
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GetBalanceUseCaseImpl(
    val context: Context,
    val myfunc: (GetBalanceData) -> Unit,
) : GetBalanceUseCase {
    @Throws(JSONException::class)
    override fun getBalance(key: String, payload: String) {
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(HTTPInterceptor())

        // The runtime value is turned into a string first, so a missing entry becomes "null".
        // JSONObject then throws JSONException, which propagates to the caller.
        val pcConfig = KrakenApplication.runtimeVars["PC_CONFIG"].toString()
        val poker = JSONObject(pcConfig).optJSONObject("poker")
        val getBalanceUrl = poker?.optString("getBalanceUrl")?.takeIf { it.isNotEmpty() }

        // The fallback applies when the poker object or its getBalanceUrl is missing or empty;
        // Retrofit requires the base URL to end in a slash.
        val baseUrl = getBalanceUrl ?: "https://www.host.example/api/robin/"
        val gson = Gson()
        val client = httpClient.build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
        val jsonPayload = JSONObject(payload)
        // getInt throws JSONException when joinFee is missing or cannot be read as an int, so
        // nothing is sent.
        val joinFee = jsonPayload.getInt("joinFee")
        // A tournamentId of 0 counts as absent. For example,
        // {"joinFee":10,"tournamentId":0,"templateId":7} sends templateId 7 and a null
        // tournamentId. A tournamentId of 12 sends 12 with a null templateId, and templateId is
        // then never read.
        val tournamentId: Int? =
            if (jsonPayload.has("tournamentId") && jsonPayload.getInt("tournamentId") != 0) jsonPayload.getInt(
                "tournamentId"
            ) else null
        val templateId: Int? =
            if (tournamentId == null) jsonPayload.getInt("templateId") else null
        val request = retrofit.create(GetBalanceService::class.java)
        val body = GetBalanceRequest()
        request.getBalance(
            body.copy(
                variables = body.variables.copy(
                    joinFee = joinFee,
                    templateId = templateId,
                    tournamentId = tournamentId
                )
            ),
            "SSID=${PreferenceManager.getInstance().ssid}" + "; sameSiteNoneSupported=true"
        ).enqueue(object : Callback<GetBalanceData> {
            // Failures are only logged, and myfunc is not called.
            override fun onFailure(call: Call<GetBalanceData>, t: Throwable) {
                Log.d("", "")
            }

            override fun onResponse(
                call: Call<GetBalanceData>,
                response: Response<GetBalanceData>
            ) {
                Log.d("getBalannce Response", response.body().toString())

                // Retrofit gives a null body for non-2xx responses, so myfunc runs only for
                // successful responses that have a body.
                if (response.body() != null) myfunc.invoke(response.body()!!)


            }
        })
    }
}
