/*
 * Checks that starting the host registers the three configuration tables under their titles, and
 * that /enum answers code -1 for an unknown enum name but code 0 for ColumnEnum, even without a
 * tableName.
 */
package com.bratalin.buildtable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {

    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
    }

    @Test
    void startCreatesTheSchemaAndServesTheEnumProviders() throws Exception {
        List<String> texts = TestHost.enumTexts("TableEnum");
        assertTrue(texts.contains("表格配置管理【final_build_table】"), texts.toString());
        assertTrue(texts.contains("表格列配置管理【final_build_table_column】"));
        assertTrue(texts.contains("菜单配置管理【final_build_menu】"));

        assertEquals(-1, TestHost.id(TestHost.call("/enum", "enumName", "NoSuchEnum"), "code"));
        assertEquals(0, TestHost.id(TestHost.call("/enum", "enumName", "ColumnEnum"), "code"));
    }
}
