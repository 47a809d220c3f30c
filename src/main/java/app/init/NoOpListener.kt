/*
 * Implements y_2.b_2 by ignoring every event passed to a, including null.
 */
package app.init

import app.init.e0_2
import app.init.y_2

class NoOpListener : y_2.b_2 {
    override fun a(event: e0_2?) {
        // Do nothing
    }

}
