/*
 * Gson model of royal-entry ticket configuration. It holds flipped-state content per key, each
 * listing full-amount and installment section strings, plus deep-link routes keyed by string.
 */
package bralanor.utils;

import com.google.gson.annotations.SerializedName;

import bralanor.PGDeeplink.configuration.DeepLinkRoute;

import java.util.ArrayList;
import java.util.HashMap;

public class RoyalEntryConfiguration {

    @SerializedName("ticketDescription")
    public TicketDescription ticketDescription;
    /**
     * With no annotation, Gson reads this from a key named clickActionUrls.
     */
    private HashMap<String, DeepLinkRoute> clickActionUrls;


    public class TicketDescription{
        @SerializedName("flippedStateContent")
        public HashMap<String,FlippedStateContent> flippedStateContentMap;
    }

    public class FlippedStateContent {
        public ArrayList<String> payFullAmountSection;
        public ArrayList<String> payInstallmentsSection;
    }

    public HashMap<String, DeepLinkRoute> getClickActionUrls() {
        return clickActionUrls;
    }
}
