// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.database.info;

import com.bratalin.exception.FastDatabaseException;
import com.bratalin.utils.FastStringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A database and its tables. */
public class FastDatabaseInfo {
    private String name;
    private final List<FastTableInfo<?>> tables = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addTable(FastTableInfo<?> table) {
        tables.add(table);
    }

    public List<FastTableInfo<?>> getTables() {
        return tables;
    }

    public void validate() throws FastDatabaseException {
        for (FastTableInfo<?> table : tables) {
            if (FastStringUtils.isEmpty(table.getName()) || table.getColumns().isEmpty()) {
                throw new FastDatabaseException("表格【" + table.getName() + "】缺少名称或列！");
            }
            Set<String> names = new HashSet<>();
            for (FastColumnInfo<?> column : table.getColumns()) {
                if (FastStringUtils.isEmpty(column.getName()) || column.get("type") == null) {
                    throw new FastDatabaseException("表格【" + table.getName() + "】的列【" + column.getName() + "】缺少名称或类型！");
                }
                if (!names.add(column.getName())) {
                    throw new FastDatabaseException("表格【" + table.getName() + "】的列【" + column.getName() + "】重复！");
                }
            }
        }
    }
}
