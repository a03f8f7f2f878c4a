// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.utils;

import org.apache.commons.lang3.StringUtils;

/** String helpers, handed on to commons-lang3. */
public class FastStringUtils {

    public static boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return StringUtils.isNotEmpty(value);
    }

    public static String join(Iterable<?> values, String separator) {
        return StringUtils.join(values, separator);
    }

    public static String join(Object[] values, String separator) {
        return StringUtils.join(values, separator);
    }

    public static String firstCharToUpper(String value) {
        return StringUtils.capitalize(value);
    }

    public static String defaultValue(String value, String defaultValue) {
        return StringUtils.defaultIfEmpty(value, defaultValue);
    }
}
