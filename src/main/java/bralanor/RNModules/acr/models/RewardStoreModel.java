/*
 * Item id and promo code sent under the reward key; getConfig creates this object only when an
 * item id is stored.
 */
package bralanor.RNModules.acr.models;

public class RewardStoreModel {

    private String itemId;
    private String promoCode;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }
}
