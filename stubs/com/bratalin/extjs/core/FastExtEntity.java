// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.extjs.core;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastSqlInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.utils.FastDateUtils;
import com.bratalin.utils.FastEnumUtils;
import com.bratalin.utils.FastNumberUtils;
import com.bratalin.utils.FastStringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The entity base, a map over one MariaDB table whose columns and
 * primary key come from that table's info in BrataLin.getDatabases().
 */
@SuppressWarnings("unchecked")
public abstract class FastExtEntity<E extends FastExtEntity<E>> extends LinkedHashMap<String, Object> {
    private String error;

    public abstract String getTableName();

    public abstract String getEntityCode();

    /** The list that the host's list route answers. */
    public abstract FastPage<E> showList(int page, int pageSize);

    public String getTableDetails() {
        return getTableName();
    }

    /** Fills the values that save() was not given. */
    public void setDefaultValue() {
    }

    /** Runs on each row read. */
    public void convertValue() {
    }

    public String getError() {
        return error;
    }

    private FastTableInfo<?> getTableInfo() {
        for (FastDatabaseInfo databaseInfo : BrataLin.getDatabases().getAll()) {
            for (FastTableInfo<?> table : databaseInfo.getTables()) {
                if (table.getName().equalsIgnoreCase(getTableName())) {
                    return table;
                }
            }
        }
        throw new IllegalStateException("表格【" + getTableName() + "】不存在！");
    }

    private List<String> getColumnNames() {
        List<String> names = new ArrayList<>();
        for (FastColumnInfo<?> column : getTableInfo().getColumns()) {
            names.add(column.getName());
        }
        return names;
    }

    private String getKeyName() {
        return getTableInfo().getPrimaries().get(0).getName();
    }

    public int getId() {
        return getInt(getKeyName());
    }

    /** Inserts the row, with defaults for what it was not given, and keeps the generated key. */
    public boolean save() {
        Map<String, Object> given = new LinkedHashMap<>(this);
        setDefaultValue();
        putAll(given);
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String column : getColumnNames()) {
            if (containsKey(column)) {
                names.add("`" + column + "`");
                values.add(get(column));
            }
        }
        String sql = "insert into " + getTableName() + " (" + String.join(",", names) + ") values ("
                + String.join(",", Collections.nCopies(names.size(), "?")) + ")";
        try (Connection connection = BrataLin.getDatabases().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(statement, values.toArray()).executeUpdate();
            ResultSet keys = statement.getGeneratedKeys();
            if (keys.next()) {
                put(getKeyName(), keys.getInt(1));
            }
            return true;
        } catch (SQLException e) {
            error = e.getMessage();
            return false;
        }
    }

    public boolean update() {
        String keyName = getKeyName();
        List<String> sets = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String column : getColumnNames()) {
            if (containsKey(column) && !column.equals(keyName)) {
                sets.add("`" + column + "` = ?");
                values.add(get(column));
            }
        }
        values.add(getInt(keyName));
        return execute("update " + getTableName() + " set " + String.join(",", sets) + " where `" + keyName + "` = ?", values.toArray());
    }

    public boolean delete() {
        return execute("delete from " + getTableName() + " where `" + getKeyName() + "` = ?", getId());
    }

    private boolean execute(String sql, Object... params) {
        try {
            updateBySql(sql, params);
            return true;
        } catch (RuntimeException e) {
            error = e.getMessage();
            return false;
        }
    }

    /** The count of rows changed; an SQL error throws unchecked. */
    public int updateBySql(String sql, Object... params) {
        try (Connection connection = BrataLin.getDatabases().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            return bind(statement, params).executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public List<E> selectBySql(String sql, Object... params) {
        List<E> list = new ArrayList<>();
        try (Connection connection = BrataLin.getDatabases().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            ResultSet rs = bind(statement, params).executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                E entity = (E) BrataLin.getOverrides().newInstance(getClass());
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    entity.put(meta.getColumnLabel(i), value instanceof Date ? FastDateUtils.getDateString((Date) value) : value);
                }
                entity.convertValue();
                list.add(entity);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return list;
    }

    /** A page below 1 gives all rows. */
    public FastPage<E> selectBySql(int page, int pageSize, String sql, Object... params) {
        if (page < 1) {
            return new FastPage<>(selectBySql(sql, params));
        }
        List<Object> values = new ArrayList<>(Arrays.asList(params));
        values.add((page - 1) * pageSize);
        values.add(pageSize);
        return new FastPage<>(selectBySql(sql + " limit ?, ?", values.toArray()));
    }

    public E selectFirstBySql(String sql, Object... params) {
        List<E> list = selectBySql(sql, params);
        return list.isEmpty() ? null : list.get(0);
    }

    public E selectById(int id) {
        return selectFirstBySql("select * from " + getTableName() + " where `" + getKeyName() + "` = ?", id);
    }

    public List<E> select() {
        return selectBySql("select * from " + getTableName());
    }

    /** The sql with a where clause from this entity's own column values, on alias t. */
    public FastSqlInfo toSelectSql(String sql) {
        StringBuilder where = new StringBuilder(" where 1=1 ");
        List<Object> params = new ArrayList<>();
        for (String column : getColumnNames()) {
            if (FastStringUtils.isNotEmpty(getString(column))) {
                where.append(" and t.`").append(column).append("` = ? ");
                params.add(get(column));
            }
        }
        return new FastSqlInfo(sql + where, params);
    }

    /** The columns of this table as "alias.col as alias__col". */
    public List<String> toSelectColumns(String alias) {
        List<String> columns = new ArrayList<>();
        for (String column : getColumnNames()) {
            columns.add(alias + "." + column + " as " + alias + "__" + column);
        }
        return columns;
    }

    /** The values read under "alias__col" as an entity of the given class. */
    public <T extends FastExtEntity<?>> T toEntity(String alias, Class<T> entityClass) {
        T entity = BrataLin.getOverrides().newInstance(entityClass);
        for (Map.Entry<String, Object> entry : entrySet()) {
            if (entry.getKey().startsWith(alias + "__")) {
                entity.put(entry.getKey().substring(alias.length() + 2), entry.getValue());
            }
        }
        entity.convertValue();
        return entity;
    }

    private static PreparedStatement bind(PreparedStatement statement, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    public E set(String key, Object value) {
        put(key, value);
        return (E) this;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getString(String key, String defaultValue) {
        return FastStringUtils.defaultValue(getString(key), defaultValue);
    }

    public int getInt(String key) {
        return FastNumberUtils.formatToInt(get(key));
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    /** The constant by its stored ordinal, null out of range. */
    public <T extends Enum<T>> T getEnum(String key, Class<T> enumClass) {
        return FastEnumUtils.formatToEnum(enumClass, getInt(key));
    }
}
