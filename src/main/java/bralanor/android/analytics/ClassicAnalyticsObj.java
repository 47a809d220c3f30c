/*
 * Holds one analytics page path together with its creation time in milliseconds; the path can be
 * rewritten later, the time cannot.
 */
package bralanor.android.analytics;

public class ClassicAnalyticsObj {
    private String url;
    private long timeStamp;

    public ClassicAnalyticsObj(String url) {
        this.url = url;
        timeStamp = System.currentTimeMillis();
    }

    public String getUrl() {
        return url;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
