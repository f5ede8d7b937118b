/*
 * Checked exception whose message puts its class name and an arrow before the detail.
 */
package com.jalvetor.sahakari.app.exceptions;

public class PeripheralNotInitializedException extends Exception {
    public PeripheralNotInitializedException(String message) {
        super("PeripheralNotInitializedException --> " + message);
    }
}
