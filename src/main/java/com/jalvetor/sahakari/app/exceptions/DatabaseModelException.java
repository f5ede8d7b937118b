/*
 * Checked exception that passes its message to Exception unchanged.
 */
package com.jalvetor.sahakari.app.exceptions;

public class DatabaseModelException extends Exception{

    public DatabaseModelException(String message) {
        super(message);
    }
}
