// Stands in for Unity as a Library's com.unity3d.player.UnityPlayer: a plain view in the activity; UnitySendMessage
// records what it was sent (the Unity engine cannot run here).
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Messages sent to Unity, each as {gameObject, method, message}. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    private final IUnityPlayerLifecycleEvents lifecycleEvents;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[] {gameObject, method, message});
    }

    public void unload() {
        if (lifecycleEvents != null) lifecycleEvents.onUnityPlayerUnloaded();
    }

    public void quit() {
    }
}
