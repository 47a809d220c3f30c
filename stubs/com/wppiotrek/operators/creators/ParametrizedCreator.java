// Stand-in for the private wppiotrek "operators" library (not served): creates an object from a parameter.
package com.wppiotrek.operators.creators;

public interface ParametrizedCreator<P, R> {
    R create(P parameter);
}
