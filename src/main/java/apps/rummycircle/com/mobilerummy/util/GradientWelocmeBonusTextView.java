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

public class GradientWelocmeBonusTextView extends AppCompatTextView {
    public GradientWelocmeBonusTextView(Context context) {
        super(context);
    }

    public GradientWelocmeBonusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientWelocmeBonusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Start and end x are both the view width, so the colour changes only along y, from
            // the view's top down to one text size. With null positions the colours sit evenly at
            // 0, 0.2, 0.4, 0.6, 0.8 and 1 of that span. The two white_two entries make the band
            // from 0.2 to 0.4 solid, and CLAMP carries the last colour below the span.
            getPaint().setShader(new LinearGradient(getWidth(), 0, getWidth(), getTextSize(),
                    new int[]{
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.ice_blue),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.white_two),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.white_two),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.third_color),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.white_three),
                            ContextCompat.getColor(AppSettings.getApplication(), R.color.fifth_color)
                    },
                    null, Shader.TileMode.CLAMP));
        }
    }
}
