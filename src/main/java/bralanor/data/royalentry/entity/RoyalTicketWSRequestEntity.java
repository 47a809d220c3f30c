/*
 * Request body for the ticket web service. Gson serializes it under the keys in the annotations,
 * and callers fill it through the setters.
 */
package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

public class RoyalTicketWSRequestEntity {

    @SerializedName("mid")
    private int mMid;

    @SerializedName("geoLocState")
    private String mGeoLocState;

    @SerializedName("ticketId")
    private String mTicketId;

    /**
     * Kept as a boxed Boolean, so an unset flag stays null, and Gson leaves null fields out of the
     * JSON by default.
     */
    @SerializedName("isInstallment")
    private Boolean mIsInstallment;

    public RoyalTicketWSRequestEntity() {
        super();
    }

    public int getMid() {
        return mMid;
    }

    public String getGeoLocState() {
        return mGeoLocState;
    }

    public String getTicketId() {
        return mTicketId;
    }

    /**
     * Reads an unset (null) flag as false. Once setIsInstallment has run, the field can no longer
     * be null.
     */
    public boolean getIsInstallment() {
        return mIsInstallment != null && mIsInstallment;
    }

    public void setMid(int mid) {
        mMid = mid;
    }

    public void setGeoLocState(String geoLocState) {
        mGeoLocState = geoLocState;
    }

    public void setTicketId(String ticketId) {
        mTicketId = ticketId;
    }

    public void setIsInstallment(boolean isInstallment) {
        mIsInstallment = isInstallment;
    }

}
