/*
 * Drives attribution by holding the current AttributionState and running that state's processor.
 * The starting state comes from storage: stored data gives STATE_ATTRIBUTION_COMPLETED, otherwise
 * STATE_UNINITIALIZED. process stores the input bundle, registers the caller's callback and queues
 * a run of the current processor on a single background thread. Processors report back through
 * onMovedToState, which merges the stored input with their data and runs the next state's
 * processor at once on the reporting thread. When a processor calls onAttributionComplete, every
 * registered callback is notified and dropped.
 */
package com.bralanor.nae.NativeAttributionModule.Attribution.state;

import android.content.Context;
import android.os.Bundle;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttributionCallback;
import com.bralanor.nae.NativeAttributionModule.Device;
import com.bralanor.nae.NativeAttributionModule.Storage.Storage;
import com.bralanor.nae.NativeAttributionModule.util.UserUtils;
import com.bralanor.nae.NativeAttributionModule.util.Utils;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is state machine for entire attribution module.
 *
 * The class is a singleton.
 *
 * A processing request is only handled while the app is in a final (non-intermediate) state;
 * requests made during an intermediate state are ignored.
 */
public class AttributionStateMachine implements IAttributionStateProcessor.Callback {

    private static final String TAG = "AttributionStateMachine";
    private static AttributionStateMachine instance = null;
    private static Object instanceCreationLock = new Object();
    private AttributionState currentAttributionState;
    private AttributionType currentAttributionType;
    private Context context;
    private Bundle inputData = null;
    private List<NativeAppAttributionCallback> nativeAppAttributionCallback;
    /**
     * A single thread, so queued process runs execute one at a time in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();


    private AttributionStateMachine(Context context) {
        this.context = context;
        nativeAppAttributionCallback = new ArrayList<>();
        currentAttributionState = deriveCurrentAttributionState();
        // STATE_ATTRIBUTION_UNAVAILABLE is never derived here, but it would also give
        // TYPE_INVALID.
        if (currentAttributionState == AttributionState.STATE_UNINITIALIZED || currentAttributionState == AttributionState.STATE_ATTRIBUTION_UNAVAILABLE) {
            currentAttributionType = AttributionType.TYPE_INVALID;
        } else {
            currentAttributionType = AttributionType.TYPE_UNKNOWN;
        }
    }

    private AttributionState deriveCurrentAttributionState() {
        final Storage hnStorage = Storage.getInstance(context);
        if (!hnStorage.hasNaeData())
            return AttributionState.STATE_UNINITIALIZED;
        return AttributionState.STATE_ATTRIBUTION_COMPLETED;
    }

    /**
     * The first caller's context builds the instance; contexts passed in later calls are ignored.
     */
    public static synchronized AttributionStateMachine getInstance(Context context) {

        if (instance == null) {
            synchronized (instanceCreationLock) {
                if (instance == null) {
                    instance = new AttributionStateMachine(context);
                }
            }
        }
        return instance;
    }

    public AttributionState getCurrentAttributionState() {
        return currentAttributionState;
    }

    @Override
    public void onAttributionComplete(boolean succeeded) {
        if (nativeAppAttributionCallback != null) {
            List<NativeAppAttributionCallback> callbacks;
            // Copied and cleared under the lock so callbacks run outside it and each registered
            // callback hears about one completion only; one added during notification waits for
            // the next completion.
            synchronized (nativeAppAttributionCallback) {
                callbacks = new ArrayList<>(nativeAppAttributionCallback);
                nativeAppAttributionCallback.clear();
            }
            if (succeeded) {
                for (NativeAppAttributionCallback callback : callbacks) {
                    callback.onAttributionCompleted();
                }
            } else {
                for (NativeAppAttributionCallback callback : callbacks) {
                    callback.onAttributionFailed();
                }
            }
        }
    }

    @Override
    public void onFingerprintAvailable(String fingerprint, Bundle data) {
        String fingerprintType = data.getString("fingerprint_type");
        // TYPE_UNKNOWN stays when the type key is missing, which makes valueOf throw
        // NullPointerException, or when it names no constant.
        currentAttributionType = AttributionType.TYPE_UNKNOWN;
        try {
            currentAttributionType = AttributionType.valueOf(fingerprintType);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMovedToState(AttributionState state, Bundle data) {
        currentAttributionState = state;
        Bundle bundle = new Bundle();

        if (this.inputData != null) bundle.putAll(this.inputData);
        // Step data is added second, so it overrides stored input that has the same key.
        if (data != null) bundle.putAll(data);

        // Runs synchronously, so a chain of transitions nests on the current thread, such as the
        // fingerprint task's thread after STATE_FINGERPRINT_RETRIEVED.
        currentAttributionState.process(context, bundle, this);
    }

    /**
     * The stored input is replaced and the callback registered even when the request is later
     * ignored. A registered callback is then notified when the running flow completes. Each call
     * runs on a shared executor thread.
     */
    public void process(final Bundle data, NativeAppAttributionCallback callback) {
        Utils.logDebug(TAG, "process: " + data);
        // Replaced even when the run below is skipped, so later transitions merge this newest
        // input.
        this.inputData = data;
        // Ignore duplicate callbacks.
        synchronized (nativeAppAttributionCallback) {
            if (callback != null && !nativeAppAttributionCallback.contains(callback)) {
                nativeAppAttributionCallback.add(callback);
            }
        }
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        // Example: in STATE_UNINITIALIZED the init processor runs; in
                        // STATE_PROCESSING the request does nothing, though its callback stays
                        // registered.
                        if (!currentAttributionState.isIntermediateState()) {
                            Device device = Device.getInstance(context);
                            // Only missing device values are fetched, so values set earlier are
                            // kept.
                            if (device.getAdvId() == null) {
                                device.setAdvId(UserUtils.getAdvId(context));
                            }
                            if (device.getLat() == null) {
                                device.setLat(UserUtils.getLAT(context));
                            }
                            Utils.logDebug(TAG, new StringBuilder("run: ").append(data).toString());
                            // The processor gets this request's bundle directly, not the merged
                            // bundle that onMovedToState builds.
                            currentAttributionState.process(context, data, AttributionStateMachine.this);
                        }
                    }
                }
        );
    }

    /**
     * Sets the state without running its processor or notifying callbacks.
     */
    public void setCurrentAttributionState(AttributionState state) {
        currentAttributionState = state;
    }
}
