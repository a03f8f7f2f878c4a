package com.bratalin.exception;

/** Stand-in of the host framework: a database description that is not valid. */
public class FastDatabaseException extends Exception {

    public FastDatabaseException(String message) {
        super(message);
    }
}
