package com.bratalin.utils;

/** Stand-in of the host framework: an enum constant by its ordinal, null when out of range. */
public class FastEnumUtils {

    public static <T extends Enum<T>> T formatToEnum(Class<T> enumClass, int ordinal) {
        T[] constants = enumClass.getEnumConstants();
        if (ordinal < 0 || ordinal >= constants.length) {
            return null;
        }
        return constants[ordinal];
    }
}
