// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.utils;

/** An enum constant by its ordinal, null when out of range. */
public class FastEnumUtils {

    public static <T extends Enum<T>> T formatToEnum(Class<T> enumClass, int ordinal) {
        T[] constants = enumClass.getEnumConstants();
        if (ordinal < 0 || ordinal >= constants.length) {
            return null;
        }
        return constants[ordinal];
    }
}
