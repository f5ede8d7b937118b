/*
 * Checked exception whose message puts its class name before the text.
 */
package com.jalvetor.sahakari.app.exceptions;

public class IllegalObjectException extends Exception {

    public IllegalObjectException(String message) {
        super("IllegalObjectException : " + message);
    }
}
