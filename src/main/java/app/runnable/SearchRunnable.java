/*
 * Runs one of two deferred calls by action code. Action 0 hides the overlay of an
 * OverlayMinMaxFragment target, and any other value calls d on a SearchView target.
 */
package app.runnable;

import com.bralanor.pgwebview.ui.OverlayMinMaxFragment;
import com.google.android.material.search.SearchView;

public final class SearchRunnable implements Runnable {
   public final int action;
   public final Object target;

   public SearchRunnable(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         OverlayMinMaxFragment.hideOverlay((OverlayMinMaxFragment)this.target);
         return;
      default:
         ((SearchView)this.target).d();
      }
   }
}
