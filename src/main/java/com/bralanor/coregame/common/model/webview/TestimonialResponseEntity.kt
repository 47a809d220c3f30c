/*
 * Testimonial with four nullable strings, mapped from JSON keys of the same names through Gson and
 * also passed between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and Creator.createFromParcel reads them back in that same order, so the two must
 * change together. CREATOR exposes the Creator where Android looks for it.
 */
package com.bralanor.coregame.common.model.webview

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TestimonialResponseEntity (
    @SerializedName("header")
    var header:String?=null,
    @SerializedName("title")
    val title:String?=null,
    @SerializedName("content")
    val content:String?=null,
    @SerializedName("imageUrl")
    val imageUrl:String?=null):Parcelable {

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(header)
        out.writeString(title)
        out.writeString(content)
        out.writeString(imageUrl)
    }

    class Creator : Parcelable.Creator<TestimonialResponseEntity> {
        /**
         * The reads must follow writeToParcel's order of header, title, content, imageUrl; a null
         * string read back fits the nullable fields.
         */
        override fun createFromParcel(parcel: Parcel): TestimonialResponseEntity {
            return TestimonialResponseEntity(
                header = parcel.readString(),
                title = parcel.readString(),
                content = parcel.readString(),
                imageUrl = parcel.readString()
            )
        }
        override fun newArray(size: Int): Array<TestimonialResponseEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TestimonialResponseEntity> = Creator()
    }
}
