/*
 * Opens TutorialWebViewActivity for a new-geo tutorial deep link. The intent starts at START with
 * the deepLink source. Its tutorial_end comes from the link's query and defaults to ADDCASH.
 * Tracking extras carry the raw URI, the invoking source and the NEW_GEO_TUTORIAL type. Offline,
 * the base disconnect handling runs and no activity starts.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.TutorialWebViewActivity;

public class NewGeoTutorialRouter extends Router {

    @Override
    public void route(Uri uri, WeakReference<Context> contextWeakReference) {

        if (contextWeakReference.get() != null) {

            Context context = contextWeakReference.get();

            if(NativeUtil.isConnected()) {

                Intent intent = new Intent(context, TutorialWebViewActivity.class);
                intent.putExtra("tutorial_source", "deepLink");
                intent.putExtra("tutorial_start", "START");

                // getQuery gives null when the link has no query, and the isEmpty check below
                // treats that like an empty query.
                String query = uri.getQuery();

                String tutorialEnd = "";

                if (!TextUtils.isEmpty(query)) {

                    String[] queryParams = query.split("&");
                    for (String queryParam : queryParams) {

                        if (!TextUtils.isEmpty(queryParam)) {

                            // Matches any parameter whose text contains tutorial_end. The loop
                            // never breaks, so with several matches the last one wins.
                            if (queryParam.contains("tutorial_end")) {

                                int keyValSepIndex = queryParam.indexOf("=");

                                if (keyValSepIndex != -1) {

                                    // Takes everything after the first '=': tutorial_end=LOBBY
                                    // gives LOBBY.
                                    tutorialEnd = queryParam.substring(keyValSepIndex + 1, queryParam.length());
                                }

                            }
                        }
                    }

                }

                // A missing parameter or an empty value such as tutorial_end= falls back to
                // ADDCASH.
                if (TextUtils.isEmpty(tutorialEnd)) {

                    intent.putExtra("tutorial_end", "ADDCASH");

                } else {
                    intent.putExtra("tutorial_end", tutorialEnd);
                }

                intent.putExtra("source", "deepLink");
                intent.putExtra("inferred_url", String.valueOf(uri));
                intent.putExtra("dl_source_of_invocation", dlSource);
                intent.putExtra("screen_type", DeepLinkRouteType.NEW_GEO_TUTORIAL.toString());
                context.startActivity(intent);

            }else{
                handleInternetDisconnected(contextWeakReference);
            }
        }
    }
}
