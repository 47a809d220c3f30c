/*
 * Runs one of three deferred UI actions picked by the action code, with the target cast to the
 * type that action needs. Action 0 collapses an OverlayMinMaxFragment, and action 1 hands a new
 * s_2 built from the t_2 target to that target's d field. Any other value moves focus off a
 * SearchView's text field and hides the soft keyboard.
 */
package app.runnable;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import b1.k3_2;
import b1.q0_2;

import bh.c0_2;

import com.bralanor.pgwebview.ui.OverlayMinMaxFragment;
import com.google.android.material.search.SearchView;

import ne.s_2;
import ne.t_2;

public final class FocusRunnable implements Runnable {
   public final int action;
   public final Object target;

   public FocusRunnable(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         OverlayMinMaxFragment.collapse((OverlayMinMaxFragment)this.target);
         return;
      case 1:
         t_2 owner = (t_2)this.target;
         owner.d.i(new s_2(owner));
         return;
      default:
         SearchView searchView = (SearchView)this.target;
         searchView.j.clearFocus();
         View focusTarget = searchView.r;
         if (focusTarget != null) {
            focusTarget.requestFocus();
         }

         EditText editText = searchView.j;
         // When w is set and an insets controller is found, hiding goes through that controller
         // and returns early. Otherwise, or if the lookup yields null, the InputMethodManager path
         // below runs.
         if (searchView.w) {
            k3_2 insetsController = q0_2.k(editText);
            if (insetsController != null) {
               // IME insets type
               insetsController.a.a(8);
               return;
            }
         }

         InputMethodManager manager = c0_2.e(editText);
         if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
         }
      }
   }
}
