/*
 * Lists the build variants, each paired with the string it is matched by.
 */
package com.bralanor.coregame.common.utility.flavor

enum class Flavor(val originalFlavor: String) {
    NONE(""),
    RC_PRIMARY("rc_primary"),
    RC_PRIMARY_PS("rc_playstore"),
    RC_LITE("rc_lite"),
    ZALLETIA("zalletia"),
    ZALLETIA_PS("reverie_playstore");
}
