// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.database.info;

import java.util.LinkedHashMap;

/** One column of a table, a map whose setters store under their own names. */
@SuppressWarnings("unchecked")
public class FastColumnInfo<T> extends LinkedHashMap<String, Object> {

    protected T set(String key, Object value) {
        put(key, value);
        return (T) this;
    }

    public String getName() {
        return (String) get("name");
    }

    public T setName(String name) {
        return set("name", name);
    }

    public String getComment() {
        return (String) get("comment");
    }

    public T setComment(String comment) {
        return set("comment", comment);
    }

    public T setType(String type) {
        return set("type", type);
    }

    public T setLength(String length) {
        return set("length", length);
    }

    public T setNullable(String nullable) {
        return set("nullable", nullable);
    }

    public T setPrimary(String primary) {
        return set("primary", primary);
    }

    public T setAutoincrement(String autoincrement) {
        return set("autoincrement", autoincrement);
    }

    public T setPassword(String password) {
        return set("password", password);
    }

    public T setLink(String link) {
        return set("link", link);
    }

    public T setFromXml(boolean fromXml) {
        return set("fromXml", fromXml);
    }
}
