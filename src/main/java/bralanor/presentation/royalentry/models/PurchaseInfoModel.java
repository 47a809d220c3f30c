/*
 * Carries one ticket purchase request: which ticket and tournament, the amount, and whether it is
 * an instalment, offline or started from the front ticket view. Because it implements
 * Serializable, every field type must stay serializable. The constructor sets the identity, the
 * amount and the flags. Tournament name, instalment counts, offer end time and geolocation state
 * are filled in later by setters and keep their defaults until then.
 */
package bralanor.presentation.royalentry.models;

import java.io.Serializable;

public class PurchaseInfoModel implements Serializable {

    private boolean mIsInstalment = false; // Flag to check EMI purchase.
    private boolean mIsFromFrontTicketView;
    private boolean mIsOffline;

    private String mTournamentId;
    private String mTicketId; // ticketId
    private String mTournamentName;
    /**
     * Both instalment counters stay 0 until their setters are called, including for purchases that
     * are not instalments.
     */
    private int mInstalmentNumber = 0;
    private int mTotalInstalments = 0;
    /**
     * Defaults to the text "0" rather than null, so getOfferEndTime returns a value even when
     * setOfferEndTime is never called.
     */
    private String mOfferEndTime = "0";
    private int mAmount;
    private String mGeoLocState = "";


    /**
     * The isEMI argument becomes the instalment flag read back by isInstalment.
     */
    public PurchaseInfoModel(String ticketId, String tournamentId, boolean isEMI, int amount
            , boolean isFromFrontTicketView, boolean isOffline) {
        this.mTicketId = ticketId;
        this.mTournamentId = tournamentId;
        this.mIsInstalment = isEMI;
        this.mAmount = amount;
        this.mIsFromFrontTicketView = isFromFrontTicketView;
        this.mIsOffline = isOffline;
    }

    public boolean isOffline() {
        return mIsOffline;
    }

    public void setIsOffline(boolean offline) {
        mIsOffline = offline;
    }

    public void setTournamentName(String tournamentName) {
        this.mTournamentName = tournamentName;
    }

    public void setInstalmentNumber(int instalmentNumber) {
        mInstalmentNumber = instalmentNumber;
    }

    public void setTotalInstalments(int totalInstalments) {
        mTotalInstalments = totalInstalments;
    }

    public void setGeoLocState(String mGeoLocState) {
        this.mGeoLocState = mGeoLocState;
    }

    public void setOfferEndTime(String offerEndTime) {
        mOfferEndTime = offerEndTime;
    }

    public String getTicketId() {
        return mTicketId;
    }

    public String getTournamentId() {
        return mTournamentId;
    }

    public String getTournamentName() {
        return mTournamentName;
    }

    public boolean isInstalment() {
        return this.mIsInstalment;
    }

    public int getInstalmentNumber() {
        return mInstalmentNumber;
    }

    public double getTotalInstalments() {
        return mTotalInstalments;
    }

    public String getOfferEndTime() {
        return mOfferEndTime;
    }

    public int getAmount() {
        return mAmount;
    }

    public String getGeoLocState() {
        return mGeoLocState;
    }

    public boolean IsFromFrontTicketView() {
        return mIsFromFrontTicketView;
    }
}
