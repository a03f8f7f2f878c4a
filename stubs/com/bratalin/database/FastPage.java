package com.bratalin.database;

import java.util.List;

/** Stand-in of the host framework: one page of rows. */
public class FastPage<T> {
    private final List<T> list;

    public FastPage(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }
}
