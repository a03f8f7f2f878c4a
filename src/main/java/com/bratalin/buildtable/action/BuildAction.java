/*
 * Serves the build endpoints under "/web/build". start runs the full build pipeline and loads its
 * output. dropTable and dropColumn delete a stored definition first, and only after that try to
 * drop the matching table or column from the database with SQL, reporting a failure message when
 * the statement throws.
 */
package com.bratalin.buildtable.action;

import com.bratalin.buildtable.FastBuildTableConfig;
import com.bratalin.buildtable.FastBuildTableHelper;
import com.bratalin.buildtable.entity.FinalBuildTableColumnEntity;
import com.bratalin.buildtable.entity.FinalBuildTableEntity;
import com.bratalin.buildtable.enums.FastBuildTableType;
import com.bratalin.core.FastAction;
import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.annotation.AFastSession;

@AFastSession
public class BuildAction extends FastAction {

    @Override
    protected String getRoute() {
        return "/web/build";
    }

    /**
     * The old project is removed first so stale files don't mix with new ones. buildDatabaseXml
     * must run before buildCodes because it supplies the table info. Both compile steps run
     * whatever the type, so the jar and the folder both exist before one is loaded.
     */
    public void start() throws Exception {
        FastBuildTableHelper.removeProject();
        FastDatabaseInfo databaseInfo = FastBuildTableHelper.buildDatabaseXml();
        FastBuildTableHelper.buildMenuXml();
        FastBuildTableHelper.buildCodes(databaseInfo);
        FastBuildTableHelper.compilerWebProject();

        FastBuildTableHelper.compilerWebJar();

        FastBuildTableConfig buildTableConfig = BrataLin.getConfig(FastBuildTableConfig.class);
        if (buildTableConfig.getBuildTableType() == FastBuildTableType.JAR) {
            FastBuildTableHelper.loadJar();
        } else {
            FastBuildTableHelper.loadPath();
        }
        responseJson(0, "构建成功！刷新系统后生效！");
    }


    public void dropTable() {
        // The table id is a required parameter.
        int tableId = getParamToInt("tableId", true);
        FinalBuildTableEntity tableEntity = FinalBuildTableEntity.dao().selectById(tableId);
        if (tableEntity != null) {
            // Registered table infos of the same name, across all databases, are marked disabled
            // only after the definition row is deleted. The column definitions for that table id
            // are then removed before the table itself is dropped.
            if (tableEntity.delete()) {
                for (FastDatabaseInfo databaseInfo : BrataLin.getDatabases().getAll()) {
                    for (FastTableInfo<?> table : databaseInfo.getTables()) {
                        if (table.getName().equals(tableEntity.getString("tableName"))) {
                            table.put("enable", false);
                        }
                    }
                }
                FinalBuildTableColumnEntity.dao().deleteByTableId(tableId);


                try {
                    String sqlStr = "drop table " + tableEntity.getString("tableName");
                    tableEntity.updateBySql(sqlStr);
                } catch (Exception e) {
                    responseJson(0, "删除成功！数据库表删除失败！" + e.getMessage());
                }

                responseJson(0, "删除成功！已同步删除数据库表！");
            }
            responseJson(-1, "删除失败！" + tableEntity.getError());
        }
        responseJson(-1, "删除失败！表格信息不存在！");
    }

    public void dropColumn() {
        int columnId = getParamToInt("columnId", true);
        FinalBuildTableColumnEntity columnEntity = FinalBuildTableColumnEntity.dao().selectById(columnId);
        if (columnEntity != null) {
            if (columnEntity.delete()) {
                // The parent id is read from the deleted column entity, which still holds its
                // values in memory.
                int tableId = columnEntity.getInt("tableId");
                FinalBuildTableEntity tableEntity = FinalBuildTableEntity.dao().selectById(tableId);
                // If the parent table definition no longer exists, no database column is dropped.
                if (tableEntity != null) {

                    try {
                        // The column is dropped from the table named by the parent definition.
                        String sqlStr = "alter table " + tableEntity.getString("tableName") + " drop column " + columnEntity.getString("columnName") + ";";
                        tableEntity.updateBySql(sqlStr);
                    } catch (Exception e) {
                        responseJson(0, "删除成功！数据库中的表格列删除失败！" + e.getMessage());
                    }
                    responseJson(0, "删除成功！已同步删除数据库中的表格列！");
                }
                responseJson(0, "删除成功！数据库暂无此列删除！");
            }
            responseJson(-1, "删除失败！" + columnEntity.getError());
        }
        responseJson(-1, "删除失败！列信息不存在！");

    }
}
