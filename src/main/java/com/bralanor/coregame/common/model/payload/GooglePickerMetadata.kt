/*
 * Builds analytics metadata that records which picker options were chosen, plus the name of the
 * running Android version. The private constructor forces creation through Builder. Builder's
 * setters store each Boolean choice as the string "true" or "false", and build copies both into a
 * new instance. A choice whose setter was never called stays null. osName is resolved once per
 * instance, in init, by reflection over Build.VERSION_CODES.
 */
package com.bralanor.coregame.common.model.payload

import android.os.Build
import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.google.gson.annotations.SerializedName

class GooglePickerMetadata private constructor() : AnalyticsMetadata() {

    @SerializedName("chose_none_of_the_above")
    private var choseNoneOfTheAbove: String? = null

    @SerializedName("chose_suggested_options")
    private var choseSuggestedOption: String? = null



    @SerializedName("os_name")
    private var osName: String? = null

    /**
     * Every public static field of VERSION_CODES is read as an int, and a field whose value equals
     * SDK_INT gives its name to osName. osName stays null if no field matches.
     */
    init {
        // Resolve the version code name that matches the running SDK level
        val fields = Build.VERSION_CODES::class.java.fields
        for (field in fields) {
            val fieldName = field.name

            var fieldValue = -1

            try {
                // For a static field the receiver argument is ignored. A field that is not an int
                // throws, so fieldValue keeps -1, which cannot equal a real SDK level.
                fieldValue = field.getInt(Any())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                osName = fieldName
            }
        }
    }

    class Builder {
        private var isNoneOfTheAboveChosen: String? = null
        private var isSuggestedOptionChosen: String? = null

        fun build(): GooglePickerMetadata {
            val chooseGoogleAccountMetadata =
                GooglePickerMetadata()
            chooseGoogleAccountMetadata.choseNoneOfTheAbove = isNoneOfTheAboveChosen
            chooseGoogleAccountMetadata.choseSuggestedOption = isSuggestedOptionChosen
            return chooseGoogleAccountMetadata
        }

        fun setChoseNoneOfTheAbove(isNoneOfTheAboveChosen: Boolean): Builder {
            this.isNoneOfTheAboveChosen = isNoneOfTheAboveChosen.toString()
            return this
        }

        fun setChoseSuggestedOption(isSuggestedOptionChosen: Boolean): Builder {
            this.isSuggestedOptionChosen = isSuggestedOptionChosen.toString()
            return this
        }
    }
}
