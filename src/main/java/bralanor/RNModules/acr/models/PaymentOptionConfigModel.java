/*
 * Gson-filled settings for one payment option group: label, tile count, optional ordering and
 * default choice.
 */
package bralanor.RNModules.acr.models;

import java.util.List;

public class PaymentOptionConfigModel {
    String key;
    String displayName;
    int showTileCount;
    boolean orderPresent;
    List<String> order;
    String defaultSelected;
    boolean isSelectMenuRequired;
    String selectName;
    boolean checkForShowTile;
}
