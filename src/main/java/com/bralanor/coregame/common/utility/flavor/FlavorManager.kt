/*
 * Keeps two flavor values: a base flavor fixed when the object is first loaded, found by matching
 * an enum entry's string, and an active flavor that callers can switch at runtime. The isAny*,
 * isRC*Flavor and isReverie*Flavor checks read only the base, so their answers never change after
 * load. The isActiveFlavor* checks read whatever the active field last held. initialize or
 * resetActiveDynamicFlavorToBuildFlavor must run before any isActiveFlavor* check or
 * setActiveDynamicFlavor, because those read the lateinit field directly and Kotlin throws
 * UninitializedPropertyAccessException while it is unset.
 */
package com.bralanor.coregame.common.utility.flavor

import com.bralanor.coregame.common.utility.log.Logger

object FlavorManager {

    /**
     * Resolves to ZALLETIA. It falls back to NONE only if no entry carries that string.
     */
    private val baseFlavor = Flavor.values().find { it.originalFlavor == "zalletia" } ?: Flavor.NONE

    /**
     * Has no value until initialize or resetActiveDynamicFlavorToBuildFlavor assigns it; only the
     * private getter below checks isInitialized and falls back to NONE.
     */
    private lateinit var activeDynamicFlavor : Flavor

    private fun getActiveDynamicFlavor(): Flavor {
        return if (this::activeDynamicFlavor.isInitialized) activeDynamicFlavor
        else {
            Logger.e(TAG, "Empty active Flavor!")
            Flavor.NONE
        }
    }

    /**
     * Reports the base flavor's string, so it stays the same after setActiveDynamicFlavor switches
     * the active flavor.
     */
    fun getBuildFlavor(): String = baseFlavor.originalFlavor

    fun initialize() {
        resetActiveDynamicFlavorToBuildFlavor()
    }

    fun isActiveFlavorRC(): Boolean {
        // True for both RC_PRIMARY variants; an active RC_LITE counts as false here.
        val isActiveFlavorRC =  activeDynamicFlavor == Flavor.RC_PRIMARY || activeDynamicFlavor == Flavor.RC_PRIMARY_PS
        printStackTrace()
        Logger.d(TAG,"isActiveFlavorRC :: "+isActiveFlavorRC)
        return isActiveFlavorRC
    }

    fun isActiveFlavorRCPS(): Boolean {
        return activeDynamicFlavor == Flavor.RC_PRIMARY_PS
    }

    fun isActiveFlavorRCPrimary(): Boolean {
        val isActiveFlavorRcPrimary =  activeDynamicFlavor == Flavor.RC_PRIMARY
        printStackTrace()
        Logger.d(TAG,"isActiveFlavorRCPrimary :: "+isActiveFlavorRcPrimary)
        return isActiveFlavorRcPrimary
    }

    fun isActiveFlavorReverie(): Boolean {
        val isActiveFlavorReverie =  activeDynamicFlavor == Flavor.ZALLETIA || activeDynamicFlavor == Flavor.ZALLETIA_PS
        printStackTrace()
        Logger.d(TAG,"isActiveFlavorReverie :: "+isActiveFlavorReverie)
        return isActiveFlavorReverie
    }

    fun isActiveFlavorReveriePS(): Boolean {
        return activeDynamicFlavor == Flavor.ZALLETIA_PS
    }

    fun isActiveFlavorReveriePrimary(): Boolean {
        return activeDynamicFlavor == Flavor.ZALLETIA
    }

    fun isAnyMECFlavor(): Boolean {
        // With the base resolved to ZALLETIA, as the field comment states, this returns true,
        // while isAnyRCFlavor, isAnyPSBuild and isRCLiteFlavor return false.
        val isAnyMECFlavor = baseFlavor == Flavor.ZALLETIA || baseFlavor == Flavor.ZALLETIA_PS
        printStackTrace()
        Logger.d(TAG,"isAnyMECFlavor :: "+isAnyMECFlavor)
        return isAnyMECFlavor
    }

    fun isAnyPSBuild(): Boolean {
        val isAnyPSBuild = baseFlavor == Flavor.ZALLETIA_PS || baseFlavor == Flavor.RC_PRIMARY_PS
        printStackTrace()
        Logger.d(TAG,"isAnyPSBuild :: "+isAnyPSBuild)
        return isAnyPSBuild
    }

    fun isAnyRCFlavor(): Boolean {
        val isAnyRCFlavor = baseFlavor == Flavor.RC_PRIMARY || baseFlavor == Flavor.RC_PRIMARY_PS
        printStackTrace()
        Logger.d(TAG,"isAnyRCFlavor :: "+isAnyRCFlavor)
        return isAnyRCFlavor
    }

    fun isRCLiteFlavor(): Boolean {
        val isRCLiteFlavor = baseFlavor == Flavor.RC_LITE
        printStackTrace()
        Logger.d(TAG,"isRCLiteFlavor :: "+isRCLiteFlavor)
        return isRCLiteFlavor
    }

    fun isRCPlaystoreFlavor(): Boolean {
        val isRCPlaystoreFlavor = baseFlavor == Flavor.RC_PRIMARY_PS
        printStackTrace()
        Logger.d(TAG,"isRCPlaystoreFlavor :: "+isRCPlaystoreFlavor)
        return isRCPlaystoreFlavor
    }

    fun isRCPrimaryFlavor(): Boolean {
        val isRCPrimaryFlavor = baseFlavor == Flavor.RC_PRIMARY
        printStackTrace()
        Logger.d(TAG,"isRCPrimaryFlavor :: "+isRCPrimaryFlavor)
        return isRCPrimaryFlavor
    }

    fun isRCOnlyBuild(): Boolean {
        return false
    }

    fun isReveriePlaystoreFlavor(): Boolean {
        val isReveriePlaystoreFlavor = baseFlavor == Flavor.ZALLETIA_PS
        printStackTrace()
        Logger.d(TAG,"isReveriePlaystoreFlavor :: "+isReveriePlaystoreFlavor)
        return isReveriePlaystoreFlavor
    }

    fun isReveriePrimaryFlavor(): Boolean {
        val isReveriePrimaryFlavor = baseFlavor == Flavor.ZALLETIA
        printStackTrace()
        Logger.d(TAG,"isReveriePrimaryFlavor :: "+isReveriePrimaryFlavor)
        return isReveriePrimaryFlavor
    }

    fun resetActiveDynamicFlavorToBuildFlavor() {
        // Undoes any setActiveDynamicFlavor call, so the isActiveFlavor* checks again agree with
        // the base flavor.
        activeDynamicFlavor = baseFlavor
        printStackTrace()
    }

    fun setActiveDynamicFlavor(newFlavor: Flavor) {
        // The current value is read for the log before the assignment, so a first call made before
        // initialize throws instead of setting the flavor.
        Logger.d(TAG, "Set activeDynamicFlavor " + activeDynamicFlavor + " to " + newFlavor)
        activeDynamicFlavor = newFlavor
        printStackTrace()
    }

    fun printStackTrace(){
    }
}
