/*
 * Opens LoadWebView full screen in landscape for the deep-link URI. A query parameter named by the
 * isBackGroundTransparent string resource sets the background transparency flag. A URI containing
 * the kyc resource text marks native KYC as initiated before the screen opens. Tracking extras tag
 * the launch as FS_WEB_VIEW with the invoking source and raw URI.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.my11circle.android.R;

import bralanor.utils.JsUtilsInterface;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.LoadWebView;

public class WebViewFullScreenRouter extends Router {

    @Override
    public void route(Uri uri, WeakReference<Context> contextWeakReference) {

        if (contextWeakReference.get() != null) {

            Context context = contextWeakReference.get();

            if (NativeUtil.isConnected()) {

                boolean isBackGroundTransparent = false;

                String query = uri.getQuery();

                if (!TextUtils.isEmpty(query)) {

                    String[] queryParams = query.split("&");
                    for (String queryParam : queryParams) {

                        if (!TextUtils.isEmpty(queryParam)) {

                            // Matched as a substring of the whole parameter. The first match
                            // decides, because the loop breaks even when that match has no '=' or
                            // an empty value.
                            if (queryParam.contains(context.getResources().getString(R.string.isBackGroundTransparent))) {


                                int keyValSepIndex = queryParam.indexOf("=");

                                if (keyValSepIndex != -1) {

                                    String value = queryParam.substring(keyValSepIndex + 1);

                                    if (!TextUtils.isEmpty(value)) {

                                        // Boolean.valueOf gives true only for the text true in any
                                        // letter case; yes, 1 or anything else gives false.
                                        isBackGroundTransparent = Boolean.valueOf(value);
                                    }
                                }

                                break;
                            }
                        }
                    }
                }

                // Checks the full URI text, host and path included, not just the query.
                if (uri.toString().contains(context.getResources().getString(R.string.kyc))) {
                    JsUtilsInterface.setIsKycForNativeInitiated(true);
                }

                Intent intent = new Intent(context, LoadWebView.class);
                intent.putExtra(context.getResources().getString(R.string.url), uri.toString());
                intent.putExtra(context.getResources().getString(R.string.orientation), context.getResources().getString(R.string.landscape));
                // Passed as a real boolean, which stays false when the parameter is absent.
                intent.putExtra(context.getResources().getString(R.string.isBackGroundTransparent), isBackGroundTransparent);

                intent.putExtra("source", "deepLink");
                intent.putExtra("screen_type", "FS_WEB_VIEW");
                intent.putExtra("dl_source_of_invocation", dlSource);
                intent.putExtra("inferred_url", String.valueOf(uri));

                context.startActivity(intent);

            } else {
                handleInternetDisconnected(contextWeakReference);
            }
        }
    }
}
