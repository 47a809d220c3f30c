/*
 * Holds an app launch's source and its deep-link payload, both set through setters and with no
 * getters.
 */
package bralanor.reverie.models;

public final class AppLaunchDeepLinkData {


    private String source;

    private DeepLinkPayload payload;


    public void setSource(String source) {
        this.source = source;
    }

    public void setPayload(DeepLinkPayload payload) {
        this.payload = payload;
    }
}
