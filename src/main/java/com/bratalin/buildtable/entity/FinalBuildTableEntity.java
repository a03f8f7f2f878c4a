/*
 * Active-record entity for final_build_table rows, each describing a user-defined table. save()
 * inserts the row, then derives the physical table name from the new id and updates the row.
 * toTableInfo() turns a saved record and its column records into a FastExtTableInfo. It places the
 * stored columns between a generated dataId key and a dataDateTime entry-time column.
 */
package com.bratalin.buildtable.entity;

import com.bratalin.auto.builder.java.EntityBuilder;
import com.bratalin.buildtable.enums.CommEnums;
import com.bratalin.core.BrataLin;
import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastSqlInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.extjs.core.FastExtEntity;
import com.bratalin.extjs.core.database.FastExtColumnInfo;
import com.bratalin.extjs.core.database.FastExtTableInfo;
import com.bratalin.utils.FastArrayUtils;
import com.bratalin.utils.FastDateUtils;

import java.util.ArrayList;
import java.util.List;

public class FinalBuildTableEntity extends FastExtEntity<FinalBuildTableEntity> {
    private static final long serialVersionUID = 1L;

    public static FinalBuildTableEntity dao() {
        return BrataLin.getOverrides().singleInstance(FinalBuildTableEntity.class);
    }
    public static FinalBuildTableEntity newInstance() {
        return BrataLin.getOverrides().newInstance(FinalBuildTableEntity.class);
    }
    public String getTableName() {
        return "final_build_table";
    }
    public String getTableDetails() {
        return "表格配置管理";
    }
    public String getEntityCode() {
        return this.getClass().getSimpleName();
    }

    public FastPage<FinalBuildTableEntity> showList(int page, int pageSize) {
        StringBuilder sqlStr = new StringBuilder();
        sqlStr.append("select t.* from final_build_table as t ");
        // The SQL and parameters that run come from toSelectSql, not from the raw string.
        FastSqlInfo sqlInfo = toSelectSql(sqlStr.toString());
        return selectBySql(page, pageSize, sqlInfo.getSql(), sqlInfo.toParams());
    }

    /**
     * 0 is the first TableLayerEnum constant, so a new table gets no columnLayerCode layer.
     */
    public void setDefaultValue(){
        set("tableLayer",0);
        set("tableDateTime",FastDateUtils.getDateString());
    }


    @Override
    public boolean save() {
        // The id exists only after the insert, so the name needs a second write: id 12 gives
        // fb_table_12. The method then returns the result of update().
        boolean save = super.save();
        if(save){
            set("tableName","fb_table_"+getId());
            return super.update();
        }

        return false;
    }
    @Override
    public void convertValue() {
        super.convertValue();
        // When getEnum yields null, tableLayerStr is left unset.
        Enum<?> layerEnum = getEnum("tableLayer",CommEnums.TableLayerEnum.class);
        if(layerEnum!=null){
            put("tableLayerStr",layerEnum.name());
        }
    }

    /**
     * Returns only the tables whose tableId appears, non-null, in final_build_menu.
     */
    public List<FinalBuildTableEntity> getBuildList(){
        String sqlStr = "select * from final_build_table " +
                " where tableId in ( select tableId from final_build_menu where tableId is not null ) ";


        return selectBySql(sqlStr);
    }


    public FinalBuildTableEntity getLast(String tableName){
        String sqlStr = "select * from final_build_table where tableName = ? ";



        return selectFirstBySql(sqlStr,tableName);
    }

    public String getEntityName(){
        String tableName = getString("tableName");
        return new EntityBuilder().getEntityName(tableName);
    }

    /**
     * Column order is dataId, then the stored columns in query order minus any in excludeColumns,
     * then dataDateTime.
     */
    public FastTableInfo<?> toTableInfo(String... excludeColumns){
        FastExtTableInfo tableInfo = (FastExtTableInfo) FastExtTableInfo.newInstance();
        tableInfo.setFromXml(true);
        tableInfo.setName(getString("tableName"));
        String tableTitle = getString("tableTitle");
        tableInfo.setComment(tableTitle);
        int tableLayer = getInt("tableLayer");

        // Only ordinal 1, the second constant, sets the layer; ordinals 0 and 2 do not.
        if(tableLayer==CommEnums.TableLayerEnum.启用权限.ordinal()){
            tableInfo.setLayer("columnLayerCode");
        }
        // -1 is passed as the page argument, and getId() links the column records to this table.
        FastPage<FinalBuildTableColumnEntity> columnList = FinalBuildTableColumnEntity.dao().getListByTableId(-1, getId());
        List<FastColumnInfo<?>> columnInfos = new ArrayList<>();

        FinalBuildTableColumnEntity keyColumn = FinalBuildTableColumnEntity.newInstance();
        keyColumn.put("columnName","dataId");
        keyColumn.put("columnTitle","编号");
        keyColumn.put("toKeyColumn",true);

        List<FastExtColumnInfo> keyColumns = keyColumn.toColumnInfo();

        // The key goes into both the primaries and the column list, so it also comes first in
        // column order.
        tableInfo.getPrimaries().addAll(keyColumns);

        columnInfos.addAll(keyColumns);

        for (FinalBuildTableColumnEntity entity : columnList.getList()) {
            // Matching is on the exact columnName; dataId and dataDateTime skip this check.
            if(FastArrayUtils.contains(excludeColumns,entity.getString("columnName"))){
                continue;
            }
            columnInfos.addAll(entity.toColumnInfo());
        }


        FinalBuildTableColumnEntity dateColumn = FinalBuildTableColumnEntity.newInstance();
        dateColumn.put("columnName","dataDateTime");
        dateColumn.put("columnTitle","录入时间");
        // columnType is stored as an ordinal, here 6 for the seventh ColumnTypeEnum constant.
        dateColumn.put("columnType",CommEnums.ColumnTypeEnum.日期时间.ordinal());
        dateColumn.put("render","None");
        columnInfos.addAll(dateColumn.toColumnInfo());




        for (FastColumnInfo<?> columnInfo : columnInfos) {
            // Sets autoincrement and index to the string false only where toColumnInfo left them
            // unset.
            if(!columnInfo.containsKey("autoincrement")){
                columnInfo.put("autoincrement","false");
            }
            if(!columnInfo.containsKey("index")){
                columnInfo.put("index","false");
            }

            tableInfo.addColumn(columnInfo);

        }

        return tableInfo;
    }

}
