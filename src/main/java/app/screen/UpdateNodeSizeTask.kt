/*
 * Sets the layout size of the given screen's node to the stored width and height. It runs through
 * GuardedRunnable, which passes any exception to the ReactContext's handler.
 */
package app.screen

import com.facebook.react.bridge.GuardedRunnable
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.swmansion.rnscreens.Screen

class UpdateNodeSizeTask(
    private val reactContext: ReactContext,
    private val screen: Screen,
    private val width: Int,
    private val height: Int
) : GuardedRunnable(reactContext) {
    override fun runGuarded() {
        val uiManager = reactContext.getNativeModule(UIManagerModule::class.java)
        // Does nothing when the UIManagerModule is not registered.
        uiManager?.updateNodeSize(screen.id, width, height)
    }
}
