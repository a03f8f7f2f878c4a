/*
 * These tests check the two enum providers. TableEnum lists the database's physical tables, except
 * those whose names start with qrtz_, and then the configured tables. ColumnEnum lists the columns
 * of the table named by the tableName parameter, and nothing when no table is named.
 */
package com.bratalin.buildtable;

import com.bratalin.core.BrataLin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EnumTest {

    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
    }

    @Test
    void tableEnumListsDatabaseTablesButQuartzOnesThenConfiguredTables() throws Exception {
        try (Connection connection = BrataLin.getDatabases().getConnection()) {
            // These tables are created directly in the database. The refresh call just after is
            // needed before the host lists them.
            connection.createStatement().execute("create table if not exists qrtz_locks (id int)");
            connection.createStatement().execute("create table if not exists plain_notes (id int)");
        }
        BrataLin.getDatabases().refresh();
        Map<?, ?> table = TestHost.save("FinalBuildTableEntity", "tableTitle", "供应商");

        // The name is in lowercase here, yet it is expected to reach the same provider that other
        // tests call TableEnum.
        List<String> texts = TestHost.enumTexts("tableenum");
        // A physical table with no configured title shows its own name in both parts of the text.
        assertTrue(texts.contains("plain_notes【plain_notes】"), texts.toString());
        assertFalse(texts.stream().anyMatch(text -> text.contains("qrtz_locks")));
        assertTrue(texts.contains("供应商【" + table.get("tableName") + "】"));
    }

    @Test
    void columnEnumListsTheNamedTablesColumns() throws Exception {
        assertTrue(TestHost.enumTexts("ColumnEnum", "tableName", "final_build_menu").contains("菜单标题【menuTitle】"));

        Map<?, ?> table = TestHost.save("FinalBuildTableEntity", "tableTitle", "门店");
        Map<?, ?> column = TestHost.save("FinalBuildTableColumnEntity", "tableId", table.get("tableId"), "columnTitle", "地址");
        // Before any build, the list is expected to hold only the configured column.
        assertEquals(List.of("地址【" + column.get("columnName") + "】"), TestHost.enumTexts("ColumnEnum", "tableName", table.get("tableName")));
        // Without a tableName parameter, ColumnEnum is expected to answer an empty list.
        assertEquals(List.of(), TestHost.enumTexts("ColumnEnum"));
    }
}
