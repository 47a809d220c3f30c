// Stand-in for the private wppiotrek "operators" library (not served): loads a result for a parameter.
package com.wppiotrek.operators.loaders;

import com.wppiotrek.operators.callbacks.ResponseCallback;

public interface Loader<R, P> {
    void load(ResponseCallback<R> result, P param);
}
