package com.bralanor.nae.NativeAttributionModule.Attribution.state;

import android.content.Context;
import android.os.Bundle;

/**
 * This enum contains all possible states app can be in w.r.t attribution.
 *
 * Each state has isIntermediate flag which determines whether a state is intermediate state OR final state of the app
 * along with corresponding processor for the given state.
 */
public enum AttributionState {
    /**
     * Each constant keeps one processor instance for the whole process, so any processor fields
     * persist across runs.
     */
    STATE_UNINITIALIZED(new AttributionInitStateProcessor(), false),
    /**
     * These two states hold separate instances, but that processor keeps its state in static
     * fields, so a newer process call replaces the pending callback and bundle.
     */
    STATE_PROCESSING(new AttributionOngoingStateProcessor(), true),
    STATE_WAITING_FOR_APPSFLYER_ATTRIBUTION(new AttributionOngoingStateProcessor(), true),
    STATE_APPSFLYER_ATTRIBUTION_RETRIEVED(new AppsFlyerAttributionRetrievedStateProcessor(), false),
    STATE_FINGERPRINT_RETRIEVED(new AttributionFingerprintRetrivedStateProcessor(), true),
    STATE_ATTRIBUTION_COMPLETED(new AttributionAvailableStateProcessor(), false),
    STATE_ATTRIBUTION_UNAVAILABLE(new AttributionUnavailableStateProcessor(), false);

    private boolean isIntermediateState;
    private IAttributionStateProcessor processor;

    AttributionState(IAttributionStateProcessor processor, boolean isIntermediate) {
        this.processor = processor;
        this.isIntermediateState = isIntermediate;
    }

    public boolean isIntermediateState() {
        return isIntermediateState;
    }

    public void process(Context context, Bundle data, IAttributionStateProcessor.Callback callback) {
        processor.process(context, data, callback);
    }
}
