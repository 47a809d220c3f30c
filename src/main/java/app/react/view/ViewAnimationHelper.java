/*
 * Clears a view's animation matrix by setting it to null.
 */
package app.react.view;

import android.view.View;

public final class ViewAnimationHelper {
    public static void clearAnimationMatrix(View view) {
        view.setAnimationMatrix(null);
    }
}
