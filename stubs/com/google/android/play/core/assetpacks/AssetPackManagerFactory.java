// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery, not served here; a store service):
// no Play Store here, so no pack is ever installed and every fetch fails, reported to the listeners as FAILED.
package com.google.android.play.core.assetpacks;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.ArrayList;
import java.util.List;

public final class AssetPackManagerFactory {
    private static AssetPackManager instance;

    private AssetPackManagerFactory() {
    }

    public static synchronized AssetPackManager getInstance(Context context) {
        if (instance == null) {
            instance = new AssetPackManager() {
                private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();

                @Override
                public AssetPackLocation getPackLocation(String packName) {
                    return null;
                }

                @Override
                public synchronized void registerListener(AssetPackStateUpdateListener listener) {
                    listeners.add(listener);
                }

                @Override
                public Task<AssetPackStates> fetch(List<String> packNames) {
                    List<AssetPackStateUpdateListener> copy;
                    synchronized (this) {
                        copy = new ArrayList<>(listeners);
                    }
                    for (String name : packNames) {
                        AssetPackState failed = new AssetPackState(name, AssetPackStatus.FAILED, -1, 0, 0);
                        for (AssetPackStateUpdateListener listener : copy) {
                            listener.onStateUpdate(failed);
                        }
                    }
                    return Tasks.forException(new IllegalStateException("Play Asset Delivery is not available"));
                }
            };
        }
        return instance;
    }
}
