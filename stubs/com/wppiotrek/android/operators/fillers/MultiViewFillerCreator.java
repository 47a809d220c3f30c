// Stand-in for the private wppiotrek Android library (not served): one filler made of several, filled in order.
package com.wppiotrek.android.operators.fillers;

import android.view.View;
import com.wppiotrek.operators.fillers.ViewFiller;
import java.util.ArrayList;
import java.util.List;

public class MultiViewFillerCreator<P> implements ViewFillerCreator<P, View> {
    private final ViewFillerCreator<P, View>[] creators;

    @SafeVarargs
    public MultiViewFillerCreator(ViewFillerCreator<P, View>... creators) {
        this.creators = creators;
    }

    @Override
    public ViewFiller<P> createViewFiller(View view) {
        List<ViewFiller<P>> fillers = new ArrayList<>();
        for (ViewFillerCreator<P, View> creator : creators) fillers.add(creator.createViewFiller(view));
        return p -> {
            for (ViewFiller<P> filler : fillers) filler.fillValue(p);
        };
    }
}
