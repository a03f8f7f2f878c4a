// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.core;

/** The app's folders. */
public class FastPath {
    private final String webRootPath;

    public FastPath(String webRootPath) {
        this.webRootPath = webRootPath;
    }

    public String getWebRootPath() {
        return webRootPath;
    }
}
