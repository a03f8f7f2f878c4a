/*
 * These tests drive the build plug-in through TestHost, which starts the host once for the whole
 * JVM. The first test configures a customer table with columns of several types, an order table
 * linked to it, a menu tree and one empty menu. It then calls /web/build/start and checks the
 * results: the database and menu XML, the jar, the JS file, the live enum providers and the new
 * entity routes. The second test builds one unsaved column in memory for each case and checks the
 * column info derived from its type, key flag and bind.
 */
package com.bratalin.buildtable;

import com.bratalin.buildtable.entity.FinalBuildTableColumnEntity;
import com.bratalin.buildtable.enums.CommEnums.ColumnBindEnum;
import com.bratalin.buildtable.enums.CommEnums.ColumnTypeEnum;
import com.bratalin.core.BrataLin;
import com.bratalin.extjs.core.database.FastExtColumnInfo;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BuildTest {

    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
    }

    /**
     * Saves a column row through /entity/save, sending the enum's ordinal as columnType. It
     * returns the generated columnName, which EntityTest expects to be "column" plus the new id.
     */
    private static Object column(Object tableId, String title, ColumnTypeEnum type, String config) throws Exception {
        return TestHost.save("FinalBuildTableColumnEntity", "tableId", tableId, "columnTitle", title,
                "columnType", type.ordinal(), "columnConfig", config).get("columnName");
    }

    @Test
    void startGeneratesCompilesAndLoadsTheConfiguredTables() throws Exception {
        Map<?, ?> customer = TestHost.save("FinalBuildTableEntity", "tableTitle", "客户");
        Object customerId = customer.get("tableId");
        Object name = column(customerId, "名称", ColumnTypeEnum.短文本, "{}");
        column(customerId, "年龄", ColumnTypeEnum.整型数字, "{}");
        // The test expects these two fileType entries to come out as the render value checked
        // further down, "Image,PDF".
        Object file = column(customerId, "头像", ColumnTypeEnum.文件, "{\"fileTypes\":[{\"fileType\":1},{\"fileType\":6}]}");
        Object combo = column(customerId, "状态", ColumnTypeEnum.下拉框, "{\"enumValues\":[{\"enumValue\":\"启用\"},{\"enumValue\":\"停用\"}]}");
        Object map = column(customerId, "位置", ColumnTypeEnum.地图位置, "{}");
        // ColumnTypeEnum.省市区 is disabled while this runs, so the test expects this column to
        // produce no Province column in the database XML.
        Object area = column(customerId, "地区", ColumnTypeEnum.省市区, "{}");
        Map<?, ?> order = TestHost.save("FinalBuildTableEntity", "tableTitle", "订单");
        // The link config names the customer table, its dataId column and the customer name column
        // as the shown column. The expected link attribute is these three joined with @.
        Object link = column(order.get("tableId"), "客户", ColumnTypeEnum.关联表格,
                "{\"linkTable\":{\"tableName\":\"" + customer.get("tableName") + "\",\"linkColumn\":\"dataId\",\"showColumn1\":\"" + name + "\"}}");
        Object business = TestHost.save("FinalBuildMenuEntity", "menuTitle", "业务").get("menuId");
        TestHost.save("FinalBuildMenuEntity", "menuTitle", "客户", "parentMenuId", business, "tableId", customerId);
        TestHost.save("FinalBuildMenuEntity", "menuTitle", "订单", "parentMenuId", business, "tableId", order.get("tableId"));
        // This top-level menu has no table and no children. The test expects it to be left out of
        // the menu XML.
        TestHost.save("FinalBuildMenuEntity", "menuTitle", "空菜单");

        File project = new File(BrataLin.getConfig(FastBuildTableConfig.class).getProjectPath());
        // The file is written into the project directory before the build, and the build is
        // expected to remove it. This shows the build clears old output first.
        File stale = new File(project, "stale.txt");
        FileUtils.writeStringToFile(stale, "old", StandardCharsets.UTF_8);
        Map<?, ?> answer = TestHost.call("/web/build/start");
        assertEquals("构建成功！刷新系统后生效！", answer.get("message"));
        assertEquals(0, TestHost.id(answer, "code"));
        assertFalse(stale.exists());

        String database = FileUtils.readFileToString(new File(project, "src/com/bratalin/buildtable/fast-database-bratalinbuild.xml"), StandardCharsets.UTF_8);
        // (?s) lets . match across the XML's line breaks. The pattern requires dataId to come
        // before the configured name column, and the name column to come before dataDateTime. The
        // XML is passed as the failure message.
        assertTrue(database.matches("(?s).*name=\"dataId\".*name=\"" + name + "\".*name=\"dataDateTime\".*"), database);
        assertTrue(database.contains("render=\"Image,PDF\""));
        // The enum render uses the column name with a capital C. For example, column12 becomes
        // Column12, giving "Enum@Column12Enum@启用,停用". replace changes every c, but a generated
        // name holds only the one.
        assertTrue(database.contains("render=\"Enum@" + combo.toString().replace("c", "C") + "Enum@启用,停用\""));
        // A map position column is expected to split into two database columns, with the suffixes
        // Lng and Lat.
        assertTrue(database.contains("name=\"" + map + "Lng\"") && database.contains("name=\"" + map + "Lat\""));
        assertTrue(database.contains("link=\"" + customer.get("tableName") + "@dataId@" + name + "\""));
        assertFalse(database.contains(area + "Province"));
        String menus = FileUtils.readFileToString(new File(project, "src/com/bratalin/buildtable/fast-menus-bratalinbuild.xml"), StandardCharsets.UTF_8);
        // The entity code comes from the table id. For example, tableId 3 gives FbTable3Entity.
        String customerEntity = "FbTable" + customerId + "Entity";
        // Order matters here: first the parent title, then the customer child's showList call,
        // then the order child.
        assertTrue(menus.matches("(?s).*title=\"业务\".*showList\\('" + customerEntity + "'\\).*title=\"订单\".*"), menus);
        assertFalse(menus.contains("空菜单"));
        // The jar must hold both the compiled entity class and the menu XML, so files that are not
        // Java under src are packed too.
        try (JarFile jar = new JarFile(new File(project, "BrataLinBuild.jar"))) {
            assertNotNull(jar.getEntry("com/bratalin/buildtable/" + customerEntity + ".class"));
            assertNotNull(jar.getEntry("com/bratalin/buildtable/fast-menus-bratalinbuild.xml"));
        }
        assertTrue(new File(project, "build/bratalinbuild/" + customerEntity + ".js").exists());

        // After the build, the order table's column list also holds the added dataDateTime column
        // next to the configured link column. Each entry reads as title【name】.
        List<String> orderColumns = TestHost.enumTexts("ColumnEnum", "tableName", order.get("tableName"));
        assertTrue(orderColumns.contains("录入时间【dataDateTime】") && orderColumns.contains("客户【" + link + "】"), orderColumns.toString());
        assertTrue(TestHost.enumTexts("TableEnum").contains("客户【" + customer.get("tableName") + "】"));
        // Saving through the generated entity code only answers code 0 if the new class is loaded
        // and its table exists. The file column takes a plain file name.
        assertEquals(0, TestHost.id(TestHost.call("/entity/save", "entityCode", customerEntity, name, "张三", file, "a.png"), "code"));
        assertEquals("张三", TestHost.list("/entity/list", "entityCode", customerEntity).get(0).get(name));
    }

    /**
     * Builds an unsaved column entity with the fixed name column7 and the config serialized as
     * JSON. It then applies extra name/value pairs, which can override any field. A list comes
     * back because one column may map to several database columns.
     */
    private static List<FastExtColumnInfo> toColumnInfo(ColumnTypeEnum type, Object config, Object... values) {
        FinalBuildTableColumnEntity column = FinalBuildTableColumnEntity.newInstance();
        column.put("columnName", "column7");
        column.put("columnTitle", "列");
        column.put("columnType", type.ordinal());
        column.put("columnConfig", BrataLin.getJson().toJson(config));
        for (int i = 0; i < values.length; i += 2) {
            column.put((String) values[i], values[i + 1]);
        }
        return column.toColumnInfo();
    }

    @Test
    void toColumnInfoFollowsTheColumnType() {
        FastExtColumnInfo text = toColumnInfo(ColumnTypeEnum.短文本, null).get(0);
        // String concatenation prints null both for a null value and for a missing key. So "null"
        // here passes in either case.
        assertEquals("varchar 500 null", text.get("type") + " " + text.get("length") + " " + text.get("nullable"));
        assertEquals("Content", toColumnInfo(ColumnTypeEnum.长文本, null).get(0).get("render"));
        assertEquals("HtmlContent", toColumnInfo(ColumnTypeEnum.富文本, null).get(0).get("render"));
        assertEquals("true", toColumnInfo(ColumnTypeEnum.密码, null).get(0).get("password"));
        assertEquals("11,2", toColumnInfo(ColumnTypeEnum.浮点数字, null).get(0).get("length"));
        assertEquals("yyyy-MM-dd", toColumnInfo(ColumnTypeEnum.日期, null).get(0).get("format"));
        assertEquals("Color", toColumnInfo(ColumnTypeEnum.颜色值, null).get(0).get("render"));
        assertEquals("Tree", toColumnInfo(ColumnTypeEnum.树状关联表格, Map.of("linkTable", Map.of("tableName", "nowhere", "linkColumn", "id"))).get(0).get("render"));
        // With no showColumn1 in the config, the link's third part repeats linkColumn, giving
        // nowhere@id@id. toColumnInfo does not need the linked table to exist.
        assertEquals("nowhere@id@id", toColumnInfo(ColumnTypeEnum.关联表格, Map.of("linkTable", Map.of("tableName", "nowhere", "linkColumn", "id"))).get(0).get("link"));

        // toKeyColumn overrides the type: even a short text column becomes an int primary key that
        // is not null.
        FastExtColumnInfo key = toColumnInfo(ColumnTypeEnum.短文本, null, "toKeyColumn", true).get(0);
        assertEquals("int true not null", key.get("type") + " " + key.get("primary") + " " + key.get("nullable"));
        assertEquals("layer", toColumnInfo(ColumnTypeEnum.短文本, null, "columnBind", ColumnBindEnum.数据的上级权限.ordinal()).get(0).get("bind"));
        assertEquals("false", toColumnInfo(ColumnTypeEnum.短文本, null, "columnBind", ColumnBindEnum.地图选择的城市.ordinal()).get(0).get("editor"));

        // While ColumnTypeEnum.省市区 is disabled, the type produces no columns at all.
        assertTrue(toColumnInfo(ColumnTypeEnum.省市区, null).isEmpty());
        // disabled is shared static state. The finally block restores it so that later tests in
        // the same JVM, such as the build test's check for no Province column, still see the type
        // disabled.
        ColumnTypeEnum.省市区.disabled = false;
        try {
            List<FastExtColumnInfo> area = toColumnInfo(ColumnTypeEnum.省市区, null);
            // The expected order is City, Area and then Province. Only the last one carries the
            // PCA render, which names all three.
            assertEquals("column7ProvinceCity column7ProvinceArea column7Province",
                    area.get(0).getName() + " " + area.get(1).getName() + " " + area.get(2).getName());
            assertEquals("PCA@column7Province@column7ProvinceCity@column7ProvinceArea", area.get(2).get("render"));
        } finally {
            ColumnTypeEnum.省市区.disabled = true;
        }
    }
}
