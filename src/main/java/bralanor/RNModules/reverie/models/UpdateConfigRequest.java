package bralanor.RNModules.reverie.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /api/hms/v1/updateConfig (Gson).
 */
public class UpdateConfigRequest {
    private String featureName;
    @SerializedName("payload")
    private UpdateConfigPayLoad updateConfigPayLoad;

    public void setFeatureName(String featureName) { this.featureName = featureName; }
    public void setUpdateConfigPayLoad(UpdateConfigPayLoad updateConfigPayLoad) { this.updateConfigPayLoad = updateConfigPayLoad; }
}
