/*
 * Nullable testimonial text fields that Gson fills through the serialized names, carried between
 * Android components as a Parcelable.
 */
package com.bralanor.coregame.common.utility.webview.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TestimonialResponseEntity(@SerializedName("header") var header:String? = null,
                                     @SerializedName("title") val title:String? = null,
                                     @SerializedName("content") val content:String? = null,
                                     @SerializedName("imageUrl")  val imageUrl:String? = null) :Parcelable {
    /**
     * Reads the four strings in the same order writeToParcel writes them, so changing either order
     * would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(header)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(imageUrl)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR so the Android framework can find it when rebuilding instances from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<TestimonialResponseEntity> {
        override fun createFromParcel(parcel: Parcel): TestimonialResponseEntity {
            return TestimonialResponseEntity(parcel)
        }

        override fun newArray(size: Int): Array<TestimonialResponseEntity?> {
            return arrayOfNulls(size)
        }
    }
}
