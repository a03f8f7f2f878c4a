// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.extjs.core.database;

import com.bratalin.database.info.FastColumnInfo;

/** A column of the front end's tables. */
public class FastExtColumnInfo extends FastColumnInfo<FastExtColumnInfo> {

    public static FastExtColumnInfo newInstance() {
        return new FastExtColumnInfo();
    }

    public FastExtColumnInfo setLinkInfo(FastExtLinkInfo linkInfo) {
        return set("linkInfo", linkInfo);
    }
}
