package com.jalvetor.sahakari;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * What the Android host does for the app under Robolectric: grants the manifest's permissions at
 * install and runs the main looper while the app waits on its splash thread or on the network.
 */
public final class Host {

    private Host() {
    }

    public static void install(Application application) {
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Runs the main looper until the condition holds; false when it still fails at the limit. */
    public static boolean runUntil(BooleanSupplier condition, long limitMillis) {
        long end = System.currentTimeMillis() + limitMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
