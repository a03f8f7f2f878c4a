/*
 * These tests cover the two drop routes. Before all tests they create one table with one column
 * and a menu, and run the build so the table exists in MariaDB. The methods run in name order, so
 * the column test runs before the table test, which removes the table that the column test still
 * needs.
 */
package com.bratalin.buildtable;

import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastTableInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@TestMethodOrder(MethodOrderer.MethodName.class)
class DropTest {
    /**
     * These hold the rows returned by save. They are shared by the ordered tests and set up before
     * all of them.
     */
    private static Map<?, ?> table;
    private static Map<?, ?> column;

    @BeforeAll
    static void buildOneTable() throws Exception {
        TestHost.start();
        table = TestHost.save("FinalBuildTableEntity", "tableTitle", "临时");
        // columnType 0 is the first ColumnTypeEnum constant.
        column = TestHost.save("FinalBuildTableColumnEntity", "tableId", table.get("tableId"), "columnTitle", "备注", "columnType", 0);
        TestHost.save("FinalBuildMenuEntity", "menuTitle", "临时", "tableId", table.get("tableId"));
        assertEquals(0, TestHost.id(TestHost.call("/web/build/start"), "code"));
    }

    /**
     * True when the query returns at least one row. The connection and result set are closed on
     * return.
     */
    private static boolean exists(String sql) throws Exception {
        try (Connection connection = BrataLin.getDatabases().getConnection();
             ResultSet rs = connection.createStatement().executeQuery(sql)) {
            return rs.next();
        }
    }

    @Test
    void dropColumnDropsItInMariaDb() throws Exception {
        // The query matches the column name in any table of the current schema. This is enough
        // because column names are built from their unique ids.
        String columnOfTable = "select 1 from information_schema.COLUMNS where TABLE_SCHEMA = database() and COLUMN_NAME = '" + column.get("columnName") + "'";
        assertTrue(exists(columnOfTable));
        Object id = column.get("columnId");
        assertEquals("删除成功！已同步删除数据库中的表格列！", TestHost.call("/web/build/dropColumn", "columnId", id).get("message"));
        assertFalse(exists(columnOfTable));
        // Dropping the same id a second time is expected to fail, because the column's
        // configuration row is already gone.
        assertEquals("删除失败！列信息不存在！", TestHost.call("/web/build/dropColumn", "columnId", id).get("message"));

        // tableId -9 belongs to no configured table, so no database column exists. The test
        // expects the drop to succeed anyway, with a different message.
        Object orphan = TestHost.save("FinalBuildTableColumnEntity", "tableId", -9, "columnTitle", "孤列").get("columnId");
        assertEquals("删除成功！数据库暂无此列删除！", TestHost.call("/web/build/dropColumn", "columnId", orphan).get("message"));
    }

    @Test
    void dropTableDropsItsConfigurationAndTable() throws Exception {
        Object tableId = table.get("tableId");
        assertEquals("删除成功！已同步删除数据库表！", TestHost.call("/web/build/dropTable", "tableId", tableId).get("message"));
        assertFalse(exists("select 1 from final_build_table where tableId = " + tableId));
        assertFalse(exists("select 1 from final_build_table_column where tableId = " + tableId));
        assertFalse(exists("select 1 from information_schema.TABLES where TABLE_SCHEMA = database() and TABLE_NAME = '" + table.get("tableName") + "'"));
        // The host's table info for the dropped table is expected to stay listed, with enable set
        // to false. orElseThrow fails the test if it was removed.
        FastTableInfo<?> info = BrataLin.getDatabases().get(null).getTables().stream()
                .filter(t -> t.getName().equals(table.get("tableName"))).findFirst().orElseThrow();
        assertEquals(false, info.get("enable"));

        assertEquals("删除失败！表格信息不存在！", TestHost.call("/web/build/dropTable", "tableId", tableId).get("message"));
        // With no tableId at all, the route is expected to answer code -1.
        assertEquals(-1, TestHost.id(TestHost.call("/web/build/dropTable"), "code"));
    }
}
