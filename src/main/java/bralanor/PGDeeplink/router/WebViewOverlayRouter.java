/*
 * When online, opens LoadOverlay for the deep-link URI. It passes the overlay data and size data
 * currently held by NativeUtil under string-resource keys, plus tracking extras marked
 * WEB_OVERLAY. Offline, the base disconnect handling runs instead.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.my11circle.android.R;

import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.LoadOverlay;

public class WebViewOverlayRouter extends Router {

    @Override
    public void route(Uri uri, WeakReference<Context> contextWeakReference) {

        if (contextWeakReference.get() != null) {

            Context context = contextWeakReference.get();

            if (NativeUtil.isConnected()) {

                Intent intent = new Intent(context, LoadOverlay.class);
                intent.putExtra(context.getResources().getString(R.string.url), uri.toString());
                // Both values are read from the NativeUtil singleton at routing time and not from
                // the URI, so they must be set before the link is routed.
                intent.putExtra(context.getResources().getString(R.string.data), NativeUtil.getInstance().getOverlayData());
                intent.putExtra(context.getResources().getString(R.string.overlaySizeData), NativeUtil.getInstance().getOverlaySizeData());
                intent.putExtra("source", "deepLink");
                intent.putExtra("screen_type", "WEB_OVERLAY");
                intent.putExtra("dl_source_of_invocation", dlSource);
                intent.putExtra("inferred_url", String.valueOf(uri));
                context.startActivity(intent);

            } else {
                handleInternetDisconnected(contextWeakReference);
            }
        }
    }
}
