// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.core;

import com.bratalin.utils.FastNumberUtils;
import com.bratalin.utils.FastStringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to a route; responseJson answers and ends it. */
public abstract class FastAction {
    final Map<String, String> params = new HashMap<>();
    String response;

    protected abstract String getRoute();

    public String getParam(String name) {
        return params.get(name);
    }

    /** A missing or empty parameter with notNull answers an error and ends the action. */
    public int getParamToInt(String name, boolean notNull) {
        String value = getParam(name);
        if (notNull && FastStringUtils.isEmpty(value)) {
            responseJson(-1, "参数【" + name + "】不可为空！");
        }
        return FastNumberUtils.formatToInt(value);
    }

    public void responseJson(int code, String message) {
        response = toJson(code, message, null);
        throw new ActionEnd();
    }

    static String toJson(int code, String message, Object data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", code);
        json.put("success", code == 0);
        json.put("message", message);
        json.put("data", data);
        return BrataLin.getJson().toJson(json);
    }

    /** Thrown by responseJson: the action ends at its first answer. */
    static class ActionEnd extends RuntimeException {
    }
}
