/*
 * Read-only envelope of a purchase-update response. Gson fills mid and the nested
 * PurchaseDataEntity, and there are no setters.
 */
package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

public class UpdatePurchaseTicketResponseEntity {

    @SerializedName("mid")
    private String mMid;

    @SerializedName("data")
    private PurchaseDataEntity mPurchaseDataEntity;

    public UpdatePurchaseTicketResponseEntity() {
        super();
    }

    public String getMid() {
        return mMid;
    }

    public PurchaseDataEntity getPurchaseDataEntity() {
        return mPurchaseDataEntity;
    }

}
