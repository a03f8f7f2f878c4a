// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.auto.builder.java;

import com.bratalin.utils.FastStringUtils;

/** Names the entity class of a table, fb_table_7 gives FbTable7Entity. */
public class EntityBuilder {

    public String getEntityName(String tableName) {
        StringBuilder name = new StringBuilder();
        for (String part : tableName.split("_")) {
            name.append(FastStringUtils.firstCharToUpper(part));
        }
        return name.append("Entity").toString();
    }
}
