// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.core;

/** The running engine that a plug-in's start is handed. */
public class FastEngine {

    public FastOverrides getOverrides() {
        return BrataLin.getOverrides();
    }
}
