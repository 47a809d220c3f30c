/*
 * Runs one of two deferred calls by action code, with kind as a Serializable argument. Action 0
 * opens kind as a URL string in an OverlayWebviewActivity, and any other value passes kind as a
 * String array to Renderer.a with the Renderer target.
 */
package app.runnable;

import com.bralanor.pgwebview.ui.OverlayWebviewActivity;

import in.juspay.hypersdk.core.Renderer;

import java.io.Serializable;

public final class LoadRunnable implements Runnable {
   public final int action;
   public final Serializable kind;
   public final Object target;

   public LoadRunnable(Object target, Serializable kind, int action) {
      this.action = action;
      this.target = target;
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         OverlayWebviewActivity.openUrl((OverlayWebviewActivity)this.target, (String)this.kind);
         return;
      default:
         Renderer.a((Renderer)this.target, (String[])this.kind);
      }
   }
}
