/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): DbUtils, entity objects in an Android
 * SQLite database.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Saves, updates and finds objects of annotated entity classes (see TableInfo), one table per
 * class, created when first used. All values go to SQLite as parameters. One DbUtils per database
 * name; opening a database of an older version calls the upgrade listener, then records the new
 * version.
 */
public class DbUtils {

    private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<String>();
    private boolean allowTransaction = false;
    private boolean debug = false;

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(DaoConfig config) {
        String key = config.context.getDatabasePath(config.dbName).getAbsolutePath();
        DbUtils db = instances.get(key);
        if (null == db || !db.database.isOpen()) {
            db = new DbUtils(config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null));
            instances.put(key, db);
        }
        int oldVersion = db.database.getVersion();
        if (oldVersion != config.dbVersion) {
            // With no upgrade listener this stub keeps the old tables and only records the new
            // version; xUtils instead drops every table of the database before recording the new
            // version.
            if (oldVersion != 0 && null != config.dbUpgradeListener) {
                config.dbUpgradeListener.onUpgrade(db, oldVersion, config.dbVersion);
            }
            db.database.setVersion(config.dbVersion);
        }
        return db;
    }

    /**
     * Whether each write runs in its own transaction.
     */
    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    /**
     * Whether each statement is logged.
     */
    public void configDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Inserts the entity; a database-numbered key is written back into it.
     */
    public void save(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        begin();
        try {
            // Here save writes the database-numbered key back into the entity; in xUtils plain
            // save leaves the key field as it was, and only saveBindingId sets it.
            insert(table, entity, false);
            commit();
        } finally {
            end();
        }
    }

    /**
     * Updates the row with the entity's key; the key must be set.
     */
    public void update(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        Object id = get(table.id, entity);
        if (isUnset(table, id)) {
            throw new DbException("no id value in " + entity);
        }
        List<Object> values = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder("UPDATE ").append(TableInfo.quote(table.name)).append(" SET ");
        boolean first = true;
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            sql.append(first ? "" : ", ").append(TableInfo.quote(column.getKey())).append(" = ?");
            values.add(toSql(get(column.getValue(), entity)));
            first = false;
        }
        if (first) {
            return;
        }
        sql.append(" WHERE ").append(TableInfo.quote(table.idColumn)).append(" = ?");
        values.add(toSql(id));
        begin();
        try {
            exec(sql.toString(), values.toArray());
            commit();
        } finally {
            end();
        }
    }

    /**
     * Updates the entity's row when it has one, else inserts it.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        Object id = get(table.id, entity);
        if (table.autoIncrement && isUnset(table, id)) {
            save(entity);
            return;
        }
        begin();
        try {
            insert(table, entity, true);
            commit();
        } finally {
            end();
        }
    }

    /**
     * The entity whose key equals idValue, or null.
     */
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = table(entityType);
        String sql = "SELECT * FROM " + TableInfo.quote(table.name) + " WHERE " + TableInfo.quote(table.idColumn)
                + " = ? LIMIT 1";
        List<T> found = query(entityType, sql, new String[] { String.valueOf(toSql(idValue)) });
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The entities the selector picks, in its order; an empty list when none.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        // This stub creates a missing table and so returns an empty list; xUtils returns null when
        // the entity's table does not exist yet, and callers built for it may test for null.
        table(entityType);
        return query(entityType, selector.toString(), selector.getArgs());
    }

    /**
     * Runs one SQL statement that returns nothing (e.g. from an upgrade script).
     */
    public void execNonQuery(String sql) throws DbException {
        exec(sql, new Object[0]);
    }

    private TableInfo table(Class<?> type) throws DbException {
        TableInfo table;
        try {
            table = TableInfo.get(type);
        } catch (IllegalArgumentException e) {
            throw new DbException(e);
        }
        synchronized (createdTables) {
            if (!createdTables.contains(table.name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(TableInfo.quote(table.name))
                        .append(" (").append(TableInfo.quote(table.idColumn)).append(' ')
                        .append(TableInfo.sqlType(table.id.getType()))
                        .append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                    sql.append(", ").append(TableInfo.quote(column.getKey())).append(' ')
                            .append(TableInfo.sqlType(column.getValue().getType()));
                }
                exec(sql.append(')').toString(), new Object[0]);
                createdTables.add(table.name);
            }
        }
        return table;
    }

    private void insert(TableInfo table, Object entity, boolean replace) throws DbException {
        Object idValue = get(table.id, entity);
        boolean numbered = table.autoIncrement && isUnset(table, idValue);
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        if (!numbered) {
            names.add(TableInfo.quote(table.idColumn));
            values.add(toSql(idValue));
        }
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            names.add(TableInfo.quote(column.getKey()));
            values.add(toSql(get(column.getValue(), entity)));
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + TableInfo.quote(table.name) + " ("
                + join(names) + ") VALUES (" + marks + ")";
        exec(sql, values.toArray());
        if (numbered) {
            Cursor c = database.rawQuery("SELECT last_insert_rowid()", null);
            try {
                if (c.moveToFirst()) {
                    long rowId = c.getLong(0);
                    Class<?> t = table.id.getType();
                    Object id = Long.valueOf(rowId);
                    if (t == int.class || t == Integer.class) {
                        id = Integer.valueOf((int) rowId);
                    }
                    set(table.id, entity, id);
                }
            } finally {
                c.close();
            }
        }
    }

    private <T> List<T> query(Class<T> entityType, String sql, String[] args) throws DbException {
        if (debug) {
            LogUtils.d(sql);
        }
        TableInfo table = TableInfo.get(entityType);
        List<T> result = new ArrayList<T>();
        Cursor c = null;
        try {
            c = database.rawQuery(sql, args);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T entity = constructor.newInstance();
                read(c, table.idColumn, table.id, entity);
                for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                    read(c, column.getKey(), column.getValue(), entity);
                }
                result.add(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return result;
    }

    private void read(Cursor c, String column, Field field, Object entity) throws DbException {
        int index = c.getColumnIndex(column);
        if (index < 0 || c.isNull(index)) {
            return;
        }
        Class<?> t = field.getType();
        Object value;
        if (t == String.class) {
            value = c.getString(index);
        } else if (t == int.class || t == Integer.class) {
            value = c.getInt(index);
        } else if (t == long.class || t == Long.class) {
            value = c.getLong(index);
        } else if (t == short.class || t == Short.class) {
            value = c.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            value = (byte) c.getInt(index);
        } else if (t == boolean.class || t == Boolean.class) {
            value = c.getInt(index) != 0;
        } else if (t == Date.class) {
            value = new Date(c.getLong(index));
        } else if (t == double.class || t == Double.class) {
            value = c.getDouble(index);
        } else if (t == float.class || t == Float.class) {
            value = c.getFloat(index);
        } else {
            value = c.getBlob(index);
        }
        set(field, entity, value);
    }

    private void exec(String sql, Object[] args) throws DbException {
        if (debug) {
            LogUtils.d(sql);
        }
        try {
            database.execSQL(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void begin() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void commit() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void end() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private static boolean isUnset(TableInfo table, Object id) {
        return null == id || (table.autoIncrement && ((Number) id).longValue() == 0);
    }

    /** A field value as SQLite takes it: booleans as 1 or 0, dates as milliseconds. */
    private static Object toSql(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(sb.length() == 0 ? "" : ", ").append(p);
        }
        return sb.toString();
    }
}
