/*
 * Holds a tournament ticket offer as raw strings and turns them into display values on demand.
 * Money strings are rounded up to ints, epoch-millisecond strings become formatted dates, and
 * flags are parsed from text. Date getters use an ordinal day-month-year format for offline
 * tickets and a time-first format otherwise. todayTomorrowDateCheck then replaces any date that
 * falls today or tomorrow with the time plus a Today or Tomorrow label. getTotalInstalments and
 * getDueAmount build on getAccessFee and getInstallmentValue, and equality uses only the ticket
 * id.
 */
package bralanor.presentation.royalentry.models;

import android.text.TextUtils;

import bralanor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Royal Entry ticket models are used by the UI layer.
 */
public class RoyalEntryTicketModel {

    private boolean mIsOffline;

    private String mTicketId;
    private String mTournamentId;
    private String mTournamentName;
    private String mTotalPrizePool;
    private String mPrizeTicketCount;
    private String mPrizeTicketName;
    private String mStartTime;
    private String mAccessFee;
    private String mJoinedCount;
    private String mTotalSeats;
    private String mOfferExpires;
    private String mIsInstallmentAvailable;
    private String mInstallmentValue;
    private String mTermsConditionsLink;
    /**
     * Only the full constructor creates these formatters, so they stay null in an instance built
     * from the id alone. That instance's date strings are also null, so getStartTime,
     * getOfferExpires and getPaymentDueTime return empty text before they reach the formatters.
     */
    private SimpleDateFormat mDateFormatter;
    private SimpleDateFormat mPaymentDueDateFormatter;
    private SimpleDateFormat mTodayTomorrowDateFormatter;


    public RoyalEntryTicketModel(String pTicketId) {
        mTicketId = pTicketId;
    }

    public RoyalEntryTicketModel(String pTicketId, String tournamentId, String tournamentName
            , String totalPrizePool, String prizeTicketCount, String prizeTicketName, String startTime
            , String accessFee, String joinedCount, String totalSeats, String offerExpires
            , String isInstallmentAvailable, String installmentValue, String tcLink, Boolean isOffline) {
        this.mTicketId = pTicketId;
        this.mTournamentId = tournamentId;
        this.mTournamentName = tournamentName;
        this.mTotalPrizePool = totalPrizePool;
        this.mPrizeTicketCount = prizeTicketCount;
        this.mPrizeTicketName = prizeTicketName;
        this.mStartTime = startTime;
        this.mAccessFee = accessFee;
        this.mJoinedCount = joinedCount;
        this.mTotalSeats = totalSeats;
        this.mOfferExpires = offerExpires;
        this.mIsInstallmentAvailable = isInstallmentAvailable;
        this.mInstallmentValue = installmentValue;
        this.mTermsConditionsLink = tcLink;
        // Unboxes the Boolean, so passing null throws NullPointerException.
        this.mIsOffline = isOffline;
        // With Locale.ENGLISH these give output such as "07:30 PM March-05", "07:30 PM Mar-05" and
        // "07:30 PM". The fixed locale keeps month names and AM/PM in English whatever the device
        // locale is.
        mDateFormatter = new SimpleDateFormat("hh:mm aa MMMM-dd", java.util.Locale.ENGLISH);
        mPaymentDueDateFormatter = new SimpleDateFormat("hh:mm aa MMM-dd", java.util.Locale.ENGLISH);
        mTodayTomorrowDateFormatter = new SimpleDateFormat("hh:mm aa", java.util.Locale.ENGLISH);
    }

    public boolean isOffline() {
        // Returns the same value as mIsOffline; the ternary adds no further case.
        return mIsOffline ? mIsOffline : false;
    }

    public void setIsOffline(boolean mIsOffline) {
        this.mIsOffline = mIsOffline;
    }

    public String getTicketId() {
        return (mTicketId != null) ? mTicketId : "";
    }

    public String getTournamentId() {
        return (mTournamentId != null) ? mTournamentId : "";
    }

    public String getTournamentName() {
        return (mTournamentName != null) ? mTournamentName : "";
    }

    public String getTotalPrizePool() {
        return (mTotalPrizePool != null && !TextUtils.isEmpty(mTotalPrizePool)) ? mTotalPrizePool : "0";
    }

    /**
     * mStartTime holds epoch milliseconds as text, and null or empty text gives an empty result.
     * Long.valueOf throws NumberFormatException for non-numeric text.
     */
    public String getStartTime() {
        String tStartTime = "";
        if (mStartTime != null && !TextUtils.isEmpty(mStartTime)) {
            Calendar tGame24x7Calender = Calendar.getInstance();
            tGame24x7Calender.setTimeInMillis(Long.valueOf(mStartTime));
            if (isOffline()) {

                // A new formatter is built on each call because the pattern embeds, as quoted
                // literal text, what Utils.getNumSuffix returns for this date's day of month. The
                // pattern therefore changes from day to day and cannot be kept in a field.
                SimpleDateFormat tDateFormatter = new SimpleDateFormat("d'" + Utils.getNumSuffix(tGame24x7Calender.get(Calendar.DAY_OF_MONTH)) + "' MMMM, yyyy", Locale.ENGLISH);
                tStartTime= tDateFormatter.format(tGame24x7Calender.getTime());
                // Runs after formatting, so a date that falls today or tomorrow is replaced by the
                // short time form while other dates keep the full text.
                tStartTime =  todayTomorrowDateCheck(tGame24x7Calender, tStartTime);


            } else {
                tStartTime = mDateFormatter.format(tGame24x7Calender.getTime());
                tStartTime =  todayTomorrowDateCheck(tGame24x7Calender, tStartTime);
            }
        }
        return tStartTime;
    }

    /**
     * Rounds up, so "499.01" becomes 500. Null or empty text gives 0, and non-numeric text throws
     * NumberFormatException.
     */
    public int getAccessFee() {
        int accessFee = 0;
        if (mAccessFee != null && !TextUtils.isEmpty(mAccessFee)) {
            Double tAmount = Double.parseDouble(mAccessFee);
            accessFee = (int) Math.ceil(tAmount);
        }
        return accessFee;
    }

    /**
     * Only mTotalSeats is checked, so mJoinedCount must also be numeric or Integer.valueOf throws.
     * For example, 100 seats with 37 joined gives 63.
     */
    public int getAvailableSeats() {
        return (mTotalSeats != null && !TextUtils.isEmpty(mTotalSeats)) ?
                (Integer.valueOf(mTotalSeats) - Integer.valueOf(mJoinedCount)) : 0;
    }

    /**
     * Follows the same flow as getStartTime, applied to the offer expiry milliseconds with the
     * same long-month formats.
     */
    public String getOfferExpires() {
        String tOfferExpires = "";
        if (mOfferExpires != null && !TextUtils.isEmpty(mOfferExpires)) {
            Calendar tGame24x7Calender = Calendar.getInstance();
            tGame24x7Calender.setTimeInMillis(Long.valueOf(mOfferExpires));
            if (isOffline()) {
                SimpleDateFormat tDateFormatter = new SimpleDateFormat("d'" + Utils.getNumSuffix(tGame24x7Calender.get(Calendar.DAY_OF_MONTH)) + "' MMMM, yyyy", Locale.ENGLISH);
                tOfferExpires = tDateFormatter.format(tGame24x7Calender.getTime());
                tOfferExpires =  todayTomorrowDateCheck(tGame24x7Calender, tOfferExpires);


            } else {
                tOfferExpires = mDateFormatter.format(tGame24x7Calender.getTime());
                tOfferExpires = todayTomorrowDateCheck(tGame24x7Calender, tOfferExpires);
            }
        }
        return tOfferExpires;
    }

    /**
     * Unlike getOfferExpires there is no null or empty check, so mOfferExpires must hold numeric
     * text or Long.valueOf throws. The offline pattern drops the comma, and the online branch uses
     * the short-month formatter.
     */
    public String getOfferExpiresForFrontView() {
        String tOfferExpires = "";
        Calendar tGame24x7Calender = Calendar.getInstance();
        tGame24x7Calender.setTimeInMillis(Long.valueOf(mOfferExpires));

        if (isOffline()) {
            SimpleDateFormat tDateFormatter = new SimpleDateFormat("d'" + Utils.getNumSuffix(tGame24x7Calender.get(Calendar.DAY_OF_MONTH)) + "' MMMM yyyy", Locale.ENGLISH);
            tOfferExpires = tDateFormatter.format(tGame24x7Calender.getTime());
            tOfferExpires = todayTomorrowDateCheck( tGame24x7Calender, tOfferExpires);
        } else {
            tOfferExpires = mPaymentDueDateFormatter.format(tGame24x7Calender.getTime());
            tOfferExpires = todayTomorrowDateCheck( tGame24x7Calender, tOfferExpires);
        }


        return tOfferExpires;
    }

    /**
     * Formats the same offer expiry instant with short month names in both branches, for example
     * "07:30 PM Mar-05" for an online ticket.
     */
    public String getPaymentDueTime() {
        String tPaymentDue = "";
        if (mOfferExpires != null && !TextUtils.isEmpty(mOfferExpires)) {
            Calendar tGame24x7Calender = Calendar.getInstance();
            tGame24x7Calender.setTimeInMillis(Long.valueOf(mOfferExpires));

            if (isOffline()) {
                SimpleDateFormat tDateFormatter = new SimpleDateFormat("d'" + Utils.getNumSuffix(tGame24x7Calender.get(Calendar.DAY_OF_MONTH)) + "' MMM, yyyy", Locale.ENGLISH);
                tPaymentDue = tDateFormatter.format(tGame24x7Calender.getTime());
                tPaymentDue = todayTomorrowDateCheck( tGame24x7Calender, tPaymentDue);
            } else {
                tPaymentDue = mPaymentDueDateFormatter.format(tGame24x7Calender.getTime());
                tPaymentDue = todayTomorrowDateCheck( tGame24x7Calender, tPaymentDue);
            }
        }
        return tPaymentDue;
    }

    /**
     * Both reference calendars hold the current time in the default time zone. The match compares
     * year and day of year, so the clock time is ignored. Tomorrow is found by adding one day,
     * which also rolls the year, so on the year's last day the next year's first day still matches
     * as Tomorrow. Any other date returns the given text unchanged.
     */
    public String todayTomorrowDateCheck(Calendar calendar,String StartTime) {
        

        Calendar tTodayCalendar = Calendar.getInstance();
        Calendar tTomorrowCalendar = Calendar.getInstance();
        tTomorrowCalendar.add(Calendar.DATE,1);


        if( tTodayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && tTodayCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) )
        {
            StartTime = mTodayTomorrowDateFormatter.format(calendar.getTime() )+ " Today";
        }
   
        else if( (tTomorrowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) && (tTomorrowCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)))
        {
            StartTime = mTodayTomorrowDateFormatter.format(calendar.getTime()) + " Tomorrow";
        }
        return StartTime;
    }

    /**
     * Only the text "true", in any letter case, counts as true. Values such as "1", "yes" or null
     * give false.
     */
    public boolean isInstallmentAvailable() {
        return (mIsInstallmentAvailable != null && !TextUtils.isEmpty(mIsInstallmentAvailable)
                && mIsInstallmentAvailable.equalsIgnoreCase("true")) ? true : false;
    }

    public int getInstallmentValue() {
        int installmentValue = 0;
        if (mInstallmentValue != null && !TextUtils.isEmpty(mInstallmentValue)) {
            Double tAmount = Double.parseDouble(mInstallmentValue);
            installmentValue = (int) Math.ceil(tAmount);
        }
        return installmentValue;
    }

    public String getTermsConditionsLink() {
        return (mTermsConditionsLink != null) ? mTermsConditionsLink : "";
    }


    /**
     * Compares against the exact text "0", so "00" or " 0" count as a prize being available.
     */
    public boolean isTicketPrizeAvailable()
    {
        if( (mPrizeTicketCount != null && !TextUtils.isEmpty(mPrizeTicketCount)) && !(mPrizeTicketCount.equals("0")))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the count text only when it is non-empty and not "0", and empty text otherwise,
     * which matches the isTicketPrizeAvailable test.
     */
    public String getPrizeTicketCount() {
        if(mPrizeTicketCount != null && !TextUtils.isEmpty(mPrizeTicketCount))
        {
            if(!mPrizeTicketCount.equals("0"))
            {
                return mPrizeTicketCount;
            }
            else
            {
                return "";
            }
        }
        else
        {
            return "";
        }

    }

    public String getPrizeTicketName() {
        return (mPrizeTicketName != null) ? mPrizeTicketName : "";
    }

    /**
     * Joins the count and the name with a space, for example "3 Tickets". With no count, the
     * result starts with that space.
     */
    public String getTicketPrize() {
        return getPrizeTicketCount() + " " + getPrizeTicketName();
    }

    /**
     * Uses ceiling division of the rounded fee by the rounded instalment. A fee of 1000 and an
     * instalment of 300 give 3 with remainder 100, so 4. A zero fee, a zero instalment or no
     * installment option gives 0, which also prevents division by zero.
     */
    public int getTotalInstalments() {
        int tTotalInstalments = 0;
        if (isInstallmentAvailable()) {
            int amount = getAccessFee();
            int instalment = getInstallmentValue();

            if(amount != 0 && instalment != 0) {
                tTotalInstalments = amount / instalment;
                if (amount % instalment > 0) {
                    tTotalInstalments++;
                }
            }
        }
        return tTotalInstalments;
    }

    /**
     * Charges each paid instalment at the full instalment value against the rounded fee. A fee of
     * 1000, an instalment of 300 and 2 paid give 400.
     */
    public int getDueAmount(int pTotalInstalmentsPaid) {
        int accessFee = getAccessFee();
        int installmentValue = getInstallmentValue();

        int pendingAmount = accessFee - (installmentValue * pTotalInstalmentsPaid);
        return pendingAmount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RoyalEntryTicketModel that = (RoyalEntryTicketModel) o;
        // mTicketId must be non-null here and in hashCode. An instance built from the id alone
        // equals any full model with that id.
        return mTicketId.equals(that.mTicketId);
    }

    @Override
    public int hashCode() {
        return mTicketId.hashCode();
    }
}
