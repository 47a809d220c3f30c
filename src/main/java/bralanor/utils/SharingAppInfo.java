package bralanor.utils;

/**
 * One installed app that can share text (Gson, listed to the web/RN layers).
 */
public class SharingAppInfo {
    private String appName;
    private String activityName;
    private String packageName;

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getActivityName() { return activityName; }
    public void setActivityName(String activityName) { this.activityName = activityName; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
}
