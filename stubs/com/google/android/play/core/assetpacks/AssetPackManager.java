// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery, not served here): the pack manager.
package com.google.android.play.core.assetpacks;

import com.google.android.gms.tasks.Task;

import java.util.List;

public interface AssetPackManager {
    AssetPackLocation getPackLocation(String packName);

    void registerListener(AssetPackStateUpdateListener listener);

    Task<AssetPackStates> fetch(List<String> packNames);
}
