package com.jalvetor.sahakari.library.calender;

/**
 * Thrown for a date text that is not in DateTime's "yyyy-MM-dd" form. The message starts with
 * "UnsupportedDateException : " before the given detail.
 */
public class UnsupportedDateException extends Exception {

    public UnsupportedDateException(String detailMessage) {
        super("UnsupportedDateException : " + detailMessage);
    }
}
