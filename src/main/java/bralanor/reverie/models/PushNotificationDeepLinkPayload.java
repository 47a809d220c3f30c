/*
 * Deep-link payload that adds a notification id to the inherited landing page URL.
 */
package bralanor.reverie.models;

public final class PushNotificationDeepLinkPayload extends DeepLinkPayload {


    private String notificationId;


    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

}
