/*
 * Gives RoomOpenHelper the schema steps for event_table: creating it along with Room's master
 * table, dropping it, checking a found table against the expected column layout, and the open and
 * pre-migration hooks. It holds the PGAnalyticsDB_Impl that built it and reaches that database's
 * protected state only through its static accessors. onOpen stores the connection and starts
 * change tracking before any registered callback's onOpen runs, so those callbacks see a ready
 * database.
 */
package com.bralanor.pganalytics.db;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import org.jacoco.agent.rt.internal_4742761.Offline;

import java.util.HashMap;
import java.util.HashSet;

// Open-helper callback that creates, drops and validates the event table.
public class SchemaCallback extends RoomOpenHelper.Delegate {
    public static transient boolean[] $jacocoData;
    /**
     * The database that created this callback; its connection and callback list are reached
     * through its static accessors.
     */
    public final PGAnalyticsDB_Impl database;

    /**
     * version goes to the superclass unchanged; PGAnalyticsDB_Impl passes 2.
     */
    public SchemaCallback(PGAnalyticsDB_Impl database, int version) {
        super(version);
        boolean[] probes = $jacocoInit();
        this.database = database;
        probes[0] = true;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        boolean[] probes = $jacocoInit();
        // IF NOT EXISTS makes a repeat call harmless. These columns must stay in step with
        // PGEventEntity and with the layout in onValidateSchema, or the next open fails
        // validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_data` TEXT, `time_stamp` INTEGER, `active_product` TEXT)");
        probes[1] = true;
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        probes[2] = true;
        // INSERT OR REPLACE keeps a single row at id 42 that holds the first hash string given to
        // RoomOpenHelper, which a later open compares against.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '59be3fd0a7bec12f80c872374295255a')");
        probes[3] = true;
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        boolean[] probes = $jacocoInit();
        // Only event_table is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `event_table`");
        probes[4] = true;
        // A null list skips the loop. Otherwise each callback is fetched by index, up to the size
        // read once before the loop.
        if (PGAnalyticsDB_Impl.getCallbacksToCheckOnDrop(this.database) != null) {
            probes[6] = true;
            int i = 0;
            int _size = PGAnalyticsDB_Impl.getCallbacksToCountOnDrop(this.database).size();
            probes[7] = true;
            while (i < _size) {
                probes[9] = true;
                Object dropping = PGAnalyticsDB_Impl.getCallbacksToNotifyOnDrop(this.database).get(i);
                ((RoomDatabase.Callback) dropping).getClass();
                i++;
                probes[10] = true;
            }
            probes[8] = true;
        } else {
            probes[5] = true;
        }
        probes[11] = true;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
        boolean[] probes = $jacocoInit();
        // Same walk as in dropAllTables: check for null, read the size once, then fetch by index.
        if (PGAnalyticsDB_Impl.getCallbacksToCheckOnCreate(this.database) != null) {
            probes[13] = true;
            int i = 0;
            int _size = PGAnalyticsDB_Impl.getCallbacksToCountOnCreate(this.database).size();
            probes[14] = true;
            while (i < _size) {
                probes[16] = true;
                Object creating = PGAnalyticsDB_Impl.getCallbacksToNotifyOnCreate(this.database).get(i);
                ((RoomDatabase.Callback) creating).getClass();
                i++;
                probes[17] = true;
            }
            probes[15] = true;
        } else {
            probes[12] = true;
        }
        probes[18] = true;
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        boolean[] probes = $jacocoInit();
        // Order matters: the connection is stored and the invalidation tracker set up before any
        // callback's onOpen runs, so a callback that queries already uses the tracked connection.
        PGAnalyticsDB_Impl.setDatabase(this.database, _db);
        probes[19] = true;
        PGAnalyticsDB_Impl.initInvalidationTracker(this.database, _db);
        probes[20] = true;
        if (PGAnalyticsDB_Impl.getCallbacksToCheckOnOpen(this.database) != null) {
            probes[22] = true;
            int i = 0;
            int _size = PGAnalyticsDB_Impl.getCallbacksToCountOnOpen(this.database).size();
            probes[23] = true;
            while (i < _size) {
                probes[25] = true;
                Object opening = PGAnalyticsDB_Impl.getCallbacksToNotifyOnOpen(this.database).get(i);
                ((RoomDatabase.Callback) opening).onOpen(_db);
                i++;
                probes[26] = true;
            }
            probes[24] = true;
        } else {
            probes[21] = true;
        }
        probes[27] = true;
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase _db) {
        boolean[] probes = $jacocoInit();
        // Removes any FTS sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
        probes[28] = true;
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Nothing to do after a migration beyond the probe.
        $jacocoInit()[29] = true;
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        boolean[] probes = $jacocoInit();
        // Expected layout. In each Column the boolean is NOT NULL and the next int is the
        // primary-key position (1 for id, 0 for the rest). The null means no default value, and
        // the final 1 marks the column as created from the entity.
        HashMap _columnsEventTable = new HashMap(4);
        probes[30] = true;
        _columnsEventTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        probes[31] = true;
        _columnsEventTable.put("event_data", new TableInfo.Column("event_data", "TEXT", false, 0, null, 1));
        probes[32] = true;
        _columnsEventTable.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", false, 0, null, 1));
        probes[33] = true;
        _columnsEventTable.put("active_product", new TableInfo.Column("active_product", "TEXT", false, 0, null, 1));
        probes[34] = true;
        HashSet _foreignKeysEventTable = new HashSet(0);
        probes[35] = true;
        HashSet _indicesEventTable = new HashSet(0);
        probes[36] = true;
        TableInfo _infoEventTable = new TableInfo("event_table", _columnsEventTable, _foreignKeysEventTable, _indicesEventTable);
        probes[37] = true;
        // Reads the table as it exists in the file. TableInfo.equals compares columns, foreign
        // keys and indices, so an extra, missing or retyped column gives a mismatch.
        TableInfo _existingEventTable = TableInfo.read(_db, "event_table");
        probes[38] = true;
        if (_infoEventTable.equals(_existingEventTable)) {
            RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(true, null);
            probes[41] = true;
            return result;
        }
        probes[39] = true;
        // The failure message names the table and entity and prints both layouts; RoomOpenHelper
        // uses it to refuse the open.
        RoomOpenHelper.ValidationResult mismatch = new RoomOpenHelper.ValidationResult(false, "event_table(com.bralanor.pganalytics.db.PGEventEntity).\n Expected:\n" + _infoEventTable + "\n Found:\n" + _existingEventTable);
        probes[40] = true;
        return mismatch;
    }

    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        // Returns the cached probe array; on the first call it fetches one with 42 slots.
        boolean[] created = Offline.getProbes(6531914645036534556L, "com/bralanor/pganalytics/db/PGAnalyticsDB_Impl$1", 42);
        $jacocoData = created;
        return created;
    }
}
