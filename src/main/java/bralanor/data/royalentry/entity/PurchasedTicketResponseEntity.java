/*
 * Gson-mapped reply wrapping a mid string and the list of purchased ticket entities found under
 * the data key. The getter returns that deserialized list itself, which is null when the payload
 * has no data key.
 */
package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Used to fetch User purchased tickets model class
 */
public class PurchasedTicketResponseEntity {
    @SerializedName("mid")
    private String mMid;

    @SerializedName("data")
    private List<PurchaseDataEntity> mPurchaseDataEntityList;

    public String getMid() {
        return mMid;
    }

    public List<PurchaseDataEntity> getPurchaseDataEntityList() {
        return mPurchaseDataEntityList;
    }

    @Override
    public String toString() {
        return "PurchasedTicketResponseEntity{" +
                "mMid='" + mMid + '\'' +
                ", mPurchaseDataEntityList=" + mPurchaseDataEntityList +
                '}';
    }
}
