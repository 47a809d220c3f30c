/*
 * Implements the Room database for the analytics event store. It builds the SQLite open helper
 * around a SchemaCallback, watches the single table event_table for changes, empties that table on
 * demand and hands out one shared PGEventDao_Impl. SchemaCallback reaches the protected mDatabase
 * and mCallbacks fields only through the static accessors here, each of which reads or writes the
 * instance passed in. Every method marks its own slot in the shared $jacocoData array, which
 * $jacocoInit fills on first use.
 */
package com.bralanor.pganalytics.db;

import android.content.Context;

import org.jacoco.agent.rt.internal_4742761.Offline;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PGAnalyticsDB_Impl extends PGAnalyticsDB {
    // Coverage probe flags, created on first use.
    public static transient boolean[] $jacocoData;
    /**
     * Set once by getEventDao; volatile so the unlocked first read in getEventDao sees a fully
     * built instance.
     */
    public volatile PGEventDao _pGEventDao;

    public PGAnalyticsDB_Impl() {
        super();
        // Slot 0 records that a constructor ran.
        $jacocoInit()[0] = true;
    }

    // Accessors that let SchemaCallback reach the protected database state.
    public static SupportSQLiteDatabase setDatabase(PGAnalyticsDB_Impl impl, SupportSQLiteDatabase database) {
        boolean[] $jacocoData = $jacocoInit();
        impl.mDatabase = database;
        $jacocoData[44] = true;
        return database;
    }

    /**
     * Lets SchemaCallback.onOpen start change tracking on the freshly opened connection.
     */
    public static void initInvalidationTracker(PGAnalyticsDB_Impl impl, SupportSQLiteDatabase database) {
        boolean[] $jacocoData = $jacocoInit();
        impl.internalInitInvalidationTracker(database);
        $jacocoData[45] = true;
    }

    /**
     * The nine getCallbacksTo... accessors all return the same mCallbacks list and differ only in
     * the probe slot they set. SchemaCallback null-checks, sizes and indexes the list through
     * separate calls, and treats null as nothing to notify.
     */
    public static List getCallbacksToCheckOnDrop(PGAnalyticsDB_Impl impl) {
        boolean[] $jacocoData = $jacocoInit();
        List<? extends RoomDatabase.Callback> callbacks = impl.mCallbacks;
        $jacocoData[38] = true;
        return callbacks;
    }

    public static List getCallbacksToCountOnDrop(PGAnalyticsDB_Impl impl) {
        boolean[] $jacocoData = $jacocoInit();
        List<? extends RoomDatabase.Callback> callbacks = impl.mCallbacks;
        $jacocoData[39] = true;
        return callbacks;
    }

    public static List getCallbacksToNotifyOnDrop(PGAnalyticsDB_Impl impl) {
        boolean[] $jacocoData = $jacocoInit();
        List<? extends RoomDatabase.Callback> callbacks = impl.mCallbacks;
        $jacocoData[40] = true;
        return callbacks;
    }

    public static List getCallbacksToCheckOnCreate(PGAnalyticsDB_Impl impl) {
        boolean[] $jacocoData = $jacocoInit();
        List<? extends RoomDatabase.Callback> callbacks = impl.mCallbacks;
        $jacocoData[41] = true;
        return callbacks;
    }

    public static List getCallbacksToCountOnCreate(PGAnalyticsDB_Impl impl) {
        boolean[] $jacocoData = $jacocoInit();
        List<? extends RoomDatabase.Callback> callbacks = impl.mCallbacks;
        $jacocoData[42] = true;
        return callbacks;
    }

    public static List getCallbacksToNotifyOnCreate(PGAnalyticsDB_Impl impl) {
        boolean[] $jacocoData = $jacocoInit();
        List<? extends RoomDatabase.Callback> callbacks = impl.mCallbacks;
        $jacocoData[43] = true;
        return callbacks;
    }

    public static List getCallbacksToCheckOnOpen(PGAnalyticsDB_Impl impl) {
        boolean[] $jacocoData = $jacocoInit();
        List<? extends RoomDatabase.Callback> callbacks = impl.mCallbacks;
        $jacocoData[46] = true;
        return callbacks;
    }

    public static List getCallbacksToCountOnOpen(PGAnalyticsDB_Impl impl) {
        boolean[] $jacocoData = $jacocoInit();
        List<? extends RoomDatabase.Callback> callbacks = impl.mCallbacks;
        $jacocoData[47] = true;
        return callbacks;
    }

    public static List getCallbacksToNotifyOnOpen(PGAnalyticsDB_Impl impl) {
        boolean[] $jacocoData = $jacocoInit();
        List<? extends RoomDatabase.Callback> callbacks = impl.mCallbacks;
        $jacocoData[48] = true;
        return callbacks;
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        boolean[] $jacocoData = $jacocoInit();
        // Version 2 and the two hash strings go to RoomOpenHelper, which compares them with what
        // the file holds when it opens. The first string is the one SchemaCallback.createAllTables
        // writes into room_master_table.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new SchemaCallback(this, 2), "59be3fd0a7bec12f80c872374295255a", "db0c253839a055ecca28760968162235");
        $jacocoData[1] = true;
        Context context = configuration.context;
        String name = configuration.name;
        $jacocoData[2] = true;
        $jacocoData[3] = true;
        $jacocoData[4] = true;
        // A null context stops here with IllegalArgumentException before the factory is asked; a
        // null name is passed through unchanged.
        if (context != null) {
            SupportSQLiteOpenHelper.Configuration helperConfiguration = new SupportSQLiteOpenHelper.Configuration(context, name, _openCallback, false, false);
            $jacocoData[5] = true;
            SupportSQLiteOpenHelper createOpenHelper = configuration.sqliteOpenHelperFactory.create(helperConfiguration);
            $jacocoData[6] = true;
            return createOpenHelper;
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        boolean[] $jacocoData = $jacocoInit();
        // There are no FTS shadow tables and no views, so both maps are empty and only event_table
        // is observed.
        HashMap _shadowTablesMap = new HashMap(0);
        $jacocoData[7] = true;
        HashMap _viewTables = new HashMap(0);
        $jacocoData[8] = true;
        InvalidationTracker tracker = new InvalidationTracker(this, _shadowTablesMap, _viewTables, "event_table");
        $jacocoData[9] = true;
        return tracker;
    }

    @Override
    public void clearAllTables() {
        boolean[] $jacocoData = $jacocoInit();
        // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
        // block on disk I/O.
        super.assertNotMainThread();
        $jacocoData[10] = true;
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            $jacocoData[11] = true;
            super.beginTransaction();
            $jacocoData[12] = true;
            // Rows are deleted but the table is kept, so the schema and the room_master_table row
            // stay in place.
            _db.execSQL("DELETE FROM `event_table`");
            $jacocoData[13] = true;
            super.setTransactionSuccessful();
        } catch (Throwable th) {
            // A failure gets the same cleanup as success before the error is rethrown. The
            // transaction ends and rolls back because it was never marked successful, then the
            // checkpoint and VACUUM run.
            super.endTransaction();
            $jacocoData[20] = true;
            // The cursor is closed at once; the query only forces a full WAL checkpoint so freed
            // pages are written back before VACUUM.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            $jacocoData[21] = true;
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // begun by the caller is still open.
            if (!_db.inTransaction()) {
                $jacocoData[23] = true;
                _db.execSQL("VACUUM");
                $jacocoData[24] = true;
            } else {
                $jacocoData[22] = true;
            }
            $jacocoData[25] = true;
            throw th;
        }
        $jacocoData[14] = true;
        super.endTransaction();
        $jacocoData[15] = true;
        _db.query("PRAGMA wal_checkpoint(FULL)").close();
        $jacocoData[16] = true;
        // Same guard as on the failure path: with no transaction left open, VACUUM shrinks the
        // file after the delete.
        if (!_db.inTransaction()) {
            $jacocoData[18] = true;
            _db.execSQL("VACUUM");
            $jacocoData[19] = true;
        } else {
            $jacocoData[17] = true;
        }
        $jacocoData[26] = true;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        boolean[] $jacocoData = $jacocoInit();
        HashMap _typeConvertersMap = new HashMap();
        $jacocoData[27] = true;
        // Maps the DAO interface to the converter classes PGEventDao_Impl reports, so Room can
        // check that each required converter was supplied.
        _typeConvertersMap.put(PGEventDao.class, PGEventDao_Impl.getRequiredConverters());
        $jacocoData[28] = true;
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        boolean[] $jacocoData = $jacocoInit();
        // No auto-migration specs or auto-migrations are declared, so this and getAutoMigrations
        // return empty collections.
        HashSet hashSet = new HashSet();
        $jacocoData[29] = true;
        return hashSet;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        $jacocoInit()[30] = true;
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public PGEventDao getEventDao() {
        PGEventDao pGEventDao;
        boolean[] $jacocoData = $jacocoInit();
        // Double-checked locking: the fast path reads the volatile field without a lock. The
        // second check inside synchronized(this) stops two threads from each creating a
        // PGEventDao_Impl, so every caller gets the same instance.
        if (this._pGEventDao != null) {
            $jacocoData[31] = true;
            pGEventDao = this._pGEventDao;
        } else {
            try {
                synchronized (this) {
                    $jacocoData[32] = true;
                    if (this._pGEventDao != null) {
                        $jacocoData[33] = true;
                    } else {
                        $jacocoData[34] = true;
                        this._pGEventDao = new PGEventDao_Impl(this);
                        $jacocoData[35] = true;
                    }
                    pGEventDao = this._pGEventDao;
                }
            } catch (Throwable th) {
                // The catch only records a probe and rethrows whatever the locked block threw.
                $jacocoData[37] = true;
                throw th;
            }
            $jacocoData[36] = true;
        }
        return pGEventDao;
    }

    /**
     * Returns the cached probe array; on the first call it asks Offline.getProbes for one with 49
     * slots.
     */
    public static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        boolean[] created = Offline.getProbes(-8577791567379493252L, "com/bralanor/pganalytics/db/PGAnalyticsDB_Impl", 49);
        $jacocoData = created;
        return created;
    }
}
