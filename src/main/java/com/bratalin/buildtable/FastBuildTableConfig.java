/*
 * Holds the settings for building generated tables into a project, with setters that return the
 * instance so calls can be chained. The build path is filled in lazily on first read. The project
 * path is the build path joined with the build name, and reading it creates that directory.
 */
package com.bratalin.buildtable;

import com.bratalin.buildtable.enums.FastBuildTableType;
import com.bratalin.core.BrataLin;
import com.bratalin.interfaces.IFastConfig;
import com.bratalin.utils.FastStringUtils;

import java.io.File;

public class FastBuildTableConfig implements IFastConfig {

    private String databaseName;
    /**
     * Default build name, used as the project folder name, the jar base name and, lower-cased, the
     * generated XML and script names.
     */
    private String buildName = "BrataLinBuild";
    private String buildPath;
    private String buildPackageName = "com.bratalin.buildtable";
    /**
     * With the default JAR type, startup loads the packed jar rather than the compiled build
     * directory.
     */
    private FastBuildTableType buildTableType = FastBuildTableType.JAR;

    public String getDatabaseName() {
        return databaseName;
    }

    public FastBuildTableConfig setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    public String getBuildPath() {
        // An unset or empty path falls back to the "build" folder under the web root and is
        // stored, so later reads reuse it; a web root of /srv/app gives /srv/app/build.
        if (FastStringUtils.isEmpty(buildPath)) {
            buildPath = new File(BrataLin.getPath().getWebRootPath(),"build").getAbsolutePath();
        }
        return buildPath;
    }

    public FastBuildTableConfig setBuildPath(String buildPath) {
        this.buildPath = buildPath;
        return this;
    }

    public String getBuildPackageName() {
        return buildPackageName;
    }

    public FastBuildTableConfig setBuildPackageName(String buildPackageName) {
        this.buildPackageName = buildPackageName;
        return this;
    }

    public String getBuildName() {
        return buildName;
    }

    public FastBuildTableConfig setBuildName(String buildName) {
        this.buildName = buildName;
        return this;
    }

    public FastBuildTableType getBuildTableType() {
        return buildTableType;
    }

    public FastBuildTableConfig setBuildTableType(FastBuildTableType buildTableType) {
        this.buildTableType = buildTableType;
        return this;
    }

    /**
     * Creating the directory here means every helper step that calls this can write into the
     * project folder without checking for it first.
     */
    public String getProjectPath(){
        File file = new File(getBuildPath(), getBuildName());
        if (!file.exists()){
            if (!file.mkdirs()) {
                throw new RuntimeException("目录【" + file.getAbsolutePath() + "】创建失败！");
            }
        }
        return file.getAbsolutePath();
    }
}
