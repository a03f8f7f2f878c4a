package com.bratalin.core;

/** Stand-in of the host framework: the running engine that a plug-in's start is handed. */
public class FastEngine {

    public FastOverrides getOverrides() {
        return BrataLin.getOverrides();
    }
}
