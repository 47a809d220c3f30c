package com.bralanor.dynamicrc.unitymodule.comm.interfaces;

/** Implemented on Unity's side (C# AndroidJavaProxy) and handed in through KrakenUnityBridge.setUnityCallback. */
public interface IUnityCallback {
    void onExecute(int type, int status, String payload);
}
