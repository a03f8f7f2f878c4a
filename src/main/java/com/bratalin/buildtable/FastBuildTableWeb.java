/*
 * Hooks the table-build feature into engine startup. Initialisation registers the table and column
 * enum providers as overrides. The run step disables the three location column types when the
 * location config class is absent, then loads the earlier build as a jar or as a folder, according
 * to the configured type. Shutdown does nothing.
 */
package com.bratalin.buildtable;

import com.bratalin.buildtable.enums.CommEnums;
import com.bratalin.buildtable.enums.FastBuildTableType;
import com.bratalin.buildtable.provider.FastColumnEnumProvider;
import com.bratalin.buildtable.provider.FastTableEnumProvider;
import com.bratalin.core.BrataLin;
import com.bratalin.core.FastEngine;
import com.bratalin.interfaces.IFastWebRun;
import com.bratalin.utils.FastClassUtils;

public class FastBuildTableWeb implements IFastWebRun {
    @Override
    public void onInit(FastEngine engine) throws Exception {
        engine.getOverrides()
                .add(FastTableEnumProvider.class)
                .add(FastColumnEnumProvider.class);
    }

    @Override
    public void onDestroy(FastEngine engine) throws Exception {

    }

    @Override
    public void onRun(FastEngine engine) throws Exception {
        // A null result means the location module is not on the class path, so column types that
        // depend on it are turned off.
        Class<?> locationConfigClass = FastClassUtils.getClass("com.bratalin.location.FastLocationConfig", false);
        if (locationConfigClass == null) {
            CommEnums.ColumnTypeEnum.省份.disabled = true;
            CommEnums.ColumnTypeEnum.省市.disabled = true;
            CommEnums.ColumnTypeEnum.省市区.disabled = true;
        }

        FastBuildTableConfig buildTableConfig = BrataLin.getConfig(FastBuildTableConfig.class);
        // Any type other than JAR loads the compiled build folder.
        if (buildTableConfig.getBuildTableType() == FastBuildTableType.JAR) {
            FastBuildTableHelper.loadJar();
        } else {
            FastBuildTableHelper.loadPath();
        }
    }
}
