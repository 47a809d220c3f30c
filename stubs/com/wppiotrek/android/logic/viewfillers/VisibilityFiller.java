// Stand-in for the private wppiotrek Android library (not served): sets a view's visibility from a matcher.
package com.wppiotrek.android.logic.viewfillers;

import android.view.View;
import com.wppiotrek.operators.fillers.ViewFiller;
import com.wppiotrek.operators.matchers.Matcher;

public class VisibilityFiller<P> implements ViewFiller<P> {
    private final View view;
    private final Matcher<P> matcher;
    private final int whenFalse;
    private final int whenTrue;

    public VisibilityFiller(View view, Matcher<P> matcher, int whenFalse, int whenTrue) {
        this.view = view;
        this.matcher = matcher;
        this.whenFalse = whenFalse;
        this.whenTrue = whenTrue;
    }

    @Override
    public void fillValue(P p) {
        view.setVisibility(matcher.match(p) ? whenTrue : whenFalse);
    }
}
