/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): Selector, a query over one entity table.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * SELECT * FROM an entity's table, with an optional condition and order. The condition's value is
 * a query parameter, never part of the SQL text.
 */
public class Selector {

    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final Class<?> entityType;
    private String where = null;
    private final List<String> args = new ArrayList<String>();
    private final List<String> orders = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * column op value, e.g. where("userId", "=", id); a null value with "=" or "!=" tests for NULL.
     */
    public Selector where(String columnName, String op, Object value) {
        String operator = op.trim().toUpperCase();
        // Operators outside this list throw. xUtils' WhereBuilder also accepts IN and BETWEEN,
        // which throw here.
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator " + op);
        }
        args.clear();
        if (null == value && ("=".equals(operator) || "!=".equals(operator) || "<>".equals(operator))) {
            where = TableInfo.quote(columnName) + ("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
        } else {
            where = TableInfo.quote(columnName) + " " + operator + " ?";
            args.add(toArg(value));
        }
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orders.add(TableInfo.quote(columnName) + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * The query parameters, in the order of the ?s in toString().
     */
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    /**
     * The SQL, with ? where the values go.
     */
    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(TableInfo.quote(TableInfo.get(entityType).name));
        if (null != where) {
            sql.append(" WHERE ").append(where);
        }
        for (int i = 0; i < orders.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orders.get(i));
        }
        return sql.toString();
    }

    private static String toArg(Object value) {
        if (null == value) {
            return null;
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        } else if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return value.toString();
    }
}
