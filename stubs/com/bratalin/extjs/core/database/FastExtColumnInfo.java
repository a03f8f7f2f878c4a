package com.bratalin.extjs.core.database;

import com.bratalin.database.info.FastColumnInfo;

/** Stand-in of the host framework: a column of the front end's tables. */
public class FastExtColumnInfo extends FastColumnInfo<FastExtColumnInfo> {

    public static FastExtColumnInfo newInstance() {
        return new FastExtColumnInfo();
    }

    public FastExtColumnInfo setLinkInfo(FastExtLinkInfo linkInfo) {
        return set("linkInfo", linkInfo);
    }
}
