package com.jalvetor.sahakari.library.utils;

import android.os.Environment;

public class Logger {

    public final static String LOG_FILE_NAME = "smart_school_debug.txt";


    public static final String LOG_FILE_PATH = Environment.getExternalStorageDirectory().getPath();

    public static boolean WRITE_LOG_TO_FILE = false;

    public static void e(String TAG, String message) {
    }

    public static void e(String TAG, String message, Exception e) {
    }

    public static void d(String TAG, String message) {
    }

    public static void i(String TAG, String message) {
    }

    private static void writeLog(String message) {
        if (WRITE_LOG_TO_FILE) {
        }
    }
}
