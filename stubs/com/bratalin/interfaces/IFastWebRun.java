// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.interfaces;

import com.bratalin.core.FastEngine;

/** A plug-in's start, called by the host as it starts and stops. */
public interface IFastWebRun {

    void onInit(FastEngine engine) throws Exception;

    void onRun(FastEngine engine) throws Exception;

    void onDestroy(FastEngine engine) throws Exception;
}
