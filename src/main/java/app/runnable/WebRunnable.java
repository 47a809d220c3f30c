/*
 * Runs one of two deferred calls by action code, using three arguments. Action 0 passes the
 * strings kind and extra to OverlayWebviewActivity.sendEvent. Any other value builds an nk.i_2
 * message holding a metric and passes it with a state to an lk.h_2 manager.
 */
package app.runnable;

import com.bralanor.pgwebview.ui.OverlayWebviewActivity;

public final class WebRunnable implements Runnable {
   public final int action;
   public final Object kind;
   public final Object target;
   public final Object extra;

   public WebRunnable(Object target, Object kind, Object extra, int action) {
      this.action = action;
      this.target = target;
      this.kind = kind;
      this.extra = extra;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         OverlayWebviewActivity.sendEvent((OverlayWebviewActivity)this.target, (String)this.kind, (String)this.extra);
         return;
      default:
         lk.h_2 manager = (lk.h_2)this.target;
         nk.m_2 metric = (nk.m_2)this.kind;
         nk.d_2 state = (nk.d_2)this.extra;
         fk.a_2 unused = lk.h_2.r;
         // The builder is created and o is called on it, then the metric is set on its b field,
         // and only then does the manager's d receive it.
         nk.i_2.a_2 builder = nk.i_2.D();
         builder.o();
         nk.i_2.z(builder.b, metric);
         manager.d(builder, state);
      }
   }
}
