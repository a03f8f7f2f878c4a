// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date text as yyyy-MM-dd HH:mm:ss. */
public class FastDateUtils {

    public static String getDateString() {
        return getDateString(new Date());
    }

    public static String getDateString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
