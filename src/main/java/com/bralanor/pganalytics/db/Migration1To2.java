/*
 * Room schema migration from version 1 to version 2, which PGAnalyticsDB registers when it builds
 * the database. Room runs it on a device whose stored database is still at version 1. The added
 * column is nullable TEXT, so existing rows keep their data and read null there.
 */
package com.bralanor.pganalytics.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.util.Objects;

public final class Migration1To2 extends Migration {
    public Migration1To2() {
        super(1, 2);
        final boolean[] flags = getCoverageFlags();
        flags[0] = true;
    }

    // Adds the active_product column to the event table.
    @Override
    public void migrate(SupportSQLiteDatabase db) {
        final boolean[] flags = getCoverageFlags();
        flags[1] = true;
        // The statement is not guarded against the column already existing, so it relies on Room
        // calling it only for the 1-to-2 step.
        db.execSQL("ALTER TABLE event_table ADD COLUMN active_product TEXT");
        flags[2] = true;
    }

    public static transient boolean[] $jacocoData;

    // Lazily fetches this class's coverage probe array.
    public static boolean[] getCoverageFlags() {
        boolean[] probes;
        if (Objects.isNull($jacocoData)) {
            probes = Offline.getProbes(8661487336244515572L, "com/bralanor/pganalytics/db/PGAnalyticsDB$Companion$MIGRATION_1_2$1",
                    3);
            $jacocoData = probes;
        } else {
            probes = $jacocoData;
        }
        return probes;
    }
}
