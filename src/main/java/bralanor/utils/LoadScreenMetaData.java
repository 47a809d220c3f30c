/*
 * Analytics metadata that adds a time difference string, serialised by Gson under the key
 * time_diff.
 */
package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class LoadScreenMetaData extends AnalyticsMetadata {

    @SerializedName("time_diff")
    private String timeDiff;

    public String getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }
}
