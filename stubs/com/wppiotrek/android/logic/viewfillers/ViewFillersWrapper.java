// Stand-in for the private wppiotrek Android library (not served): ready-made fillers.
package com.wppiotrek.android.logic.viewfillers;

import android.view.View;
import android.widget.TextView;
import com.wppiotrek.android.operators.fillers.ViewFillerCreator;
import com.wppiotrek.operators.extractors.Extractor;

public final class ViewFillersWrapper {
    private ViewFillersWrapper() {
    }

    /** Sets the text of the TextView with the id. */
    public static <P> ViewFillerCreator<P, View> text(int resId, Extractor<P, CharSequence> extractor) {
        return new ViewFillerCreatorWrapper<P, TextView>(resId, view -> p -> view.setText(extractor.from(p)));
    }
}
