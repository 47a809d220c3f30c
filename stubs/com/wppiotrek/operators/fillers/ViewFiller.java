// Stand-in for the private wppiotrek "operators" library (not served): fills a view with a value.
package com.wppiotrek.operators.fillers;

public interface ViewFiller<P> {
    void fillValue(P p);
}
