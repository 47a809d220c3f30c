/*
 * Attaches stored cookies to each outgoing request as one Cookie header. The cookie source
 * supplies a map whose values are Set-Cookie style strings; each is parsed with HttpCookie, and
 * only its name and value are kept. With no source set, the request goes out unchanged.
 */
package com.bralanor.pgnetwork.interceptor;

import com.bralanor.pgnetwork.utils.NetworkLogger;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AddCookiesInterceptor implements Interceptor {
    /**
     * Until setDataSource is called, intercept passes every request through without a Cookie
     * header.
     */
    public CookieSource dataSource;

    public final void setDataSource(CookieSource dataSource) {
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        this.dataSource = dataSource;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        NetworkLogger.INSTANCE.logDebug("cookieMethod", "AddCookiesInterceptor-intercept");
        try {
            String url = chain.request().url().host();
            NetworkLogger.INSTANCE.logDebug("hostAdd", url);
            Request.Builder builder = chain.request().newBuilder();
            CookieSource cookieSource = this.dataSource;
            if (cookieSource == null) {
                return chain.proceed(builder.build());
            }
            String cookieFinal = "";
            ConcurrentHashMap<String, String> sourceCookie = cookieSource.getCookies();
            // An empty map adds no header, but a non-empty map always adds one, even an empty
            // string if every entry fails to parse.
            if (!sourceCookie.isEmpty()) {
                NetworkLogger.INSTANCE.logDebug("cookieMethod", "cookie not empty");
                Iterable<Map.Entry<String, String>> cookieEntries = sourceCookie.entrySet();
                // builds a single "name=value; " header from the stored cookies, skipping unparsable ones
                for (Map.Entry<String, String> cookieEntry : cookieEntries) {
                    NetworkLogger.INSTANCE.logError("cookieEntry", "intercept :: Cookie Entry is :: " + cookieEntry.getKey());
                    try {
                        // Only the first cookie parsed from each value is used, and attributes
                        // such as Path are dropped, so "sid=abc; Path=/" contributes "sid=abc; ".
                        // Two entries give "sid=abc; lang=en; ", keeping the trailing separator.
                        // The map key is only logged.
                        HttpCookie cookie = HttpCookie.parse(cookieEntry.getValue()).get(0);
                        Intrinsics.checkNotNullExpressionValue(cookie, "cookieObj");
                        NetworkLogger.INSTANCE.logError("cookieValue", "intercept :: Cookie name is :: " + cookie.getName());
                        cookieFinal = cookieFinal + cookie.getName() + "=" + cookie.getValue() + "; ";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                NetworkLogger.INSTANCE.logDebug("finalCookie", "length " + cookieFinal.length());
                builder.addHeader("Cookie", cookieFinal);
            }
            return chain.proceed(builder.build());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * getCookies is called again on every request, so changes to the returned map apply from the
     * next call.
     */
    public interface CookieSource {
        ConcurrentHashMap<String, String> getCookies();
    }
}
