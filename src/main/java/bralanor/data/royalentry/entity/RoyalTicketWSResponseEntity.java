/*
 * Outer envelope of a ticket web-service response: the mid string plus the nested data object that
 * carries status, balances and errors.
 */
package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

public class RoyalTicketWSResponseEntity {

    @SerializedName("mid")
    private String mMid;

    /**
     * Null when the JSON has no "data" key, so reading fields through it without a check throws
     * NullPointerException.
     */
    @SerializedName("data")
    private RoyalTicketWSResponseDataEntity mRoyalTicketWSResponseDataEntity;

    public RoyalTicketWSResponseEntity() {
        super();
    }

    public String getMid() {
        return mMid;
    }

    public RoyalTicketWSResponseDataEntity getRoyalTicketWSResponseDataEntity() {
        return mRoyalTicketWSResponseDataEntity;
    }

    public void setMid(String mid) {
        mMid = mid;
    }

    public void setRoyalTicketWSResponseDataEntity(RoyalTicketWSResponseDataEntity royalTicketWSResponseDataEntity) {
        mRoyalTicketWSResponseDataEntity = royalTicketWSResponseDataEntity;
    }

}
