package com.bratalin.utils;

import org.apache.commons.lang3.ArrayUtils;

/** Stand-in of the host framework: array helpers, handed on to commons-lang3. */
public class FastArrayUtils {

    public static boolean contains(Object[] array, Object value) {
        return ArrayUtils.contains(array, value);
    }
}
