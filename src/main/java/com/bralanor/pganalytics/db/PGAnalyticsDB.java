/*
 * Room database for analytics events, kept as one shared instance per process. Callers use
 * Companion.getInstance(context), or the static getInstance(Context) that forwards to it, which
 * applies double-checked locking on the volatile instance field. The first caller stores its
 * context and builds the database named "analytics-db" with the 1-to-2 migration; later callers
 * get the same object. The static initializer creates Companion and MIGRATION_1_2 before any of
 * these methods can run. Room generates the concrete subclass that implements getEventDao.
 */
package com.bralanor.pganalytics.db;

import android.annotation.SuppressLint;
import android.content.Context;

import org.jacoco.agent.rt.internal_4742761.Offline;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import java.util.Objects;

/**
 * The suppression covers the static appContext field; whatever Context the first caller passes is
 * held for the life of the process.
 */
@SuppressLint("StaticFieldLeak")
public abstract class PGAnalyticsDB extends RoomDatabase {

    public abstract PGEventDao getEventDao();
    public static final Companion Companion;

    public PGAnalyticsDB() {
        final boolean[] flags = getCoverageFlags();
        flags[0] = true;
    }

    /**
     * Returns the cached database, or null before the first getInstance(Context) call; it never
     * builds one.
     */
    public static final PGAnalyticsDB getInstance() {
        final boolean[] flags = getCoverageFlags();
        final PGAnalyticsDB result = instance;
        flags[1] = true;
        return result;
    }

    public static final void setInstance(PGAnalyticsDB pgAnalyticsDB) {
        final boolean[] flags = getCoverageFlags();
        instance = pgAnalyticsDB;
        flags[4] = true;
    }

    public static final Context getAppContext() {
        final boolean[] flags = getCoverageFlags();
        final Context result = appContext;
        flags[5] = true;
        return result;
    }

    public static final void setAppContext(Context context) {
        final boolean[] flags = getCoverageFlags();
        appContext = context;
        flags[3] = true;
    }

    public static final Migration getMIGRATION_1_2() {
        final boolean[] flags = getCoverageFlags();
        final Migration result = MIGRATION_1_2;
        flags[2] = true;
        return result;
    }

    // The form its Kotlin callers use: PGAnalyticsDB.getInstance(context).
    public static PGAnalyticsDB getInstance(final Context context) {
        return Companion.getInstance(context);
    }

    /**
     * Volatile, so a thread that reads a non-null value outside the lock also sees the fully built
     * database.
     */
    public static volatile PGAnalyticsDB instance;
    /**
     * Set only by the first successful path into the locked block; later calls with other contexts
     * leave it unchanged.
     */
    public static Context appContext;

    public static final Migration MIGRATION_1_2;

    public static final class Companion {

        public final PGAnalyticsDB getInstance(final Context context) {
            final boolean[] flags = getCoverageFlags();
            flags[1] = true;
            // First check is unlocked, so once the database exists, calls return without taking
            // the lock.
            if (PGAnalyticsDB.getInstance() == null) {
                // The class itself is the lock: a KClass reference is a new object on each call.
                final Class<PGAnalyticsDB> lock = PGAnalyticsDB.class;
                try {
                    synchronized (lock) {
                        flags[3] = true;
                        flags[4] = true;
                        // Second check inside the lock: if two threads both saw null, the first to
                        // enter builds the database and the second finds it set and skips.
                        if (PGAnalyticsDB.getInstance() == null) {
                            PGAnalyticsDB.setAppContext(context);
                            flags[5] = true;
                            PGAnalyticsDB.setInstance(PGAnalyticsDB.Companion.buildDatabase(PGAnalyticsDB.getAppContext()));
                        }
                    }
                } catch (Throwable t) {
                    // Rethrown unchanged; a failed build never reaches setInstance, so instance
                    // stays null and the next call tries again.
                    flags[8] = true;
                    throw t;
                }
                flags[7] = true;
            } else {
                flags[2] = true;
            }
            final PGAnalyticsDB pgAnalyticsDB = PGAnalyticsDB.getInstance();
            flags[10] = true;
            return pgAnalyticsDB;
        }

        public final PGAnalyticsDB buildDatabase(final Context context) {
            final boolean[] flags = getCoverageFlags();
            flags[11] = true;
            final RoomDatabase.Builder<PGAnalyticsDB> analyticsDatabase = Room.databaseBuilder(
                    context,
                    PGAnalyticsDB.class,
                    "analytics-db");
            flags[12] = true;
            // Without this migration Room has no path from version 1 and fails when opening a
            // database created at that version.
            analyticsDatabase.addMigrations(PGAnalyticsDB.getMIGRATION_1_2());
            final PGAnalyticsDB result = analyticsDatabase.build();
            flags[13] = true;
            return result;
        }

        public Companion() {
            final boolean[] flags = getCoverageFlags();
            flags[0] = true;
        }

        public Companion(final kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
            final boolean[] flags = getCoverageFlags();
            flags[14] = true;
        }

        public static transient boolean[] $jacocoData;

        // Lazily fetches this class's coverage probe array.
        public static boolean[] getCoverageFlags() {
            boolean[] probes;
            if (Objects.isNull($jacocoData)) {
                probes = Offline.getProbes(8313347426170836233L, "com/bralanor/pganalytics/db/PGAnalyticsDB$Companion",
                        15);
                $jacocoData = probes;
            } else {
                probes = $jacocoData;
            }
            return probes;
        }
    }

    public static transient boolean[] $jacocoData;

    // Lazily fetches this class's coverage probe array.
    public static boolean[] getCoverageFlags() {
        boolean[] probes;
        if (Objects.isNull($jacocoData)) {
            probes = Offline.getProbes(4716828658725727409L, "com/games24x7/pganalytics/db/PGAnalyticsDB", 8);
            $jacocoData = probes;
        } else {
            probes = $jacocoData;
        }
        return probes;
    }

    static {
        final boolean[] flags = getCoverageFlags();
        // Companion has to be assigned here, before any static method that calls it is used; the
        // null marker only selects that constructor.
        Companion = new Companion(null);
        flags[6] = true;
        // Created once and shared; buildDatabase reads it through getMIGRATION_1_2 for every
        // build.
        MIGRATION_1_2 = new Migration1To2();
        flags[7] = true;
    }
}
