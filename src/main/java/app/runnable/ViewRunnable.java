/*
 * Runs one of three deferred UI calls by action code. Action 0 expands an OverlayMinMaxFragment,
 * and action 1 focuses a SearchView's text field and shows the soft keyboard. Any other value, on
 * a TransactionActivity, makes j visible and g invisible.
 */
package app.runnable;

import android.widget.EditText;

import b1.k3_2;
import b1.q0_2;

import bh.c0_2;

import com.bralanor.pgwebview.ui.OverlayMinMaxFragment;
import com.google.android.material.search.SearchView;
import com.phonepe.intent.sdk.ui.TransactionActivity;

import zihjx.chmha;

public final class ViewRunnable implements Runnable {
   public final int action;
   public final Object target;

   public ViewRunnable(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         OverlayMinMaxFragment.expand((OverlayMinMaxFragment)this.target);
         return;
      case 1:
         SearchView searchView = (SearchView)this.target;
         // The accessibility event is sent only if the field actually took focus.
         if (searchView.j.requestFocus()) {
            // AccessibilityEvent.TYPE_VIEW_FOCUSED
            searchView.j.sendAccessibilityEvent(8);
         }

         EditText editText = searchView.j;
         if (searchView.w) {
            k3_2 insetsController = q0_2.k(editText);
            if (insetsController != null) {
               // IME insets type
               insetsController.a.f(8);
               return;
            }
         }

         // This is the fallback when w is unset or no insets controller is found; flag 1 is
         // InputMethodManager.SHOW_IMPLICIT.
         c0_2.e(editText).showSoftInput(editText, 1);
         return;
      default:
         chmha activity = (TransactionActivity)this.target;
         int unused = TransactionActivity.m;
         // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE, so g keeps its layout space while
         // hidden.
         activity.j.setVisibility(0);
         activity.g.setVisibility(4);
      }
   }
}
