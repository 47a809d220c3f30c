package bralanor.RNModules.reverie.models;

/**
 * Body of POST /api/hms/v1/setAttributes: the user and the new app-toggle count (Gson).
 */
public class AppToggleCountRequestModel {
    private Long userId;
    private Attributes attributes;

    public void setUserId(long userId) { this.userId = userId; }
    public void setAttributes(Attributes attributes) { this.attributes = attributes; }
}
