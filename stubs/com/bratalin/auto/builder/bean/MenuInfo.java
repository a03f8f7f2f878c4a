// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.auto.builder.bean;

import java.util.ArrayList;
import java.util.List;

/** One menu of the generated menu tree. */
public class MenuInfo {
    private String title;
    private String icon;
    private String index;
    private String method;
    private List<MenuInfo> children = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public List<MenuInfo> getChildren() {
        return children;
    }

    public void setChildren(List<MenuInfo> children) {
        this.children = children;
    }
}
