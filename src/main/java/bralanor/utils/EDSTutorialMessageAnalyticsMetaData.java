/*
 * Analytics metadata with a time-difference string and an int type, serialized by Gson as
 * time_diff and type.
 */
package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class EDSTutorialMessageAnalyticsMetaData extends AnalyticsMetadata {

    @SerializedName("time_diff")
    private String timeDiff;

    /**
     * Being a primitive, it defaults to 0 and is always written, even if setType is never called.
     */
    @SerializedName("type")
    private int type;

    public String getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }

    public void setType(int type) {
        this.type = type;
    }
}
