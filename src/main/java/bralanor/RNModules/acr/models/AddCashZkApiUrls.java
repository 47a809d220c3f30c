/*
 * Holds service URLs that Gson reads into package-private fields by matching field names.
 */
package bralanor.RNModules.acr.models;

public final class AddCashZkApiUrls {
    String apis;
    String taxonomy;
    String addCash;
    String learnMore;
    String termsAndConditions;
    String overlayWebviewPage;
}
