/*
 * Tracks one target version, a timestamp and a counter for upgrade reminders. A fresh instance
 * starts with an empty version string and a count of zero.
 */
package apps.rummycircle.com.mobilerummy.appupgrade.model;

import java.util.Date;

// class contains data regarding upgrade dialog reminder
public class UpgradeReminderData {

    private String targetVersion = "";
    private long prevReminderTime;
    private int reminderCount = 0;

    public UpgradeReminderData() {
        // Milliseconds since the epoch from Date.getTime, so a new object counts as reminded at
        // the moment it is created rather than at time zero.
        this.prevReminderTime = new Date().getTime();
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public long getPrevReminderTime() {
        return prevReminderTime;
    }

    public void setPrevReminderTime(long prevReminderTime) {
        this.prevReminderTime = prevReminderTime;
    }

    public int getReminderCount() {
        return reminderCount;
    }

    public void setReminderCount(int reminderCount) {
        this.reminderCount = reminderCount;
    }
}
