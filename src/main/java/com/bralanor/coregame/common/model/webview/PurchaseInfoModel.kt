/*
 * Carries purchase details for a ticket between screens. Gson can read it from JSON, and Android
 * bundles can carry it as a Parcelable. writeToParcel and createFromParcel must handle the twelve
 * fields in the same order and with the same types, because a parcel holds no field names.
 * Booleans travel as the ints 1 or 0.
 */
package com.bralanor.coregame.common.model.webview

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson uses the key in each annotation, so mTicketId comes from "ticketId" and mIsInstalment from
 * "isInstallment", while other keys keep the m prefix.
 */
data class PurchaseInfoModel(
    @SerializedName("ticketId")
    var mTicketId:Int = 0,

    @SerializedName("mTournamentId")
    var mTournamentId: String? = null,

    @SerializedName("mTournamentName")
    var mTournamentName: String? = null,

    @SerializedName("isInstallment")
     var mIsInstalment:Boolean = false,

    @SerializedName("installmentNumber")
    var mInstalmentNumber:Int = 0,

    @SerializedName("mTotalInstalments")
    var mTotalInstalments:Int = 0,

    @SerializedName("mOfferEndTime")
    var mOfferEndTime:String? = "0",

    @SerializedName("amount")
    var mAmount:Double= 0.0,

    @SerializedName("mGeoLocState")
    var mGeoLocState:String? = "",

    @SerializedName("mIsFromFrontTicketView")
    var mIsFromFrontTicketView:Boolean = false,

    @SerializedName("isOffline")
    var mIsOffline:Boolean = false,

    @SerializedName("widgetsource")
    var widgetsource: String? = "royalentry"
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PurchaseInfoModel> {
            override fun createFromParcel(parcel: Parcel): PurchaseInfoModel {
                // The arguments follow the constructor's parameter order, which matches the write
                // order in writeToParcel. Any nonzero int restores true.
                return PurchaseInfoModel(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readDouble(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PurchaseInfoModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A field added to the class must be written here and read in createFromParcel at the same
     * position, or every later field reads shifted data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mTicketId)
        parcel.writeString(mTournamentId)
        parcel.writeString(mTournamentName)
        parcel.writeInt(if(mIsInstalment) 1 else 0)
        parcel.writeInt(mInstalmentNumber)
        parcel.writeInt(mTotalInstalments)
        parcel.writeString(mOfferEndTime)
        parcel.writeDouble(mAmount)
        parcel.writeString(mGeoLocState)
        parcel.writeInt(if(mIsFromFrontTicketView) 1 else 0)
        parcel.writeInt(if(mIsOffline) 1 else 0)
        parcel.writeString(widgetsource)


    }
}
