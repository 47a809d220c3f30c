// Stand-in for Juspay HyperSDK's in.juspay.hypersdk.core.JuspayServices (not on Maven Central): holds the
// DynamicUI whose WebViewClient JuspayManager replaces.
package in.juspay.hypersdk.core;

import in.juspay.hypersdk.mystique.DynamicUI;

public class JuspayServices {
    private final DynamicUI dynamicUI = new DynamicUI();

    public DynamicUI getDynamicUI() {
        return dynamicUI;
    }
}
