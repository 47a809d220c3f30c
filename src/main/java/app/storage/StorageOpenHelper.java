/*
 * Manages the SQLite database that backs key-value storage and keeps one open connection in the
 * database field. getDatabase opens it lazily through openDatabase. If the first open fails,
 * openDatabase deletes the database file, tries once more, and then applies the byte size cap.
 * Open, close, delete and get are synchronized on the helper, so they do not interleave.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class StorageOpenHelper extends SQLiteOpenHelper
{
    public StorageOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public final synchronized void closeDatabase() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
            this.database = null;
        }
    }

    public final synchronized boolean deleteDatabase() {
        this.closeDatabase();
        return this.context.deleteDatabase(DATABASE_NAME);
    }

    public final synchronized void openDatabase() {
        if (null != this.database && this.database.isOpen()) {
            return;
        }

        SQLiteException SQLiteException = null;

        // The first attempt opens normally; the second deletes the existing database first, so an
        // unreadable file is discarded along with its data.
        for (int tries = 0; tries < 2; tries += 1) {
            try {
                if (tries > 0) {
                    deleteDatabase();
                }

                this.database = getWritableDatabase();
                break;
            } catch (SQLiteException e) {
                SQLiteException = e;

                try {
                    // Pauses briefly between attempts; if the sleep is interrupted, the interrupt
                    // flag is restored on the thread.
                    Thread.sleep(30);
                } catch (InterruptedException iE) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        // After two failed attempts, the last SQLiteException is rethrown.
        if (null == this.database) {
            throw SQLiteException;
        }

        // maxSize defaults to 6 × 1024 × 1024 = 6,291,456 bytes.
        this.database.setMaximumSize(this.maxSize);
    }

    public final synchronized SQLiteDatabase getDatabase() {
        openDatabase();

        return this.database;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Keys are unique through the primary key, and values may not be null.
        db.execSQL("CREATE TABLE " + StorageUtils.STORAGE_TABLE + " (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the stored data and recreates the table.
        if (oldVersion != newVersion) {
            deleteDatabase();
            db.execSQL("CREATE TABLE " + StorageUtils.STORAGE_TABLE + " (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
        }
    }

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "RKStorage";

    public static StorageOpenHelper instance;
    public SQLiteDatabase database;

    public Context context;
    public long maxSize = (StorageConfig.maxSizeMb * 1024L * 1024L);
}
