/*
 * Runs SQL requests against private app databases and wraps each outcome in a
 * StorageResponsePayload. The execute method opens the database named in the request and checks
 * that a query is present. It then dispatches on the action string to the write, read, table-clear
 * or database-delete helpers and closes the database on every exit path. A single handler is
 * shared through getInstance, so the Context given on the first call is the one every later
 * request uses.
 */
package com.bralanor.pgstorage.db

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.bralanor.pgstorage.communication.events.DBPayload
import com.bralanor.pgstorage.communication.events.StorageResponsePayload
import com.bralanor.pgstorage.utils.StorageUtil.getResponseObject

class PGDBHandler private constructor(private val context: Context) {

    /** Executes action on DB */
    fun execute(request: DBPayload): StorageResponsePayload {
        // Declared outside the try so the finally block can close whatever was opened, even when
        // an exception or early return leaves the try.
        var database: SQLiteDatabase? = null
        return try {
            val dbName = request.dbName
            val action = request.action
            val query = request.query
            database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)

            val queryEmpty = query.isNullOrBlank()
            // Only actions beginning with "delete", ignoring case, may run without a query,
            // because table and database deletion work from names rather than SQL.
            if (queryEmpty && !action.startsWith("delete", true))
                return getResponseObject(false, "FAILED", "STORAGE_EMPTYQUERY_ERROR", "Empty Query")

            val tableName = request.tableName

            // Action matching here is exact and case-sensitive, so "Write" reaches the
            // invalid-action branch even though the blank-query check above ignores case.
            when (action) {
                "write" -> executeWrite(database!!, query!!)
                "read" -> executeRead(database!!, query!!)
                "deletetable" -> deleteTable(database, tableName)
                "deletedb" -> deleteDatabase(dbName)
                else -> getResponseObject(false, "FAILED", "STORAGE_INVALIDACTION_ERROR", "Invalid Action")
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            getResponseObject(false, "FAILED", "STORAGE_SQL_ERROR", e.message)
        } catch (e: Exception) {
            e.printStackTrace()
            getResponseObject(false, "FAILED", "UNKNOWN_ERROR", e.message)
        } finally {
            // This also runs after the empty-query return above, so the database opened for a
            // rejected request is still closed.
            database?.close()
        }
    }

    /** Executes Write Query */
    fun executeWrite(db: SQLiteDatabase, query: String): StorageResponsePayload {
        try {
            db.execSQL(query)
            return getResponseObject(true, "SUCCESS")

        } catch (e: SQLException) {
            e.printStackTrace()
            return getResponseObject(false, "FAILED", "STORAGE_SQL_ERROR", e.message)
        }
    }

    /** Executes Read Query */
    fun executeRead(db: SQLiteDatabase, query: String): StorageResponsePayload {
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(query, null)
            if (cursor != null) {
                val rows = arrayListOf<String>()
                // On an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop is skipped and an empty list is returned.
                cursor.moveToFirst()
                val columnCount = cursor.columnCount
                while (!cursor.isAfterLast) {
                    var columnValue = "{ "
                    for (column in 0 until columnCount)
                        // A separator follows every column except the last; for a row holding 1
                        // and x this yields "{ 1, x}".
                        columnValue += (cursor.getString(column) + (if (column == columnCount - 1) "" else ", "))
                    columnValue += "}"
                    rows.add(columnValue)
                    cursor.moveToNext()
                }
                return getResponseObject(true, rows)
            } else
                return getResponseObject(false, "FAILED", "STORAGE_NULLCURSOR_ERROR", "Null Cursor for DB")
        } catch (e: UnsupportedOperationException) {
            e.printStackTrace()
            return getResponseObject(false, "FAILED", "STORAGE_UNSUPPORTEDOPERATION_ERROR", e.message)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            return getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            return getResponseObject(false, "FAILED", "STORAGE_NULLPOINTER_ERROR", e.message)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return getResponseObject(false, "FAILED", "STORAGE_ILLEGALARGUMENT_ERROR", e.message)
        } finally {
            cursor?.close()
        }
    }

    /** Deletes all data in a table */
    fun deleteTable(database: SQLiteDatabase?, tableName: String?): StorageResponsePayload {
        try {
            // A null where clause deletes every row while keeping the table, and the returned
            // count of removed rows becomes the success message.
            val deletedRows = database?.delete(tableName.toString(), null, null)
            return getResponseObject(true, deletedRows.toString())
        } catch (e: SQLiteException) {
            return getResponseObject(false, "FAILED", "STORAGE_SQLITE_ERROR", e.message)
        }
    }

    /** Deletes a DB */
    fun deleteDatabase(db: String): StorageResponsePayload {
        val success = context.deleteDatabase(db)
        // The response is always marked successful; whether the file was actually removed is
        // carried only as the text "true" or "false".
        return getResponseObject(true, success.toString())
    }

    companion object {
        /**
         * Volatile makes an instance published inside the lock visible to threads that read it on
         * the unlocked fast path.
         */
        @Volatile
        private var instance: PGDBHandler? = null

        /** Returns the shared handler, creating it on first use */
        fun getInstance(context: Context): PGDBHandler {
            // This fast path skips locking once the instance exists.
            val existing = instance
            if (existing != null) return existing
            return synchronized(this) {
                // The field is read again under the lock because another thread may have created
                // the instance after the first check.
                val current = instance
                if (current != null) {
                    current
                } else {
                    val created = PGDBHandler(context)
                    instance = created
                    created
                }
            }
        }
    }
}
