/*
 * Reminder record: target version, previous reminder time in epoch milliseconds (defaulting to
 * construction time) and a count starting at zero.
 */
package com.bralanor.coregame.unitymodule.model.config

import java.util.Date

data class UpgradeReminderData(var targetVersion: String? = "", var prevReminderTime: Long = Date().time, var reminderCount: Int = 0)
