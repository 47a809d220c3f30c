/*
 * Runs one of three deferred calls by action code. Action 0 passes a URL string to an
 * OverlayMinMaxFragment, action 1 sets the activity window's appearance from a style string, and
 * any other value passes a JSONObject to HyperServices.b.
 */
package app.runnable;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import b1.k3_2;

import com.bralanor.pgwebview.ui.OverlayMinMaxFragment;

import app.support.k_2;

import in.juspay.services.HyperServices;

import org.json.JSONObject;

public final class StyleRunnable implements Runnable {
   public final int action;
   public final Object kind;
   public final Object target;

   public StyleRunnable(Object target, Object kind, int action) {
      this.action = action;
      this.target = target;
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         OverlayMinMaxFragment.handleUrl((OverlayMinMaxFragment)this.target, (String)this.kind);
         return;
      case 1:
         Activity activity = (Activity)this.target;
         String style = (String)this.kind;
         View decorView = activity.getWindow().getDecorView();
         Window window = activity.getWindow();
         int sdk = Build.VERSION.SDK_INT;
         k3_2.e_2 controller;
         // The controller class depends on the API level. Level 30 and up wraps the platform
         // WindowInsetsController and keeps the window in its b field. Levels 26 to 29 use c_2, 23
         // to 25 use b_2, and anything lower uses a_2, each built from the window and the decor
         // view.
         if (sdk >= 30) {
            k3_2.d_2 insetsController = new k3_2.d_2(window.getInsetsController());
            controller = insetsController;
            insetsController.b = window;
         } else {
            controller = sdk >= 26 ? new k3_2.c_2(window, decorView)
                  : sdk >= 23 ? new k3_2.b_2(window, decorView) : new k3_2.a_2(window, decorView);
         }

         // The flag passed to d is the result of k_2.a applied to the style and "dark".
         controller.d(k_2.a(style, "dark"));
         return;
      default:
         HyperServices.b((HyperServices)this.target, (JSONObject)this.kind);
      }
   }
}
