// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.auto;

import com.bratalin.auto.builder.bean.MenuInfo;
import com.bratalin.auto.builder.java.EntityBuilder;
import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastTableInfo;
import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes the generated project under <projectPath>/src/<subDirectory>:
 * the database and menu XML, one entity class and one JS file a table.
 */
public class BrataLinBuilder {
    private String projectPath;
    private String subDirectory;
    private FastDatabaseInfo databaseInfo;

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public void setSubDirectory(String subDirectory) {
        this.subDirectory = subDirectory;
    }

    public void setDatabaseInfo(FastDatabaseInfo databaseInfo) {
        this.databaseInfo = databaseInfo;
    }

    private File getFile(String fileName) {
        return new File(new File(new File(projectPath, "src"), subDirectory), fileName);
    }

    /** Writes the tables and their column attributes as fast-database-<name>.xml. */
    public void buildDatabaseXmlFromInfo(String name) {
        Document document = newDocument();
        Element database = document.createElement("database");
        database.setAttribute("name", databaseInfo.getName());
        document.appendChild(database);
        for (FastTableInfo<?> table : databaseInfo.getTables()) {
            Element tableElement = setAttributes(document.createElement("table"), table);
            database.appendChild(tableElement);
            for (FastColumnInfo<?> column : table.getColumns()) {
                tableElement.appendChild(setAttributes(document.createElement("column"), column));
            }
        }
        write(document, getFile("fast-database-" + name + ".xml"));
    }

    public void buildMenuXmlFromInfo(String fileName, MenuInfo[] menuInfos) {
        Document document = newDocument();
        Element menus = document.createElement("menus");
        document.appendChild(menus);
        for (MenuInfo menuInfo : menuInfos) {
            menus.appendChild(toElement(document, menuInfo));
        }
        write(document, getFile(fileName));
    }

    private Element toElement(Document document, MenuInfo menuInfo) {
        Element menu = document.createElement("menu");
        String[][] attributes = {{"title", menuInfo.getTitle()}, {"icon", menuInfo.getIcon()},
                {"index", menuInfo.getIndex()}, {"method", menuInfo.getMethod()}};
        for (String[] attribute : attributes) {
            if (attribute[1] != null) {
                menu.setAttribute(attribute[0], attribute[1]);
            }
        }
        for (MenuInfo child : menuInfo.getChildren()) {
            menu.appendChild(toElement(document, child));
        }
        return menu;
    }

    /** One entity class a table, extending FastExtEntity. */
    public void buildExtEntity(String[] tableNames) throws IOException {
        String packageName = subDirectory.replace(File.separatorChar, '.');
        for (String tableName : tableNames) {
            String entityName = new EntityBuilder().getEntityName(tableName);
            String code = "package " + packageName + ";\n\n"
                    + "public class " + entityName + " extends com.bratalin.extjs.core.FastExtEntity<" + entityName + "> {\n"
                    + "    private static final long serialVersionUID = 1L;\n\n"
                    + "    public static " + entityName + " dao() {\n"
                    + "        return com.bratalin.core.BrataLin.getOverrides().singleInstance(" + entityName + ".class);\n    }\n\n"
                    + "    public String getTableName() {\n        return " + quote(tableName) + ";\n    }\n\n"
                    + "    public String getTableDetails() {\n        return " + quote(getTable(tableName).getComment()) + ";\n    }\n\n"
                    + "    public String getEntityCode() {\n        return getClass().getSimpleName();\n    }\n\n"
                    + "    public com.bratalin.database.FastPage<" + entityName + "> showList(int page, int pageSize) {\n"
                    + "        com.bratalin.database.info.FastSqlInfo sqlInfo = toSelectSql(\"select t.* from " + tableName + " as t \");\n"
                    + "        return selectBySql(page, pageSize, sqlInfo.getSql(), sqlInfo.toParams());\n    }\n}\n";
            FileUtils.writeStringToFile(getFile(entityName + ".java"), code, StandardCharsets.UTF_8);
        }
    }

    /** One JS file a table with its entity code, title and columns. */
    public void buildExtJs(String[] tableNames) throws IOException {
        for (String tableName : tableNames) {
            String entityName = new EntityBuilder().getEntityName(tableName);
            FastTableInfo<?> table = getTable(tableName);
            String code = "function " + entityName + "() {\n"
                    + "    this.entityCode = " + quote(entityName) + ";\n"
                    + "    this.title = " + quote(table.getComment()) + ";\n"
                    + "    this.columns = " + BrataLin.getJson().toJson(table.getColumns()) + ";\n}\n";
            FileUtils.writeStringToFile(getFile(entityName + ".js"), code, StandardCharsets.UTF_8);
        }
    }

    private FastTableInfo<?> getTable(String tableName) {
        for (FastTableInfo<?> table : databaseInfo.getTables()) {
            if (table.getName().equals(tableName)) {
                return table;
            }
        }
        throw new IllegalArgumentException("表格【" + tableName + "】不存在！");
    }

    /** A JSON string, which is a valid Java and JS string literal too. */
    private static String quote(String text) {
        return BrataLin.getJson().toJson(text);
    }

    private static Element setAttributes(Element element, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof String || entry.getValue() instanceof Number || entry.getValue() instanceof Boolean) {
                element.setAttribute(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return element;
    }

    private static Document newDocument() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Document document, File file) {
        try {
            file.getParentFile().mkdirs();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
