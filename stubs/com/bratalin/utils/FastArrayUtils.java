// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.utils;

import org.apache.commons.lang3.ArrayUtils;

/** Array helpers, handed on to commons-lang3. */
public class FastArrayUtils {

    public static boolean contains(Object[] array, Object value) {
        return ArrayUtils.contains(array, value);
    }
}
