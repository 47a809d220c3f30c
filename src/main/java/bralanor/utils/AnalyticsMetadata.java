package bralanor.utils;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

/**
 * Common fields of every analytics event's metadata JSON (Gson). The event-specific metadata
 * classes of this package extend it.
 */
public class AnalyticsMetadata {
    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("ip_address")
    private String ipAddress;
    @SerializedName("osv")
    private String osVersion = Build.VERSION.RELEASE;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("battery_lvl")
    private String batteryPercentage;
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("network_type")
    private String networkType;
    @SerializedName("time")
    private String time;
    @SerializedName("app_ver")
    private String appVersion = NativeUtil.getAppVersion();
    @SerializedName("device_model")
    private String deviceModel = Build.MODEL;
    @SerializedName("device_vendor")
    private String deviceVendor = Build.MANUFACTURER;
    @SerializedName("failure_reason")
    private String failureReason;
    private String username;
    @SerializedName("location")
    private String location;

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getOsVersion() { return osVersion; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getBatteryPercentage() { return batteryPercentage; }
    public void setBatteryPercentage(String batteryPercentage) { this.batteryPercentage = batteryPercentage; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getNetworkType() { return networkType; }
    public void setNetworkType(String networkType) { this.networkType = networkType; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getAppVersion() { return appVersion; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public String getDeviceVendor() { return deviceVendor; }
    public void setDeviceVendor(String deviceVendor) { this.deviceVendor = deviceVendor; }
    public String getFailureReason() { return failureReason; }
    public void setFailureReason(String failureReason) { this.failureReason = failureReason; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
}
