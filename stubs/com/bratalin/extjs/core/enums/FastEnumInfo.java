package com.bratalin.extjs.core.enums;

/** Stand-in of the host framework: one entry of an enum list that the front end shows. */
public class FastEnumInfo {
    private Object id;
    private String text;

    public void setId(Object id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }
}
