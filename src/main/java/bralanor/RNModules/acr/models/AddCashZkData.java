/*
 * Top-level Gson target for the add cash config, holding service URLs, add cash options, A/B
 * parameters and the user's A/B assignment; only the last has accessors.
 */
package bralanor.RNModules.acr.models;

import com.google.gson.JsonObject;
import com.bralanor.coregame.common.model.webview.addcash.UserAB;

public final class AddCashZkData {
    AddCashZkApiUrls apiurls;
    AddCashConfigModel addCashConfig;
    private JsonObject abParams;
    private UserAB userAB;

    public UserAB getUserAB() {
        return userAB;
    }

    public void setUserAB(UserAB userAB) {
        this.userAB = userAB;
    }
}
