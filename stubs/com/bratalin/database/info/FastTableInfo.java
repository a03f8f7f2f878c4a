// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.database.info;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** One table with its columns, a map whose setters store under their own names. */
@SuppressWarnings("unchecked")
public class FastTableInfo<T> extends LinkedHashMap<String, Object> {
    private final List<FastColumnInfo<?>> columns = new ArrayList<>();
    private final List<FastColumnInfo<?>> primaries = new ArrayList<>();

    public String getName() {
        return (String) get("name");
    }

    public T setName(String name) {
        put("name", name);
        return (T) this;
    }

    public String getComment() {
        return (String) get("comment");
    }

    public T setComment(String comment) {
        put("comment", comment);
        return (T) this;
    }

    public T setFromXml(boolean fromXml) {
        put("fromXml", fromXml);
        return (T) this;
    }

    public List<FastColumnInfo<?>> getColumns() {
        return columns;
    }

    public List<FastColumnInfo<?>> getPrimaries() {
        return primaries;
    }

    public void addColumn(FastColumnInfo<?> column) {
        columns.add(column);
    }
}
