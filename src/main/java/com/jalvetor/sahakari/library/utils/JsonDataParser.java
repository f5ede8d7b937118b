/*
 * Declares only a private log tag and has no methods.
 */
package com.jalvetor.sahakari.library.utils;

public class JsonDataParser {

    private static final String TAG = "==> JsonDataParser";

}
