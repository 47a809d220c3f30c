/*
 * Gson-mapped message carrying new royal entry tickets: mid and type strings, a map of ticket
 * entities keyed by string, a server time and an availability flag. Only deserialization fills the
 * fields, and the primitive time and flag read 0 and false when their keys are absent.
 */
package bralanor.data.royalentry.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NewTicketDataEntity {
    @SerializedName("mid")
    private String mMid;

    @SerializedName("type")
    private String mType;

    @SerializedName("data")
    private Map<String, RoyalEntryTicketEntity> mData;

    @SerializedName("syst")
    private long mSystemTime;

    public String getMid() {
        return mMid;
    }

    public String getType() {
        return mType;
    }

    public Map<String, RoyalEntryTicketEntity> getData() {
        return mData;
    }

    public long getSystemTime() {
        return mSystemTime;
    }

    @Override
    public String toString() {
        return "NewTicketDataEntity{" +
                "mMid='" + mMid + '\'' +
                ", mType='" + mType + '\'' +
                ", mData=" + mData +
                ", mSystemTime=" + mSystemTime +
                ", mRoyalEntryAvailable='" + mRoyalEntryAvailable + '\'' +
                '}';
    }

    public boolean isRoyalEntryAvailable() {
        return mRoyalEntryAvailable;
    }

    /**
     * Declared after its getter; field order has no effect on Gson mapping.
     */
    @SerializedName("royalEntryAvailable")
    private boolean mRoyalEntryAvailable;

}
