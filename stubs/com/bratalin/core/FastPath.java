package com.bratalin.core;

/** Stand-in of the host framework: the app's folders. */
public class FastPath {
    private final String webRootPath;

    public FastPath(String webRootPath) {
        this.webRootPath = webRootPath;
    }

    public String getWebRootPath() {
        return webRootPath;
    }
}
