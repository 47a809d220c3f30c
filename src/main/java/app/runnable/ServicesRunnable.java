/*
 * Runs one of two deferred calls by action code, using target and kind. Action 0 passes kind as a
 * URL string to OverlayWebviewActivity.handleUrl, and any other value passes kind as a
 * FragmentActivity to JuspayServices.c with the JuspayServices target.
 */
package app.runnable;

import androidx.fragment.app.FragmentActivity;

import com.bralanor.pgwebview.ui.OverlayWebviewActivity;

import in.juspay.hypersdk.core.JuspayServices;

public final class ServicesRunnable implements Runnable {
   public final int action;
   public final Object kind;
   public final Object target;

   public ServicesRunnable(Object target, Object kind, int action) {
      this.action = action;
      this.target = target;
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         OverlayWebviewActivity.handleUrl((OverlayWebviewActivity)this.target, (String)this.kind);
         return;
      default:
         JuspayServices.c((JuspayServices)this.target, (FragmentActivity)this.kind);
      }
   }
}
