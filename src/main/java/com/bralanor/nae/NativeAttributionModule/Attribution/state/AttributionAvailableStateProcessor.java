/*
 * Reports attribution as successfully complete at once, without network calls, bundle reads or a
 * state change.
 */
package com.bralanor.nae.NativeAttributionModule.Attribution.state;

import android.content.Context;
import android.os.Bundle;

public class AttributionAvailableStateProcessor implements IAttributionStateProcessor {

    @Override
    public void process(Context context, Bundle data, Callback cb) {
        cb.onAttributionComplete(true);
    }
}
