package com.bratalin.utils;

/** Stand-in of the host framework: looks a class up by name, null when it is absent. */
public class FastClassUtils {

    public static Class<?> getClass(String className, boolean printError) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            if (printError) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
