/*
 * Runs the app's HTTP GET and POST calls through HttpURLConnection and keeps session cookies the
 * same in three stores: a java.net.CookieManager installed as the process-wide CookieHandler, a
 * JSON list in SharedPreferences, and the WebView cookie manager. getInstance builds one shared
 * object, and its constructor reloads the saved cookie list into the static name-keyed map, the
 * manager and the WebView. After a 200 response, persistCookies merges the Set-Cookie headers into
 * that map, saves them, then copies them to the fantasy domain and pushes them to the WebView. A
 * "downtime" response header opens a web view screen. removeSessionCookie removes the SSID cookies
 * from every store and installs a new manager.
 */
package bralanor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import bralanor.android.socketconnectionlibrary.JsSocketInterface;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.LoadWebView;
import org.json.JSONObject;

public class NetworkUtils extends ContextWrapper {
    /**
     * Shared instance created lazily by getInstance under a class lock; every caller after the
     * first gets this object whatever context it passes.
     */
    private static NetworkUtils networkUtils;
    /**
     * Cookie preferences file, opened in the constructor and reopened by the save and remove
     * methods; persistCookies uses whatever this currently holds.
     */
    private SharedPreferences sp;
    /**
     * Static, so it outlives any single instance: cookie name mapped to the full Set-Cookie
     * string, so a newer cookie with the same name replaces the older one, e.g. two "SSID=..."
     * headers leave one entry.
     */
    public static Map<String, String> cookiesHashMap = new HashMap<>();
    /**
     * The manager that HttpURLConnection uses for every request once it is set as the default
     * handler; removeSessionCookie replaces it.
     */
    private CookieManager cookieManager;
    private String cookieSharedPreference = "com.rummycircle.network.cookies";
    private String sharedPreferenceCookieKey = "cookie_list";

    public NetworkUtils(Context base) {
        super(base);
        // Creating cookieHandler at this point to make sure that all api calls go through
        // same cookieHandler and store cookies properly in cookie store

        try {
            // Opened before anything else because the reload below and persistCookies both depend
            // on this preferences object.
            sp = getSharedPreferences(cookieSharedPreference, MODE_PRIVATE);
            // A null store makes the manager use its built-in in-memory store, and ACCEPT_ALL
            // keeps cookies from any host.
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
            // A missing key gives null and skips the reload, which is the case on a first run.
            String cookiesStr = sp.getString(sharedPreferenceCookieKey, null);
            if (cookiesStr != null) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass carries the generic type List<String> so Gson
                // builds a list of strings and not raw objects.
                List<String> cookiesSP = gson.fromJson(cookiesStr, new TypeToken<List<String>>() {
                }.getType());
                if (cookiesSP != null && cookiesSP.size() > 0) {
                    // Refills the static map from the saved strings so that the next
                    // persistCookies merges new headers into the earlier cookies instead of
                    // starting empty.
                    for (int i = 0; i < cookiesSP.size(); i++) {
                        // parse can return several cookies for one header; only the first is used,
                        // and its name becomes the map key.
                        HttpCookie cookie = HttpCookie.parse(cookiesSP.get(i)).get(0);
                        cookiesHashMap.put(cookie.getName(), cookiesSP.get(i));
                        Log.d("cookiehashmap", "NetworkUtils: " + new Gson().toJson(cookiesHashMap.keySet()));
                    }

                    // CookieManager.put reads cookies from the "Set-Cookie" entry of a header map,
                    // so the saved strings are replayed as if the mrcUrl server had sent them
                    // again.
                    Map<String, List<String>> cookiesMapSP = new HashMap<String, List<String>>() {{
                        put(SET_COOKIE, cookiesSP);
                    }};
                    try {
                        cookieManager.put(URI.create(UrlUtil.mrcUrl), cookiesMapSP);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                    // Also restores them into the WebView under mrcUrl, so web pages see the same
                    // session as native calls.
                    setWebViewCookies(cookiesSP);
                }
            }
        } catch (Exception e) {
            // Any failure here is logged and swallowed, so construction never throws even if the
            // saved JSON cannot be read.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * This method takes all the rcCookies from cookiesHashMap and replicates and saves them so that it works on Fantasy domain
     */
    public List<String> replicateFantasyCookies() {
        List<String> cookieList;
        List<String> rcCookies;
        List<String> fantasyCookies;
        if (cookiesHashMap.values() != null) {
            // Snapshot of the map values; fantasyCookies starts as a copy, so the result holds
            // every original cookie plus any copies added below.
            rcCookies = new ArrayList<>(cookiesHashMap.values());
            fantasyCookies = new ArrayList<>();
            fantasyCookies.addAll(rcCookies);
            Crashlytics.log("NetworkUtils::replicateFantasyCookies:: SessionID in NativeUtils before processing cookies present: " + !TextUtils.isEmpty(NativeUtil.getSSID()));
            for (String cookie : rcCookies) {
                Log.d("NetworkUtils", "replicateFantasyCookies: " + cookie.split("=")[0]);
                if (!cookie.contains("Domain=www.")) {
                    String fantasyCookie = cookie.replace(".primary-site.example", ".fantasy-site.example");
                    fantasyCookies.add(fantasyCookie);
                }
                if (cookie.contains("SSID=")) {
                    // The text before the first ';' minus its first five characters ("SSID=") is
                    // the session value, e.g. "SSID=abc123; Path=/" gives "abc123". An empty value
                    // leaves the current NativeUtil.SSID alone.
                    String newSsid = cookie.split(";")[0].substring(5);
                    Crashlytics.log("NetworkUtils::replicateFantasyCookies:: SessionID found in cookie: " + !TextUtils.isEmpty(newSsid));
                    if (!TextUtils.isEmpty(newSsid)) {
                        NativeUtil.SSID = newSsid;
                    }
                }
            }
            Crashlytics.log("NetworkUtils::replicateFantasyCookies:: SessionID in NativeUtils after processing cookies present: " + !TextUtils.isEmpty(NativeUtil.getSSID()));
            
            Log.d("NetworkUtils", "size:" + fantasyCookies.size());
            for (String fantasyCookie : fantasyCookies) {
                Log.d("NetworkUtils", "replicateFantasyCookies: " + fantasyCookie.split("=")[0]);
            }
            cookieList = fantasyCookies;
            // The combined list goes to the preferences, the manager under the fantasy base URL,
            // and the WebView for that URL, in that order.
            saveReplicatedCookiesInSharedPreferences(cookieList);
            saveReplicatedFantasyCookiesInCookieManager(cookieList);
            saveReplicatedCookiesInWebCookieManager(cookieList);
        
        } else {
            cookieList = Collections.emptyList();
        }
        return cookieList;
    }

    /**
     * This method saves replicated cookies in the cookieManager to ensure that cookies are used for fantasy domain API calls
     *
     * @param cookiesList - List of fantasyCookies (String) for different keys
     */
    public void saveReplicatedFantasyCookiesInCookieManager(final List<String> cookiesList) {
        // A null list is ignored; a non-null list is put into the manager as Set-Cookie headers
        // received from reverieBaseUrl.
        if (cookiesList != null) {
            Map<String, List<String>> cookiestoreMap = new HashMap<String, List<String>>() {{
                put(SET_COOKIE, cookiesList);
            }};
            try {
                // An IOException from put is only printed, so a failed store leaves earlier
                // cookies for that URI in place.
                cookieManager.put(URI.create(UrlUtil.reverieBaseUrl), cookiestoreMap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method saves replicated cookies as JSON in the cookie shared preferences
     *
     * @param cookies - List of replicated cookies
     */
    public void saveReplicatedCookiesInSharedPreferences(List<String> cookies) {
        // Stores the list as a JSON array string under the key held by SET_COOKIE, and commit
        // writes it synchronously before returning.
        sp = getSharedPreferences(cookieSharedPreference, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SET_COOKIE, new Gson().toJson(cookies));
        Log.d("NetworkUtils", "replicateFantasyCookies: shared preferences updated");
        editor.commit();
    }

    /**
     * This method saves replicated cookies to web cookie store
     *
     * @param cookies - List of replicated cookies
     */
    public void saveReplicatedCookiesInWebCookieManager(List<String> cookies) {
        // Sets every string against reverieBaseUrl, so the WebView gets both the original and the
        // copied cookies for that URL.
        setWebViewCookies(cookies, UrlUtil.reverieBaseUrl);
    }

    /**
     * Removes the session from the static map, the WebView for both domains and NativeUtil.SSID,
     * then builds a new manager holding the saved cookies without SSID.
     */
    public void removeSessionCookie() {
        try {
            sp = getSharedPreferences(cookieSharedPreference, Context.MODE_PRIVATE);
            // Removing through the values iterator deletes the entry from the map itself; a
            // for-each loop with map.remove would throw ConcurrentModificationException here.
            for (Iterator<String> iterator = cookiesHashMap.values().iterator(); iterator.hasNext(); ) {
                String sessionCookie = iterator.next();
                if (sessionCookie.contains("SSID=")) {
                    iterator.remove();
                    // Expires the primary-domain cookie, then a copy rewritten to the fantasy
                    // domain, matching what replicateFantasyCookies added to the WebView.
                    expireWebViewCookie(sessionCookie, UrlUtil.mrcUrl);
                    expireWebViewCookie(sessionCookie.replace(".primary-site.example", ".fantasy-site.example"), UrlUtil.reverieBaseUrl);
                }
            }
            NativeUtil.SSID = "";
            // A fresh manager replaces the field and becomes the process default, so the
            // replicate methods write to the same store that requests use.
            cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
            // The saved preference string is read and filtered in memory here; it is not written
            // back by this method.
            String cookiesStr = sp.getString(sharedPreferenceCookieKey, null);
            if (cookiesStr != null) {
                Gson gson = new Gson();
                List<String> cookiesSP = gson.fromJson(cookiesStr, new TypeToken<List<String>>() {
                }.getType());
                if (cookiesSP != null && cookiesSP.size() > 0) {
                    // Walks backwards so that removing index i does not shift the elements still
                    // to be checked; going forwards would skip the item after each removal.
                    for (int i = cookiesSP.size() - 1; i >= 0; i--) {
                        if (cookiesSP.get(i).contains("SSID=")) {
                            cookiesSP.remove(i);
                        }
                    }

                    Map<String, List<String>> cookiesMapSP = new HashMap<String, List<String>>();
                    cookiesMapSP.put(SET_COOKIE, cookiesSP);
                    try {
                        cookieManager.put(URI.create(UrlUtil.mrcUrl), cookiesMapSP);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                    setWebViewCookies(cookiesSP);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Overwrites a WebView cookie with an already expired one that has the same name, domain and
     * path, because the WebView treats a cookie with a different domain or path as a separate
     * cookie and would keep the old one.
     */
    private void expireWebViewCookie(String cookieStr, String url) {
        try {
            HttpCookie cookie = HttpCookie.parse(cookieStr).get(0);
            // e.g. "SSID=abc; Domain=.primary-site.example; Path=/" becomes "SSID=; Max-Age=0;
            // Expires=Thu, 01 Jan 1970 00:00:00 GMT; Domain=.primary-site.example; Path=/".
            StringBuilder expired = new StringBuilder(cookie.getName())
                    .append("=; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
            if (cookie.getDomain() != null)
                expired.append("; Domain=").append(cookie.getDomain());
            if (cookie.getPath() != null)
                expired.append("; Path=").append(cookie.getPath());
            setWebViewCookies(Collections.singletonList(expired.toString()), url);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public static NetworkUtils getInstance(Context context) {
        // The lock makes the null check and the creation atomic, so two threads cannot each build
        // an instance and install separate cookie managers.
        synchronized (NetworkUtils.class) {
            if (networkUtils == null) {
                networkUtils = new NetworkUtils(context);
            }
            return networkUtils;
        }

    }

    /**
     * Returns the body only for status 200; any other status, or any exception, gives null after
     * logging. The body has to be written before getResponseCode, because that call sends the
     * request and reads the reply.
     */
    public String postData(String url, String contentType, String data, boolean saveSession) {
        HttpURLConnection urlConnection = null;
        String responseData = null;
        try {
            urlConnection = HttpPostObject(url, contentType);
            if (data != null) {
                Log.i("network", "postFormEncodedData data = " + data);
                writeOutputStream(urlConnection.getOutputStream(), data);
            }
            if (urlConnection.getResponseCode() == 200) {
                responseData = readInputStream(urlConnection.getInputStream());
                // Downtime is checked before cookies are saved, so the downtime screen can start
                // even when the request also set cookies.
                checkResponseHeaders(urlConnection.getHeaderFields());
                // The default CookieHandler already takes the Set-Cookie headers during the
                // request; this also copies them into the map, the preferences and the WebView.
                if (saveSession) {
                    persistCookies(urlConnection);
                }
                Log.i("network", "success postFormEncodedData url " + url + " resonse data " + responseData);
                String cookie = urlConnection.getHeaderField("Set-Cookie");
                Log.v("SSID", "SSID received: " + (cookie != null));
            } else {
                Log.i("network", "failed postFormEncodedData url:" + url + " error cause: " + readInputStream(urlConnection.getErrorStream()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        } finally {
            // Runs on every path, including a failed connect, once a connection object exists.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return responseData;
    }

    /**
     * Same as the first postData, but with a connect timeout in milliseconds that replaces the one
     * set in HttpObject; the read timeout stays as HttpObject set it.
     */
    public String postData(String url, String contentType, String data, boolean saveSession, int connectTimeout) {
        HttpURLConnection urlConnection = null;
        String responseData = null;
        try {
            urlConnection = HttpPostObject(url, contentType);
            urlConnection.setConnectTimeout(connectTimeout);
            if (data != null) {
                Log.i("network", "postFormEncodedData data = " + data);
                writeOutputStream(urlConnection.getOutputStream(), data);
            }
            if (urlConnection.getResponseCode() == 200) {
                responseData = readInputStream(urlConnection.getInputStream());
                checkResponseHeaders(urlConnection.getHeaderFields());

                if (saveSession) {
                    persistCookies(urlConnection);
                }
                Log.i("network", "success postFormEncodedData url " + url + " resonse data " + responseData);
                String cookie = urlConnection.getHeaderField("Set-Cookie");
                Log.v("SSID", "SSID received: " + (cookie != null));
            } else {
                Log.i("network", "failed postFormEncodedData url:" + url + " error cause: " + readInputStream(urlConnection.getErrorStream()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return responseData;
    }


    /**
     * GET version of postData: a 200 gives the body, and anything else gives null. Cookies are
     * saved only when persistCookie is true.
     */
    public String getData(String requestString, boolean persistCookie) {
        HttpURLConnection urlConnection = null;
        String responseData = null;
        try {
            urlConnection = HttpGetObject(requestString);
            urlConnection.connect();
            if (urlConnection.getResponseCode() == 200) {
                responseData = readInputStream(urlConnection.getInputStream());
                checkResponseHeaders(urlConnection.getHeaderFields());
                Log.i("network", "sucess in getData url " + requestString + " response " + responseData);
                if (persistCookie)
                    persistCookies(urlConnection);
            } else {
                // Unlike the POST helpers, the failure log also includes the response header map.
                Log.i("network", "failed in getData url " + requestString + " error cause " + readInputStream(urlConnection.getErrorStream()) + "header: " + urlConnection.getHeaderFields());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return responseData;
    }

    /**
     * Builds its own POST connection instead of HttpObject, so origin and geoLocState are not
     * sent, and it sets the Cookie header directly to "SSID=" plus the current NativeUtil.SSID.
     */
    public String getConfigData(String requestString, String contentType, String data) {
        HttpURLConnection urlConnection = null;
        try {
            Log.i("Cookie_SSID", "SSID set: " + !TextUtils.isEmpty(NativeUtil.SSID));
            URL url = new URL(requestString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            // NativeUtil timeouts are in seconds and are scaled to the milliseconds
            // setConnectTimeout expects, e.g. 30 becomes 30000.
            urlConnection.setConnectTimeout(NativeUtil.httpConnectionTimeOut * 1000);
            urlConnection.setReadTimeout(NativeUtil.httpReadTimeOut * 1000);
            urlConnection.setRequestProperty("Content-type", contentType);
            urlConnection.setRequestProperty("User-Agent", NativeUtil.getInstance().getCustomUserAgent());
            urlConnection.setRequestProperty("Cookie", "SSID=" + NativeUtil.SSID);
            // Passes the request headers to NativeUtil as one string, before the request is sent.
            NativeUtil.getInstance().setRequestHeaders(urlConnection.getRequestProperties().toString());
        } catch (Exception e) {
            Crashlytics.logException(new Exception("NetworkUtils:: getConfigData:: Exception " + e.getMessage()));
            e.printStackTrace();
        }
        return configNetworkCall(urlConnection, requestString, data);
    }

    /**
     * Same as getConfigData but sends neither a User-Agent nor the SSID Cookie header, and does
     * not report request headers.
     */
    public String setConfigData(String requestString, String contentType, String data) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(requestString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(NativeUtil.httpConnectionTimeOut * 1000);
            urlConnection.setReadTimeout(NativeUtil.httpReadTimeOut * 1000);
            urlConnection.setRequestProperty("Content-type", contentType);
        } catch (Exception e) {
            Crashlytics.logException(new Exception("NetworkUtils:: setConfigData:: Exception " + e.getMessage()));
            e.printStackTrace();
        }

        return configNetworkCall(urlConnection, requestString, data);
    }

    /**
     * Shared send and receive step for the config calls. It never calls persistCookies and reports
     * received headers to NativeUtil whether or not the status is 200.
     */
    private String configNetworkCall(HttpURLConnection urlConnection, String requestString, String data) {
        String responseData = null;
        try {
            if (data != null) {
                Log.i("network", "postFormEncodedData data = " + data);
                writeOutputStream(urlConnection.getOutputStream(), data);
            }
            if (urlConnection.getResponseCode() == 200) {
                responseData = readInputStream(urlConnection.getInputStream());
                checkResponseHeaders(urlConnection.getHeaderFields());
                Log.i("network", "success postFormEncodedData url " + requestString + " response data " + responseData);
                String cookie = urlConnection.getHeaderField("Set-Cookie");
                Log.v("SSID", "SSID received: " + (cookie != null));
            } else {
                Log.i("network", "failed postFormEncodedData url:" + requestString + " error cause: " + readInputStream(urlConnection.getErrorStream()));
                // A non-200 status is sent to Crashlytics both as a non-fatal exception and as a
                // log line, each with the response headers.
                Crashlytics.logException(new Exception("NetworkUtils::configNetworkCall::API response is not 200 : Headers : " + urlConnection.getHeaderFields()));
                Crashlytics.log("NetworkUtils::configNetworkCall::API response is not 200 : Headers : "
                        + urlConnection.getHeaderFields());
            }
            NativeUtil.getInstance().setReceivedHeaders(urlConnection.getHeaderFields().toString());

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(new Exception("NetworkUtils:: configNetworkCall:: Exception " + ex.getMessage()));
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return responseData;
    }

    /**
     * Same as the first getData, with a connect timeout in milliseconds that replaces the one from
     * HttpObject.
     */
    public String getData(String requestString, boolean persistCookie, int connectionTimeout) {
        HttpURLConnection urlConnection = null;
        String responseData = null;
        try {
            urlConnection = HttpGetObject(requestString);
            urlConnection.setConnectTimeout(connectionTimeout);
            urlConnection.connect();
            if (urlConnection.getResponseCode() == 200) {
                responseData = readInputStream(urlConnection.getInputStream());
                checkResponseHeaders(urlConnection.getHeaderFields());
                Log.i("network", "sucess in getData url " + requestString + " response " + responseData);
                if (persistCookie)
                    persistCookies(urlConnection);
            } else {
                Log.i("network", "failed in getData url " + requestString + " error cause " + readInputStream(urlConnection.getErrorStream()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }


        return responseData;
    }

    /**
     * setDoOutput(true) is needed before getOutputStream can be used, and it must be set before
     * the connection opens. An empty content type leaves the Content-Type header unset.
     */
    private HttpURLConnection HttpPostObject(String requestString, String contentType) throws IOException {
        HttpURLConnection urlConnection = HttpObject(requestString);
        urlConnection.setRequestMethod("POST");
        if (!contentType.equals(""))
            urlConnection.setRequestProperty("Content-Type", contentType);
        urlConnection.setDoOutput(true);
        return urlConnection;
    }

    private HttpURLConnection HttpGetObject(String requestString) throws IOException {
        HttpURLConnection urlConnection = HttpObject(requestString);
        urlConnection.setRequestMethod("GET");
        return urlConnection;
    }

    /**
     * Shared setup for the GET and POST helpers.
     */
    private HttpURLConnection HttpObject(String requestString)
            throws IOException {
        // Common setup for GET and POST: timeouts in seconds scaled to milliseconds, the app user
        // agent, an origin of mrcUrl and the geolocation header.
        URL url = new URL(requestString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(NativeUtil.httpConnectionTimeOut * 1000);
        urlConnection.setReadTimeout(NativeUtil.httpReadTimeOut * 1000);

        urlConnection.setRequestProperty("User-Agent", NativeUtil.getInstance().getCustomUserAgent());
        urlConnection.setRequestProperty("origin", UrlUtil.mrcUrl);
        urlConnection.setRequestProperty("geoLocState", LocationFetchUtils.getGeoLocationInfo());
        urlConnection.setDoInput(true);
        return urlConnection;
    }

    /**
     * Builds an application/x-www-form-urlencoded body, putting '&' before every pair except the
     * first. e.g. {name:"a b", q:"1&2"} gives "name=a+b&q=1%262", with the pairs in the order
     * valueSet returns them.
     */
    public static String getFormEncodedData(ContentValues parms) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        try {
            for (Map.Entry<String, Object> entry : parms.valueSet()) {
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return result.toString();
    }

    /**
     * Same pairing as getFormEncodedData but with no encoding, so '&' or '=' inside a value are
     * not escaped and a null value becomes the text "null".
     */
    public static String getFormData(ContentValues parms) {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, Object> entry : parms.valueSet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(entry.getKey() + "=" + entry.getValue());
        }
        return result.toString();
    }

    /**
     * URL-encodes the JSON text as a whole so it can be sent as one form value.
     */
    public static String getJsonEncodedData(JSONObject jsonObject) throws UnsupportedEncodingException {
        return URLEncoder.encode(jsonObject.toString(), "UTF-8");

    }

    public static void writeOutputStream(OutputStream stream, String data)
            throws IOException {
        // Encodes as UTF-8 whatever the platform default. Closing the writer and the stream ends
        // the request body, so the stream cannot be written to again.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                stream, "UTF-8"));
        writer.write(data);
        writer.flush();
        writer.close();
        stream.close();
    }

    /**
     * readLine drops line breaks, so a body of "a\nb" comes back as "ab". The reader uses the
     * platform default charset.
     */
    public static String readInputStream(InputStream stream)
            throws IOException {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                stream));
        String line = null;
        while ((line = reader.readLine()) != null) {
            stringBuffer.append(line);
        }
        stream.close();
        return stringBuffer.toString();
    }

    public static boolean isConnected(Context context) {
        boolean isNetworkConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager
                    .getActiveNetworkInfo();
            // Counts a network that is still connecting as connected.
            if (activeNetwork != null
                    && activeNetwork.isConnectedOrConnecting()) {
                isNetworkConnected = true;
            }
        }
        return isNetworkConnected;
    }

    /**
     * Does nothing unless the response carries at least one Set-Cookie header. Headers that fail
     * to parse are skipped without stopping the others.
     */
    public void persistCookies(HttpURLConnection urlConnection) {


        try {
            List<String> cookiesHeader = urlConnection.getHeaderFields().get("Set-Cookie");
            if (cookiesHeader != null && cookiesHeader.size() > 0) {
                for (String cookieHeader : cookiesHeader) {
                    try {
                        HttpCookie cookie = HttpCookie.parse(cookieHeader).get(0);

                        cookiesHashMap.put(cookie.getName(), cookieHeader);
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
                SharedPreferences.Editor editor = sp.edit();

                // Two copies of the merged values: the WebView always gets every cookie, and the
                // saved list may leave out the session cookie.
                List<String> webViewCookieList = new ArrayList<>(cookiesHashMap.values());
                List<String> appCookieList = new ArrayList<>(cookiesHashMap.values());

                // Without "remember me" the session cookie is not kept in the stored list
                if (!PreferenceManager.getInstance(this).getRememberMe()) {
                    // Removes only the first SSID entry it finds, then stops.
                    for (ListIterator<String> iterator = appCookieList.listIterator(); iterator.hasNext(); ) {
                        if (iterator.next().contains("SSID=")) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                Log.d("cookiesp", "cookie list size: " + appCookieList.size());
                Gson gson = new Gson();
                String cookiesStr = gson.toJson(appCookieList);
                // The filtered list is saved under the same key the constructor reads, so it is
                // what the next launch restores.
                if (cookiesStr != null && !cookiesStr.equals("")) {
                    Log.i("networkutils:cookiesp", "cookies saved: " + appCookieList.size());
                    editor.putString(sharedPreferenceCookieKey, cookiesStr);
                }
                editor.commit();

                // Called after the preferences commit and before the WebView update; it also
                // refreshes NativeUtil.SSID from any SSID cookie in the map.
                replicateFantasyCookies();
                setWebViewCookies(webViewCookieList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    /**
     * For each "downtime" value containing "true", sets the app and NativeUtil downtime flags and,
     * if the socket layer reports no receiver id, opens LoadWebView in downtime mode with an empty
     * url.
     */
    private void checkResponseHeaders(Map<String, List<String>> headers) {
        String key = "downtime";
        try {
            if (headers.containsKey(key)) {
                for (String headerValue : headers.get(key)) {
                    if (headerValue.contains("true")) {
                        AppActivity.webViewFlag = true;
                        NativeUtil.isDownTime = true;
                        if (!JsSocketInterface.hasAnyReceiverId()) {
                            Intent intent = new Intent(this, LoadWebView.class);
                            intent.putExtra("down_time", true);
                            intent.putExtra("url", "");
                            // NEW_TASK is required when starting an activity from a context that
                            // is not an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Shortcut that sets the cookies against mrcUrl.
     */
    public void setWebViewCookies(List<String> cookieList) {
        setWebViewCookies(cookieList, UrlUtil.mrcUrl);
    }

    public void setWebViewCookies(List<String> cookieList, String url) {
        try {
            android.webkit.CookieManager cookieManagerWeb;
            // From Lollipop on, the WebView CookieManager can be used directly; older versions
            // need CookieSyncManager created, started and synced so the cookies reach persistent
            // storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManagerWeb = android.webkit.CookieManager.getInstance();
                cookieManagerWeb.setAcceptCookie(true);
                for (String cookie : cookieList) {
                    cookieManagerWeb.setCookie(url, cookie);
                }
            } else {
                CookieSyncManager.createInstance(this);
                CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
                cookieSyncManager.startSync();
                cookieManagerWeb = android.webkit.CookieManager.getInstance();
                cookieManagerWeb.setAcceptCookie(true);
                for (String cookie : cookieList) {
                    cookieManagerWeb.setCookie(url, cookie);
                }
                cookieSyncManager.sync();
            }

            // Only logs whether the WebView now holds any cookie for the URL; the result is not
            // returned.
            String webCookies = android.webkit.CookieManager.getInstance().getCookie(url);
            Log.d("NetworkUtils", "webcookies set: " + (webCookies != null));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Same as HttpPostObject, but builds on the click-stream setup that chooses the user agent
     * from activeProduct.
     */
    private HttpURLConnection HttpPostObjectForClickStream(String requestString, String contentType, String activeProduct)
            throws IOException {
        HttpURLConnection urlConnection = HttpObjectForClickStream(requestString, activeProduct);
        urlConnection.setRequestMethod("POST");
        if (!contentType.equals(""))
            urlConnection.setRequestProperty("Content-Type", contentType);
        urlConnection.setDoOutput(true);
        return urlConnection;
    }

    /**
     * Like the timeout postData, but a "downtime" header makes it return null without saving
     * cookies and without opening the downtime screen.
     */
    public String postDataForClickStream(String url, String contentType, String data, boolean saveSession, int connectTimeout,
                                         String activeProduct) {
        HttpURLConnection urlConnection = null;
        String responseData = null;
        try {
            urlConnection = HttpPostObjectForClickStream(url, contentType, activeProduct);
            urlConnection.setConnectTimeout(connectTimeout);
            if (data != null) {
                Log.i("network", "postFormEncodedData data = " + data);
                writeOutputStream(urlConnection.getOutputStream(), data);
            }
            if (urlConnection.getResponseCode() == 200) {
                responseData = readInputStream(urlConnection.getInputStream());
                if (isDowntimeResponseInHeader(urlConnection.getHeaderFields())) {
                    // The finally block still disconnects on this early return.
                    return null;
                }
                if (saveSession) {
                    persistCookies(urlConnection);
                }
                Log.i("network", "success postFormEncodedData url " + url + " resonse data " + responseData);
                String cookie = urlConnection.getHeaderField("Set-Cookie");
                Log.v("SSID", "SSID received: " + (cookie != null));
            } else {
                Log.i("network", "failed postFormEncodedData url:" + url + " error cause: " + readInputStream(urlConnection.getErrorStream()));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
            // If the exception comes after the body was read, that body is still returned.
            return responseData;
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return responseData;
    }

    /**
     * Same as HttpObject except the User-Agent comes from getCustomUserAgentForClickStream.
     */
    private HttpURLConnection HttpObjectForClickStream(String requestString, String activeProduct)
            throws IOException {
        URL url = new URL(requestString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(NativeUtil.httpConnectionTimeOut * 1000);
        urlConnection.setReadTimeout(NativeUtil.httpReadTimeOut * 1000);

        urlConnection.setRequestProperty("User-Agent", getCustomUserAgentForClickStream(activeProduct));
        urlConnection.setRequestProperty("origin", UrlUtil.mrcUrl);
        urlConnection.setRequestProperty("geoLocState", LocationFetchUtils.getGeoLocationInfo());
        urlConnection.setDoInput(true);
        return urlConnection;
    }

    // User agent with the channel suffix of the currently active product
    private String getCustomUserAgentForClickStream(String activeProduct) {
        String channelId;
        // Only "zalletia" gets the FT suffix. Any other value, including null, gets the RC
        // suffix.
        if ("zalletia".equals(activeProduct)) {
            channelId = " [FTAndroid/100.33]";
        } else {
            channelId = " (/rcchannelid:100.33/) [RCAndroid/100.33]";
        }
        return NativeUtil.userAgent + channelId;
    }

    // True when any "downtime" header value contains "true"
    private boolean isDowntimeResponseInHeader(Map<String, List<String>> headers) {
        String key = "downtime";
        try {
            if (headers.containsKey(key)) {
                for (String headerValue : headers.get(key)) {
                    if (headerValue.contains("true")) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            // Any exception, such as a null header map, gives false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Header name that CookieManager.put reads from the header map, also used as the preference
     * key in saveReplicatedCookiesInSharedPreferences.
     */
    private static final String SET_COOKIE = "Set-Cookie";

}
