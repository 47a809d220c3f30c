/*
 * Gson-mapped dice entry: an index read from the capitalised key DiceIndex, plus that index's
 * coordinate list.
 */
package com.bralanor.coregame.common.pc.models

import com.google.gson.annotations.SerializedName

data class DicePointsModelItem (
    @SerializedName("diceCoordinates")
    var diceCoordinates: List<DiceCoordinate>,
    @SerializedName("DiceIndex")
    var diceIndex: Int
)
