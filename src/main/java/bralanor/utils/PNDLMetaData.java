/*
 * Holds notification and landing-link analytics values in an AnalyticsMetadata subtype whose
 * fields carry Gson key names. It has only setters, so it is filled here and serialized elsewhere.
 */
package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class PNDLMetaData extends AnalyticsMetadata {

    /**
     * Gson writes each field under the key in its annotation rather than the field name. The int
     * fields default to 0 when no setter is called, so they are still written with that value,
     * while unset strings stay null.
     */
    @SerializedName("notification_id")
    private String notificationId;
    @SerializedName("notification_category")
    private int notificationCategory;
    @SerializedName("notification_priority")
    private int notificationPriority;
    @SerializedName("notification_override")
    private int notificationOverride;
    @SerializedName("landing_url")
    private String landingUrl;
    /**
     * campaignInfo, productType and sourceOfInvocation use camelCase keys, unlike the snake_case
     * keys above.
     */
    @SerializedName("campaignInfo")
    private String campaignInfo;
    @SerializedName("productType")
    private String productType;
    @SerializedName("sourceOfInvocation")
    private String sourceOfInvocation;

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setSourceOfInvocation(String sourceOfInvocation) {
        this.sourceOfInvocation = sourceOfInvocation;
    }

    public void setCampaignInfo(String campaignInfo) {
        this.campaignInfo = campaignInfo;
    }

    public void setNotificationCategory(int notificationCategory) {
        this.notificationCategory = notificationCategory;
    }

    public void setNotificationPriority(int notificationPriority) {
        this.notificationPriority = notificationPriority;
    }

    public void setNotificationOverride(int notificationOverride) {
        this.notificationOverride = notificationOverride;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
