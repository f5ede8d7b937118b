/*
 * Checked exception whose message puts its class name before the detail.
 */
package com.jalvetor.sahakari.app.exceptions;

public class AttributeNotEnoughException extends Exception {

    public AttributeNotEnoughException(String detailMessage) {
        super("AttributeNotEnoughException : " + detailMessage);
    }
}
