/*
 * Holds the host's context, user, session, download and location values used by the poker
 * launcher.
 */
package com.bralanor.coregame.common.utility.poker

import android.content.Context

data class PokerConfig(val mContext: Context, val userId:Long=0L, val sessionId:String, val pokerDownloadUrl:String,
                       val ipAddress:String, val geoLat:String, val geoLong:String, val geoLocState:String)
