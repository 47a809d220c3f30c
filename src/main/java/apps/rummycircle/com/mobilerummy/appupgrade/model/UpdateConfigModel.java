/*
 * Plain holder for the upgrade configuration: version bounds, an APK URL, a list of versions, up
 * to four release-note lines and a heading text. It has no logic, and every field stays null until
 * its setter runs. UpgradeDialogFragment reads the note lines and the heading from it. It counts a
 * note as present only when it is non-null and non-empty. It also passes versionName and the whole
 * model to NativeUtil when it logs its events.
 */
package apps.rummycircle.com.mobilerummy.appupgrade.model;

import java.util.List;

public class UpdateConfigModel {

    private String apkUrl;
    private String maxVersion;
    private String minAllowedVersion;
    private String minVersion;
    /**
     * Release-note lines for dialog slots one to four; the dialog keeps one slot visible for each
     * line that is non-null and non-empty.
     */
    private String updatePoint1;
    private String updatePoint2;
    private String updatePoint3;
    private String updatePoint4;
    /**
     * Heading text for the dialog; when null or empty the dialog shows its own default sentence
     * instead.
     */
    private String updateTips;
    /**
     * Handed to NativeUtil.getUpgradeMetaData each time the dialog tracks an event.
     */
    private String versionName;
    /**
     * May be null if never set; the getter returns the stored list itself, so changes made through
     * it change this model.
     */
    private List<String> forceUpdateVersions;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public String getMinAllowedVersion() {
        return minAllowedVersion;
    }

    public void setMinAllowedVersion(String minAllowedVersion) {
        this.minAllowedVersion = minAllowedVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getUpdatePoint1() {
        return updatePoint1;
    }

    public void setUpdatePoint1(String updatePoint1) {
        this.updatePoint1 = updatePoint1;
    }

    public String getUpdatePoint2() {
        return updatePoint2;
    }

    public void setUpdatePoint2(String updatePoint2) {
        this.updatePoint2 = updatePoint2;
    }

    public String getUpdatePoint3() {
        return updatePoint3;
    }

    public void setUpdatePoint3(String updatePoint3) {
        this.updatePoint3 = updatePoint3;
    }

    public String getUpdatePoint4() {
        return updatePoint4;
    }

    public void setUpdatePoint4(String updatePoint4) {
        this.updatePoint4 = updatePoint4;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    public void setUpdateTips(String updateTips) {
        this.updateTips = updateTips;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public List<String> getForceUpdateVersions() {
        return forceUpdateVersions;
    }

    public void setForceUpdateVersions(List<String> forceUpdateVersions) {
        this.forceUpdateVersions = forceUpdateVersions;
    }
}
