// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid, not served): a row of the model's table; save inserts or updates, delete removes it.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import java.lang.reflect.Field;

public abstract class Model {
    private Long id;

    public final Long getId() {
        return id;
    }

    private String table() {
        return getClass().getAnnotation(Table.class).name();
    }

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : getClass().getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) continue;
                field.setAccessible(true);
                Object value = field.get(this);
                values.put(column.name(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = ActiveAndroid.getDatabase(getClass()).insert(table(), null, values);
        } else {
            ActiveAndroid.getDatabase(getClass()).update(table(), values, "Id = ?", new String[] {id.toString()});
        }
        return id;
    }

    public final void delete() {
        if (id != null) ActiveAndroid.getDatabase(getClass()).delete(table(), "Id = ?", new String[] {id.toString()});
    }

    /** Fills this model from the cursor's current row (String columns). */
    public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : getClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) continue;
            field.setAccessible(true);
            int index = cursor.getColumnIndexOrThrow(column.name());
            field.set(this, cursor.isNull(index) ? null : cursor.getString(index));
        }
    }
}
