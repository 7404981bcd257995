// Stand-in for xUtils 3: DbManager, an ORM over Android's SQLite for the annotated beans.
package org.xutils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.Selector;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

public class DbManager {
    private final SQLiteDatabase database;

    DbManager(DaoConfig config) {
        java.io.File file = x.app().getDatabasePath(config.name);
        file.getParentFile().mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        // A changed config version is neither stored nor acted on here, unlike xUtils, which runs
        // the upgrade listener or drops the tables and then stores the new version.
        if (database.getVersion() == 0) {
            database.setVersion(config.version);
        }
    }

    /** Inserts the entity and fills its auto-generated id. */
    public void save(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            StringBuilder columns = new StringBuilder();
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columns(type)) {
                Column column = field.getAnnotation(Column.class);
                if (columns.length() > 0) {
                    columns.append(", ");
                }
                columns.append('"').append(column.name()).append('"');
                if (column.isId()) {
                    idField = field;
                    columns.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    Object value = field.get(entity);
                    // Every value goes in as its toString text in an untyped column, where xUtils
                    // declares typed columns and stores booleans as 1 or 0.
                    values.put(column.name(), value == null ? null : value.toString());
                }
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS \"" + table(type) + "\" (" + columns + ")");
            long id = database.insertOrThrow("\"" + table(type) + "\"", null, values);
            // Writing the generated id back on save goes beyond xUtils, where only saveBindingId
            // does that.
            if (idField != null) {
                setValue(entity, idField, Long.toString(id));
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> Selector<T> selector(Class<T> type) {
        return new Selector<T>(this, type);
    }

    /** Runs the query and maps each row to a new entity; null when the table does not exist. */
    public <T> List<T> find(Class<T> type, String where, String[] args) throws DbException {
        Cursor exists = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table(type)});
        try {
            if (!exists.moveToFirst()) {
                return null;
            }
        } finally {
            exists.close();
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM \"" + table(type) + "\"" + (where == null ? "" : " WHERE " + where), args);
            List<T> list = new ArrayList<T>();
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (index >= 0 && !cursor.isNull(index)) {
                        setValue(entity, field, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String table(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    /** The annotated fields of simple types; arrays and other objects are filled by the caller. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Only String, primitive, Number and Boolean fields count as columns, so types xUtils
        // converts, such as Date or byte[], are neither stored nor read.
        for (Field field : type.getDeclaredFields()) {
            Class<?> t = field.getType();
            if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())
                    && (t == String.class || t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static void setValue(Object entity, Field field, String value) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (t == String.class) {
            field.set(entity, value);
        } else if (t == int.class || t == Integer.class) {
            field.set(entity, Integer.valueOf(value));
        } else if (t == long.class || t == Long.class) {
            field.set(entity, Long.valueOf(value));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(entity, Boolean.valueOf("1".equals(value) || "true".equalsIgnoreCase(value)));
        } else if (t == float.class || t == Float.class) {
            field.set(entity, Float.valueOf(value));
        } else if (t == double.class || t == Double.class) {
            field.set(entity, Double.valueOf(value));
        }
    }

    public static class DaoConfig {
        String name = "xUtils.db";
        int version = 1;

        public DaoConfig setDbName(String dbName) {
            this.name = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.version = dbVersion;
            return this;
        }
    }
}
