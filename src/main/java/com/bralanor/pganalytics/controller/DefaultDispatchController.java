/*
 * Forwards every dispatch to a BatchDispatchController it creates in its constructor, so this
 * controller always takes the one-time sync path. Holding that controller in a field means all
 * calls on one instance share the configuration it read when it was built.
 */
package com.bralanor.pganalytics.controller;

import android.content.Context;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.util.Objects;

public final class DefaultDispatchController implements DispatchController {

    public BatchDispatchController batchController;

    public DefaultDispatchController(Context context) {
        final boolean[] flags = getCoverageFlags();
        flags[0] = true;
        flags[1] = true;
        batchController = new BatchDispatchController(context);
        flags[2] = true;
    }

    @Override
    public void dispatch(boolean isInternetAvailable) {
        final boolean[] flags = getCoverageFlags();
        // The flag is passed on unchanged; the batch controller itself does nothing when offline.
        batchController.dispatch(isInternetAvailable);
        flags[3] = true;
    }

    public static transient boolean[] $jacocoData;

    // Lazily fetches this class's coverage probe array.
    public static boolean[] getCoverageFlags() {
        boolean[] probes;
        if (Objects.isNull($jacocoData)) {
            probes = Offline.getProbes(-6586225501897251960L, "com/games24x7/pganalytics/controller/DefaultDispatchController",
                    4);
            $jacocoData = probes;
        } else {
            probes = $jacocoData;
        }
        return probes;
    }
}
