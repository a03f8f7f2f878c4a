// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.utils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/** File helpers, handed on to commons-io. */
public class FastFileUtils {

    public static void forceDelete(File file) throws IOException {
        FileUtils.forceDelete(file);
    }
}
