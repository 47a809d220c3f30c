/*
 * Helpers for the key-value table. placeholders builds an IN clause for n bound keys. setItem
 * writes a value, first deep-merging it as JSON into any existing value for the same key and then
 * replacing the row; mergeJson performs that merge recursively.
 */
package app.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class StorageUtils
{
    public static String placeholders(int n) {
        String [] elems = new String[n];
        Arrays.fill(elems, "?");
        // For n = 3 this yields "key IN (?, ?, ?)", and n = 0 gives "key IN ()"; a negative n
        // throws when the array is allocated.
        return "key IN (" + TextUtils.join(", ", elems) + ")";
    }

    public static void mergeJson(JSONObject destination, JSONObject source) throws JSONException {
        Iterator<String> keys = source.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject sourceInner = source.optJSONObject(key);
            JSONObject destinationInner = destination.optJSONObject(key);

            // Nested objects present on both sides are merged key by key, and any other value,
            // including arrays, replaces the destination entry. For example, merging {"a":{"y":2}}
            // into {"a":{"x":1},"b":1} gives {"a":{"x":1,"y":2},"b":1}.
            if (sourceInner != null && destinationInner != null) {
                mergeJson(destinationInner, sourceInner);
                destination.put(key, destinationInner);
            } else {
                destination.put(key, source.get(key));
            }
        }
    }

    public static boolean setItem(SQLiteDatabase db, String key, String value) throws JSONException {
        String oldValue = null;
        String [] columns = {"value"};

        Cursor cursor = db.query(STORAGE_TABLE, columns, "key=?", new String [] {key}, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                oldValue = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }

        // When a row already exists, both the old and new values must parse as JSON objects;
        // otherwise JSONException propagates and nothing is written.
        if (oldValue != null) {
            JSONObject oldJsonValue = new JSONObject(oldValue);
            JSONObject newJsonValue = new JSONObject(value);

            StorageUtils.mergeJson(oldJsonValue, newJsonValue);
            value = oldJsonValue.toString();
        }

        final ContentValues contentValues = new ContentValues();

        contentValues.put("key", key);
        contentValues.put("value", value);

        final long inserted;
        // CONFLICT_REPLACE replaces the row that has the same key, and insertWithOnConflict
        // returns -1 on failure, which maps to false.
        inserted = db.insertWithOnConflict(STORAGE_TABLE, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return -1 != inserted;
    }

    public static final String STORAGE_TABLE = "catalystLocalStorage";
}
