// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.interfaces;

/** Marks a config class that BrataLin.getConfig hands out. */
public interface IFastConfig {
}
