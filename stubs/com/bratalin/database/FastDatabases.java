// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.database;

import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import com.bratalin.utils.FastStringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one MariaDB database of the app, its tables and columns as
 * MariaDB has them, and the creation of the tables that a fast-database-*.xml describes.
 */
public class FastDatabases {
    private final String url;
    private final String user;
    private final String password;
    private FastDatabaseInfo databaseInfo = new FastDatabaseInfo();

    public FastDatabases(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    public Collection<FastDatabaseInfo> getAll() {
        return List.of(databaseInfo);
    }

    /** An empty name gives the default database. */
    public FastDatabaseInfo get(String name) {
        if (FastStringUtils.isEmpty(name) || name.equals(databaseInfo.getName())) {
            return databaseInfo;
        }
        return null;
    }

    /** Reads the tables and columns again from MariaDB. */
    public void refresh() throws SQLException {
        FastDatabaseInfo info = new FastDatabaseInfo();
        Map<String, FastTableInfo<?>> tables = new HashMap<>();
        try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
            info.setName(connection.getCatalog());
            ResultSet rs = statement.executeQuery("select TABLE_NAME, TABLE_COMMENT from information_schema.TABLES"
                    + " where TABLE_SCHEMA = database() and TABLE_TYPE = 'BASE TABLE' order by TABLE_NAME");
            while (rs.next()) {
                FastTableInfo<?> table = new FastTableInfo<>();
                table.setName(rs.getString(1));
                table.setComment(rs.getString(2));
                tables.put(table.getName(), table);
                info.addTable(table);
            }
            rs = statement.executeQuery("select TABLE_NAME, COLUMN_NAME, COLUMN_COMMENT, DATA_TYPE, COLUMN_KEY, EXTRA"
                    + " from information_schema.COLUMNS where TABLE_SCHEMA = database() order by TABLE_NAME, ORDINAL_POSITION");
            while (rs.next()) {
                FastTableInfo<?> table = tables.get(rs.getString(1));
                if (table == null) {
                    continue;
                }
                FastColumnInfo<?> column = new FastColumnInfo<>();
                column.setName(rs.getString(2));
                column.setComment(rs.getString(3));
                column.setType(rs.getString(4));
                if ("PRI".equals(rs.getString(5))) {
                    column.setPrimary("true");
                    table.getPrimaries().add(column);
                }
                column.setAutoincrement(String.valueOf(rs.getString(6).contains("auto_increment")));
                table.addColumn(column);
            }
        }
        databaseInfo = info;
    }

    /** Creates each table of a fast-database-*.xml that does not exist yet. */
    public void createTables(byte[] xml) throws Exception {
        NodeList tables = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml)).getElementsByTagName("table");
        try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
            for (int i = 0; i < tables.getLength(); i++) {
                Element table = (Element) tables.item(i);
                List<String> lines = new ArrayList<>();
                List<String> keys = new ArrayList<>();
                NodeList columns = table.getElementsByTagName("column");
                for (int j = 0; j < columns.getLength(); j++) {
                    Element column = (Element) columns.item(j);
                    String name = "`" + column.getAttribute("name") + "`";
                    String length = column.getAttribute("length");
                    lines.add(name + " " + column.getAttribute("type") + (length.isEmpty() ? "" : "(" + length + ")")
                            + " " + column.getAttribute("nullable")
                            + ("true".equals(column.getAttribute("autoincrement")) ? " auto_increment" : "")
                            + " comment " + quote(column.getAttribute("comment")));
                    if ("true".equals(column.getAttribute("primary"))) {
                        keys.add(name);
                    }
                }
                if (!keys.isEmpty()) {
                    lines.add("primary key (" + String.join(",", keys) + ")");
                }
                statement.execute("create table if not exists `" + table.getAttribute("name") + "` ("
                        + String.join(",", lines) + ") default charset=utf8mb4 comment " + quote(table.getAttribute("comment")));
            }
        }
    }

    private static String quote(String text) {
        return "'" + text.replace("\\", "\\\\").replace("'", "''") + "'";
    }
}
