/*
 * Checked exception whose message puts its class name before the given detail.
 */
package com.jalvetor.sahakari.app.exceptions;

public class DatabaseNotOpenedException extends Exception {
    public DatabaseNotOpenedException(String detailMessage) {
        super("DatabaseNotOpenedException : " + detailMessage);
    }
}
