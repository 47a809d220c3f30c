// Stand-in for the private wppiotrek "operators" library (not served): extracts a value from an object.
package com.wppiotrek.operators.extractors;

public interface Extractor<P, R> {
    R from(P p);
}
