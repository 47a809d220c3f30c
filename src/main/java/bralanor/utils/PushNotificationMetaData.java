package bralanor.utils;

import com.google.gson.annotations.SerializedName;

/**
 * Metadata of the push-notification analytics events: the product the push was for.
 */
public class PushNotificationMetaData {
    @SerializedName("product_type")
    private String productType;

    public String getProductType() { return productType; }
    public void setProductType(String productType) { this.productType = productType; }
}
