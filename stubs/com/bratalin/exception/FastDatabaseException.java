// Stand-in of the host framework (see README): not the real host, only what the plug-in calls.
package com.bratalin.exception;

/** A database description that is not valid. */
public class FastDatabaseException extends Exception {

    public FastDatabaseException(String message) {
        super(message);
    }
}
