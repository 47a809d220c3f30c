/*
 * Base for host-specific link processors. process first publishes the URI to DeepLinkRepository,
 * whose subscriber infers the target synchronously, and then calls the subclass's initiateFlow,
 * which can rely on that inferred data. launchAppFromSplash starts the app from its entry activity
 * when nothing is on screen.
 */
package bralanor.PGDeeplink.processor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.NonNull;

import apps.rummycircle.com.mobilerummy.SplashActivity;

import bralanor.PGDeeplink.DeepLinkRepository;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.InitActivity;

public abstract class DeepLinkProcessor {
    public abstract boolean matches(@NonNull Uri uri);

    public abstract void initiateFlow();

    public void process(Uri uri) {
        DeepLinkRepository.getInstance().emitNewUri(uri);
        initiateFlow();
    }


    //This should be called when you want to reopen app from splash screen
    protected void launchAppFromSplash() {
        Context mContext = AppSettings.getApplication().getApplicationContext();

        Intent splashIntent;
        if ("rc_primary".equals("zalletia")) {
            //launch reverie app activity
            splashIntent = new Intent(mContext, SplashActivity.class);
        } else {
            //launch RN app activity
            splashIntent = new Intent(mContext, InitActivity.class);
        }

        // Starting an activity from the application context rather than from an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(splashIntent);
    }
}
