package com.bralanor.coregame.common.model.webview

import android.os.Parcel
import android.os.Parcelable
import tk.c_2

/**
 * Some annotation keys differ from the property names, e.g. "ticketId" on mTicketId and
 * "isInstallment" on mIsInstalment.
 */
data class PurchaseInfoModel(
    @c_2("ticketId")
    var mTicketId:Int = 0,

    @c_2("mTournamentId")
    var mTournamentId: String? = null,

    @c_2("mTournamentName")
    var mTournamentName: String? = null,

    @c_2("isInstallment")
     var mIsInstalment:Boolean = false,

    @c_2("installmentNumber")
    var mInstalmentNumber:Int = 0,

    @c_2("mTotalInstalments")
    var mTotalInstalments:Int = 0,

    @c_2("mOfferEndTime")
    var mOfferEndTime:String? = "0",

    @c_2("amount")
    var mAmount:Double= 0.0,

    @c_2("mGeoLocState")
    var mGeoLocState:String? = "",

    @c_2("mIsFromFrontTicketView")
    var mIsFromFrontTicketView:Boolean = false,

    @c_2("isOffline")
    var mIsOffline:Boolean = false,

    @c_2("widgetsource")
    var widgetsource: String? = "royalentry"
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PurchaseInfoModel> {
            override fun createFromParcel(parcel: Parcel): PurchaseInfoModel {
                // Reads must follow writeToParcel's order exactly. A non-zero int becomes true.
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
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the parcel layout. A new field must go at the same position here and in
     * createFromParcel, or every later field reads the wrong bytes. Booleans are written as 1 or
     * 0.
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
