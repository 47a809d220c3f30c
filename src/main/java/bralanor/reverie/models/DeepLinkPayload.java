/*
 * Base deep-link payload carrying a landing page URL that subclasses can read.
 */
package bralanor.reverie.models;

public class DeepLinkPayload {

    protected String landingPageURL;


    public void setLandingPageURL(String landingPageURL) {
        this.landingPageURL = landingPageURL;
    }
}
