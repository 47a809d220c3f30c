/*
 * Implements EventDAO directly on a RoomDatabase. Inserts go through an insertion adapter that
 * binds the entity's fields to a prepared INSERT OR REPLACE. Reads bind arguments to a pooled
 * query and map each cursor row to an entity, and deletes build their IN list of placeholders at
 * run time. Both writes run inside a transaction, and each method closes its cursor and releases
 * or ends what it acquired in a finally block.
 */
package bralanor.PGAnalytics.data;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class EventDAO_Impl implements EventDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPGEventEntity;

  public EventDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPGEventEntity = new EntityInsertionAdapter<PGEventEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved entity gets a new id from SQLite, while
        // a nonzero id replaces the row that already has it.
        return "INSERT OR REPLACE INTO `event_table`(`event_data`,`time_stamp`,`active_product`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PGEventEntity value) {
        // Null fields are bound as SQL NULL, because bindString and bindLong take no null.
        if (value.getEventData() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventData());
        }

        if (value.getTimestamp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTimestamp());
        }

        if (value.getActiveProduct() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActiveProduct());
        }
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public long insert(PGEventEntity event) {
    // If the insert throws, endTransaction runs without setTransactionSuccessful and the insert is
    // rolled back.
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when SQLite inserts nothing; PGAnalyticsManager turns -1
      // into an error.
      long _result = __insertionAdapterOfPGEventEntity.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PGEventEntity> getEvents(String activeProduct) {
    final String _sql = "SELECT * FROM event_table WHERE active_product = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null product binds NULL, and since active_product = NULL is never true in SQL the result
    // is then empty; rows whose column is NULL are never returned either.
    if (activeProduct == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, activeProduct);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEventData = _cursor.getColumnIndexOrThrow("event_data");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("time_stamp");
      final int _cursorIndexOfActiveProduct = _cursor.getColumnIndexOrThrow("active_product");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // Sized to the row count so the list does not grow while filling.
      final List<PGEventEntity> _result = new ArrayList<PGEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpEventData;
        _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
        final Long _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final String _tmpActiveProduct;
        _tmpActiveProduct = _cursor.getString(_cursorIndexOfActiveProduct);
        final PGEventEntity _item;
        // The id is not a constructor parameter, so it is set after construction from its own
        // column.
        _item = new PGEventEntity(_tmpEventData,_tmpTimestamp,_tmpActiveProduct);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the statement to Room's shared pool; it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public Long getCount() {
    final String _sql = "SELECT COUNT(*) FROM event_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Long _result;
      // COUNT(*) always yields one non-null row, so both null branches only guard the cursor
      // access.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByIdList(List<Long> ids) {
    // One placeholder per id: three ids give DELETE FROM event_table WHERE id IN (?,?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM event_table WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null id binds NULL, which matches no row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Returns how many rows were removed; SyncWorker subtracts this from the event counter.
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
