/*
 * When online, shows a reset-password link in the user activity's web view in landscape; otherwise
 * it runs the base disconnect handling.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;

import apps.rummycircle.com.mobilerummy.UserActivity;

import com.my11circle.android.R;

import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

public class ResetPasswordRouter extends Router {

    @Override
    public void route(Uri uri, WeakReference<Context> contextWeakReference) {

        if(NativeUtil.isConnected()) {

            // Requires the context to be a UserActivity that is still reachable. RoutingManager
            // accepts this type only on login and registration screens.
            UserActivity userActivity = (UserActivity)contextWeakReference.get();
            userActivity.showWebView(uri.toString(), contextWeakReference.get().getResources().getString(R.string.landscape));

          }else {
            handleInternetDisconnected(contextWeakReference);
            }
        }
 }
