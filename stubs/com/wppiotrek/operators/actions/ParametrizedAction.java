// Stand-in for the private wppiotrek "operators" library (not served): an action taking one parameter.
package com.wppiotrek.operators.actions;

public interface ParametrizedAction<T> {
    void execute(T parameter);
}
