/*
 * Bundles a user's MetaData with an optional partner token and URL and a required user id, and
 * makes the whole bundle Parcelable. writeToParcel writes the nested MetaData fields first and
 * then the three strings, and CREATOR reads them back in that same order, handing the nested part
 * to MetaData.CREATOR. Equality and hashing include the nested MetaData, so they rely on its own
 * equals and hashCode.
 */
package app.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * An object that represents the user authentication data.
 */
class UserAuthData (
    /**
     * Metadata of the authenticated user.
     */
    val metaData: MetaData,

    /**
     * The partner token for the current login session.
     */
    val partnerToken: String?,

    /**
     * The partner URL for the current login session.
     */
    val partnerUrl: String?,

    /**
     * The unique identifier for the user.
     */
    val userId: String
) : Parcelable{
    override fun toString(): String {
        return "UserAuthData(metaData=$metaData, partnerToken=$partnerToken, partnerUrl=$partnerUrl, userId=$userId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserAuthData) return false

        if (metaData != other.metaData) return false
        if (partnerToken != other.partnerToken) return false
        if (partnerUrl != other.partnerUrl) return false
        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = metaData.hashCode()
        result = 31 * result + (partnerToken?.hashCode() ?: 0)
        result = 31 * result + (partnerUrl?.hashCode() ?: 0)
        result = 31 * result + userId.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // MetaData is written inline with no type marker, so the reader must consume it first
        // through MetaData.CREATOR before the strings.
        metaData.writeToParcel(parcel, 0)
        parcel.writeString(partnerToken)
        parcel.writeString(partnerUrl)
        parcel.writeString(userId)
    }

    companion object CREATOR : Parcelable.Creator<UserAuthData> {
        /**
         * Reads must mirror the write order exactly, and a null userId in the parcel makes the !!
         * throw a NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): UserAuthData {
            return UserAuthData(
                MetaData.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UserAuthData?> {
                return arrayOfNulls(size)
            }

    }

}
