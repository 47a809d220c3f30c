/*
 * Pairs a mutable, nullable journeyParam with an initiationPoint and a fixed channelId, and
 * equality and hashing cover all three. Reassigning journeyParam changes the hash.
 */
package app.auth

class WebviewData(
    var journeyParam:String?,
    val initiationPoint: String,
){
    override fun toString(): String {
        return "WebviewData(channelId=${channelId}, journeyParam=${journeyParam}, initiationPoint=${initiationPoint})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebviewData) return false

        if (channelId != other.channelId) return false
        if (journeyParam != other.journeyParam) return false
        if (initiationPoint != other.initiationPoint) return false

        return true
    }

    override fun hashCode(): Int {
        var result = channelId
        result = 31 * result + (journeyParam?.hashCode() ?: 0)
        result = 31 * result + initiationPoint.hashCode()
        return result
    }

    /**
     * Although it is declared after the methods, it is initialized during construction, so they
     * always see it set.
     */
    val channelId:Int = 2004003
}
