package bralanor.RNModules.reverie.models;

/**
 * The counters sent to POST /api/hms/v1/updateConfig; unset ones are left out (Gson).
 */
public class UpdateConfigPayLoad {
    private CountStore goToFantasyTooltip;
    private CountStore goBackToFantasyTooltip;
    private CountStore goToRummyTooltip;
    private CountStore goBackToRummyTooltip;

    public void setGoToFantasyTooltip(CountStore countStore) { this.goToFantasyTooltip = countStore; }
    public void setGoBackToFantasyTooltip(CountStore countStore) { this.goBackToFantasyTooltip = countStore; }
    public void setGoToRummyTooltip(CountStore countStore) { this.goToRummyTooltip = countStore; }
    public void setGoBackToRummyTooltip(CountStore countStore) { this.goBackToRummyTooltip = countStore; }

    @Override
    public String toString() {
        return "UpdateConfigPayLoad{goToFantasyTooltip=" + goToFantasyTooltip + ", goBackToFantasyTooltip=" + goBackToFantasyTooltip
                + ", goToRummyTooltip=" + goToRummyTooltip + ", goBackToRummyTooltip=" + goBackToRummyTooltip + "}";
    }
}
