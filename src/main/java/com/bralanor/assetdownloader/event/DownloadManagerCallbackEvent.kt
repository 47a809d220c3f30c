/*
 * Declares an event type that adds no members to PGEvent.
 */
package com.bralanor.assetdownloader.event

import com.bralanor.pgeventbus.event.PGEvent

class DownloadManagerCallbackEvent: PGEvent()
