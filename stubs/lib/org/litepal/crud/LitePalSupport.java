// Stand-in for LitePal's LitePalSupport (org.litepal), which no registry serves: a model whose
// fields are one row of the table named after its class; save() inserts it, or updates the row it
// was loaded from or saved to before.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    long baseObjId;

    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            ContentValues values = new ContentValues();
            for (Field f : LitePal.columns(getClass())) {
                Object v = f.get(this);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
            String table = getClass().getSimpleName();
            if (baseObjId > 0) {
                return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) == 1;
            }
            baseObjId = db.insertOrThrow(table, null, values);
            return baseObjId > 0;
        } catch (SQLException | IllegalAccessException e) {
            return false;
        }
    }
}
