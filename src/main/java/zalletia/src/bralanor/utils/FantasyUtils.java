/*
 * Loads a regular and a bold Typeface from the app's bundled font assets.
 */
package zalletia.src.bralanor.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FantasyUtils {

    /**
     * Each call reads the asset again and builds a new Typeface; nothing is cached here.
     */
    public static Typeface getCalibriNormalFont(final Context mContxt) {
        return Typeface.createFromAsset(mContxt.getAssets(), "fonts/calibri.otf");
    }

    public static Typeface getCalibriBoldFont(final Context mContxt) {
        return Typeface.createFromAsset(mContxt.getAssets(), "fonts/calibrib.otf");
    }
}
