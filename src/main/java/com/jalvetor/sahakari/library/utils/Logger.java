/*
 * Sends each message to Android's Log at the matching level. When WRITE_LOG_TO_FILE is true, it
 * also appends one line to a file in the external storage root. Each line starts with the level
 * letter and tag, so e("T", "x") writes "E/T: x".
 */
package com.jalvetor.sahakari.library.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {

    public final static String LOG_FILE_NAME = "smart_school_debug.txt";


    /**
     * The directory is read once at class load.
     */
    public static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Mutable and false by default; setting it to true makes every later call also append to the
     * file.
     */
    public static boolean WRITE_LOG_TO_FILE = false;

    public static void e(String TAG, String message) {
        Log.e(TAG, message);
        writeLog("E/" + TAG + ": " + message);
    }

    public static void e(String TAG, String message, Exception e) {
        Log.e(TAG, message, e);
        // The stack trace follows the message after a newline, so one call can write several
        // lines.
        writeLog("E/" + TAG + ": " + message + "\n" + Log.getStackTraceString(e));
    }

    public static void d(String TAG, String message) {
        Log.d(TAG, message);
        writeLog("D/" + TAG + ": " + message);
    }

    public static void i(String TAG, String message) {
        Log.i(TAG, message);
        writeLog("I/" + TAG + ": " + message);
    }

    /**
     * Opens the file in append mode on each call and closes it in finally; write errors go only to
     * Log, which prevents a logging loop.
     */
    private static void writeLog(String message) {
        if (WRITE_LOG_TO_FILE) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(new File(LOG_FILE_PATH, LOG_FILE_NAME), true);
                writer.write(message + "\n");
            } catch (IOException e) {
                Log.e("==> Logger", "writeLog: " + e.getMessage());
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
