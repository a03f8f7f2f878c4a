/*
 * Supplies the table choices for the enum named TableEnum. It lists every table in the configured
 * database's metadata except Quartz tables, then every final_build_table record. Both sources use
 * the name as id, and the comment or title, else the name, followed by 【name】 as text. A built
 * table that also exists in the database is listed twice.
 */
package com.bratalin.buildtable.provider;

import com.bratalin.buildtable.FastBuildTableConfig;
import com.bratalin.buildtable.entity.FinalBuildTableEntity;
import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.core.enums.FastEnumInfo;
import com.bratalin.extjs.interfaces.IFastExtEnum;
import com.bratalin.utils.FastStringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FastTableEnumProvider implements IFastExtEnum {

    public static boolean isOverride(String enumName) {
        if (enumName.equalsIgnoreCase("TableEnum")) {
            return true;
        }
        return false;
    }

    @Override
    public List<FastEnumInfo> getEnums() throws Exception {
        List<FastEnumInfo> enumInfos = new ArrayList<>();
        // When the configured database is not registered, only the build records are listed.
        FastDatabaseInfo databaseInfo = BrataLin.getDatabases().get(BrataLin.getConfig(FastBuildTableConfig.class).getDatabaseName());
        if(databaseInfo!=null){
            Collection<FastTableInfo<?>> tables = databaseInfo.getTables();
            for (FastTableInfo<?> table : tables) {
                //#排除Quartz表格
                if(table.getName().toLowerCase().startsWith("qrtz_")){
                    continue;
                }
                FastEnumInfo enumInfo = new FastEnumInfo();
                enumInfo.setId(table.getName());
                enumInfo.setText(FastStringUtils.defaultValue(table.getComment(),table.getName()) + "【"+table.getName()+"】");
                enumInfos.add(enumInfo);
            }

        }

        // Every row that select() returns is added, with no paging.
        List<FinalBuildTableEntity> tableEntities = FinalBuildTableEntity.dao().select();
        for (FinalBuildTableEntity tableEntity : tableEntities) {
            String tableName = tableEntity.getString("tableName");
            String tableTitle = tableEntity.getString("tableTitle");
            FastEnumInfo enumInfo = new FastEnumInfo();
            enumInfo.setId(tableName);
            enumInfo.setText(FastStringUtils.defaultValue(tableTitle,tableName) + "【"+tableName+"】");
            enumInfos.add(enumInfo);
        }

        return enumInfos;
    }


    @Override
    public FastEnumInfo getEnum(Object id) throws Exception {
        FastEnumInfo enumInfo = new FastEnumInfo();
        enumInfo.setId(id);
        // Echoes the id as text without any lookup.
        enumInfo.setText(String.valueOf(id));
        return enumInfo;
    }
}
