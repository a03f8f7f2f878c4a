/*
 * Supplies the column choices for the enum named ColumnEnum, limited to the table named by the
 * current request's tableName parameter. Entries come first from the live metadata of the
 * configured database, then from the column records defined for that table. Nothing removes
 * duplicates, so a column present in both sources appears twice. Each id is the column name, and
 * the text is its comment or title, else its name, followed by the name in 【】.
 */
package com.bratalin.buildtable.provider;

import com.bratalin.buildtable.FastBuildTableConfig;
import com.bratalin.buildtable.entity.FinalBuildTableColumnEntity;
import com.bratalin.core.FastAction;
import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.core.enums.FastEnumInfo;
import com.bratalin.extjs.interfaces.IFastExtEnum;
import com.bratalin.utils.FastStringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FastColumnEnumProvider implements IFastExtEnum {

    public static boolean isOverride(String enumName) {
        // The match ignores case, so columnenum also selects this provider.
        if (enumName.equalsIgnoreCase("ColumnEnum")) {
            return true;
        }
        return false;
    }

    @Override
    public List<FastEnumInfo> getEnums() throws Exception {
        List<FastEnumInfo> enumInfos = new ArrayList<>();
        FastAction threadLocalAction = BrataLin.getThreadLocalAction();
        // Without a thread-bound action there is no table to filter by, and an empty list is
        // returned.
        if(threadLocalAction!=null){
            String tableName = threadLocalAction.getParam("tableName");
            FastDatabaseInfo databaseInfo = BrataLin.getDatabases().get(BrataLin.getConfig(FastBuildTableConfig.class).getDatabaseName());
            if(databaseInfo!=null){
                Collection<FastTableInfo<?>> tables = databaseInfo.getTables();
                for (FastTableInfo<?> table : tables) {
                    // Names are compared without regard to case, and every matching table adds its
                    // columns.
                    if(table.getName().equalsIgnoreCase(tableName)){
                        Collection<FastColumnInfo<?>> columns = table.getColumns();
                        for (FastColumnInfo<?> column : columns) {
                            FastEnumInfo enumInfo = new FastEnumInfo();
                            enumInfo.setId(column.getName());
                            // A column age with comment Age gets the text Age【age】.
                            enumInfo.setText(FastStringUtils.defaultValue(column.getComment(),column.getName()) + "【"+column.getName()+"】");
                            enumInfos.add(enumInfo);
                        }

                    }
                }

            }

            // This runs even when the database is not registered, so configured columns are still
            // offered.
            List<FinalBuildTableColumnEntity> columnByTableName = FinalBuildTableColumnEntity.dao().getColumnByTableName(tableName);
            for (FinalBuildTableColumnEntity columnEntity : columnByTableName) {
                String columnName = columnEntity.getString("columnName");
                String columnTitle = columnEntity.getString("columnTitle");
                FastEnumInfo enumInfo = new FastEnumInfo();
                enumInfo.setId(columnName);
                enumInfo.setText(FastStringUtils.defaultValue(columnTitle,columnName) + "【"+columnName+"】");
                enumInfos.add(enumInfo);
            }
        }




        return enumInfos;
    }


    @Override
    public FastEnumInfo getEnum(Object id) throws Exception {
        FastEnumInfo enumInfo = new FastEnumInfo();
        enumInfo.setId(id);
        // No lookup is done: the id is echoed as its own text, so any id, even an unknown one,
        // resolves.
        enumInfo.setText(String.valueOf(id));
        return enumInfo;
    }
}
