package com.bralanor.pgnetwork

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.bralanor.pgnetwork.controller.ApiController

import com.bralanor.pgnetwork.communication.CommunicationInterface
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.bralanor.pgnetwork.communication.events.ParseCookiePayload
import com.bralanor.pgnetwork.factory.ApiControllerFactory
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import com.bralanor.pgnetwork.utils.CookieUtils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * @param ctx your app context
 * @param url the base url you want to set
 *
 * commonHeader is the common header Map which will be passed in each of the api call --
 * - this defaults to an empty hashMap
 *
 * controllerName is the controller to set -- it defaults to Retrofit
 *
 * communicationController is an object of CommunicationInterface, it is used for sending responses
 * to the clients -- it defaults to null, null means no responses will be sent to any dependent classes and
 * that will be responsibility of the caller
 *
 * spNameMap, map of the shared pref name used by the library -- it defaults to the respective names
 */
class NetworkManager constructor(
    ctx: Context,
    url: String,
    private val commonHeader: HashMap<String, String> = HashMap(),
    controllerName:String = "retrofit",
    private val communicationController: CommunicationInterface? = null,
    private val spNameMap: HashMap<String, String>? = hashMapOf(
        "cookie_list" to "com.rummycircle.network.cookies",
        "rememberMe" to "sprefLoggedInOnce"
    )
) {
    /**
     * Cookie parsing, clearing and replication below all go through this one CookieUtils instance.
     */
    private val cookieUtils: CookieUtils = CookieUtils.getInstance(ctx)
    /**
     * The controller is chosen once from controllerName, with the base url and common headers
     * supplied at construction.
     */
    private var networkController: ApiController =
        ApiControllerFactory.create(controllerName, url, ctx, commonHeader)

    /**
     * This method calls the api
     * @param apiType type of request
     * @param url, the endpoint
     * @param headerMap additional headers which may or may not be passed
     * @param body the data to be posted i.e. request body in case of post -- can be null
     * @param communicationIdentifier if passed the response will be sent using communication interface if not null
     * - can be null (in case you dont need the response)
     *
     * @return Flow of the response
     */
    fun apiCall(
        apiType: ApiType,
        url: String,
        contentType: String,
        headerMap: HashMap<String, String>,
        body: String?,
        communicationIdentifier: String? = null
    ): Flow<ApiResult<ApiResponse>> {

        // The argument order here is contentType before url, unlike this method's own parameters,
        // so keep them matched when editing.
        val mResponseFlow = networkController
            .call(apiType, contentType, url, headerMap, body)


        // The event is sent only when an identifier is given. If communicationController is null,
        // the coroutine still launches but sends nothing. The same flow is returned to the caller
        // either way.
        communicationIdentifier?.let {
            NetworkCommunicationManager.coScope.launch {
                communicationController?.sendApiCallResponseEvent(
                    mResponseFlow, communicationIdentifier = communicationIdentifier
                )
            }
        }
        return mResponseFlow
    }

    /**
     * check if there is any network connectivity
     * @return true if there is a connectivity otherwise false
     */
    fun isConnected(applicationContext: Context): Boolean {
        // A missing ConnectivityManager is treated as no connectivity rather than an error.
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false
        // activeNetworkInfo is null when there is no active network, which maps to false.
        val connection: NetworkInfo? = connectivityManager.activeNetworkInfo
        return if (connection == null) {
            return false
        } else {
            // Counts a connecting network as connected, so true can be returned before data can
            // flow.
            connection.isConnectedOrConnecting
        }
    }

    /**
     * parse the cookie, this is needed when you get the auth cookie somewhere in your return response.
     * - posts a response using communication Interface if communication interface not null
     * @param parseCookiePayload -- the required payload needed to parse cookies
     * @param communicationIdentifier if passed the response will be sent using communication interface if not null
     * - can be null (in case you dont need the response)
     */
    fun parseCookie(parseCookiePayload: ParseCookiePayload, communicationIdentifier: String? = null) {
        val requireRememberMe = spNameMap?.get("sprefLoggedInOnce")
        // The event below always reports success and only says parsing started. It runs after
        // parse returns and does not reflect what parse found.
        cookieUtils.parse(parseCookiePayload)
        communicationIdentifier?.let {
            communicationController?.sendResponseEvent(
                "Cookie Parsing Started",
                communicationIdentifier = communicationIdentifier,
                isSuccess = true
            )
        }

    }


    /**
     * remove the cookie, if you get any error response where you need to clear previous cookies and user sessions
     * @param communicationIdentifier if passed the response will be sent using communication interface if not null
     * - can be null (in case you dont need the response)
     */
    fun removeCookie(communicationIdentifier: String? = null) {
        // Cookies are cleared before the session. The success event is sent only after both calls
        // return, and it always reports success.
        cookieUtils.clearCookies()
        cookieUtils.clearSession()
        communicationIdentifier?.let {
            communicationController?.sendResponseEvent(
                "Cookies Removed",
                communicationIdentifier = communicationIdentifier,
                isSuccess = true
            )
        }

    }

    /**
     * replicates the old cookie which has old domain to new domain with new url
     * @param oldDomain the domain from where we want to fetch old cookie
     * @param newDomain the domain where we want to replicate the old cookie
     * @param url the url for the new cookie
     * @param matchingRules the rules to be used to find and match the new cookie, path and domain values
     * @param communicationIdentifier if passed the response will be sent using communication interface if not null
     * - can be null (in case you dont need the response) i.e. here the return is the result list for the op i.e. List<String>
     */
    fun replicateCookie(
        oldDomain: String,
        newDomain: String,
        url: String,
        matchingRules: Array<String>?,
        communicationIdentifier: String? = null
    ): List<String> {

        // The list is returned whether or not an identifier is given. When one is given, the same
        // list is also sent as the event payload.
        val newCookies =
            cookieUtils.replicate(oldDomain, newDomain, url, matchingRules)
        communicationIdentifier?.let {
            communicationController?.sendResponseEvent(
                newCookies,
                communicationIdentifier = communicationIdentifier,
                isSuccess = true
            )
        }
        return newCookies
    }

}
