// Stand-in for the private wppiotrek Android library (not served): makes a filler for a view.
package com.wppiotrek.android.operators.fillers;

import com.wppiotrek.operators.fillers.ViewFiller;

public interface ViewFillerCreator<P, V> {
    ViewFiller<P> createViewFiller(V view);
}
