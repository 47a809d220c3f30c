// Stand-in for the private wppiotrek "operators" library (not served): receives one response.
package com.wppiotrek.operators.callbacks;

public interface ResponseCallback<T> {
    void onResponse(T response);
}
