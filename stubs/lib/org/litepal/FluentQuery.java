// Stand-in for LitePal's FluentQuery (org.litepal), which no registry serves: runs the where
// clause against the model's table and builds one model object per row.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FluentQuery {

    private final String where;
    private final String[] args;

    FluentQuery(String where, String[] args) {
        this.where = where;
        this.args = args;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> result = new ArrayList<>();
        List<Field> fields = LitePal.columns(modelClass);
        // Rows always come back ordered by id; LitePal's FluentQuery adds order, limit, offset and
        // select calls, which this stub lacks.
        try (Cursor c = LitePal.getDatabase().query(modelClass.getSimpleName(), null, where, args, null, null, "id")) {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            Field id = LitePalSupport.class.getDeclaredField("baseObjId");
            id.setAccessible(true);
            while (c.moveToNext()) {
                T row = ctor.newInstance();
                id.setLong(row, c.getLong(c.getColumnIndexOrThrow("id")));
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0) {
                        f.set(row, value(c, i, f.getType()));
                    }
                }
                result.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't build " + modelClass.getName(), e);
        }
        return result;
    }

    private static Object value(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) {
            return t == boolean.class ? Boolean.FALSE : t.isPrimitive() ? (Object) 0 : null;
        }
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        // Other field types get the column's text, so a Date or char field, which LitePal
        // converts, makes f.set throw here.
        return c.getString(i);
    }
}
