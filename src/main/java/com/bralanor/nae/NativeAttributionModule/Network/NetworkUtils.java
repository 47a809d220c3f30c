/*
 * Runs blocking HTTP GET and POST requests through one lazily created shared instance, and returns
 * the response body as a string or null. Every connection starts in HttpObject, which wraps it for
 * Firebase Performance monitoring and sets the timeouts and an origin header chosen from Utils
 * state. HttpGetObject and HttpPostObject then set the method and, for POST, the body type and
 * output mode. Static helpers turn ContentValues or a JSONObject into request body text, and move
 * strings through streams, closing them after use. getData and postData block the calling thread
 * until the server replies or a timeout fires.
 */
package com.bralanor.nae.NativeAttributionModule.Network;

import android.content.ContentValues;
import android.util.Log;

import com.bralanor.nae.NativeAttributionModule.util.Utils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class NetworkUtils {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    private static volatile NetworkUtils NetworkUtils;
    /**
     * Both timeouts are in seconds and are multiplied by 1000 in HttpObject, giving 10000 ms to
     * connect and 5000 ms for each read.
     */
    private static final int SERVER_CONNECTION_TIMEOUT = 10;
    private static final int READ_CONNECTION_TIMEOUT = 5;

    private final String sTag = getClass().getSimpleName();

    private NetworkUtils() {
    }

    private HttpURLConnection HttpGetObject(URL url) throws IOException {
        HttpURLConnection httpURLConnection = HttpObject(url);
        httpURLConnection.setRequestMethod("GET");

        return httpURLConnection;
    }


    /**
     * Creates the connection that every request uses; the instrumented connection is cast back, so
     * the rest of the code works with a plain HttpURLConnection while timing is still recorded.
     */
    private HttpURLConnection HttpObject(URL url) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        httpURLConnection.setConnectTimeout(SERVER_CONNECTION_TIMEOUT * 1000);
        httpURLConnection.setReadTimeout(READ_CONNECTION_TIMEOUT * 1000);

        // The origin is chosen in priority order: the isPlayCircle flag wins even when the channel
        // id is "2003", and any other channel gets the last host.
        if (Utils.isPlayCircle) {
            httpURLConnection.setRequestProperty("origin", "nae.playcircle.com");
        } else if ("2003".equals(Utils.getChannelId())) {
            httpURLConnection.setRequestProperty("origin", "nae.my11circle.com");
        } else {
            httpURLConnection.setRequestProperty("origin", "nae.rummycircle.com");
        }

        httpURLConnection.setDoInput(true);

        return httpURLConnection;
    }

    /**
     * An empty content type leaves the Content-Type header unset. setDoOutput must run before
     * postData calls getOutputStream.
     */
    private HttpURLConnection HttpPostObject(URL url, String contentType) throws IOException {
        HttpURLConnection httpURLConnection = HttpObject(url);
        httpURLConnection.setRequestMethod("POST");

        if (!contentType.equals(""))
            httpURLConnection.setRequestProperty("Content-Type", contentType);

        httpURLConnection.setDoOutput(true);

        return httpURLConnection;
    }


    /**
     * Joins the entries as key=value pairs separated by "&", without URL-encoding, in valueSet
     * iteration order. For example, {a=1, b=x y} gives "a=1&b=x y", and an empty set gives "".
     */
    public static String getFormData(ContentValues data) {
        StringBuilder sb = new StringBuilder();
        boolean begin = true;
        Set<Map.Entry<String, Object>> values = data.valueSet();
        for (Map.Entry<String, Object> value : values) {
            if (begin) {
                begin = false;
            } else {
                sb.append("&");
            }
            sb.append(value.getKey()+"="+value.getValue());
        }
        return sb.toString();
    }

    /**
     * Does the same join as getFormData, but URL-encodes key and value text as UTF-8, so b="x y&z"
     * becomes b=x+y%26z. If the encoding call throws, the pairs appended so far are returned.
     */
    public static String getFormEncodedData(ContentValues data) {
        StringBuilder sb = new StringBuilder();
        try {
            boolean begin = true;
            Set<Map.Entry<String, Object>> values = data.valueSet();
            for (Map.Entry<String, Object> value : values) {
                if (begin) {
                    begin = false;
                } else {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(value.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(value.getValue().toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static NetworkUtils getInstance() {
        if (NetworkUtils == null) {
            synchronized (NetworkUtils.class) {
                if (NetworkUtils == null) {
                    NetworkUtils = new NetworkUtils();
                }
            }
        }
        return NetworkUtils;
    }

    /**
     * Encodes the whole JSON text as one URL component, so {"a":1} becomes %7B%22a%22%3A1%7D.
     */
    public static String getJsonEncodedData(JSONObject data) throws UnsupportedEncodingException {
        return URLEncoder.encode(data.toString(), "UTF-8");
    }

    /**
     * Reads line by line with the default charset and appends the lines with no separators, so
     * "a\nb" comes back as "ab". Closes the stream after the last line.
     */
    public static String readInputStream(InputStream inputStream) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String inputLine;

        while ((inputLine = in.readLine()) != null) {
            sb.append(inputLine);
        }
        inputStream.close();
        return sb.toString();
    }

    /**
     * Writes the data as UTF-8; flush pushes the buffered text out before the writer and the
     * stream are closed, and the stream can't be used after this call.
     */
    public static void writeOutputStream(OutputStream outputStream, String data) throws IOException {
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        writer.write(data);
        writer.flush();
        writer.close();
        outputStream.close();
    }


    /**
     * Only status 200 returns a body. Any other status, including other 2xx codes, and any
     * IOException return null, and the error body is logged when there is one.
     */
    public String getData(final URL url) {
        HttpURLConnection httpURLConnection = null;
        String response = null;
        try {
            httpURLConnection = HttpGetObject(url);
            httpURLConnection.connect();

            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                response = readInputStream(httpURLConnection.getInputStream());
                Utils.logDebug(sTag, "sucess in getData url " + url + " response " + response);

            } else {
                InputStream errorStream = httpURLConnection.getErrorStream();
                Utils.logDebug(sTag, "failed in getData url " + url + " error cause " + (errorStream != null ? readInputStream(errorStream) : null));
            }
        } catch (IOException e) {
            Log.d(sTag, "in getData(), IOException");
            e.printStackTrace();

        } finally {
            // Disconnecting in finally releases the connection on the success path and on every
            // failure path.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * A null postData sends no body. getResponseCode sends the request and waits for the reply, so
     * the body must be fully written and its stream closed before that call. Returns the body only
     * for status 200, otherwise null.
     */
    public String postData(final URL url, final String contentType, final String postData) {
        HttpURLConnection httpURLConnection = null;
        String response = null;
        try {
            httpURLConnection = HttpPostObject(url,contentType);
            if (postData != null) {
                Utils.logDebug(sTag,"postFormEncodedData data = "+postData);
                writeOutputStream(httpURLConnection.getOutputStream(),postData);
            }

            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                response = readInputStream(httpURLConnection.getInputStream());
                Utils.logDebug(sTag, "success postFormEncodedData url "+url+" response data " + response);
            } else {
                InputStream errorStream = httpURLConnection.getErrorStream();
                Utils.logDebug(sTag, "failed postFormEncodedData url:" + url + " error cause: " + (errorStream != null ? readInputStream(errorStream) : null));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(sTag, "in postData(), IOException");
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return response;
    }
}
