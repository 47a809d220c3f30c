package bralanor.RNModules.reverie.models;

/**
 * HMS user attributes (Gson): the app-toggle count and the switch tooltips' texts.
 */
public class Attributes {
    private int appToggleCount;
    private String goToRummy;
    private String goToFantasy;

    public int getAppToggleCount() { return appToggleCount; }
    public void setAppToggleCount(int appToggleCount) { this.appToggleCount = appToggleCount; }
}
