/*
 * Holds a transaction's user id, order id, card type, card brand and amount, read from JSON
 * through Gson or built with the constructor. Card type, brand and amount can be replaced later,
 * while the ids stay fixed after creation.
 */
package bralanor.payments.otpassist.models;

import com.google.gson.annotations.SerializedName;

public class TransactionDetails {

    @SerializedName("user_id")
    private String userID = null;

    /**
     * The JSON key is "order_id" even though the field and getter speak of a transaction id.
     */
    @SerializedName("order_id")
    private String transactionID = null;

    @SerializedName("card_type")
    private String cardType = null;

    @SerializedName("card_brand")
    private String cardBrand = null;

    @SerializedName("amount")
    private float amount = 0;

    public TransactionDetails(String userID, String transactionID, String cardType, String cardBrand, float amount)
    {
        this.userID = userID;
        this.transactionID = transactionID;
        this.cardType = cardType;
        this.cardBrand = cardBrand;
        this.amount = amount;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public float getAmount() {
        return amount;
    }

    /**
     * The int argument is widened to float, so this setter can only store whole amounts, unlike
     * the constructor.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }
}
