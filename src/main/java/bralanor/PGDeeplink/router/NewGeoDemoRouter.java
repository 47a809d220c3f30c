/*
 * Handles a new-geo demo deep link. When the context is alive and online, it stores landing
 * tracking data on the activity at once. After two seconds it posts
 * UGCUtils.launchGameDemo('deepLink') to the Cocos GL thread and resumes message processing.
 * Offline, the base disconnect handling runs instead.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import bralanor.PGDeeplink.DLTrackingData;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class NewGeoDemoRouter extends Router {

    @Override
    public void route(Uri uri, WeakReference<Context> contextWeakReference) {

        if (contextWeakReference.get() != null) {

           if(NativeUtil.isConnected()) {

               final AppActivity activity = (AppActivity) contextWeakReference.get();

               composeTrackingData(activity, uri);

               // Handler() uses the calling thread's looper. The anonymous runnable holds the
               // activity strongly, so it stays reachable for the whole 2000 ms.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {

                       activity.runOnGLThread(new Runnable() {
                           @Override
                           public void run() {
                               try {
                                   Cocos2dxJavascriptJavaBridge.evalStringWrapper("UGCUtils.launchGameDemo('deepLink')");
                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                           }
                       });

                       // This runs on the handler's thread right after the post, so message
                       // processing can resume before the GL-thread JavaScript has run.
                       EdsMessageHandler.getInstance().setIsProcessMessage(true);
                   }
               }, 2000);

           }else{
               handleInternetDisconnected(contextWeakReference);
           }

        }
    }

    /**
     * Builds the same record as the add-cash router but tags it NEW_GEO_DEMO. A null activity is
     * skipped.
     */
    private void composeTrackingData(AppActivity activity, Uri uri) {

        if(activity!=null) {

            activity.setDlLandingTrackData(new DLTrackingData(String.valueOf(uri), dlSource, DeepLinkRouteType.NEW_GEO_DEMO.toString()));
        }
    }
}
