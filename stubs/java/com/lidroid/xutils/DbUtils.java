// Stand-in for xUtils 2 DbUtils: keeps model objects in SQLite, one table per class (name from @Table,
// else the class name), one column per plain field; a field "id" or "_id" is the primary key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<>();

    private DbUtils(DaoConfig config) {
        db = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase d) {
            }

            /** A new version starts from an empty database: every old table is dropped. */
            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
                List<String> tables = new ArrayList<>();
                try (Cursor c = d.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
                    while (c.moveToNext()) {
                        tables.add(c.getString(0));
                    }
                }
                for (String t : tables) {
                    d.execSQL("DROP TABLE IF EXISTS \"" + t + "\"");
                }
            }
        }.getWritableDatabase();
    }

    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils utils = INSTANCES.get(config.dbName);
        if (utils == null) {
            utils = new DbUtils(config);
            INSTANCES.put(config.dbName, utils);
        }
        return utils;
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            ensureTable(type);
            ContentValues values = new ContentValues();
            for (Field f : columns(type)) {
                Object v = f.get(entity);
                if (isId(f) && isInteger(f) && (v == null || ((Number) v).longValue() == 0)) {
                    continue; // left to AUTOINCREMENT
                }
                put(values, f.getName(), v);
            }
            db.insertOrThrow(table(type), null, values);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> T findFirst(Class<T> type) throws DbException {
        try {
            // A missing table is created here and the query then finds no row, giving null; xUtils
            // also gives null but checks for the table first and creates nothing.
            ensureTable(type);
            try (Cursor c = db.rawQuery("SELECT * FROM \"" + table(type) + "\" LIMIT 1", null)) {
                if (!c.moveToFirst()) {
                    return null;
                }
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field f : columns(type)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(entity, read(c, i, f.getType()));
                    }
                }
                return entity;
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            // A missing table is created here before the delete, while xUtils returns without
            // touching the database when the class has no table.
            ensureTable(type);
            Field id = null;
            for (Field f : columns(type)) {
                if (isId(f)) {
                    id = f;
                }
            }
            if (id == null) {
                throw new IllegalArgumentException(type.getName() + " has no id field");
            }
            db.delete(table(type), "\"" + id.getName() + "\"=?", new String[]{String.valueOf(id.get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void ensureTable(Class<?> type) {
        if (created.contains(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (");
        boolean first = true;
        for (Field f : columns(type)) {
            sql.append(first ? "" : ", ").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            // The primary key is chosen only by the field name "id" or "_id" in this stub, while
            // xUtils also takes a field marked with its @Id annotation.
            if (isId(f)) {
                sql.append(isInteger(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            first = false;
        }
        db.execSQL(sql.append(')').toString());
        created.add(type);
    }

    private static String table(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t != null ? t.name() : type.getName().replace('.', '_');
    }

    /** Fields of the class and its superclasses that map to a column. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only plain number, boolean, char, String and byte[] fields become columns here,
                // named after the field; xUtils also stores java.util.Date and java.sql.Date
                // fields and reads its own @Column and @Transient annotations, which this stub
                // ignores.
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static boolean isId(Field f) {
        return f.getName().equals("id") || f.getName().equals("_id");
    }

    private static boolean isInteger(Field f) {
        Class<?> t = f.getType();
        return t == int.class || t == long.class || t == Integer.class || t == Long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return t == byte[].class ? "BLOB" : null;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else {
            values.put(key, v.toString());
        }
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class || t == Character.class) return c.getString(i).isEmpty() ? '\0' : c.getString(i).charAt(0);
        if (t == byte[].class) return c.getBlob(i);
        return c.getString(i);
    }
}
