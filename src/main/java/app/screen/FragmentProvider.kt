/*
 * Lets an implementer expose the Fragment it manages through one getter.
 */
package app.screen

import androidx.fragment.app.Fragment

interface FragmentProvider {
    fun getFragment(): Fragment
}
