/*
 * Room data-access contract for the event table: insert with replace on conflict, read one
 * product's rows by ascending id, count all rows, and delete a set of ids.
 */
package bralanor.PGAnalytics.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EventDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(PGEventEntity event);

    @Query("SELECT * FROM event_table WHERE active_product = :activeProduct ORDER BY id")
    List<PGEventEntity> getEvents(String activeProduct);

    @Query("SELECT COUNT(*) FROM event_table")
    Long getCount();

    @Query("DELETE FROM event_table WHERE id IN (:ids)")
    int deleteByIdList(List<Long> ids);
}
