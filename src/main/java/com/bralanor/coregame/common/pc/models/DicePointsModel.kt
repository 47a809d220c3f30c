/*
 * Typed ArrayList of DicePointsModelItem. The four overrides only delegate to ArrayList, so
 * contains, indexOf, lastIndexOf and remove match items by data-class equality on diceCoordinates
 * and diceIndex.
 */
package com.bralanor.coregame.common.pc.models

class DicePointsModel : ArrayList<DicePointsModelItem>(){
    override fun contains(element: DicePointsModelItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: DicePointsModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: DicePointsModelItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: DicePointsModelItem): Boolean {
        return super.remove(element)
    }

}
