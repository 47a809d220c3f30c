/*
 * Holder that Gson fills with payment option, user review and code push settings through
 * package-private fields.
 */
package bralanor.RNModules.acr.models;

import java.util.List;

public class AddCashConfigModel {
    List<PaymentOptionConfigModel> paymentOptionConfig;
    UserReviewEDSConfigModel userReviewEDSConfig;
    CodePushConfigModel codePushConfig;
}
