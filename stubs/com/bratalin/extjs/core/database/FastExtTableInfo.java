// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.extjs.core.database;

import com.bratalin.database.info.FastTableInfo;

/** A table of the front end. */
public class FastExtTableInfo extends FastTableInfo<FastExtTableInfo> {

    public static FastTableInfo<?> newInstance() {
        return new FastExtTableInfo();
    }

    /** The column that holds a row's layer code, for tables with layer rights. */
    public FastExtTableInfo setLayer(String layer) {
        put("layer", layer);
        return this;
    }
}
