/*
 * Mutable record of the outcome of processing a payment: amounts and cash splits, gateway, payment
 * mode and merchant identifiers, order and transaction ids, ticket and installment details, status
 * and error fields, and a nested user profile. Each accessor reads or writes one field directly
 * with no checks or conversion, so unset numbers are 0, unset booleans false and unset references
 * null. Success and failure are carried by separate fields, isSuccess, error, status and
 * errorCode, which this class never reconciles.
 */
package com.bralanor.pgpayment.model;

public class ProcessPaymentResponse {

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public int getAmount() {
        return amount;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public double getBonusAmount() {
        return bonusAmount;
    }

    public double getBonusCashAmount() {
        return bonusCashAmount;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getDate() {
        return date;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getGateway() {
        return gateway;
    }

    public int getGatewayId() {
        return gatewayId;
    }

    public double getInstantCashAmount() {
        return instantCashAmount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public int getPaymentModeId() {
        return paymentModeId;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public int getRewardStoreItemId() {
        return rewardStoreItemId;
    }

    public int getStatus() {
        return status;
    }

    public int getTicketId() {
        return ticketId;
    }

    public int getTicketInstPaid() {
        return ticketInstPaid;
    }

    public int getTxnId() {
        return txnId;
    }

    public int getUserBalance() {
        return userBalance;
    }

    /**
     * Returns the nested bean itself, not a copy, or null when none was set; edits made through it
     * change this response.
     */
    public UserDetailsBean getUserDetails() {
        return userDetails;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Independent of isSuccess and status; any mix of these values can occur, since this class
     * sets each one separately.
     */
    public boolean isError() {
        return error;
    }

    public boolean isFirstDepositor() {
        return firstDepositor;
    }

    /**
     * A boolean here, while PaymentData carries the installment flag as the String isInstallment.
     */
    public boolean isInstallment() {
        return installment;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isTicketStatus() {
        return ticketStatus;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public void setBonusAmount(double bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public void setBonusCashAmount(double bonusCashAmount) {
        this.bonusCashAmount = bonusCashAmount;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFirstDepositor(boolean firstDepositor) {
        this.firstDepositor = firstDepositor;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setInstallment(boolean installment) {
        this.installment = installment;
    }

    public void setInstantCashAmount(double instantCashAmount) {
        this.instantCashAmount = instantCashAmount;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPaymentModeId(int paymentModeId) {
        this.paymentModeId = paymentModeId;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setRewardStoreItemId(int rewardStoreItemId) {
        this.rewardStoreItemId = rewardStoreItemId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Writes the isSuccess field; the isSuccess and setSuccess pair names the bean property
     * success, not isSuccess.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public void setTicketInstPaid(int ticketInstPaid) {
        this.ticketInstPaid = ticketInstPaid;
    }

    public void setTicketStatus(boolean ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public void setTxnId(int txnId) {
        this.txnId = txnId;
    }

    public void setUserBalance(int userBalance) {
        this.userBalance = userBalance;
    }

    /**
     * Stores the reference as given; passing null removes the profile, and getUserDetails then
     * returns null.
     */
    public void setUserDetails(UserDetailsBean userDetails) {
        this.userDetails = userDetails;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private String additionalInfo;
    /**
     * An int, while bonusAmount, bonusCashAmount and instantCashAmount are doubles, so only the
     * principal amount and userBalance cannot carry a fraction.
     */
    private int amount;
    private String authStatus;
    private double bonusAmount;
    private double bonusCashAmount;
    private long bonusExpiryDateTime;
    private int channelId;
    private String date;
    private boolean error;
    private String errorCode;
    private String errorMessage;
    private boolean firstDepositor;
    private String gateway;
    /**
     * Numeric gateway id kept beside the gateway name; the two are set separately and never
     * checked against each other, as with paymentModeId and paymentMode.
     */
    private int gatewayId;
    private boolean installment;
    private double instantCashAmount;
    private long instantCashExpiryDateTime;
    private String merchantId;
    private String orderId;
    private String paymentMode;
    private int paymentModeId;
    private String paymentOption;
    private String promoCode;
    private int rewardStoreItemId;
    /**
     * Int status code, 0 when unset; no values are given meaning here.
     */
    private int status;
    /**
     * An int here, whereas PaymentData keeps ticketId as a String, so moving a ticket id between
     * them needs an explicit conversion.
     */
    private int ticketId;
    private int ticketInstPaid;
    private boolean ticketStatus;
    /**
     * An int, so ids above Integer.MAX_VALUE (2147483647) cannot be stored, whereas
     * UpiTransactionData holds transactionId as a long.
     */
    private int txnId;
    private int userBalance;
    private UserDetailsBean userDetails;
    private int userId;
    private String widgetsource;
    private boolean isSuccess;
    /**
     * Static nested profile holder with no reference to an enclosing response, so it can be
     * created and filled on its own; its fields start as 0, false or null.
     */
    public static class UserDetailsBean {

        public String getEmail() {
            return email;
        }

        /**
         * Returns an int code rather than a boolean, the same way kycStatus is held.
         */
        public int getEmailConfirmation() {
            return emailConfirmation;
        }

        public int getKycStatus() {
            return kycStatus;
        }

        public String getLoginId() {
            return loginId;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * The doubled Is comes from the field name isStrongPassword; with setIsStrongPassword it
         * forms a bean property named isStrongPassword.
         */
        public boolean isIsStrongPassword() {
            return isStrongPassword;
        }

        public boolean isLockedPlayer() {
            return lockedPlayer;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEmailConfirmation(int emailConfirmation) {
            this.emailConfirmation = emailConfirmation;
        }

        public void setIsStrongPassword(boolean isStrongPassword) {
            this.isStrongPassword = isStrongPassword;
        }

        public void setKycStatus(int kycStatus) {
            this.kycStatus = kycStatus;
        }

        public void setLockedPlayer(boolean lockedPlayer) {
            this.lockedPlayer = lockedPlayer;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        private int kycStatus;
        private boolean lockedPlayer;
        private int emailConfirmation;

        private boolean isStrongPassword;
        private String email;
        private String loginId;
        private String mobile;

    }
}
