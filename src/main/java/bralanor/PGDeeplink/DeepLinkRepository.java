/*
 * Holds the single app-wide deep-link state and turns each incoming link into a routing target.
 * Processors push URIs through emitNewUri into a replaying subject. Once
 * inferDeepLinkBasedOnConfiguration has subscribed, each URI's path is looked up in the
 * configuration's "rc" table, and the route's URL, its type and a tracking event are recorded.
 * Routers read the result through getInferredUri, getType and isDeepLinkDataAvailable, and
 * clearDeepLinkData resets it after a link is used or discarded.
 */
package bralanor.PGDeeplink;

import android.net.Uri;
import android.text.TextUtils;

import bralanor.PGDeeplink.configuration.DeepLinkConfiguration;
import bralanor.PGDeeplink.configuration.DeepLinkRoute;
import bralanor.PGDeeplink.router.DeepLinkRouteType;
import bralanor.PGDeeplink.router.LobbyRouter;
import bralanor.utils.NativeUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

import org.cocos2dx.javascript.AppSettings;

public class DeepLinkRepository {

    /**
     * Created lazily by getInstance, so every caller shares this one object and the same deep-link
     * state.
     */
    private static DeepLinkRepository instance;
    /**
     * Target URI taken from the route table, or the incoming URI when the matched route has no
     * URL; null until a link is inferred and again after clearing.
     */
    private Uri inferredUri;
    private DeepLinkRouteType type;
    /**
     * Set from outside through setBranchParamMap; this class only stores and clears it.
     */
    private Map<String, String> branchParamMap;
    /**
     * Read at each emission, not at subscribe time, so a URI emitted while it is still null is
     * dropped without any event.
     */
    private DeepLinkConfiguration configuration;
    /**
     * Source label passed into every tracking event the subscriber sends.
     */
    private String dlSource;
    /**
     * Replays its latest URI to a new subscriber, so a link emitted before
     * inferDeepLinkBasedOnConfiguration subscribes is still handled; clearDeepLinkData does not
     * reset it.
     */
    private BehaviorSubject<Uri> deepLinkSubject = BehaviorSubject.create();

    /**
     * Holds the subscription made in inferDeepLinkBasedOnConfiguration; disposing it stops any
     * further URIs from being inferred.
     */
    public CompositeDisposable deepLinkSubjectDisposable = new CompositeDisposable();

    private DeepLinkRepository() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static DeepLinkRepository getInstance() {
        if (instance == null) {
            synchronized (DeepLinkRepository.class) {
                if (instance == null) {
                    instance = new DeepLinkRepository();
                }
            }
        }
        return instance;
    }


    public Uri getInferredUri() {
        return inferredUri;
    }

    public DeepLinkRouteType getType() {
        return type;
    }

    public void setConfiguration(DeepLinkConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setDlSource(String dlSource) {
        this.dlSource = dlSource;
    }

    public String getDlSource() {
        return dlSource;
    }

    /**
     * Resets everything a link produced but keeps the configuration and the subject;
     * isDeepLinkDataAvailable is false afterwards.
     */
    public void clearDeepLinkData() {
        this.type = null;
        this.inferredUri = null;
        this.branchParamMap = null;
        this.dlSource = null;
    }

    /**
     * Subscribers run synchronously inside onNext, so with a subscription in place the inferred
     * URI and type are set before this returns; DeepLinkProcessor.process relies on that before
     * calling initiateFlow.
     */
    public void emitNewUri(Uri uri) {
        deepLinkSubject.onNext(uri);
    }

    public void setBranchParamMap(Map<String, String> branchParamMap) {
        this.branchParamMap = branchParamMap;
    }

    public Map<String, String> getBranchParamMap() {
        return branchParamMap;
    }

    /**
     * Each call adds another subscription, so calling it twice would infer and track every URI
     * twice. Links with no host, and configurations without an "rc" table, are ignored with no
     * tracking event.
     */
    public void inferDeepLinkBasedOnConfiguration() {
        deepLinkSubjectDisposable.add(deepLinkSubject.subscribe(new Consumer<Uri>() {
            @Override
            public void accept(Uri newUri) throws Exception {
                if (configuration != null && newUri != null) {
                    String host = newUri.getHost();
                    if (!TextUtils.isEmpty(host)) {
                        String path = newUri.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            Map<String, Map<String, DeepLinkRoute>> map = configuration.getConfig();
                            if (map != null && map.containsKey("rc")) {
                                Map<String, DeepLinkRoute> routeMap = map.get("rc");
                                if (routeMap != null && routeMap.containsKey(path)) {
                                    DeepLinkRoute deepLinkRoute = routeMap.get(path);
                                    if (deepLinkRoute != null && deepLinkRoute.getUrl() != null) {
                                        // The route URL replaces the incoming link as the target,
                                        // then campaign_info is carried over from the incoming
                                        // link.
                                        inferredUri = Uri.parse(deepLinkRoute.getUrl());
                                        addCampaignInfoToUri(newUri);
                                    }
                                    // A route without a URL falls back to the incoming link itself
                                    // when nothing is stored yet.
                                    if (inferredUri == null) {
                                        inferredUri = newUri;
                                    }
                                    type = deepLinkRoute.getType();
                                    // A route with no type, or a lobby route whose destination
                                    // LobbyRouter rejects, is discarded: a failure event is sent
                                    // and all link data is cleared, so isDeepLinkDataAvailable
                                    // stays false.
                                    if (type == null) {
                                        NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed", "deepLinking/deepLinkDiscarded", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), "UNSUPPORTED_DEEP_LINK_TYPE", "UNSUPPORTED_DEEP_LINK_TYPE", String.valueOf(newUri), dlSource, newUri.getQueryParameter("campaign_info"),null,null,null,null));
                                        clearDeepLinkData();
                                    } else if (type == DeepLinkRouteType.LOBBY && !(LobbyRouter.isSupported(newUri))) {
                                        NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed", "deepLinking/deepLinkDiscarded", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), "UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION", "UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION", String.valueOf(newUri), dlSource, newUri.getQueryParameter("campaign_info"),null,null,null,null));
                                        clearDeepLinkData();
                                    } else {
                                        // Only this branch leaves inferredUri and type set for the
                                        // routers.
                                        NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_succeeded", "deepLinking/actualUrlInferred", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), null, null, String.valueOf(newUri), dlSource, newUri.getQueryParameter("campaign_info"),null,String.valueOf(inferredUri),null,null));
                                    }
                                } else {
                                    NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed", "deepLinking/deepLinkDiscarded", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), "UNSUPPORTED_DEEP_LINK_PATH", "UNSUPPORTED_DEEP_LINK_PATH", String.valueOf(newUri), dlSource, newUri.getQueryParameter("campaign_info"),null,null,null,null));
                                }
                            }
                        } else {
                            NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed", "deepLinking/deepLinkDiscarded", "", NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), "EMPTY_DEEP_LINK_PATH", "EMPTY_DEEP_LINK_PATH", String.valueOf(newUri), dlSource, newUri.getQueryParameter("campaign_info"),null,null,null,null));
                        }
                    }
                }
            }
        }));
    }

    private void addCampaignInfoToUri(Uri newUri) {
        String queryInfo = newUri.getQueryParameter("campaign_info");
        if (queryInfo != null) {
            String path = inferredUri.getPath();
            if (path != null) {
                // appendEncodedPath inserts its own leading separator, so an existing leading
                // slash is removed to avoid a double slash.
                if (path.length() > 0 && path.charAt(0) == '/') {
                    path = path.substring(1);
                }
            }
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(inferredUri.getScheme())
                    .authority(inferredUri.getAuthority())
                    .appendEncodedPath(path)
                    .encodedQuery(inferredUri.getEncodedQuery())
                    .appendQueryParameter("campaign_info", queryInfo)
                    .fragment(inferredUri.getFragment());
            inferredUri = builder.build();
        }
    }

    /**
     * True only after a link passed every check in the subscriber; a discard clears both fields
     * together.
     */
    public boolean isDeepLinkDataAvailable() {
        return inferredUri != null && type != null;
    }

}
