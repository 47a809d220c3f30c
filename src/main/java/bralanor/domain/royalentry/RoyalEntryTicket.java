/*
 * Domain value for a royal-entry ticket offer and its tournament: ids, name, prize pool, start
 * time, fees, seat counts, visibility, installment data, terms link and prize details. Every field
 * except the offline flag and the channel list is a String, so numbers, times and flags arrive
 * unparsed. The class only stores values and does no checking or conversion.
 */
package bralanor.domain.royalentry;

import java.util.List;

public class RoyalEntryTicket {

  private String mTicketId;
  private String mTournamentId;
  private String mTournamentName;
  private String mTotalPrizePool;
  private String mStartTime;
  private String mAccessFee;
  private String mJoinedCount;
  private String mTotalSeats;
  private String mOfferExpires;
  private String mCustomVisibility;
  private List<String> mChannelVisibility;
  private String mSortKey;
  private String mInstallmentValue;
  /**
   * Installment state is a String, unlike mIsOffline, so callers must compare text instead of
   * testing a boolean.
   */
  private String mIsInstallment;
  private String mTcUrl;
  /**
   * Defaults to false, while every other field defaults to null.
   */
  private boolean mIsOffline;
  private String mPrizeTicketName;
  private String mPrizeTicketCount;

  public boolean isOffline() {
    return mIsOffline;
  }

  public void setOffline(boolean offline) {
    mIsOffline = offline;
  }

  public String getTicketId() {
    return mTicketId;
  }

  public void setTicketId(String mTicketId) {
    this.mTicketId = mTicketId;
  }

  public String getTournamentId() {
    return mTournamentId;
  }

  public void setTournamentId(String mTournamentId) {
    this.mTournamentId = mTournamentId;
  }

  public String getTournamentName() {
    return mTournamentName;
  }

  public void setTournamentName(String mTournamentName) {
    this.mTournamentName = mTournamentName;
  }

  public String getTotalPrizePool() {
    return mTotalPrizePool;
  }

  public void setTotalPrizePool(String mTotalPrizePool) {
    this.mTotalPrizePool = mTotalPrizePool;
  }

  /**
   * The start time is kept as text, in whatever format the source supplied.
   */
  public String getStartTime() {
    return mStartTime;
  }

  public void setStartTime(String mStartTime) {
    this.mStartTime = mStartTime;
  }

  /**
   * The fee, prize pool and counts stay as text; parse them before comparing or summing.
   */
  public String getAccessFee() {
    return mAccessFee;
  }

  public void setAccessFee(String mAccessFee) {
    this.mAccessFee = mAccessFee;
  }

  public String getJoinedCount() {
    return mJoinedCount;
  }

  public void setJoinedCount(String mJoinedCount) {
    this.mJoinedCount = mJoinedCount;
  }

  public String getTotalSeats() {
    return mTotalSeats;
  }

  public void setTotalSeats(String mTotalSeats) {
    this.mTotalSeats = mTotalSeats;
  }

  public String getOfferExpires() {
    return mOfferExpires;
  }

  public void setOfferExpires(String mOfferExpires) {
    this.mOfferExpires = mOfferExpires;
  }

  /**
   * Returns the stored list itself, so any changes the caller makes show up in this ticket.
   */
  public List<String> getChannelVisibility() {
    return mChannelVisibility;
  }

  /**
   * Keeps the given list without copying it; later changes to it are visible here, and null is
   * accepted.
   */
  public void setChannelVisibility(List<String> mChannelVisibility) {
    this.mChannelVisibility = mChannelVisibility;
  }

  public String getCustomVisibility() {
    return mCustomVisibility;
  }

  public void setCustomVisibility(String mCustomVisibility) {
    this.mCustomVisibility = mCustomVisibility;
  }

  public String getSortKey() {
    return mSortKey;
  }

  public void setSortKey(String mSortKey) {
    this.mSortKey = mSortKey;
  }

  public String getInstallmentValue() {
    return mInstallmentValue;
  }

  public void setInstallmentValue(String mInstallmentValue) {
    this.mInstallmentValue = mInstallmentValue;
  }

  /**
   * Returns the raw text; no boolean conversion happens here.
   */
  public String getIsInstallment() {
    return mIsInstallment;
  }

  public void setIsInstallment(String mIsInstallment) {
    this.mIsInstallment = mIsInstallment;
  }

  public String getTcUrl() {
    return mTcUrl;
  }

  public void setTcUrl(String mTcUrl) {
    this.mTcUrl = mTcUrl;
  }

  public String getPrizeTicketName() {
    return mPrizeTicketName;
  }

  public void setPrizeTicketName(String mPrizeTicketName) {
    this.mPrizeTicketName = mPrizeTicketName;
  }

  public String getPrizeTicketCount() {
    return mPrizeTicketCount;
  }

  public void setPrizeTicketCount(String mPrizeTicketCount) {
    this.mPrizeTicketCount = mPrizeTicketCount;
  }
}
