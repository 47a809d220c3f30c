// Stands in for Unity as a Library's com.unity3d.player.IUnityPlayerLifecycleEvents (the Unity engine cannot run here).
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();
}
