/*
 * Runs the table-build pipeline as static steps. It wipes the old project and merged script, then
 * writes database XML and menu XML from the stored definitions. It then generates entity and ExtJS
 * code, compiles the web output and compresses it, compiles and packs a jar, and finally loads the
 * result as a module. The steps share no fields; they meet only through the config from BrataLin
 * and the files under its project path. buildCodes needs the table info that buildDatabaseXml
 * returns, and loadJar finds something only after compilerWebJar has run.
 */
package com.bratalin.buildtable;

import com.bratalin.auto.BrataLinBuilder;
import com.bratalin.auto.BrataLinCompiler;
import com.bratalin.auto.builder.bean.MenuInfo;
import com.bratalin.buildtable.entity.FinalBuildMenuEntity;
import com.bratalin.buildtable.entity.FinalBuildTableEntity;
import com.bratalin.core.BrataLin;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.exception.FastDatabaseException;
import com.bratalin.extjs.FastExtConfig;
import com.bratalin.extjs.compress.GoogleCompress;
import com.bratalin.utils.FastDateUtils;
import com.bratalin.utils.FastFileUtils;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FastBuildTableHelper {

    /**
     * Subfolder of the project path that compilerWebProject compiles into, that is compressed
     * afterwards and that loadPath loads.
     */
    private static final String BUILD_WEB_DIRECTORY = "build";

    public static void removeProject() throws IOException {
        FastBuildTableConfig buildTableConfig = BrataLin.getConfig(FastBuildTableConfig.class);
        // getProjectPath recreates the folder if it is missing, so this always has a folder to
        // delete.
        FastFileUtils.forceDelete(new File(buildTableConfig.getProjectPath()));

        // The merged script is removed only when present.
        if (FastExtConfig.getInstance().getMergeJs().exists()) {
            FastFileUtils.forceDelete(FastExtConfig.getInstance().getMergeJs());
        }
    }

    public static FastDatabaseInfo buildDatabaseXml() throws FastDatabaseException {
        FastBuildTableConfig buildTableConfig = BrataLin.getConfig(FastBuildTableConfig.class);

        FastDatabaseInfo databaseInfo = new FastDatabaseInfo();
        databaseInfo.setName(buildTableConfig.getDatabaseName());

        List<FinalBuildTableEntity> list = FinalBuildTableEntity.dao().getBuildList();
        for (FinalBuildTableEntity tableEntity : list) {
            databaseInfo.addTable(tableEntity.toTableInfo());
        }
        // Validation runs on the collected tables before the name fallback below, so it sees the
        // configured name, even when that is empty.
        databaseInfo.validate();

        if (FastStringUtils.isEmpty(buildTableConfig.getDatabaseName())) {
            databaseInfo.setName("*");
        }

        BrataLinBuilder xmlBuilder = new BrataLinBuilder();
        xmlBuilder.setProjectPath(buildTableConfig.getProjectPath());
        // The package turns into a folder path, e.g. "com.bratalin.buildtable" becomes
        // com/bratalin/buildtable on a slash separator.
        xmlBuilder.setSubDirectory(buildTableConfig.getBuildPackageName().replace(".", File.separator));
        xmlBuilder.setDatabaseInfo(databaseInfo);
        // The lower-cased build name names the output, e.g. "BrataLinBuild" becomes
        // "bratalinbuild".
        xmlBuilder.buildDatabaseXmlFromInfo(buildTableConfig.getBuildName().toLowerCase());
        return databaseInfo;
    }


    public static void buildMenuXml() {
        FastBuildTableConfig buildTableConfig = BrataLin.getConfig(FastBuildTableConfig.class);
        List<FinalBuildMenuEntity> list = FinalBuildMenuEntity.dao().getBuildList();
        List<MenuInfo> menuInfos = new ArrayList<>();
        for (FinalBuildMenuEntity menuEntity : list) {
            MenuInfo menuInfo = menuEntity.toMenuInfo();
            // Entries whose conversion yields null are left out of the menu file.
            if (menuInfo != null) {
                menuInfos.add(menuInfo);
            }
        }
        BrataLinBuilder xmlBuilder = new BrataLinBuilder();
        xmlBuilder.setProjectPath(buildTableConfig.getProjectPath());
        xmlBuilder.setSubDirectory(buildTableConfig.getBuildPackageName().replace(".", File.separator));
        // With the default build name this gives "fast-menus-bratalinbuild.xml".
        String menuXmlName = "fast-menus-" + buildTableConfig.getBuildName().toLowerCase() + ".xml";
        xmlBuilder.buildMenuXmlFromInfo(menuXmlName, menuInfos.toArray(new MenuInfo[0]));
    }

    public static void buildCodes(FastDatabaseInfo databaseInfo) throws Exception {
        FastBuildTableConfig buildTableConfig = BrataLin.getConfig(FastBuildTableConfig.class);

        List<String> tableNames = new ArrayList<>();
        // The build list is read again here, and only the "tableName" values are passed to the
        // generators, which take the rest from databaseInfo.
        List<FinalBuildTableEntity> list = FinalBuildTableEntity.dao().getBuildList();
        for (FinalBuildTableEntity tableEntity : list) {
            tableNames.add(tableEntity.getString("tableName"));
        }

        BrataLinBuilder javaBuilder = new BrataLinBuilder();
        javaBuilder.setProjectPath(buildTableConfig.getProjectPath());
        javaBuilder.setSubDirectory(buildTableConfig.getBuildPackageName().replace(".", File.separator));
        javaBuilder.setDatabaseInfo(databaseInfo);
        // Entity sources go under the package folder, while the ExtJS files below go under the
        // lower-cased build name instead.
        javaBuilder.buildExtEntity(tableNames.toArray(new String[0]));

        BrataLinBuilder extJsBuilder = new BrataLinBuilder();
        extJsBuilder.setProjectPath(buildTableConfig.getProjectPath());
        extJsBuilder.setSubDirectory(buildTableConfig.getBuildName().toLowerCase());
        extJsBuilder.setDatabaseInfo(databaseInfo);
        extJsBuilder.buildExtJs(tableNames.toArray(new String[0]));
    }


    public static void compilerWebProject() throws Exception {
        FastBuildTableConfig buildTableConfig = BrataLin.getConfig(FastBuildTableConfig.class);

        BrataLinCompiler brataLinCompiler = new BrataLinCompiler()
                .setProjectPath(buildTableConfig.getProjectPath())
                .setBuildWebDirectory(BUILD_WEB_DIRECTORY);
        brataLinCompiler.compilerWebProject();

        // Compression runs after compiling, over the whole compiled web folder.
        GoogleCompress.compress(new File(buildTableConfig.getProjectPath(), BUILD_WEB_DIRECTORY).getAbsolutePath());
    }


    public static void compilerWebJar() throws Exception {
        FastBuildTableConfig buildTableConfig = BrataLin.getConfig(FastBuildTableConfig.class);

        BrataLinCompiler brataLinCompiler = new BrataLinCompiler().setProjectPath(buildTableConfig.getProjectPath());
        brataLinCompiler.compilerJavaProject();

        Map<String, String> manifestMap = new LinkedHashMap<>();
        // The manifest version entry is filled from the current date string; the map keeps
        // insertion order for the manifest.
        manifestMap.put("Manifest-Version", FastDateUtils.getDateString());
        manifestMap.put("BrataLin-Scanner", "true");
        manifestMap.put("BrataLin-Extract", "true");
        // loadJar looks for a file of this same name directly under the project path.
        brataLinCompiler.packJar(manifestMap, buildTableConfig.getBuildName() + ".jar");
    }


    public static void loadJar() throws Exception {
        FastBuildTableConfig buildTableConfig = BrataLin.getConfig(FastBuildTableConfig.class);
        String jarName = buildTableConfig.getBuildName() + ".jar";
        File file = new File(buildTableConfig.getProjectPath(), jarName);
        // A missing jar, as before any build has run, is skipped without error.
        if (file.exists()) {
            BrataLin.getModules().loadModule(file);
        }
    }

    public static void loadPath() throws Exception {
        FastBuildTableConfig buildTableConfig = BrataLin.getConfig(FastBuildTableConfig.class);
        // The compiled web folder is loaded by its absolute path string rather than as a File.
        BrataLin.getModules().loadModule(new File(buildTableConfig.getProjectPath(), BUILD_WEB_DIRECTORY).getAbsolutePath());
    }
}
