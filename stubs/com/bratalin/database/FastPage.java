// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.database;

import java.util.List;

/** One page of rows. */
public class FastPage<T> {
    private final List<T> list;

    public FastPage(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }
}
