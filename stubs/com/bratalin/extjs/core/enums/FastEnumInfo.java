// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.extjs.core.enums;

/** One entry of an enum list that the front end shows. */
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
