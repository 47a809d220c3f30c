/*
 * Wraps one of two deferred calls in a Runnable, chosen by the action code. Action 0 passes the
 * target, cast to FullscreenWebviewActivity, to the page-loaded handler, and any other value
 * passes it to JBridge.m.
 */
package app.runnable;

import com.bralanor.pgwebview.ui.FullscreenWebviewActivity;
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity$initialize$client$1;

import in.juspay.hypersdk.core.JBridge;

public final class ClientRunnable implements Runnable {
   public final int action;
   public final Object target;

   public ClientRunnable(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         FullscreenWebviewActivity$initialize$client$1.onPageLoaded((FullscreenWebviewActivity)this.target);
         return;
      default:
         JBridge.m((JBridge)this.target);
      }
   }
}
