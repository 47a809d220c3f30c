package apps.rummycircle.com.mobilerummy.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import apps.rummycircle.com.mobilerummy.R;

/**
 * Utility class for animations
 * Add animation here with {@link Context} & {@link View} as Reference
 */

public class RCAnimUtil {
    public static void slideUp(View view, Context context) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rc_slide_from_below));
    }
}
