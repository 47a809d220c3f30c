/*
 * The result of a join-table API call is turned into an auth result that is sent back to the poker
 * client through the given Messenger. On failure the code sent is 500. On success a numeric code
 * is derived from the response metadata together with the gameType and minBuyAmount of the
 * original request bundle. Both paths take the userId from AppLogger's stored auth data rather
 * than from the response.
 */
package poker

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.util.Log
import app.auth.UserAuthData
import common.AppLogger
import ipc.IpcMessages
import net.ApiCall
import net.ApiCallback
import net.ApiResponse

class JoinTableCallback(val bundle: Bundle, val messenger: Messenger) : ApiCallback<UserAuthData> {
    override fun onFailure(call: ApiCall<UserAuthData>, t: Throwable) {
        Log.d("POKER", "Failure in join table")
        // The message carries IpcMessages.authResult() as its what code and the Bundle as its obj,
        // with no target Handler.
        messenger.send(Message.obtain(null, IpcMessages.authResult(), Bundle().apply {
            putString("userId", AppLogger.userAuthData.metaData.userId.toString())
            putString("authCode", "500")
        }.also { Log.d("POKER", "Sending failed auth data back to poker") }))
    }

    override fun onResponse(call: ApiCall<UserAuthData>, response: ApiResponse<UserAuthData>) {
        Log.d("POKER", "success in join table")
        // An absent body throws here, so no auth result is sent to the client.
        val userAuth = response.body!!
        // Practice games check only authorizationStatus (1 gives 0, anything else gives 1), so
        // minBuyAmount must be a numeric String only for other game types; otherwise the cast or
        // parse throws.
        val requestBundle = bundle

        // Maps the join-table response to the auth code reported back to the poker client
        val authCode =
                when (requestBundle["gameType"]) {
                    "practice" ->
                            if (userAuth.metaData.authorizationStatus == 1) 0
                            else 1
                    else ->
                            when (userAuth.metaData.authorizationStatus) {
                                // For an authorized real-money request, the balance check comes
                                // before the address check, and a null balance counts as 0.0. For
                                // example, balance 10.0 with minBuyAmount "25" gives 4, even if
                                // the address form is also missing.
                                1 ->
                                        if ((userAuth.metaData.cashBalance ?: 0.0) <
                                                        (requestBundle["minBuyAmount"]
                                                                        as
                                                                        String)
                                                                .toDouble()
                                        )
                                                4
                                        else if (userAuth.metaData.addressFormFilled == 0)
                                                3
                                        else 0
                                else ->
                                        when {
                                            // For an unauthorized request, reason codes 1, 2, 5
                                            // and 16 map to fixed codes.
                                            userAuth.metaData.reasonCode == 1 ->
                                                    1
                                            userAuth.metaData.reasonCode == 2 -> 2
                                            userAuth.metaData.reasonCode == 16 -> 6
                                            userAuth.metaData.reasonCode == 5 -> 5
                                            // Reason 15 splits on balance: below minBuyAmount
                                            // gives 4 and at or above it gives 3, so 15 never
                                            // reaches the fallback of 1.
                                            userAuth.metaData.reasonCode == 15 &&
                                                    (userAuth.metaData.cashBalance ?: 0.0) <
                                                            (requestBundle["minBuyAmount"]
                                                                            as
                                                                            String)
                                                                    .toDouble() ->
                                                    4
                                            userAuth.metaData.reasonCode == 15 &&
                                                    (userAuth.metaData.cashBalance ?: 0.0) >=
                                                            (requestBundle["minBuyAmount"]
                                                                            as
                                                                            String)
                                                                    .toDouble() ->
                                                    3
                                            else -> 1
                                        }
                            }
                }

        messenger.send(
                Message.obtain(
                        null,
                        IpcMessages.authResult(),
                        Bundle().apply {
                            putString(
                                    "userId",
                                    AppLogger.userAuthData.metaData.userId.toString()
                            )
                            // The code is sent as a String, matching the "500" string used on the
                            // failure path.
                            putString("authCode", authCode.toString())
                            Log.d(
                                    "POKER",
                                    "Sending auth data back to poker with userId as ${this["userId"]} and authCode as ${this["authCode"]}"
                            )
                        }
                )
        )
    }
}
