/*
 * Holds an inferred URL, a deep-link source and a screen type; all are set once in the constructor
 * and are only readable through getters.
 */
package bralanor.PGDeeplink;

public class DLTrackingData {
    private String inferredUrl;
    private String dlSource;
    private String screenType;

    public DLTrackingData(String inferredUrl, String dlSource, String screenType) {
        this.inferredUrl = inferredUrl;
        this.dlSource = dlSource;
        this.screenType = screenType;
    }


    public String getInferredUrl() {
        return inferredUrl;
    }

    public String getDlSource() {
        return dlSource;
    }


    public String getScreenType() {
        return screenType;
    }
}
