/*
 * Parses a zone-data JSON payload into a map from message id to message text. The constructor does
 * all the work: when the zoneDataList key is present, it walks every zone's dataList and puts each
 * entry's id and message into one insertion-ordered map, setting zone and source as it goes. Any
 * failure is logged and swallowed, leaving whatever fields were set before it.
 */
package com.bralanor.nativenotifierClient.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifierAddObject {

    private String source;

    private String zone; // zone identifier

    /**
     * Null unless the payload has zoneDataList; ids from all zones share this one map, so a
     * repeated id keeps the later message.
     */
    private Map<String, String> messages;

    private String ntfrMsgsInJsonFmt;

    private final Logger logger = LoggerFactory.getLogger(NotifierAddObject.class);

    public NotifierAddObject(final String ntfrMsgsInJsonFmt) {

        try {

            this.ntfrMsgsInJsonFmt = ntfrMsgsInJsonFmt;
            JSONObject jsonObject = new JSONObject(ntfrMsgsInJsonFmt);

            if (jsonObject.has(NotifierConstants.ZONE_DATA_LIST)) {
                JSONArray zonesArray;
                JSONArray dataListArray;
                JSONObject zoneData;
                JSONObject dataList;

                messages = new LinkedHashMap<>();
                zonesArray = null;

                // Turning the value into text and parsing it again yields an array, and throws if
                // the value is not one.
                zonesArray = new JSONArray(jsonObject.get(NotifierConstants.ZONE_DATA_LIST).toString());

                for (int i = 0; i < zonesArray.length(); i++) {
                    zoneData = zonesArray.getJSONObject(i);
                    dataListArray = zoneData.getJSONArray(NotifierConstants.DATA_LIST);

                    // Overwritten for each zone, so after the loop this holds the last zone's
                    // identifier; zones 1 then 4 leave "4".
                    zone = zoneData.get(NotifierConstants.ZONE).toString();
                    source = NotifierConstants.SOURCE_EDS;

                    for (int j = 0; j < dataListArray.length(); j++) {
                        dataList = dataListArray.getJSONObject(j);
                        messages.put(dataList.get(NotifierConstants.ID).toString(), dataList.get(NotifierConstants.MESSAGE).toString());
                    }

                }
            }

        } catch (Exception exp) {
            logger.error(exp.getMessage(), exp);
        }

    }


    public String getNtfrMsgsInJsonFmt() {
        return ntfrMsgsInJsonFmt;
    }

    public String getSource() {
        return source;
    }

    public String getZone() {
        return zone;
    }

    public Map<String, String> getMessages() {
        return messages;
    }

    public void setNtfrMsgsInJsonFmt(String ntfrMsgsInJsonFmt) {
        this.ntfrMsgsInJsonFmt = ntfrMsgsInJsonFmt;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        return "NotifierAddObject [source=" + source + ", zone=" + zone + ", messages=" + messages
                + ", ntfrMsgsInJsonFmt=" + ntfrMsgsInJsonFmt + "]";
    }

}
