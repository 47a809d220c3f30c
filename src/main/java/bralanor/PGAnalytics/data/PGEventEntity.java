package bralanor.PGAnalytics.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import bralanor.PGAnalytics.AnalyticsConstants;

@Entity(tableName = AnalyticsConstants.TABLE_EVENT)
public class PGEventEntity {

    /**
     * 0 marks an unsaved event; the insert turns 0 into NULL so SQLite assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id = 0;

    @ColumnInfo(name = AnalyticsConstants.COLUMN_EVENT_DATA)
    private String eventData;

    @ColumnInfo(name = AnalyticsConstants.COLUMN_TIME_STAMP)
    private Long timestamp;

    @ColumnInfo(name = AnalyticsConstants.COLUMN_ACTIVE_PRODUCT)
    private String activeProduct;

    /**
     * Room also uses this constructor when reading rows, then sets the id through setId.
     */
    public PGEventEntity(String eventData, Long timestamp, String activeProduct) {
        this.eventData = eventData;
        this.timestamp = timestamp;
        this.activeProduct = activeProduct;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getEventData() {
        return eventData;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getActiveProduct() {
        return activeProduct;
    }
}
