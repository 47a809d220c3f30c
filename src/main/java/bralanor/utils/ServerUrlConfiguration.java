/*
 * Groups endpoint URL strings and one port number into a plain field bag with no methods.
 */
package bralanor.utils;

/**
 * Holder of server endpoints, readable only inside bralanor.utils. csPort stays 0 unless
 * assigned.
 */
public class ServerUrlConfiguration {

    String cashCSUrl;
    String cashDaemonUrl;
    String practiceCSUrl;
    String practiceDaemonUrl;
    String webUrl;
    String reverieUrl;

    /**
     * secureurl and fusionurl use all-lowercase names, unlike the camelCase fields around them.
     */
    String secureurl;
    String fusionurl;

    String mrcUrl;
    String gmsUrl;
    int csPort = 0;
    String lobbySocketUrl;
    String updateUrl;
    String logsUploadUrl;
    String configUrl;
    String tournCSUrl;
    String tournDaemonUrl;
    String newAnalyticsUrl;
    String edsNotifierUrl;
    String reverieBaseUrl;
    String my11circleUrl;
}
