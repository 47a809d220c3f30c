/*
 * Extends ViewHierarchyHook so that prepareOptimizer queues a HierarchyUIBlock wrapping this hook
 * on the UIManagerModule of the stored ReactContext.
 */
package app.screen

import app.react.view.PointerListener
import app.react.view.ViewHierarchyHook
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import ui.HierarchyUIBlock

class ScreenHierarchyHook(context: ReactContext) : ViewHierarchyHook() {
    private var reactContext: ReactContext = context

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun prepareOptimizer(nativeViewHierarchyOptimizer: PointerListener) {
        val uiManager = reactContext.getNativeModule(UIManagerModule::class.java)
        // If the module is not registered, the ?. call skips queuing and nothing is added.
        uiManager?.addUIBlock(HierarchyUIBlock(this))
    }
}
