// Stand-in for the private wppiotrek "operators" library (not served): receives a result or a failure.
package com.wppiotrek.operators.callbacks;

public interface ActionCallback<R, F> {
    void onResult(R result);

    void onFailure(F failure);
}
