/*
 * Gson model holding one optional Asset under the JSON key "asset".
 */
package com.bralanor.coregame.common.model.payload

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Feature(@Expose
                   @SerializedName("asset")
                   var asset: Asset? = null)
