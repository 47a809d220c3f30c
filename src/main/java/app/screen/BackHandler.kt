package app.screen

import androidx.fragment.app.Fragment

import com.swmansion.rnscreens.CustomSearchView.a

class BackHandler(private val fragment: Fragment, callback: a)  {

    /**
     * On back pressed callback
     */
    val callback = callback

    /**
     * Whether the callback has already been registered
     */
    var handled = false

    /**
     * Flag used to enable/disable back handler
     */
    var enabled = true

    /**
     * Registers at most once, tied to the fragment's lifecycle; handled becomes true even when no
     * activity is attached.
     */
    fun register() {
        if (!handled && enabled) {
            fragment.activity?.onBackPressedDispatcher?.addCallback(fragment, callback)
            handled = true
        }
    }

}
