/*
 * Holds one app-store link per device maker and exposes each through a getter. No code in this
 * class assigns the fields, so a getter returns null until they are populated from outside.
 */
package apps.rummycircle.com.mobilerummy.oemutils;

public class OemAppUrls {
    public String getOppoStoreUrl() {
        return OppoStoreUrl;
    }

    public String getVivoStoreUrl() {
        return VivoStoreUrl;
    }

    public String getXiaomiStoreUrl() {
        return XiaomiStoreUrl;
    }

    public String getSamsungStoreUrl() {
        return SamsungStoreUrl;
    }

    private String OppoStoreUrl;
    private String VivoStoreUrl;
    private String XiaomiStoreUrl;
    private String SamsungStoreUrl;

}
