// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.utils;

/** Looks a class up by name, null when it is absent. */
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
