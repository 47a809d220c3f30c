package bralanor.RNModules.reverie.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST /api/hms/v1/getHelpConfig (Gson).
 */
public class ConfigDataResponse {
    @SerializedName("payload")
    private PayLoadModel payLoadModel;

    public PayLoadModel getPayLoadModel() { return payLoadModel; }

    @Override
    public String toString() { return "ConfigDataResponse{payload=" + payLoadModel + "}"; }
}
