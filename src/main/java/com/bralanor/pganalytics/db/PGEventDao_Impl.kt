package com.bralanor.pganalytics.db

import androidx.room.RoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The DAO of event_table, on the database's SQLite connection. */
class PGEventDao_Impl(private val db: RoomDatabase) : PGEventDao {

    override suspend fun insert(event: PGEventEntity): Long = withContext(Dispatchers.IO) {
        db.openHelper.writableDatabase
            .compileStatement("INSERT OR ABORT INTO `event_table` (`id`,`event_data`,`time_stamp`,`active_product`) VALUES (nullif(?, 0),?,?,?)")
            .use { stmt ->
                stmt.bindLong(1, event.id)
                event.eventData?.let { stmt.bindString(2, it) } ?: stmt.bindNull(2)
                event.timestamp?.let { stmt.bindLong(3, it) } ?: stmt.bindNull(3)
                event.activeProduct?.let { stmt.bindString(4, it) } ?: stmt.bindNull(4)
                stmt.executeInsert()
            }
    }

    override suspend fun getEventCount(): Int = withContext(Dispatchers.IO) {
        db.query("SELECT COUNT(*) FROM event_table", null).use { if (it.moveToFirst()) it.getInt(0) else 0 }
    }

    override suspend fun getEventsByProduct(product: String): List<PGEventEntity> = withContext(Dispatchers.IO) {
        db.query("SELECT id, event_data, time_stamp, active_product FROM event_table WHERE active_product = ? ORDER BY id", arrayOf(product)).use { c ->
            val list = ArrayList<PGEventEntity>()
            while (c.moveToNext()) {
                list.add(PGEventEntity(c.getLong(0), c.getString(1), if (c.isNull(2)) null else c.getLong(2), c.getString(3)))
            }
            list
        }
    }

    override suspend fun deleteEvents(ids: List<Long>): Int = withContext(Dispatchers.IO) {
        if (ids.isEmpty()) return@withContext 0
        db.openHelper.writableDatabase
            .compileStatement("DELETE FROM event_table WHERE id IN (" + ids.joinToString(",") { "?" } + ")")
            .use { stmt ->
                ids.forEachIndexed { i, id -> stmt.bindLong(i + 1, id) }
                stmt.executeUpdateDelete()
            }
    }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
