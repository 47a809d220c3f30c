/*
 * Reports a failed attribution, so the state machine calls onAttributionFailed on each registered
 * callback.
 */
package com.bralanor.nae.NativeAttributionModule.Attribution.state;

import android.content.Context;
import android.os.Bundle;

public class AttributionUnavailableStateProcessor implements IAttributionStateProcessor {
    @Override
    public void process(Context context, Bundle data, Callback callback) {
            callback.onAttributionComplete(false);
    }
}
