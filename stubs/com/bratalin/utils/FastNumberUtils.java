// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.utils;

/** Reads a number from any value (Gson reads 1 as 1.0). */
public class FastNumberUtils {

    public static int formatToInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null || String.valueOf(value).trim().isEmpty()) {
            return 0;
        }
        return (int) Double.parseDouble(String.valueOf(value).trim());
    }
}
