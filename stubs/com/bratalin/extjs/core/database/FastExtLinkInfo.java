// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.extjs.core.database;

import java.util.ArrayList;
import java.util.List;

/** A column's link to a key and text columns of another table. */
public class FastExtLinkInfo {
    private String tableName;
    private String keyColumnName;
    private final List<String> textColumnNames = new ArrayList<>();

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setKeyColumnName(String keyColumnName) {
        this.keyColumnName = keyColumnName;
    }

    public void addTextColumnName(String textColumnName) {
        textColumnNames.add(textColumnName);
    }
}
