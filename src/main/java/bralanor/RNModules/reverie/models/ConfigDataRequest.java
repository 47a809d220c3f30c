package bralanor.RNModules.reverie.models;

import java.util.List;

/**
 * Body of POST /api/hms/v1/getHelpConfig: the features whose config is wanted (Gson).
 */
public class ConfigDataRequest {
    private List<String> featureList;

    public void setFeatureList(List<String> featureList) { this.featureList = featureList; }

    @Override
    public String toString() { return "ConfigDataRequest{featureList=" + featureList + "}"; }
}
