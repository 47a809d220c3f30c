/*
 * Room database holding the event table at schema version 2. It is opened once per process through
 * getInstance and built on the application context, so no shorter-lived context is kept.
 */
package bralanor.PGAnalytics.data;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import android.content.Context;
import androidx.annotation.NonNull;

import bralanor.PGAnalytics.AnalyticsConstants;

@Database(entities = PGEventEntity.class, version = 2, exportSchema = false)
public abstract class PGAnalyticsDB extends RoomDatabase {

    private static volatile PGAnalyticsDB instance;

    /**
     * Upgrading from version 1 adds active_product; rows already stored get NULL there.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            database.execSQL("ALTER TABLE event_table ADD COLUMN active_product TEXT");
        }
    };

    public static PGAnalyticsDB getInstance(Context context) {
        if (instance == null) {
            synchronized (PGAnalyticsDB.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }

    public abstract EventDAO getEventDAO();

    private static PGAnalyticsDB buildDatabase(Context context) {
        // No other migration or destructive fallback is registered, so Room fails to open a
        // database at a version it has no path from.
        return Room.databaseBuilder(context.getApplicationContext(),
                PGAnalyticsDB.class, AnalyticsConstants.ANALYTICS_DB)
                .addMigrations(MIGRATION_1_2).build();
    }
}
