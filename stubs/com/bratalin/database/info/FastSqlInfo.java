// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.database.info;

import java.util.ArrayList;
import java.util.List;

/** An SQL text with its parameters. */
public class FastSqlInfo {
    private final String sql;
    private final List<Object> params;

    public FastSqlInfo(String sql, List<Object> params) {
        this.sql = sql;
        this.params = new ArrayList<>(params);
    }

    public String getSql() {
        return sql;
    }

    public Object[] toParams() {
        return params.toArray();
    }
}
