// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.extjs;

import com.bratalin.core.BrataLin;

import java.io.File;

/** The front end's settings. */
public class FastExtConfig {

    public static FastExtConfig getInstance() {
        return BrataLin.getConfig(FastExtConfig.class);
    }

    /** The merged JS of all modules, under the web root. */
    public File getMergeJs() {
        return new File(BrataLin.getPath().getWebRootPath(), "app-merge.js");
    }
}
