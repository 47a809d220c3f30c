// Stand-in for Juspay's in.juspay.godel.core.Card (Juspay godel payment SDK, not served): the card kinds the app
// reports.
package in.juspay.godel.core;

public class Card {

    public enum CardType { DEBIT_CARD, CREDIT_CARD }

    public enum CardBrand { VISA, MASTERCARD, MAESTRO, AMEX, DINERSCLUB, JCB }
}
