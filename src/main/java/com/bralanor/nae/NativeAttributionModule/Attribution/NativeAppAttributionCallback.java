/*
 * Receives a single success or failure signal when attribution ends.
 */
package com.bralanor.nae.NativeAttributionModule.Attribution;

public interface NativeAppAttributionCallback {

    void onAttributionCompleted();

    public void onAttributionFailed();
}
