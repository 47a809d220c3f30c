// Stands in for Cocos2d-x's JS localStorage store (org.cocos2dx.lib.Cocos2dxLocalStorage, customised fork with
// initWithContext): a key/value table in an SQLite database that keeps its values.
package org.cocos2dx.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Cocos2dxLocalStorage {
    public static String DATABASE_NAME = "jsb.sqlite";
    public static String TABLE_NAME = "data";
    private static SQLiteOpenHelper helper = null;
    private static SQLiteDatabase database = null;

    public static boolean initWithContext(String dbName, final String tableName, Context context) {
        DATABASE_NAME = dbName;
        TABLE_NAME = tableName;
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(key TEXT PRIMARY KEY,value TEXT);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        database = helper.getWritableDatabase();
        return true;
    }

    public static String getItem(String key) {
        String ret = null;
        Cursor c = database.query(TABLE_NAME, new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
        if (c.moveToFirst()) {
            ret = c.getString(0);
        }
        c.close();
        return ret;
    }

    public static void removeItem(String key) {
        database.delete(TABLE_NAME, "key=?", new String[]{key});
    }

    public static void destroy() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
