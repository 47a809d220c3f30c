/*
 * Carries a nullable geoLocState, an authorization type and a vendorToken flag, together with a
 * channel id that has the same fixed value on every instance. Equals and hashCode cover all four
 * fields, so the channel id never tells two instances apart.
 */
package app.auth

class UserAuthRequestData(
    val geoLocState:String?,
    val authorizationType:Int,
    val vendorToken:Boolean,
){
    /**
     * Defaults to authorization type 0 and no vendor token, so UserAuthRequestData(null) equals
     * UserAuthRequestData(null, 0, false).
     */
    constructor(state: String?) : this(state, 0, false)
    val channelId:Int = 2004003
    override fun toString(): String {
        return "UserAuthRequestData(channelId=${channelId}, geoLocState=${geoLocState}, getVendorToken=$vendorToken, authorizationType=${authorizationType})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserAuthRequestData) return false

        if (channelId != other.channelId) return false
        if (geoLocState != other.geoLocState) return false
        if (vendorToken != other.vendorToken) return false
        if (authorizationType != other.authorizationType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = channelId
        result = 31 * result + (geoLocState?.hashCode() ?: 0)
        result = 31 * result + (if (vendorToken) 1 else 0)
        result = 31 * result + authorizationType
        return result
    }

}
