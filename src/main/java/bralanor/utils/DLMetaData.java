/*
 * Deep-link analytics metadata: eight string fields, set only through setters, that Gson
 * serializes under the annotated names in addition to the base metadata. By default Gson omits
 * fields that are still null, so values that were never set do not appear in the output.
 */
package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class DLMetaData extends AnalyticsMetadata {

    /**
     * The JSON key differs from the Java field name; renaming the field keeps the output the same,
     * but editing the annotation changes what consumers receive.
     */
    @SerializedName("reason_code")
    private String errorReasonCode;

    @SerializedName("deepLinkUrl")
    private String deepLinkUrl;

    @SerializedName("sourceOfInvocation")
    private String sourceOfInvocation;

    @SerializedName("campaignInfo")
    private String campaignInfo;

    @SerializedName("branchUrl")
    private String branchUrl;

    @SerializedName("inferredUrl")
    private String inferredUrl;

    @SerializedName("screenType")
    private String screenType;

    @SerializedName("ticketId")
    private String ticketId;

    public void setErrorReasonCode(String errorReasonCode) {
        this.errorReasonCode = errorReasonCode;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public void setSourceOfInvocation(String sourceOfInvocation) {
        this.sourceOfInvocation = sourceOfInvocation;
    }

    public void setCampaignInfo(String campaignInfo) {
        this.campaignInfo = campaignInfo;
    }

    public void setBranchUrl(String branchUrl) {
        this.branchUrl = branchUrl;
    }

    public void setInferredUrl(String inferredUrl) {
        this.inferredUrl = inferredUrl;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
