/*
 * Routes lobby deep links to the Cocos JavaScript lobby handler. Callers can check isSupported
 * against the dl query parameter first. route splits the query into a key/value map and, on the GL
 * thread, passes the dl value and the whole map as JSON to LobbyDeeplinkHandler.handleDeeplink. It
 * resumes message processing three seconds later, and offline it runs the base disconnect handling
 * instead.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class LobbyRouter extends Router {

    /**
     * isSupported accepts only these dl values, compared exactly and case-sensitively.
     */
    private static final ArrayList<String> supportedDestinations = new ArrayList<>(Arrays.asList("rumbleLobby", "rumbleDetails"));

    /**
     * Filled by route and read later inside the GL-thread runnable; if a key repeats in the query,
     * the last value wins.
     */
    private HashMap<String, String> cocosDeepLinkPayLoadMap = new HashMap<String, String>();

    /**
     * Returns false when the dl parameter is missing or empty; for example ?dl=rumbleDetails
     * passes and ?dl=store does not.
     */
    public static boolean isSupported(@NonNull Uri uri) {
        final String destination = uri.getQueryParameter("dl");
        return !TextUtils.isEmpty(destination) && supportedDestinations.contains(destination);
    }

    @Override
    public void route(Uri uri, WeakReference<Context> contextWeakReference) {

        if (contextWeakReference.get() != null) {

            if (NativeUtil.isConnected()) {

                final AppActivity activity = (AppActivity) contextWeakReference.get();

                // Each pair is split at its first '=': "dl=rumbleLobby&id=7" gives dl ->
                // rumbleLobby and id -> 7, "a=b=c" gives a -> b=c, and a pair with no '=' is
                // dropped.
                String[] keyValuePairs = uri.getQuery().split("&");

                for (String pair : keyValuePairs) {
                    int keyValSeparationIndex = pair.indexOf("=");
                    if (keyValSeparationIndex != -1) {
                        cocosDeepLinkPayLoadMap.put(pair.substring(0, keyValSeparationIndex), pair.substring(keyValSeparationIndex + 1));
                    }
                }

                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the dl value is escaped for its single-quoted literal. With the
                            // example above this evaluates
                            // LobbyDeeplinkHandler.handleDeeplink('rumbleLobby', ...) with the map
                            // serialized by Gson as the second argument.
                            Cocos2dxJavascriptJavaBridge.evalStringWrapper("LobbyDeeplinkHandler.handleDeeplink('" + escapeForJsString(cocosDeepLinkPayLoadMap.get("dl")) + "','"
                                    + new Gson().toJson(cocosDeepLinkPayLoadMap) + "')");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // new Handler() binds to the calling thread's looper, so route must run on a
                // thread that has one. Processing resumes 3000 ms later whatever the JavaScript
                // handler did.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EdsMessageHandler.getInstance().setIsProcessMessage(true);
                    }
                }, 3000);

            } else {
                handleInternetDisconnected(contextWeakReference);
            }
        }
    }

    // Escapes a value placed inside a single-quoted JavaScript string.
    private static String escapeForJsString(String value) {
        // A missing dl parameter stays null, and string concatenation then writes the text null
        // into the call.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again: it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
