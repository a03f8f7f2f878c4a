package com.bratalin.interfaces;

import com.bratalin.core.FastEngine;

/** Stand-in of the host framework: a plug-in's start, called by the host as it starts and stops. */
public interface IFastWebRun {

    void onInit(FastEngine engine) throws Exception;

    void onRun(FastEngine engine) throws Exception;

    void onDestroy(FastEngine engine) throws Exception;
}
