/*
 * Gson-mapped royal entry ticket offer, mapping short JSON keys to named fields that are all
 * strings except the channel list and the boxed offline flag. Setters and appendChannelVisibility
 * let code build or patch tickets after parsing. Equality and hash cover every field except the
 * offline flag, while ordering uses only the sort key read as a number, so two tickets can compare
 * as 0 yet not be equal.
 */
package bralanor.data.royalentry.entity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for Royal Entry ticket
 */

@SuppressWarnings("unused")
public class RoyalEntryTicketEntity implements Comparable<RoyalEntryTicketEntity> {

    /**
     * Short JSON keys such as id, pId and ptp map to the descriptive field names below; renaming a
     * field keeps parsing intact, but changing a key breaks it.
     */
    @SerializedName("id")
    private String mTicketId;

    @SerializedName("pId")
    private String mTournamentId;

    @SerializedName("pName")
    private String mTournamentName;

    /**
     * Numeric-looking values such as prize pool, fee, joined count and seats stay strings; nothing
     * in this class parses them.
     */
    @SerializedName("ptp")
    private String mTotalPrizePool;

    @SerializedName("pst")
    private String mStartTime;

    @SerializedName("e")
    private String mAccessFee;

    @SerializedName("jc")
    private String mJoinedCount;

    @SerializedName("t")
    private String mTotalSeats;

    @SerializedName("offerExp")
    private String mOfferExpires;

    /**
     * Starts as an empty list, so a payload without a channelId key still gives a non-null list,
     * because Gson runs the default constructor.
     */
    @SerializedName("channelId")
    private List<String> mChannelVisibility = new ArrayList<>();

    @SerializedName("customVisibility")
    private String mCustomVisibility;

    /**
     * Drives compareTo, so it must hold text that Long.valueOf can parse.
     */
    @SerializedName("sk")
    private String mSortKey;

    @SerializedName("installmentValue")
    private String mInstallmentValue;

    /**
     * The installment flag is a string, not a boolean, and equals compares its text as is.
     */
    @SerializedName("isInstallment")
    private String mIsInstallment;

    @SerializedName("tcUrl")
    private String mTcUrl;

    @SerializedName("pTicketName")
    private String mPrizeTicketName;

    @SerializedName("tc")
    private String mPrizeTicketCount;
    /**
     * Boxed so that an absent key reads as null; it is left out of equals and hashCode but shown
     * in toString.
     */
    @SerializedName("isOffline")
    private Boolean mIsOffline;

    public String getTicketId() {
        return mTicketId;
    }

    /**
     * May return null when the key was missing; unboxing that into a boolean would throw
     * NullPointerException.
     */
    public Boolean isOffline() {
        return mIsOffline;
    }

    public String getTournamentId() {
        return mTournamentId;
    }

    public String getTournamentName() {
        return mTournamentName;
    }

    public String getTotalPrizePool() {
        return mTotalPrizePool;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getAccessFee() {
        return mAccessFee;
    }

    public String getJoinedCount() {
        return mJoinedCount;
    }

    public String getTotalSeats() {
        return mTotalSeats;
    }

    public String getOfferExpires() {
        return mOfferExpires;
    }

    public List<String> getChannelVisibility() {
        return mChannelVisibility;
    }

    /**
     * Returns the custom visibility string as stored, not a boolean.
     */
    public String isCustomVisibility() {
        return mCustomVisibility;
    }

    public String getSortKey() {
        return mSortKey;
    }

    /**
     * Lets code reorder a ticket without reparsing; the new key must also parse as a long.
     */
    public void setSortKey(String sortkey) {
        mSortKey = sortkey;
    }

    public String getTcUrl() {
        return mTcUrl;
    }

    public String getInstallmentValue() {
        return mInstallmentValue;
    }

    public String getIsInstallment() {
        return mIsInstallment;
    }

    /**
     * Returns the prize ticket name read from pTicketName.
     */
    public String getTicketName() {
        return mPrizeTicketName;
    }

    public String getPrizeTicketCount() {
        return mPrizeTicketCount;
    }

    public void setTicketId(String mTicketId) {
        this.mTicketId = mTicketId;
    }

    public void setTournamentId(String mTournamentId) {
        this.mTournamentId = mTournamentId;
    }

    public void setTournamentName(String mTournamentName) {
        this.mTournamentName = mTournamentName;
    }

    public void setTotalPrizePool(String mTotalPrizePool) {
        this.mTotalPrizePool = mTotalPrizePool;
    }

    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setAccessFee(String mAccessFee) {
        this.mAccessFee = mAccessFee;
    }

    public void setJoinedCount(String mJoinedCount) {
        this.mJoinedCount = mJoinedCount;
    }

    public void setTotalSeats(String mTotalSeats) {
        this.mTotalSeats = mTotalSeats;
    }

    public void setOfferExpires(String mOfferExpires) {
        this.mOfferExpires = mOfferExpires;
    }

    /**
     * Replaces the list reference, so later appends add to the caller's list object.
     */
    public void setChannelVisibility(List<String> mChannelVisibility) {
        this.mChannelVisibility = mChannelVisibility;
    }

    /**
     * Adds ids to the current list, creating one first if it is null; a null channelIds argument
     * throws from addAll. Duplicates are kept, so appending [a] twice gives [a, a].
     */
    public void appendChannelVisibility(List<String> channelIds) {
        if (mChannelVisibility != null)
            mChannelVisibility.addAll(channelIds);
        else {
            mChannelVisibility = new ArrayList<>();
            mChannelVisibility.addAll(channelIds);
        }
    }

    public void setCustomVisibility(String mCustomVisibility) {
        this.mCustomVisibility = mCustomVisibility;
    }

    public void setInstallmentValue(String mInstallmentValue) {
        this.mInstallmentValue = mInstallmentValue;
    }

    public void setIsInstallment(String mIsInstallment) {
        this.mIsInstallment = mIsInstallment;
    }

    public void setTcUrl(String mTcUrl) {
        this.mTcUrl = mTcUrl;
    }

    public void setTicketName(String ticketName) {
        this.mPrizeTicketName = ticketName;
    }

    public void setPrizeTicketCount(String prizeTicketCount) {
        this.mPrizeTicketCount = prizeTicketCount;
    }

    /**
     * Compares the sixteen string fields and the channel list with null-safe checks, leaving out
     * mIsOffline, so two tickets that differ only in offline state are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RoyalEntryTicketEntity that = (RoyalEntryTicketEntity) o;

        if (mTicketId != null ? !mTicketId.equals(that.mTicketId) : that.mTicketId != null)
            return false;
        if (mTournamentId != null ? !mTournamentId.equals(that.mTournamentId) : that.mTournamentId != null)
            return false;
        if (mTournamentName != null ? !mTournamentName.equals(that.mTournamentName) : that.mTournamentName != null)
            return false;
        if (mTotalPrizePool != null ? !mTotalPrizePool.equals(that.mTotalPrizePool) : that.mTotalPrizePool != null)
            return false;
        if (mStartTime != null ? !mStartTime.equals(that.mStartTime) : that.mStartTime != null)
            return false;
        if (mAccessFee != null ? !mAccessFee.equals(that.mAccessFee) : that.mAccessFee != null)
            return false;
        if (mJoinedCount != null ? !mJoinedCount.equals(that.mJoinedCount) : that.mJoinedCount != null)
            return false;
        if (mTotalSeats != null ? !mTotalSeats.equals(that.mTotalSeats) : that.mTotalSeats != null)
            return false;
        if (mOfferExpires != null ? !mOfferExpires.equals(that.mOfferExpires) : that.mOfferExpires != null)
            return false;
        // List equality is element-wise and ordered, so [a, b] and [b, a] differ.
        if (mChannelVisibility != null ? !mChannelVisibility.equals(that.mChannelVisibility) : that.mChannelVisibility != null)
            return false;
        if (mCustomVisibility != null ? !mCustomVisibility.equals(that.mCustomVisibility) : that.mCustomVisibility != null)
            return false;
        if (mSortKey != null ? !mSortKey.equals(that.mSortKey) : that.mSortKey != null)
            return false;
        if (mInstallmentValue != null ? !mInstallmentValue.equals(that.mInstallmentValue) : that.mInstallmentValue != null)
            return false;
        if (mIsInstallment != null ? !mIsInstallment.equals(that.mIsInstallment) : that.mIsInstallment != null)
            return false;
        if (mTcUrl != null ? !mTcUrl.equals(that.mTcUrl) : that.mTcUrl != null)
            return false;
        if (mPrizeTicketName != null ? !mPrizeTicketName.equals(that.mPrizeTicketName) : that.mPrizeTicketName != null)
            return false;
        return mPrizeTicketCount != null ? mPrizeTicketCount.equals(that.mPrizeTicketCount) : that.mPrizeTicketCount == null;
    }

    @Override
    public int hashCode() {
        // Folds each field's hash with multiplier 31, using 0 for null, in the same field order as
        // equals; if the ticket id hashes to h1 and the tournament id to h2, after two steps the
        // result is 31 * h1 + h2, and int overflow simply wraps.
        int result = mTicketId != null ? mTicketId.hashCode() : 0;
        result = 31 * result + (mTournamentId != null ? mTournamentId.hashCode() : 0);
        result = 31 * result + (mTournamentName != null ? mTournamentName.hashCode() : 0);
        result = 31 * result + (mTotalPrizePool != null ? mTotalPrizePool.hashCode() : 0);
        result = 31 * result + (mStartTime != null ? mStartTime.hashCode() : 0);
        result = 31 * result + (mAccessFee != null ? mAccessFee.hashCode() : 0);
        result = 31 * result + (mJoinedCount != null ? mJoinedCount.hashCode() : 0);
        result = 31 * result + (mTotalSeats != null ? mTotalSeats.hashCode() : 0);
        result = 31 * result + (mOfferExpires != null ? mOfferExpires.hashCode() : 0);
        result = 31 * result + (mChannelVisibility != null ? mChannelVisibility.hashCode() : 0);
        result = 31 * result + (mCustomVisibility != null ? mCustomVisibility.hashCode() : 0);
        result = 31 * result + (mSortKey != null ? mSortKey.hashCode() : 0);
        result = 31 * result + (mInstallmentValue != null ? mInstallmentValue.hashCode() : 0);
        result = 31 * result + (mIsInstallment != null ? mIsInstallment.hashCode() : 0);
        result = 31 * result + (mTcUrl != null ? mTcUrl.hashCode() : 0);
        result = 31 * result + (mPrizeTicketName != null ? mPrizeTicketName.hashCode() : 0);
        result = 31 * result + (mPrizeTicketCount != null ? mPrizeTicketCount.hashCode() : 0);
        return result;
    }

    /**
     * Calls isOffline for the flag, which may print null.
     */
    @Override
    public String toString() {
        return "RoyalEntryTicketEntity{" +
                "mTicketId='" + mTicketId + '\'' +
                ", mTournamentId='" + mTournamentId + '\'' +
                ", mTournamentName='" + mTournamentName + '\'' +
                ", mTotalPrizePool='" + mTotalPrizePool + '\'' +
                ", mStartTime='" + mStartTime + '\'' +
                ", mAccessFee='" + mAccessFee + '\'' +
                ", mJoinedCount='" + mJoinedCount + '\'' +
                ", mTotalSeats='" + mTotalSeats + '\'' +
                ", mOfferExpires='" + mOfferExpires + '\'' +
                ", mChannelVisibility=" + mChannelVisibility +
                ", mCustomVisibility='" + mCustomVisibility + '\'' +
                ", mSortKey='" + mSortKey + '\'' +
                ", mInstallmentValue='" + mInstallmentValue + '\'' +
                ", mIsInstallment='" + mIsInstallment + '\'' +
                ", mTcUrl='" + mTcUrl + '\'' +
                ", mPrizeTicketName='" + mPrizeTicketName + '\'' +
                ", mPrizeTicketCount='" + mPrizeTicketCount + '\'' +
                ", mIsOffline='" + isOffline() + '\'' +
                '}';
    }

    /**
     * Parses both sort keys as longs, so ordering is numeric: "3" against "10" gives -1, even
     * though "3" sorts after "10" as text. Equal strings give 0, and anything else gives 1. A null
     * or non-numeric key throws.
     */
    @Override
    public int compareTo(@NonNull RoyalEntryTicketEntity another) {
        if (Long.valueOf(getSortKey()) < Long.valueOf(another.getSortKey())) {
            return -1;
        } else if (getSortKey().equals(another.getSortKey())) {
            return 0;
        }
        return 1;
    }
}
