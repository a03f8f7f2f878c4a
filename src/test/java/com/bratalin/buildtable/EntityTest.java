/*
 * These tests save and list the three configuration entities through the host routes. They check
 * names derived from generated ids, defaults filled on save, joined fields with the a__ and b__
 * prefixes, the DAO helpers, and the leaf flag of the menu tree. A final test expects an unknown
 * entity code to fail.
 */
package com.bratalin.buildtable;

import com.bratalin.buildtable.entity.FinalBuildMenuEntity;
import com.bratalin.buildtable.entity.FinalBuildTableColumnEntity;
import com.bratalin.utils.FastDateUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EntityTest {

    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
    }

    @Test
    void savedTableIsNamedFromItsIdAndReadBack() throws Exception {
        Map<?, ?> table = TestHost.save("FinalBuildTableEntity", "tableTitle", "客户");
        int tableId = TestHost.id(table, "tableId");
        // The table name comes from the generated id. For example, tableId 7 gives fb_table_7.
        assertEquals("fb_table_" + tableId, table.get("tableName"));
        assertEquals(0, TestHost.id(table, "tableLayer"));
        // Only the leading ten characters of the current date string are compared, so the time of
        // day is ignored.
        assertTrue(String.valueOf(table.get("tableDateTime")).startsWith(FastDateUtils.getDateString().substring(0, 10)));
        assertNotEquals(table.get("tableName"), TestHost.save("FinalBuildTableEntity", "tableTitle", "订单").get("tableName"));

        List<Map<?, ?>> rows = TestHost.list("/entity/list", "entityCode", "FinalBuildTableEntity", "tableId", tableId);
        assertEquals(1, rows.size());
        assertEquals("客户", rows.get(0).get("tableTitle"));
        // The default tableLayer of 0 is expected to list with tableLayerStr 无.
        assertEquals("无", rows.get(0).get("tableLayerStr"));
    }

    @Test
    void columnsAreNamedFromTheirIdAndListedWithTheirTable() throws Exception {
        Map<?, ?> table = TestHost.save("FinalBuildTableEntity", "tableTitle", "产品");
        Map<?, ?> column = TestHost.save("FinalBuildTableColumnEntity", "tableId", table.get("tableId"), "columnTitle", "名称", "columnType", 0);
        int columnId = TestHost.id(column, "columnId");
        assertEquals("column" + columnId, column.get("columnName"));
        // This column has tableId -5, which is no real table. The filtered list below must leave
        // it out, and the DAO map further down must still find it.
        TestHost.save("FinalBuildTableColumnEntity", "tableId", -5, "columnTitle", "其他", "columnType", 3);

        List<Map<?, ?>> rows = TestHost.list("/entity/list", "entityCode", "FinalBuildTableColumnEntity", "tableId", table.get("tableId"));
        assertEquals(1, rows.size());
        // The a__ fields come from the joined table row.
        assertEquals("产品", rows.get(0).get("a__tableTitle"));
        assertEquals(table.get("tableName"), rows.get(0).get("a__tableName"));
        assertEquals("短文本", rows.get(0).get("columnTypeStr"));
        assertEquals("无", rows.get(0).get("columnBindStr"));

        // getDetails puts the column's table row under the key "table". An unknown id such as -1
        // gives null.
        FinalBuildTableColumnEntity details = FinalBuildTableColumnEntity.dao().getDetails(columnId);
        assertEquals("产品", ((Map<?, ?>) details.get("table")).get("tableTitle"));
        assertNull(FinalBuildTableColumnEntity.dao().getDetails(-1));
        Map<Object, List<FinalBuildTableColumnEntity>> byTable = FinalBuildTableColumnEntity.dao().getMapListByTableIds(table.get("tableId"), -5);
        // The ids passed to get are autoboxed to Integer, so the map keys must be Integer for
        // these lookups to succeed.
        assertEquals(1, byTable.get(TestHost.id(table, "tableId")).size());
        assertEquals("其他", byTable.get(-5).get(0).getString("columnTitle"));
        // Calling it with no ids is expected to give an empty map.
        assertTrue(FinalBuildTableColumnEntity.dao().getMapListByTableIds().isEmpty());
    }

    @Test
    void menusFormATreeWithLeaves() throws Exception {
        Map<?, ?> table = TestHost.save("FinalBuildTableEntity", "tableTitle", "仓库");
        Map<?, ?> parent = TestHost.save("FinalBuildMenuEntity", "menuTitle", "库存");
        // A menu saved without parentMenuId is expected to default to -1.
        assertEquals(-1, TestHost.id(parent, "parentMenuId"));
        Map<?, ?> child = TestHost.save("FinalBuildMenuEntity", "menuTitle", "仓库", "parentMenuId", parent.get("menuId"), "tableId", table.get("tableId"));

        Map<?, ?> parentRow = TestHost.list("/entity/list", "entityCode", "FinalBuildMenuEntity", "menuId", parent.get("menuId")).get(0);
        assertEquals(false, parentRow.get("leaf"));
        Map<?, ?> childRow = TestHost.list("/entity/list", "entityCode", "FinalBuildMenuEntity", "menuId", child.get("menuId")).get(0);
        assertEquals(true, childRow.get("leaf"));
        assertEquals("库存", childRow.get("a__menuTitle"));
        // a__ holds the parent menu's title and b__ holds the bound table's title.
        assertEquals("仓库", childRow.get("b__tableTitle"));
        // With ^treeSearch set, the same parent row is expected to come back with leaf true, even
        // though it has a child.
        assertEquals(true, TestHost.list("/entity/list", "entityCode", "FinalBuildMenuEntity", "menuId", parent.get("menuId"),
                "^treeSearch", true).get(0).get("leaf"));
        // getAllTableId must return the bound table ids as ints for contains to match.
        assertTrue(FinalBuildMenuEntity.dao().getAllTableId().contains(TestHost.id(table, "tableId")));
    }

    @Test
    void unknownEntityCodeAnswersAnError() throws Exception {
        Map<?, ?> answer = TestHost.call("/entity/save", "entityCode", "NoSuchEntity", "tableTitle", "x");
        assertFalse((Boolean) answer.get("success"));
    }
}
