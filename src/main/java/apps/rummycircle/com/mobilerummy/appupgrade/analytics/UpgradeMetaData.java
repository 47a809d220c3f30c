/*
 * Adds the upgrade details to AnalyticsMetadata for analytics events. Gson's SerializedName maps
 * each Java field to the snake_case key used when the object is turned into JSON, so renaming a
 * field does not change the key.
 */
package apps.rummycircle.com.mobilerummy.appupgrade.analytics;

import com.google.gson.annotations.SerializedName;

import bralanor.utils.AnalyticsMetadata;

public class UpgradeMetaData extends AnalyticsMetadata {

    @SerializedName("target_version")
    String targetVersion;

    /**
     * Both boolean flags start as false until their setters run.
     */
    @SerializedName("is_forced_update")
    boolean isForcedUpdate;

    @SerializedName("is_on_app_launch")
    boolean isOnAppLaunch;

    public boolean isOnAppLaunch() {
        return isOnAppLaunch;
    }

    public void setOnAppLaunch(boolean onAppLaunch) {
        isOnAppLaunch = onAppLaunch;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public boolean isForcedUpdate() {
        return isForcedUpdate;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        isForcedUpdate = forcedUpdate;
    }
}
