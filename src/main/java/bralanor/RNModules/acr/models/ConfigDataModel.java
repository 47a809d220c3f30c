/*
 * Collects what the add cash React screen needs at start-up: location, device, user, royal entry,
 * reward, zone messages and the A/B path. It is filled through setters and turned into one JSON
 * object by Gson, and each field name becomes a JSON key. Object and boxed fields left null are
 * left out of that JSON. testPath is a primitive int, so it is always written and defaults to 0.
 */
package bralanor.RNModules.acr.models;

import java.util.HashMap;
import java.util.Map;

public class ConfigDataModel {
    private String ssid;
    private String useragent;
    private AddCashUserParams userParams;
    private String source;
    private String diagonalscreensize;
    private LocationDataModel geo;
    /**
     * Stays null unless a ticket id is stored, which keeps the royalEntry key out of the JSON.
     */
    private RoyalEntryDataModel royalEntry;
    private RewardStoreModel reward;
    /**
     * Starts as an empty map, so the key is written as an empty object if the setter is never
     * called. The setter keeps the passed reference without copying it.
     */
    private Map<String, String> edsZoneMap = new HashMap<>();
    private AddCashZkData zkData;
    private int testPath;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUserParams(AddCashUserParams userParams) {
        this.userParams = userParams;
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public void setDiagonalscreensize(String diagonalscreensize) {
        this.diagonalscreensize = diagonalscreensize;
    }

    public LocationDataModel getGeo() {
        return geo;
    }

    public void setGeo(LocationDataModel geo) {
        this.geo = geo;
    }

    public RoyalEntryDataModel getRoyalEntry() {
        return royalEntry;
    }

    public void setRoyalEntry(RoyalEntryDataModel royalEntry) {
        this.royalEntry = royalEntry;
    }

    public Map<String, String> getEdsZoneMap() {
        return edsZoneMap;
    }

    public void setEdsZoneMap(Map<String, String> edsZoneMap) {
        this.edsZoneMap = edsZoneMap;
    }

    public void setZkData(AddCashZkData zkData) {
        this.zkData = zkData;
    }

    public RewardStoreModel getReward() {
        return reward;
    }

    public void setReward(RewardStoreModel reward) {
        this.reward = reward;
    }

    public int getTestPath() {
        return testPath;
    }

    public void setTestPath(int testPath) {
        this.testPath = testPath;
    }
}
