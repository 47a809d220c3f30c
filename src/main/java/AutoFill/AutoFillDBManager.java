package AutoFill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Usernames and emails entered on the login and registration screens, kept in SQLite for the
 * autocomplete lists. Newest first; each name is stored once.
 */
public class AutoFillDBManager {
    private static final String DB_NAME = "autofill.db";
    private static final String TABLE = "usernames";
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public AutoFillDBManager(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, updated INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public AutoFillDBManager open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public void insert(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("updated", DatabaseUtils.longForQuery(database, "SELECT IFNULL(MAX(updated), 0) + 1 FROM " + TABLE, null));
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<String> fetch() {
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = database.query(TABLE, new String[]{"name"}, null, null, null, null, "updated DESC");
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    public void updateUserName(String oldName, String newName) {
        database.delete(TABLE, "name=?", new String[]{oldName});
        insert(newName);
    }
}
