/*
 * Holds an event name and a nullable success flag, plus an initiation point and channel id that
 * are the same fixed values on every instance. Because of that, equals treats two instances as
 * equal exactly when their name and flag match.
 */
package app.auth

class BiEvent(val eventName: String?, val isSuccess:Boolean?) {
    val initiationPoint:String = "mec_lobby"
    val channelId:Int = 2003
    override fun toString(): String {
        return "BIEvent(eventName=$eventName, initiationPoint=$initiationPoint, channelId=$channelId, isSuccess=$isSuccess)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BiEvent) return false

        if (eventName != other.eventName) return false
        if (initiationPoint != other.initiationPoint) return false
        if (channelId != other.channelId) return false
        if (isSuccess != other.isSuccess) return false

        return true
    }

    override fun hashCode(): Int {
        // A null eventName or isSuccess adds 0, which keeps hashCode consistent with equals on
        // nulls.
        var result = eventName?.hashCode() ?: 0
        result = 31 * result + initiationPoint.hashCode()
        result = 31 * result + channelId
        result = 31 * result + (isSuccess?.hashCode() ?: 0)
        return result
    }

}
