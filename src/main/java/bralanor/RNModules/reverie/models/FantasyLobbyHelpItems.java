package bralanor.RNModules.reverie.models;

/**
 * The tooltip counters of the HMS "lobby" feature (Gson).
 */
public class FantasyLobbyHelpItems {
    private CountStore goToFantasyTooltip;
    private CountStore goBackToFantasyTooltip;
    private CountStore goToRummyTooltip;
    private CountStore goBackToRummyTooltip;

    public CountStore getGoToFantasyTooltip() { return goToFantasyTooltip; }
    public CountStore getGoBackToFantasyTooltip() { return goBackToFantasyTooltip; }
    public CountStore getGoToRummyTooltip() { return goToRummyTooltip; }
    public CountStore getGoBackToRummyTooltip() { return goBackToRummyTooltip; }
}
