package com.bralanor.nae.NativeAttributionModule.Attribution.state;

import android.content.Context;
import android.os.Bundle;

public interface IAttributionStateProcessor {
    /**
     * Determines the next state, given a state and data.
     */
    void process(Context context, Bundle data, Callback callback);

    /**
     * Implemented by the state machine. A processor calls onMovedToState to run the next state's
     * processor with this data merged over the stored input.
     */
    interface Callback {
        /**
         * State can be intermediate or final state of application.
         */
        void onMovedToState(AttributionState state, Bundle data);

        /**
         * Called when attribution finishes, telling whether it succeeded.
         */
        void onAttributionComplete(boolean isSuccess);

        /**
         * Informs listeners that new fingerprint is available along with the corresponding type
         */
        void onFingerprintAvailable(String fingerprint, Bundle data);
    }
}
