/*
 * Reads, writes and turns into schema definitions the column settings stored in
 * final_build_table_column, each row linked to a final_build_table row through tableId. The query
 * methods left-join that parent table; some rebuild it as a FinalBuildTableEntity under the key
 * "table", and one groups rows by tableId. save inserts first and then updates, so that columnName
 * can be built from the generated id. toColumnInfo turns one row into one or more
 * FastExtColumnInfo definitions, picking the SQL type, length and render string from columnType
 * and the JSON in columnConfig. The map and link types run further queries to finish their
 * definitions.
 */
package com.bratalin.buildtable.entity;

import com.bratalin.buildtable.enums.CommEnums;
import com.bratalin.core.BrataLin;
import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastSqlInfo;
import com.bratalin.extjs.core.FastExtEntity;
import com.bratalin.extjs.core.database.FastExtColumnInfo;
import com.bratalin.extjs.core.database.FastExtLinkInfo;
import com.bratalin.utils.FastDateUtils;
import com.bratalin.utils.FastEnumUtils;
import com.bratalin.utils.FastNumberUtils;
import com.bratalin.utils.FastStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalBuildTableColumnEntity extends FastExtEntity<FinalBuildTableColumnEntity> {
    private static final long serialVersionUID = 1L;

    /**
     * Shared query instance fetched through BrataLin's overrides by class; other methods reach the
     * parent table the same way, through FinalBuildTableEntity.dao().
     */
    public static FinalBuildTableColumnEntity dao() {
        return BrataLin.getOverrides().singleInstance(FinalBuildTableColumnEntity.class);
    }
    /**
     * Fresh record for inserting, also created through BrataLin's overrides rather than with new.
     */
    public static FinalBuildTableColumnEntity newInstance() {
        return BrataLin.getOverrides().newInstance(FinalBuildTableColumnEntity.class);
    }
    @Override
    public String getTableName() {
        return "final_build_table_column";
    }

    @Override
    public String getTableDetails() {
        return "表格列配置管理";
    }

    @Override
    public String getEntityCode() {
        return getClass().getSimpleName();
    }

    public FastPage<FinalBuildTableColumnEntity> showList(int page, int pageSize) {
        // Parent columns are aliased with the a__ prefix so they cannot clash with the t.* columns
        // of the column row itself.
        String sqlStr = "select t.*,a.tableTitle as a__tableTitle,a.tableName as a__tableName  from final_build_table_column as t left join final_build_table as a on a.tableId=t.tableId";
        // The base query goes through toSelectSql, and the parameters it collects are bound with
        // toParams in the paged select.
        FastSqlInfo sqlInfo = toSelectSql(sqlStr);
        return selectBySql(page, pageSize, sqlInfo.getSql(), sqlInfo.toParams());
    }

    /**
     * Numeric references and enum codes start at 0, and columnDateTime starts at the current date
     * string from FastDateUtils.
     */
    @Override
    public void setDefaultValue() {
        set("tableId", 0);
        set("columnType", 0);
        set("columnBind", 0);
        set("columnIndex", 0);
        set("columnDateTime", FastDateUtils.getDateString());
    }

    @Override
    public void convertValue() {
        super.convertValue();
        // The stored codes are turned into readable enum names under the extra keys columnTypeStr
        // and columnBindStr; a key is left unset when its code maps to no enum constant.
        Enum<?> columnType = getEnum("columnType", CommEnums.ColumnTypeEnum.class);
        if (columnType != null) {
            put("columnTypeStr", columnType.name());
        }
        Enum<?> columnBind = getEnum("columnBind", CommEnums.ColumnBindEnum.class);
        if (columnBind != null) {
            put("columnBindStr", columnBind.name());
        }
    }

    @Override
    public boolean save() {
        // When the insert fails, false is returned and no update runs. Otherwise the result comes
        // from the follow-up update, so a failed rename also reports false even though the row
        // already exists.
        boolean save = super.save();
        if (save) {
            // the column name is derived from the generated id, so it is set after the first insert
            set("columnName", "column" + getId());
            return super.update();
        }
        return false;
    }
    public FinalBuildTableColumnEntity getDetails(int columnId) {
        List<String> linkColumns = new ArrayList<>();
        // The parent's columns are selected under alias "a", and toEntity("a") turns them back
        // into a FinalBuildTableEntity. Returns null when no row has this columnId.
        linkColumns.addAll(FinalBuildTableEntity.dao().toSelectColumns("a"));
        String sqlStr = "select t.*," + FastStringUtils.join(linkColumns, ",") + " from final_build_table_column as t left join final_build_table as a on a.tableId=t.tableId where t.columnId = ? ";
        FinalBuildTableColumnEntity entity = selectFirstBySql(sqlStr, columnId);
        if (entity != null) {
            FinalBuildTableEntity table = entity.toEntity("a", FinalBuildTableEntity.class);
            entity.put("table", table);
        }
        return entity;
    }
    public FastPage<FinalBuildTableColumnEntity> getListByTableId(int page, int tableId) {
        // Unpaged by table size: always 10 rows per page, in display order by columnIndex.
        String sqlStr = "select t.*  from final_build_table_column as t where t.tableId=? ";
        sqlStr += " order by t.columnIndex asc ";
        return selectBySql(page, 10, sqlStr, tableId);
    }

    public Map<Object, List<FinalBuildTableColumnEntity>> getMapListByTableIds(Object... tableIds) {
        // One "?" is added per id, so every id is a bound parameter of the IN list.
        List<String> placeHolder = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Object tableId : tableIds) {
            placeHolder.add("?");
            values.add(tableId);
        }
        Map<Object, List<FinalBuildTableColumnEntity>> map = new HashMap<>();
        // With no ids the empty map comes back before any SQL is built, since "in ()" would not be
        // a valid query.
        if (tableIds.length == 0) {
            return map;
        }
        List<String> linkColumns = new ArrayList<>();
        linkColumns.addAll(FinalBuildTableEntity.dao().toSelectColumns("a"));
        String sqlStr = "select t.*,";
        sqlStr += FastStringUtils.join(linkColumns, ",");
        sqlStr += " from final_build_table_column as t left join final_build_table as a on a.tableId=t.tableId where t.tableId in (" + FastStringUtils.join(placeHolder, ",") + ") ";
        List<FinalBuildTableColumnEntity> result = selectBySql(sqlStr, values.toArray());
        for (FinalBuildTableColumnEntity entity : result) {
            FinalBuildTableEntity table = entity.toEntity("a", FinalBuildTableEntity.class);
            entity.put("table", table);
            // Map keys are the tableId values read from each row, not the argument objects. Ids
            // that match no rows get no entry, and rows keep the database's order within each
            // list.
            Object tableId = entity.get("tableId");
            if (!map.containsKey(tableId)) {
                map.put(tableId, new ArrayList<>());
            }
            map.get(tableId).add(entity);
        }
        return map;
    }

    public List<FinalBuildTableColumnEntity> getColumnByTableName(String tableName) {
        // The condition on a.tableName drops rows whose parent is missing, so the left join
        // behaves like an inner join. select * returns the columns of both tables.
        String sqlStr = "select * from final_build_table_column as t ";
        sqlStr += " left join final_build_table as a on a.tableId=t.tableId ";
        sqlStr += " where a.tableName = ? ";
        sqlStr += "  and t.tableId is not null ";
        sqlStr += " order by t.columnIndex asc ";
        return selectBySql(sqlStr, tableName);
    }

    public List<FinalBuildTableColumnEntity> getColumnByBind(int tableId,Integer... columnBinds) {
        String sqlStr = "select * from final_build_table_column as t ";
        sqlStr += " where 1=1 and t.tableId = ? ";
        // The bind codes are joined into the SQL text as literals; only tableId is a bound
        // parameter. Results are sorted by columnBind, which sets the order used in the map render
        // string.
        sqlStr += " and t.columnBind in (" + FastStringUtils.join(columnBinds, ",") + ") ";
        sqlStr += " order by t.columnBind asc ";
        return selectBySql(sqlStr, tableId);
    }

    @SuppressWarnings({"unchecked"})
    public List<FastExtColumnInfo> toColumnInfo() {
        // Companion columns (city, area, longitude, latitude) are added first as they are created,
        // and the main column is appended last.
        List<FastExtColumnInfo> columnInfos = new ArrayList<>();
        String columnTitle = getString("columnTitle");
        String columnName = getString("columnName");
        int columnType = getInt("columnType");
        int tableId = getInt("tableId");
        CommEnums.ColumnTypeEnum typeEnum = FastEnumUtils.formatToEnum(CommEnums.ColumnTypeEnum.class, columnType);
        // Column types marked disabled produce no schema column at all.
        if (typeEnum.disabled) {
            return new ArrayList<>();
        }
        FastExtColumnInfo columnInfo = FastExtColumnInfo.newInstance();
        columnInfo.setName(columnName);
        columnInfo.setComment(columnTitle);
        columnInfo.setFromXml(true);
        // A render value already on the record is copied first, but most type branches below
        // replace it.
        if (this.containsKey("render")) {
            columnInfo.put("render", getString("render"));
        }
        String columnConfig = getString("columnConfig");
        // columnConfig is parsed once here and read only by the file, drop-down and link branches.
        Map<?,?> columnConfigMap = BrataLin.getJson().fromJson(columnConfig, Map.class);
        // A key column is always an auto-increment, non-null primary key typed as an integer,
        // whatever columnType holds.
        if (getBoolean("toKeyColumn")) {
            columnInfo.setAutoincrement("true");
            columnInfo.setNullable("not null");
            columnInfo.setPrimary("true");
            columnType = CommEnums.ColumnTypeEnum.整型数字.ordinal();
        } else {
            columnInfo.setNullable("null");
        }
        // Stored columnType values are enum ordinals, so reordering the ColumnTypeEnum constants
        // would change what every stored row means.
        if (columnType == CommEnums.ColumnTypeEnum.短文本.ordinal()) {
            columnInfo.setType("varchar");
            columnInfo.setLength("500");
        } else if (columnType == CommEnums.ColumnTypeEnum.长文本.ordinal()) {
            columnInfo.setType("text");
            columnInfo.put("render", "Content");
        } else if (columnType == CommEnums.ColumnTypeEnum.富文本.ordinal()) {
            columnInfo.setType("longtext");
            columnInfo.put("render", "HtmlContent");
        } else if (columnType == CommEnums.ColumnTypeEnum.密码.ordinal()) {
            columnInfo.setType("varchar");
            columnInfo.setLength("500");
            columnInfo.setPassword("true");
        } else if (columnType == CommEnums.ColumnTypeEnum.整型数字.ordinal()) {
            columnInfo.setType("int");
            columnInfo.setLength("11");
        } else if (columnType == CommEnums.ColumnTypeEnum.浮点数字.ordinal()) {
            columnInfo.setType("float");
            columnInfo.setLength("11,2");
        } else if (columnType == CommEnums.ColumnTypeEnum.日期.ordinal()) {
            columnInfo.setType("datetime");
            columnInfo.setLength("6");
            columnInfo.put("format", "yyyy-MM-dd");
        } else if (columnType == CommEnums.ColumnTypeEnum.日期时间.ordinal()) {
            columnInfo.setType("datetime");
            columnInfo.setLength("6");
            columnInfo.put("format", "yyyy-MM-dd HH:mm:ss");
        } else if (columnType == CommEnums.ColumnTypeEnum.颜色值.ordinal()) {
            columnInfo.setType("varchar");
            columnInfo.setLength("10");
            columnInfo.put("render", "Color");
        } else if (columnType == CommEnums.ColumnTypeEnum.省份.ordinal()) {
            // Example: column7 becomes column7Province, with render "PCA@column7Province".
            columnInfo.setName(columnName + "Province");
            columnInfo.setType("varchar");
            columnInfo.setLength("100");
            columnInfo.setComment(columnTitle + "省份");
            columnInfo.put("render", "PCA@" + columnInfo.getName());
        } else if (columnType == CommEnums.ColumnTypeEnum.省市.ordinal()) {
            // Example: column7 gives the child column7ProvinceCity and, on both columns, render
            // "PCA@column7Province@column7ProvinceCity".
            columnInfo.setName(columnName + "Province");
            columnInfo.setComment(columnTitle + "省份");
            columnInfo.setType("varchar");
            columnInfo.setLength("100");
            List<String> bindColumns = new ArrayList<>();
            bindColumns.add(columnInfo.getName() + "City");
            for (String bindColumn : bindColumns) {
                FastExtColumnInfo childColumnInfo = FastExtColumnInfo.newInstance();
                childColumnInfo.setName(bindColumn);
                if (bindColumn.endsWith("City")) {
                    childColumnInfo.setComment(columnTitle + "城市");
                }
                childColumnInfo.setType("varchar");
                childColumnInfo.setLength("100");
                childColumnInfo.setFromXml(true);
                childColumnInfo.put("render", "PCA@" + columnInfo.getName() + "@" + FastStringUtils.join(bindColumns, "@"));
                columnInfos.add(childColumnInfo);
            }
            columnInfo.put("render", "PCA@" + columnInfo.getName() + "@" + FastStringUtils.join(bindColumns, "@"));
        } else if (columnType == CommEnums.ColumnTypeEnum.省市区.ordinal()) {
            // Same pattern with an area column: render
            // "PCA@column7Province@column7ProvinceCity@column7ProvinceArea" on all three columns.
            columnInfo.setName(columnName + "Province");
            columnInfo.setComment(columnTitle + "省份");
            columnInfo.setType("varchar");
            columnInfo.setLength("100");
            List<String> bindColumns = new ArrayList<>();
            bindColumns.add(columnInfo.getName() + "City");
            bindColumns.add(columnInfo.getName() + "Area");
            for (String bindColumn : bindColumns) {
                FastExtColumnInfo childColumnInfo = FastExtColumnInfo.newInstance();
                childColumnInfo.setName(bindColumn);
                if (bindColumn.endsWith("City")) {
                    childColumnInfo.setComment(columnTitle + "城市");
                } else if (bindColumn.endsWith("Area")) {
                    childColumnInfo.setComment(columnTitle + "区县");
                }
                childColumnInfo.setType("varchar");
                childColumnInfo.setLength("100");
                childColumnInfo.setFromXml(true);
                childColumnInfo.put("render", "PCA@" + columnInfo.getName() + "@" + FastStringUtils.join(bindColumns, "@"));
                columnInfos.add(childColumnInfo);
            }
            columnInfo.put("render", "PCA@" + columnInfo.getName() + "@" + FastStringUtils.join(bindColumns, "@"));
        } else if (columnType == CommEnums.ColumnTypeEnum.文件.ordinal()) {
            columnInfo.setType("text");
            // Converting to JSON and back turns whatever parsed object sits under fileTypes into a
            // plain List, and each entry into a Map.
            String fileTypes = BrataLin.getJson().toJson(columnConfigMap.get("fileTypes"));
            List<?> list = BrataLin.getJson().fromJson(fileTypes, List.class);
            List<String> fileModuleList = new ArrayList<>();
            for (Object fileTypeMap : list) {
                String fileTypeMapStr = BrataLin.getJson().toJson(fileTypeMap);
                Map<?, ?> fileTypeMapObj = BrataLin.getJson().fromJson(fileTypeMapStr, Map.class);
                // fileType holds a FileTypeEnum ordinal. Codes that match no branch are skipped,
                // and the render is the names joined with commas, for example "Image,PDF".
                int fileTypeInt = FastNumberUtils.formatToInt(fileTypeMapObj.get("fileType"));
                if (fileTypeInt == CommEnums.FileTypeEnum.任意文件.ordinal()) {
                    fileModuleList.add("File");
                } else if (fileTypeInt == CommEnums.FileTypeEnum.图片.ordinal()) {
                    fileModuleList.add("Image");
                } else if (fileTypeInt == CommEnums.FileTypeEnum.Excel文档.ordinal()) {
                    fileModuleList.add("Excel");
                } else if (fileTypeInt == CommEnums.FileTypeEnum.MP4视频.ordinal()) {
                    fileModuleList.add("MP4");
                } else if (fileTypeInt == CommEnums.FileTypeEnum.PDF文档.ordinal()) {
                    fileModuleList.add("PDF");
                } else if (fileTypeInt == CommEnums.FileTypeEnum.TXT文本.ordinal()) {
                    fileModuleList.add("Text");
                } else if (fileTypeInt == CommEnums.FileTypeEnum.PPT文档.ordinal()) {
                    fileModuleList.add("PPT");
                } else if (fileTypeInt == CommEnums.FileTypeEnum.Word文档.ordinal()) {
                    fileModuleList.add("Word");
                } else if (fileTypeInt == CommEnums.FileTypeEnum.压缩包.ordinal()) {
                    fileModuleList.add("Zip");
                }
            }
            columnInfo.put("render", FastStringUtils.join(fileModuleList, ","));
        } else if (columnType == CommEnums.ColumnTypeEnum.地图位置.ordinal()) {
            columnInfo.setType("varchar");
            columnInfo.setLength("500");
            List<String> bindColumns = new ArrayList<>();
            // Names here use the unsuffixed column name, so column9 gives column9Lng and
            // column9Lat as decimal(20,11). Their comments come from columnTitle.
            bindColumns.add(columnInfo.getName() + "Lng");
            bindColumns.add(columnInfo.getName() + "Lat");
            for (String bindColumn : bindColumns) {
                FastExtColumnInfo childColumnInfo = FastExtColumnInfo.newInstance();
                childColumnInfo.setName(bindColumn);
                if (bindColumn.endsWith("Lng")) {
                    childColumnInfo.setComment(columnInfo.getComment() + "经度");
                } else if (bindColumn.endsWith("Lat")) {
                    childColumnInfo.setComment(columnInfo.getComment() + "纬度");
                }
                childColumnInfo.setType("decimal");
                childColumnInfo.setLength("20,11");
                childColumnInfo.setFromXml(true);
                columnInfos.add(childColumnInfo);
            }
            // The same table's columns bound to the map's province, city and district are looked
            // up again, and their names are added after Lng and Lat.
            List<FinalBuildTableColumnEntity> columnByBind = getColumnByBind(tableId, CommEnums.ColumnBindEnum.地图选择的省份.ordinal(), CommEnums.ColumnBindEnum.地图选择的城市.ordinal(), CommEnums.ColumnBindEnum.地图选择的区县.ordinal());
            for (FinalBuildTableColumnEntity columnEntity : columnByBind) {
                bindColumns.add(columnEntity.getString("columnName"));
            }
            // Example: "Map@column9Lng@column9Lat@column3@column4", with the bound names in
            // columnBind order.
            columnInfo.put("render", "Map@" + FastStringUtils.join(bindColumns, "@"));
        } else if (columnType == CommEnums.ColumnTypeEnum.下拉框.ordinal()) {
            columnInfo.setType("int");
            columnInfo.setLength("11");
            String enumValues = BrataLin.getJson().toJson(columnConfigMap.get("enumValues"));
            List<?> list = BrataLin.getJson().fromJson(enumValues, List.class);
            // Example: column5 gives the enum name Column5Enum, and the render becomes
            // "Enum@Column5Enum@" followed by the comma-joined enumValue entries. A missing
            // enumValue shows up as the text "null".
            String enumName = FastStringUtils.firstCharToUpper(columnName) + "Enum";
            List<String> enumValueList = new ArrayList<>();
            for (Object enumValueMap : list) {
                String enumValueMapStr = BrataLin.getJson().toJson(enumValueMap);
                Map<?, ?> enumValueMapObj = BrataLin.getJson().fromJson(enumValueMapStr, Map.class);
                enumValueList.add(String.valueOf(enumValueMapObj.get("enumValue")));
            }
            columnInfo.put("render", "Enum@" + enumName + "@" + FastStringUtils.join(enumValueList, ","));
        } else if (columnType == CommEnums.ColumnTypeEnum.关联表格.ordinal() || columnType == CommEnums.ColumnTypeEnum.树状关联表格.ordinal()) {
            columnInfo.setType("int");
            columnInfo.setLength("11");
            String linkTable = BrataLin.getJson().toJson(columnConfigMap.get("linkTable"));
            Map<?, ?> linkTableMap = BrataLin.getJson().fromJson(linkTable, Map.class);
            List<String> linkInfos = new ArrayList<>();
            // The list starts as [tableName, linkColumn], and then each non-empty showColumn1 to
            // showColumn3 is added in that order.
            linkInfos.add(String.valueOf(linkTableMap.get("tableName")));
            linkInfos.add(String.valueOf(linkTableMap.get("linkColumn")));
            Object showColumn1 = linkTableMap.get("showColumn1");
            if (showColumn1 != null) {
                if (FastStringUtils.isNotEmpty(showColumn1.toString())) {
                    linkInfos.add(String.valueOf(showColumn1));
                }
            }
            Object showColumn2 = linkTableMap.get("showColumn2");
            if (showColumn2 != null) {
                if (FastStringUtils.isNotEmpty(showColumn2.toString())) {
                    linkInfos.add(String.valueOf(showColumn2));
                }
            }
            Object showColumn3 = linkTableMap.get("showColumn3");
            if (showColumn3 != null) {
                if (FastStringUtils.isNotEmpty(showColumn3.toString())) {
                    linkInfos.add(String.valueOf(showColumn3));
                }
            }
            // With no display column, linkColumn is added again as the text column, so the list
            // always has at least three entries. Example: user with id and no display columns
            // gives "user@id@id".
            if (linkInfos.size() < 3) {
                linkInfos.add(String.valueOf(linkTableMap.get("linkColumn")));
            }
            if (columnType == CommEnums.ColumnTypeEnum.树状关联表格.ordinal()) {
                // The tree variant differs only in this render value, which replaces any render
                // copied from the record.
                columnInfo.put("render", "Tree");
            }
            // The target table is looked up by name. When found, a FastExtLinkInfo is built with
            // index 1 as the key column and every entry from index 2 on as a text column. When not
            // found, only the joined link string is set, through setLink instead of put.
            FinalBuildTableEntity tableEntity = FinalBuildTableEntity.dao().getLast(linkInfos.get(0));
            if (tableEntity != null) {
                tableEntity.toTableInfo(columnName);
                columnInfo.put("link", FastStringUtils.join(linkInfos, "@"));
                FastExtLinkInfo linkInfo = new FastExtLinkInfo();
                linkInfo.setTableName(linkInfos.get(0));
                linkInfo.setKeyColumnName(linkInfos.get(1));
                for (int i = 2; i < linkInfos.size(); i++) {
                    linkInfo.addTextColumnName(linkInfos.get(i));
                }
                columnInfo.setLinkInfo(linkInfo);
            } else {
                columnInfo.setLink(FastStringUtils.join(linkInfos, "@"));
            }
        }
        // This runs for every column type. The three map-selection binds switched off here are the
        // same codes that the map branch collects into its render string.
        int columnBind = getInt("columnBind");
        if (columnBind == CommEnums.ColumnBindEnum.数据的上级权限.ordinal()) {
            columnInfo.put("bind", "layer");
        } else if (columnBind == CommEnums.ColumnBindEnum.地图选择的省份.ordinal() ||
                columnBind == CommEnums.ColumnBindEnum.地图选择的城市.ordinal() ||
                columnBind == CommEnums.ColumnBindEnum.地图选择的区县.ordinal()) {
            columnInfo.put("editor", "false");
        }
        // The main column is always the last element, whatever companion columns come before it.
        columnInfos.add(columnInfo);
        return columnInfos;
    }

    /**
     * Removes every column row of the given table and returns the result of updateBySql. The
     * parent final_build_table row is not touched.
     */
    public int deleteByTableId(int tableId) {
        String sqlStr ="delete from final_build_table_column where tableId = ? ";
        return  updateBySql(sqlStr, tableId);
    }
}
