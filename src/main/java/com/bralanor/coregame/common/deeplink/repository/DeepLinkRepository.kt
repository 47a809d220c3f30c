/*
 * Turns incoming deep-link Uris into a destination type and a target Uri, and holds that result as
 * process-wide state for the rest of the app. inferDeepLinkBasedOnConfiguration subscribes a
 * handler to a BehaviorSubject, and emitNewUri feeds it; because the subject replays its latest
 * value, a Uri emitted before subscribing is still handled. The handler reads the route table
 * given to setConfiguration, writes inferredUri, type, uri and isPortrait, and reports each
 * outcome to analytics before any discard clears the state. clearDeepLinkData resets one link's
 * results, while clearInstance drops the subject for good, after which emitting and subscribing do
 * nothing.
 */
package com.bralanor.coregame.common.deeplink.repository

import android.net.Uri
import android.text.TextUtils

import com.bralanor.coregame.common.deeplink.util.DeepLinkConstants
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger

import io.reactivex.disposables.CompositeDisposable

import io.reactivex.subjects.BehaviorSubject

import io.reactivex.functions.Consumer

object DeepLinkRepository {
  private const val TAG: String = "DeepLinkRepository"
  /**
   * Route table; while it is null the handler stops right after defaulting a link to LOBBY with
   * the raw Uri.
   */
  internal var configuration: DeepLinkConfiguration? = null
  /**
   * Read by getOrientationForWebView; it comes from the matched route, or is forced true for the
   * rcspa/account, rcspa/kyc and /rcspa/withdraw fallbacks.
   */
  internal var isPortrait: Boolean = false
  /**
   * The JVM getter is renamed so it does not clash with the explicit getInferredUri below; the
   * other JvmName annotations avoid the same clashes.
   */
  @get:JvmName("inferredUriValue")
  var inferredUri: Uri? = null
    private set
  @get:JvmName("typeValue")
  var type: DeepLinkRouteType? = null
    private set
  /**
   * The last raw link the handler processed; it is set only when a configuration exists, and is
   * read through getURI.
   */
  private var uri: Uri? = null
  /**
   * Extra link parameters kept for callers; this object only ever clears them.
   */
  var branchParamMap: Map<String, String>? = null
  var afParamMap: Map<String, Any?>? = null
  @get:JvmName("dlSourceValue") @set:JvmName("dlSourceValue")
  var dlSource: String? = null
  @set:JvmName("ignoreGameStateValue")
  var ignoreGameState: Boolean = false
  /**
   * Holds the latest emitted Uri and replays it to each new subscriber; it is null after
   * clearInstance.
   */
  private var deepLinkSubject: BehaviorSubject<Uri>? = BehaviorSubject.create()
  /**
   * Keeps the handler subscriptions so clearInstance can dispose them; each call to
   * inferDeepLinkBasedOnConfiguration adds one more.
   */
  private var deepLinkSubjectDisposable: CompositeDisposable? = CompositeDisposable()
  @get:JvmName("isLocationPermissionRequiredValue") @set:JvmName("isLocationPermissionRequiredValue")
  var isLocationPermissionRequired: Boolean = false

  // Callers use both the property form and the get/set form of these members.
  fun getInferredUri() = inferredUri
  fun getType() = type
  fun getDlSource() = dlSource
  fun setDlSource(source: String?) { dlSource = source }
  fun setIgnoreGameState(ignore: Boolean) { ignoreGameState = ignore }
  fun isLocationPermissionRequired() = isLocationPermissionRequired
  fun setLocationPermissionRequired(required: Boolean) { isLocationPermissionRequired = required }

  /**
   * True after the handler accepts a link; clearDeepLinkData nulls both fields, so a discarded
   * link reads false.
   */
  fun isDeepLinkDataAvailable(): Boolean {
    return inferredUri != null && type != null
  }

  fun getURI(): Uri? {
    return uri
  }

  /**
   * All discard trackers send the raw link, dlSource and the link's campaign_info parameter, with
   * the reason code repeated in two slots.
   */
  internal fun trackEventEmptyDL(uri: Uri) {
    AnalyticsUtil.trackEventWithMetaData(
        "clickStreamData",
        "action_failed",
        "deepLinking/deepLinkDiscarded",
        "",
        "EMPTY_DEEP_LINK_PATH",
        "EMPTY_DEEP_LINK_PATH",
        uri.toString(),
        dlSource,
        uri.getQueryParameter("campaign_info"))
  }

  /**
   * Also sends the current inferredUri, so it must run after the target is final; a null target is
   * sent as the text null.
   */
  internal fun trackEventDLInferred(uri: Uri) {
    AnalyticsUtil.trackEventWithMetaData(
        "clickStreamData",
        "action_succeeded",
        "deepLinking/actualUrlInferred",
        "",
        null,
        null,
        uri.toString(),
        dlSource,
        uri.getQueryParameter("campaign_info"),
        null,
        null,
        inferredUri.toString())
  }

  internal fun trackEventDLDiscardUnsupportedDL(uri: Uri) {
    AnalyticsUtil.trackEventWithMetaData(
        "clickStreamData",
        "action_failed",
        "deepLinking/deepLinkDiscarded",
        "",
        "UNSUPPORTED_DEEP_LINK_TYPE",
        "UNSUPPORTED_DEEP_LINK_TYPE",
        uri.toString(),
        dlSource,
        uri.getQueryParameter("campaign_info"))
  }

  internal fun trackEventDLDiscardUnsupportedLobbyDestination(uri: Uri) {
    AnalyticsUtil.trackEventWithMetaData(
        "clickStreamData",
        "action_failed",
        "deepLinking/deepLinkDiscarded",
        "",
        "UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION",
        "UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION",
        uri.toString(),
        dlSource,
        uri.getQueryParameter("campaign_info"))
  }

  internal fun trackEventDLDiscardUnsupportedLinkPath(uri: Uri) {
    AnalyticsUtil.trackEventWithMetaData(
        "clickStreamData",
        "action_failed",
        "deepLinking/deepLinkDiscarded",
        "",
        "UNSUPPORTED_DEEP_LINK_PATH",
        "UNSUPPORTED_DEEP_LINK_PATH",
        uri.toString(),
        dlSource,
        uri.getQueryParameter("campaign_info"))
  }

  /**
   * Every call subscribes another handler, and each handler runs the full inference for every
   * emitted Uri.
   */
  fun inferDeepLinkBasedOnConfiguration() {
    val subject = deepLinkSubject
    if (subject != null) {
      val observer = subject.subscribe(
          Consumer<Uri> { newUri ->
            Logger.d(TAG, "newUri:: " + newUri)
            // Defaults to LOBBY with the raw Uri, which is what remains when no configuration is
            // set or when the host is empty.
            inferredUri = newUri
            type = DeepLinkRouteType.LOBBY
            Logger.d(TAG, "dl type1: " + type)
            if (configuration == null) return@Consumer
            Logger.d(TAG, "dl type2: " + type)

            uri = newUri
            // By operator precedence the poker test sits outside the empty-host guard, so any host
            // containing poker becomes MYC without a route-table lookup.
            if ((!TextUtils.isEmpty(newUri.getHost()) &&
                newUri.getHost()?.contains("my11circle.com") == true) ||
                newUri.getHost()?.contains("poker") == true) {

              inferredUri = newUri
              type = DeepLinkRouteType.MYC
              Logger.d(TAG, "dl type3: " + type)
              trackEventDLInferred(newUri)
            } else if (!TextUtils.isEmpty(newUri.getHost())) {

              var route: DeepLinkRoute? = null
              val path = newUri.getPath()
              if (!TextUtils.isEmpty(path)) {
                // Configured routes live under the rc key; without that key the link is cleared
                // and no analytics event is sent.
                val configMap =
                    if (configuration == null) null else configuration!!.config
                if (configMap != null && configMap.containsKey("rc")) {
                  val configuredRoutes: Map<String, DeepLinkRoute>? = configMap.get("rc")

                  // Runs before the route lookup, so the flag follows the path even for links that
                  // are later discarded; only an exact /rewardzStore path sets it.
                  enableHandleLocationPermissionForRewardStore(path)

                  var url: String? = null
                  if (configuredRoutes != null && configuredRoutes.containsKey(path)) {
                    route = configuredRoutes.get(path)
                    if (route != null) {
                      // Prefers spaUrl, then url, and skips blank ones; for example, a blank
                      // spaUrl with url set yields url, while both blank yields null and the raw
                      // link stays as the target.
                      url =
                          if (route.spaUrl.isNullOrBlank())
                              if (!route.url.isNullOrBlank()) route.url
                              else null
                          else route.spaUrl
                      Logger.e(
                          TAG,
                          "accept :: Url to Parse is :: " + url)
                      // Paths containing poker keep the raw link as the target even when the route
                      // names a URL.
                      if (url != null &&
                          url.isNotEmpty() &&
                          newUri.getPath()?.contains("poker") == false) {
                        inferredUri = Uri.parse(url)
                      }
                      isPortrait = route.isPortrait
                      Logger.d(TAG, "uri1 = " + inferredUri)
                      if (inferredUri != null) {
                        // Copies campaign_info from the incoming link onto whatever target is
                        // current, either the parsed route URL or the raw link.
                        addCampaignInfoToUri(newUri)
                      }
                    }
                    // Saves the raw query string to PreferenceManager for matched paths containing
                    // addCash, even when the route type is rejected afterwards.
                    if (path != null && path.contains("addCash")) {
                      val query = newUri.getQuery()
                      if (!TextUtils.isEmpty(query)) {
                        PreferenceManager.getInstance().setQueryParams(query)
                      }
                    }
                    if (inferredUri == null) {
                      inferredUri = newUri
                      Logger.d(TAG, "uri2 = " + inferredUri)
                    }
                    // A route without a type counts as unsupported; LOBBY routes also need a dl
                    // parameter that isSupportedByUnityLobby accepts.
                    type = if (route != null) route.type else null
                    if (type == null) {
                      trackEventDLDiscardUnsupportedDL(newUri)
                      clearDeepLinkData()
                      Logger.d(TAG, "clearDeepLinkData1")
                    } else {
                      if (type == DeepLinkRouteType.LOBBY && !isSupportedByUnityLobby(newUri)) {
                        trackEventDLDiscardUnsupportedLobbyDestination(newUri)
                        clearDeepLinkData()
                        Logger.d(TAG, "clearDeepLinkData2")
                      } else {
                        trackEventDLInferred(newUri)
                      }
                    }
                  } else {
                    // With no configured route, path substrings pick a full-screen web view and
                    // the first match wins; for example, /rcspa/kyc/index.html hits the kyc branch
                    // and gets portrait, even though it also contains .html.
                    if (path != null && path.contains("chatbot")) {
                      inferredUri = newUri
                      Logger.d(TAG, "uri3 = " + inferredUri)
                      // isPortrait keeps its previous value here and in the .html branch.
                      type = DeepLinkRouteType.WEB_VIEW_FULL_SCREEN
                      trackEventDLInferred(newUri)
                    } else if (path != null && path.contains("rcspa/account") ||
                        (path != null && path.contains("rcspa/kyc"))) {
                      inferredUri = newUri
                      Logger.d(TAG, "uri3 = " + inferredUri)
                      type = DeepLinkRouteType.WEB_VIEW_FULL_SCREEN
                      isPortrait = true
                      trackEventDLInferred(newUri)
                    } else if (path != null && path.contains("/rcspa/withdraw")) {
                      inferredUri = newUri
                      Logger.d(TAG, "uri3 = " + inferredUri)
                      type = DeepLinkRouteType.WEB_VIEW_FULL_SCREEN
                      isPortrait = true
                      trackEventDLInferred(newUri)
                    } else if (path != null && path.contains(".html")) {
                      inferredUri = newUri
                      Logger.d(TAG, "uri4 = " + inferredUri)
                      type = DeepLinkRouteType.WEB_VIEW_FULL_SCREEN
                      trackEventDLInferred(newUri)
                    } else {
                      trackEventDLDiscardUnsupportedLinkPath(newUri)
                      clearDeepLinkData()
                    }
                  }
                } else {
                  clearDeepLinkData()
                }
              } else {
                // A host with an empty path is reported as an empty link and discarded.
                trackEventEmptyDL(newUri)
                clearDeepLinkData()
              }
              Logger.d(
                  TAG,
                  "inferredUri " + inferredUri + " , type " + type)
            }
          })
      deepLinkSubjectDisposable?.add(observer)
    }
  }

  /**
   * Only replaces the table; links already handled keep their results, and later links use the new
   * table.
   */
  fun setConfiguration(configuration: DeepLinkConfiguration?) {
    Logger.d(TAG, "config set")
    this.configuration = configuration
  }

  /**
   * Does nothing after clearInstance, because the subject is null then.
   */
  fun emitNewUri(uri: Uri) {
    deepLinkSubject?.onNext(uri)
  }

  /**
   * Leaves configuration and isLocationPermissionRequired untouched, so the reward-store flag
   * survives a discard.
   */
  fun clearDeepLinkData() {
    Logger.d(TAG, "clearDeepLinkData")
    type = null
    inferredUri = null
    uri = null
    branchParamMap = null
    dlSource = null
    afParamMap = null
    ignoreGameState = false
    isPortrait = false
  }

  fun clearInstance() {
    // Drops the held subscriptions before the container itself is disposed
    val disposable = deepLinkSubjectDisposable
    if (disposable != null && !disposable.isDisposed) {
      disposable.clear()
    }
    deepLinkSubjectDisposable?.dispose()
    // Nulling both fields makes later emitNewUri and inferDeepLinkBasedOnConfiguration calls do
    // nothing, and nothing shown recreates them.
    deepLinkSubject = null
    deepLinkSubjectDisposable = null
  }

  fun getOrientationForWebView(): String {
    return if (isPortrait) "portrait" else "landscape"
  }

  internal fun addCampaignInfoToUri(inferredUri: Uri) {
    val info = inferredUri.getQueryParameter("campaign_info")
    if (info != null && this.inferredUri != null) {
      var path = this.inferredUri!!.getPath()
      // appendEncodedPath adds its own leading separator, so keeping the slash would produce a
      // doubled one.
      if (path != null && path.length > 0 && path[0] == '/') {
        path = path.substring(1)
      }
      val uri5 =
          Uri.Builder()
              .scheme(this.inferredUri!!.getScheme())
              .authority(this.inferredUri!!.getAuthority())
              .appendEncodedPath(path)
              .encodedQuery(this.inferredUri!!.getEncodedQuery())
              .appendQueryParameter("campaign_info", info)
              .fragment(this.inferredUri!!.getFragment())
              .build()
      this.inferredUri = uri5
      Logger.d(TAG, "uri5 " + this.inferredUri)
    }
  }

  /**
   * True only when the link's dl query parameter is non-empty and listed in
   * DeepLinkConstants.unityDeeplinkPaths; a missing dl yields false.
   */
  fun isSupportedByUnityLobby(uri: Uri): Boolean {
    var isSupported = false
    val deeplinkPath = uri.getQueryParameter("dl")
    if (!TextUtils.isEmpty(deeplinkPath) &&
        DeepLinkConstants.unityDeeplinkPaths.contains(deeplinkPath)) {
      isSupported = true
    }
    return isSupported
  }

  /**
   * Overwrites the flag on every configured link, so a later link with another path turns it off
   * again.
   */
  internal fun enableHandleLocationPermissionForRewardStore(path: String?) {
    isLocationPermissionRequired = (path != null && path == "/rewardzStore")
  }
}
