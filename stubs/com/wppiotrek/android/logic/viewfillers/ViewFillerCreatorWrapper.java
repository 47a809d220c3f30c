// Stand-in for the private wppiotrek Android library (not served): makes a filler for the child view with the given id.
package com.wppiotrek.android.logic.viewfillers;

import android.view.View;
import com.wppiotrek.android.operators.fillers.ViewFillerCreator;
import com.wppiotrek.operators.fillers.ViewFiller;

public class ViewFillerCreatorWrapper<P, V extends View> implements ViewFillerCreator<P, View> {
    private final int resId;
    private final ViewFillerCreator<P, V> creator;

    public ViewFillerCreatorWrapper(int resId, ViewFillerCreator<P, V> creator) {
        this.resId = resId;
        this.creator = creator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ViewFiller<P> createViewFiller(View root) {
        return creator.createViewFiller((V) root.findViewById(resId));
    }
}
