package com.bralanor.coregame.common.utility;

import android.app.Activity;

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface;
import com.bralanor.pgeventbus.event.PGEvent;

import java.util.ArrayList;
import java.util.List;

/** Test stand-in for the Unity/RN complex layer: keeps every router response. */
public class RecordingCommInterface implements ComplexLayerCommInterface {
    public final List<PGEvent> responses = new ArrayList<>();

    @Override
    public void onRouterResponse(PGEvent data, boolean considerModuleLoaded, boolean blockIfAlreadyLoaded) {
        responses.add(data);
    }

    @Override
    public void loadLazyModules(String moduleName, Activity activity) {
    }

    @Override
    public void setConfig(String type, String name, Object recipient) {
    }
}
