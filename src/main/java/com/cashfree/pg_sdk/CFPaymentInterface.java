/*
 * JavaScript bridge object that a page calls with a JSON object string. It flattens the top-level
 * fields into a map from each key to the value's toString, so nested objects arrive as JSON text,
 * and hands the map to the receiver.
 */
package com.cashfree.pg_sdk;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CFPaymentInterface {

    private static final String TAG = "CFJSInterface";

    private CFResponseReceiver callback;

    public CFPaymentInterface(CFResponseReceiver callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void paymentResponse(String s) {
        Map<String, String> response = new HashMap<>();

        // On a parse error the exception is only logged, and the callback still runs with the keys
        // gathered so far, possibly none.
        try {
            JSONObject responseObject = new JSONObject(s);
            Iterator<String> iterator = responseObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();

                if(key == null) {
                    continue;
                }

                Object valueObject = responseObject.get(key);
                String value = responseObject.get(key).toString();
                response.put(key, value);
            }

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        callback.onResponseReceived(response);
    }

}
