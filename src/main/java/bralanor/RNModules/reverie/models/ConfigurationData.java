package bralanor.RNModules.reverie.models;

/**
 * One entry of the HMS payload's configurationData list (Gson).
 */
public class ConfigurationData {
    private FantasyLobbyHelpItems helpItems;

    public FantasyLobbyHelpItems getHelpItems() { return helpItems; }
}
