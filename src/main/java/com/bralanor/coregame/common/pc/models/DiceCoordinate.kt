/*
 * Gson-mapped x/y point, declared with var so the values can be changed after parsing.
 */
package com.bralanor.coregame.common.pc.models

import com.google.gson.annotations.SerializedName

data class DiceCoordinate (
    @SerializedName("x")
    var x: Float,
    @SerializedName("y")
    var y: Float
)
