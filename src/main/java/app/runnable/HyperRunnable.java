/*
 * Dispatches one deferred call by action code. Action 0 closes a FullscreenWebviewActivity target,
 * action 1 passes the target as a JSONObject to LogSessioniser.f, and any other value passes it as
 * HyperServices to HyperServices.f.
 */
package app.runnable;

import com.bralanor.pgwebview.ui.FullscreenWebviewActivity;

import in.juspay.hypersdk.analytics.LogSessioniser;
import in.juspay.services.HyperServices;

import org.json.JSONObject;

public final class HyperRunnable implements Runnable {
   public final int action;
   public final Object target;

   public HyperRunnable(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         FullscreenWebviewActivity.closeWebview((FullscreenWebviewActivity)this.target);
         return;
      case 1:
         LogSessioniser.f((JSONObject)this.target);
         return;
      default:
         HyperServices.f((HyperServices)this.target);
      }
   }
}
