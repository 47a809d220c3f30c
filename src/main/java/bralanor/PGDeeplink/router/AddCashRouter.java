/*
 * Handles an add-cash deep link. When the screen context is alive and the device is online, it
 * records landing tracking data on the activity and asks the Cocos JavaScript side to open add
 * cash. One second later it resumes message processing, unless add cash is reported as in
 * progress. Offline, it uses the base class's disconnect handling instead.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import bralanor.PGDeeplink.DLTrackingData;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AddCashRouter extends Router {

    @Override
    public void route(Uri uri, WeakReference<Context> contextWeakReference) {

      if (contextWeakReference.get() != null) {

      if(NativeUtil.isConnected()) {

          // The cast assumes the routed context is an AppActivity.
          final AppActivity activity = (AppActivity) contextWeakReference.get();

          composeTrackingData(activity, uri);

          // JavaScript is evaluated on the Cocos GL thread, so the call is posted there instead of
          // being run on the calling thread.
          activity.runOnGLThread(new Runnable() {
              @Override
              public void run() {
                  try {
                         Cocos2dxJavascriptJavaBridge.evalStringWrapper("CommonUtility.launchAddCash('deepLink')");
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          });

          // Runs on the main looper 1000 ms later. If isAddCashInProgress returns true at that
          // moment, this runnable leaves the message-processing flag as it is.
          new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
              @Override
              public void run() {

                  if(!NativeUtil.getInstance().isAddCashInProgress()) {
                      EdsMessageHandler.getInstance().setIsProcessMessage(true);
                  }
              }
          },1000);

        }else {
          handleInternetDisconnected(contextWeakReference);
         }

       }
    }

    /**
     * Stores the URI text, this router's dlSource and the ADD_CASH type name on the activity. A
     * null activity is skipped.
     */
    private void composeTrackingData(AppActivity activity, Uri uri) {

        if(activity!=null) {

            activity.setDlLandingTrackData(new DLTrackingData(String.valueOf(uri), dlSource, DeepLinkRouteType.ADD_CASH.toString()));
        }
    }
}
