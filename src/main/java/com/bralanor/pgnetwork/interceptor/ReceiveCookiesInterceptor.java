/*
 * Inspects each response on its way back. When the request URL contains a configured excluded
 * endpoint, it only checks for a downtime header. Otherwise it also gathers every Set-Cookie value
 * and hands them, with the request host, to a weakly held listener, which also receives the
 * downtime callback. Failures in this handling never replace a received response; only a failure
 * of the network call itself is rethrown.
 */
package com.bralanor.pgnetwork.interceptor;

import android.os.Build;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.bralanor.pgnetwork.utils.NetworkCommonData;
import com.bralanor.pgnetwork.utils.NetworkLogger;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.json.JSONException;


public final class ReceiveCookiesInterceptor implements Interceptor {
    /**
     * The listener is held weakly so the interceptor does not keep it alive, and once it is
     * collected both callbacks are skipped.
     */
    public WeakReference<CookiesListener> listener;

    /**
     * A null argument is ignored, so this cannot clear a listener that is already set.
     */
    public final void setListener(CookiesListener listener) {
        if (listener != null) {
            this.listener = new WeakReference<>(listener);
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        NetworkLogger.INSTANCE.logDebug("cookieMethod", "ReceiveCookiesInterceptor-intercept");
        // These two variables record how far the call got, so the catch block never sends the
        // request twice.
        boolean proceeded = false;
        Response proceededResponse = null;
        try {
            String multipartRequest = chain.request().url().toString();
            Iterable<String> excludeEndPoints = NetworkCommonData.INSTANCE.getCookieConfig().getExcludeEndPoints();
            String excludedEndPoint = null;
            Iterator<String> endPointIterator = excludeEndPoints.iterator();
            // first configured endpoint that the request URL contains
            while (true) {
                if (!endPointIterator.hasNext()) {
                    break;
                }
                String endPoint = endPointIterator.next();
                // This is a case-sensitive substring test on the full URL, so an entry matches
                // anywhere in it.
                if (StringsKt.contains(multipartRequest, endPoint, false)) {
                    excludedEndPoint = endPoint;
                    break;
                }
            }
            if (excludedEndPoint != null) {
                NetworkLogger.INSTANCE.logError("Interceptor", "IGNORE COOKIES for " + multipartRequest);
                proceeded = true;
                Response ignoredResponse = chain.proceed(chain.request());
                proceededResponse = ignoredResponse;
                // Excluded endpoints skip cookie handling but still get the downtime check.
                handleDowntime(ignoredResponse.headers().toMultimap());
                return ignoredResponse;
            }
            String url = chain.request().url().host();
            NetworkLogger.INSTANCE.logDebug("hostReceive", url);
            proceeded = true;
            Response originalResponse = chain.proceed(chain.request());
            proceededResponse = originalResponse;
            // OkHttp matches header names case-insensitively, and each value is a whole, unparsed
            // cookie string.
            List<String> cookieHeaders = originalResponse.headers("set-cookie");
            handleDowntime(originalResponse.headers().toMultimap());
            if (!cookieHeaders.isEmpty()) {
                NetworkLogger.INSTANCE.logDebug("cookieMethod", "cookieHeader isNotEmpty");
                // Both branches give a thread-safe set, and identical header strings collapse into
                // one entry.
                Set cookies = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ConcurrentHashMap.newKeySet() : Collections.newSetFromMap(new ConcurrentHashMap());
                Iterator headerIterator = cookieHeaders.iterator();
                while (headerIterator.hasNext()) {
                    String cookieHeader = (String) headerIterator.next();
                    cookies.add(cookieHeader);
                }
                if (this.listener != null) {
                    CookiesListener cookiesListener = this.listener.get();
                    if (cookiesListener != null) {
                        Intrinsics.checkNotNullExpressionValue(cookies, "cookies");
                        // copies the received cookies into a HashSet for the listener
                        HashSet<String> cookieSet = new HashSet<>(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(cookies, 12)));
                        CollectionsKt.toCollection(cookies, cookieSet);
                        cookiesListener.onNewCookiesAvailable(cookieSet, url);
                    }
                }
            }
            return originalResponse;
        } catch (Exception e) {
            e.printStackTrace();
            // A response that exists means the failure came from cookie or listener handling, so
            // the response is still returned. If proceed was reached but threw, that error is
            // rethrown. Only a failure before any proceed, such as reading the cookie config,
            // falls back to a plain proceed.
            if (proceededResponse != null) {
                return proceededResponse;
            }
            if (proceeded) {
                throw e;
            }
            return chain.proceed(chain.request());
        }
    }

    /**
     * OkHttp's toMultimap gives lowercase names, so a "Downtime" header matches. Each value
     * containing "true" triggers its own onDowntime call, so two such values give two calls, and
     * exceptions, including the listener's JSONException, are only printed.
     */
    public final void handleDowntime(Map<String, ? extends List<String>> responseHeader) {
        try {
            if (responseHeader.containsKey("downtime")) {
                Iterable<String> downtimeValues = responseHeader.get("downtime");
                if (downtimeValues == null) {
                    downtimeValues = Collections.emptyList();
                }
                // any "downtime" header containing "true" notifies the listener
                for (String downtimeValue : downtimeValues) {
                    if (StringsKt.contains(downtimeValue, "true", false)) {
                        if (this.listener != null) {
                            CookiesListener cookiesListener = this.listener.get();
                            if (cookiesListener != null) {
                                cookiesListener.onDowntime();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CookiesListener {
        void onDowntime() throws JSONException;

        void onNewCookiesAvailable(HashSet<String> cookies, String host);
    }
}
