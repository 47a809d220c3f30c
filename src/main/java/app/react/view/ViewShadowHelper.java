/*
 * Resets a view's ambient outline shadow color to opaque black.
 */
package app.react.view;

import android.graphics.Color;
import android.view.View;

public final class ViewShadowHelper {
    public static void resetShadowColor(View view) {
        view.setOutlineAmbientShadowColor(Color.BLACK);
    }
}
