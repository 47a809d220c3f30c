/*
 * Text view that paints its text with a vertical six-colour gradient, rebuilt in onLayout whenever
 * the view's bounds change.
 */
package apps.rummycircle.com.mobilerummy.util;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import apps.rummycircle.com.mobilerummy.R;

import org.cocos2dx.javascript.AppSettings;

public class GradientBonusAmountTextView extends AppCompatTextView {

    public GradientBonusAmountTextView(Context context) {
        super(context);
    }

    public GradientBonusAmountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientBonusAmountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Start and end x are both the view width, so the colour changes only along y, from
            // the view's top down to one text size. With null positions the six colours sit evenly
            // at 0, 0.2, 0.4, 0.6, 0.8 and 1 of that span. The two whites make the top fifth solid
            // white, and CLAMP carries the last colour below the span. Colours are resolved
            // through the application context from AppSettings.
            getPaint().setShader(new LinearGradient(getWidth(), 0, getWidth(), getTextSize(),
                    new int[]{
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.white),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.white),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.amount_color),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.manilla),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.sun_yellow),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.tangerine)
                    },
                    null, Shader.TileMode.CLAMP));
        }
    }
}
