// Stand-in for the private wppiotrek "operators" library (not served): an action without a parameter.
package com.wppiotrek.operators.actions;

public interface Action {
    void execute();
}
