/*
 * Picks a deferred call by the kind code. Kind 0 shows the overlay of an OverlayMinMaxFragment
 * target. Any other value treats the target as a Sentry on-draw reporter view and calls its a
 * method with "fullDisplay".
 */
package app.runnable;

import com.bralanor.pgwebview.ui.OverlayMinMaxFragment;

import io.sentry.react.RNSentryOnDrawReporterManager;

public final class ReportRunnable implements Runnable {
   public final int kind;
   public final Object target;

   public ReportRunnable(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         OverlayMinMaxFragment.showOverlay((OverlayMinMaxFragment)this.target);
         return;
      default:
         RNSentryOnDrawReporterManager.RNSentryOnDrawReporterView view = (RNSentryOnDrawReporterManager.RNSentryOnDrawReporterView)this.target;
         int unused = RNSentryOnDrawReporterManager.RNSentryOnDrawReporterView.f;
         view.a("fullDisplay");
      }
   }
}
