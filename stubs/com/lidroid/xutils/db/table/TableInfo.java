/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): the table description that DbUtils and
 * Selector read from an entity class's annotations.
 */
package com.lidroid.xutils.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An entity class as a table: its name (@Table, else the class name with '_' for '.'), its key
 * (the @Id field, else a field named "id" or "_id") and its columns (every other non-static,
 * non-transient field of a storable type, named by @Column or after the field). Storable types:
 * String, the primitive numbers and boolean and their wrappers, Date (milliseconds) and byte[].
 */
public final class TableInfo {

    private static final Map<Class<?>, TableInfo> cache = new HashMap<Class<?>, TableInfo>();

    public final String name;
    public final Field id;
    public final String idColumn;
    /** A key of an integer type is numbered by the database. */
    public final boolean autoIncrement;
    /** Column name to field, the key not included. */
    public final Map<String, Field> columns;

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        name = (null != table && !table.name().isEmpty()) ? table.name() : type.getName().replace('.', '_');
        Field idField = null;
        String idName = null;
        Map<String, Field> cols = new LinkedHashMap<String, Field>();
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; null != c && Object.class != c; c = c.getSuperclass()) {
            Collections.addAll(fields, c.getDeclaredFields());
        }
        for (Field f : fields) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || null == sqlType(f.getType())) {
                continue;
            }
            f.setAccessible(true);
            Id idAnn = f.getAnnotation(Id.class);
            if (null != idAnn) {
                idField = f;
                idName = idAnn.column().isEmpty() ? f.getName() : idAnn.column();
                continue;
            }
            Column col = f.getAnnotation(Column.class);
            cols.put(null != col && !col.column().isEmpty() ? col.column() : f.getName(), f);
        }
        if (null == idField) {
            for (String candidate : new String[] { "id", "_id" }) {
                Field f = cols.remove(candidate);
                if (null != f) {
                    idField = f;
                    idName = candidate;
                    break;
                }
            }
        }
        if (null == idField) {
            throw new IllegalArgumentException(type + " has no @Id field and no id field");
        }
        id = idField;
        idColumn = idName;
        Class<?> t = idField.getType();
        autoIncrement = t == int.class || t == long.class || t == Integer.class || t == Long.class;
        columns = Collections.unmodifiableMap(cols);
    }

    public static synchronized TableInfo get(Class<?> type) {
        TableInfo info = cache.get(type);
        if (null == info) {
            info = new TableInfo(type);
            cache.put(type, info);
        }
        return info;
    }

    /**
     * The SQLite column type for a field type, or null for a type that is not stored.
     */
    public static String sqlType(Class<?> t) {
        // This covers fewer types than xUtils, which also stores char, Character and
        // java.sql.Date. Fields of those types are left out of the table here.
        if (t == String.class) {
            return "TEXT";
        } else if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == Date.class) {
            return "INTEGER";
        } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        } else if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /**
     * A column or table name in double quotes; names holding a quote are refused.
     */
    public static String quote(String name) {
        if (name.indexOf('"') >= 0) {
            throw new IllegalArgumentException("bad name " + name);
        }
        return "\"" + name + "\"";
    }
}
