package app.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * Metadata of an authenticated user.
 */
class MetaData (
    /**
     * Whether the user's address form is filled.
     */
    val addressFormFilled: Int,

    /**
     * The authorization status of the user.
     */
    val authorizationStatus: Int,

    /**
     * True if the user's state is banned, false otherwise.
     */
    val stateBanned: Boolean,

    /**
     * The session ID for the current login session.
     */
    val javaSessionId: String,

    /**
     * The user's identifier at the partner.
     */
    val partnerUserId: Int,

    /**
     * The reason code for the user's authorization status.
     */
    val reasonCode: Int,

    /**
     * The message from the user's authorization status.
     */
    val message: String?,

    var cashBalance: Double?
) : Parcelable {
    override fun toString(): String {
        return "MetaData(addressFormFilled=$addressFormFilled, authorization_status=$authorizationStatus, stateBanned=$stateBanned, javaSessionId=$javaSessionId, partnerUserId=$partnerUserId, reasonCode=$reasonCode, message=$message, cashBalance=$cashBalance)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MetaData) return false

        if (addressFormFilled != other.addressFormFilled) return false
        if (authorizationStatus != other.authorizationStatus) return false
        if (stateBanned != other.stateBanned) return false
        if (javaSessionId != other.javaSessionId) return false
        if (partnerUserId != other.partnerUserId) return false
        if (reasonCode != other.reasonCode) return false
        if (message != other.message) return false
        if (cashBalance != other.cashBalance) return false

        return true
    }

    override fun hashCode(): Int {
        var result = addressFormFilled
        result = 31 * result + authorizationStatus
        result = 31 * result + (if (stateBanned) 1 else 0)
        result = 31 * result + javaSessionId.hashCode()
        result = 31 * result + partnerUserId
        result = 31 * result + reasonCode
        result = 31 * result + (message?.hashCode() ?: 0)
        // cashBalance is mutable yet part of equals and hashCode, so changing it while the object
        // sits in a hash-based set or map key makes it unfindable.
        result = 31 * result + (cashBalance?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel; moving one field shifts every
     * later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(addressFormFilled)
        parcel.writeInt(authorizationStatus)
        // Booleans travel as an int, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (stateBanned) 1 else 0)
        parcel.writeString(javaSessionId)
        parcel.writeInt(partnerUserId)
        parcel.writeInt(reasonCode)
        parcel.writeString(message)
        // Presence flag, followed by the balance only when there is one
        val balance = cashBalance
        if (balance != null) {
            parcel.writeInt(1)
            parcel.writeDouble(balance)
        } else {
            parcel.writeInt(0)
        }

    }

    /**
     * Must be named CREATOR, because the Parcelable framework looks up a static field with that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<MetaData> {
        override fun createFromParcel(parcel: Parcel): MetaData {
            // Reads fields in exactly the order writeToParcel wrote them; a null javaSessionId
            // from the parcel throws, since that property is non-null.
            return MetaData(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                )
            }

        override fun newArray(size: Int): Array<MetaData?> {
            return arrayOfNulls(size)
        }
    }

}
