/*
 * Chooses the app-store link for the install source. getAppStoreUrl reads the shared OemAppUrls
 * from NativeUtil, switches on the source constant to pick one maker's link, and falls back to a
 * main store link when that yields null. isOemStore returns true only when the source constant
 * differs from LANDING_PAGE.
 */
package apps.rummycircle.com.mobilerummy.oemutils;

import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;

public class OemUtils {
    private static final String SOURCE_LANDING_PAGE = "LANDING_PAGE";
    private static final String OEM_STORE_XIAOMI = "OEM_STORE_XIAOMI";
    private static final String OEM_STORE_SAMSUNG = "OEM_STORE_SAMSUNG";
    private static final String OEM_STORE_VIVO = "OEM_STORE_VIVO";
    private static final String OEM_STORE_OPPO = "OEM_STORE_OPPO";

    public static boolean isOemStore() {
        return !SOURCE_LANDING_PAGE.equals(SOURCE_LANDING_PAGE);
    }

    public static String getAppStoreUrl() {
        String url = null;
        OemAppUrls oemAppUrls = NativeUtil.oemAppUrls;
        if (oemAppUrls != null) {
            // With the source equal to LANDING_PAGE, no case matches, so url stays null and the
            // fallback below is returned.
            switch (SOURCE_LANDING_PAGE) {
                case OEM_STORE_XIAOMI:
                    url = oemAppUrls.getXiaomiStoreUrl();
                    break;
                case OEM_STORE_SAMSUNG:
                    url = oemAppUrls.getSamsungStoreUrl();
                    break;
                case OEM_STORE_VIVO:
                    url = oemAppUrls.getVivoStoreUrl();
                    break;
                case OEM_STORE_OPPO:
                    url = oemAppUrls.getOppoStoreUrl();
                    break;
            }
        }
        // UrlUtil.mrcUrl is picked only when the flavor string equals rc_primary, ignoring case;
        // otherwise reverieBaseUrl is used.
        String playStoreUrl = "zalletia".equalsIgnoreCase("rc_primary")?UrlUtil.mrcUrl:UrlUtil.reverieBaseUrl;
        // A null here, from an unmatched source, a null getter or a missing OemAppUrls, falls back
        // to the main store link; an empty string is not null and is returned as is.
        if (url == null) {
            url = playStoreUrl;
        }
        return url;
    }
}
