/*
 * Holds A/B split settings and checks whether a user ID falls in any remainder entry.
 */
package com.bralanor.coregame.common.utility.analytics.models

data class SinglePathUserAB(
        var minUserId: Long = 0,
        var maxUserId: Long = 0,
        var modValue: Long = 0,
        var remainder: List<String>? = null
) {
    fun isRemainderInTestPath(userId: Int): Boolean {
        for (rem in remainder!!) {
            val remValues = rem.split("-").toTypedArray()
            // Entry "3" matches only 3; "5-9" matches 5 through 9 inclusive; other shapes never
            // match.
            if (remValues.size == 1 && remValues[0].toInt() == userId
                    || remValues.size == 2 && userId >= remValues[0].toInt() && userId <= remValues[1].toInt()) {
                return true
            }
        }
        return false
    }
}
