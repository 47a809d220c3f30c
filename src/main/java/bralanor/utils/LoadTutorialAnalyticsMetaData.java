package bralanor.utils;

import com.google.gson.annotations.SerializedName;

/**
 * Metadata of the tutorial-load analytics events: adds source_screen and time_diff.
 */
public class LoadTutorialAnalyticsMetaData extends AnalyticsMetadata {
    @SerializedName("source_screen")
    private String sourceScreen;
    @SerializedName("time_diff")
    private String timeDiff;

    public String getSourceScreen() { return sourceScreen; }
    public void setSourceScreen(String sourceScreen) { this.sourceScreen = sourceScreen; }
    public String getTimeDiff() { return timeDiff; }
    public void setTimeDiff(String timeDiff) { this.timeDiff = timeDiff; }
}
