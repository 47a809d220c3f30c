// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery, not served here): the answer of a fetch.
package com.google.android.play.core.assetpacks;

public class AssetPackStates {
}
