/*
 * Shows centred toasts. The long and short helpers share customToast, which uses the toaster
 * colour. warningToast uses red and a duration from the caller, backgroundToast posts to the UI
 * thread, and noConnectionToast shows a fixed, unstyled message.
 */
package com.jalvetor.sahakari.library.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.jalvetor.sahakari.R;

public class Toaster {

    /**
     * Both entry points are synchronized on the class, so concurrent callers take turns.
     */
    public static synchronized void longToast(Context context, String message) {
        customToast(context, message, Toast.LENGTH_LONG);
    }

    public static synchronized void shortToast(Context context, String message) {
        customToast(context, message, Toast.LENGTH_SHORT);
    }

    private static void customToast(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);

        // A text toast has no view on Android 11+ for apps that target 30+; it then shows unstyled.
        if (toast.getView() != null) {
            toast.getView().setBackgroundResource(R.color.toaster);
            toast.getView().setAlpha(1.0f);
            toast.getView().setPadding(15, 15, 15, 15);
        }
        // Centred with zero offsets, in both the styled and the unstyled case.
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    /**
     * Posts to the UI thread so it can be called from a worker. Any length above 0, such as
     * Toast.LENGTH_LONG (1), gives a long toast; 0 or below gives a short one.
     */
    public static final void backgroundToast(final Activity activity, final String message, final int length) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (length > 0)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The duration goes straight to makeText, so pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void warningToast(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);

        if (toast.getView() != null) {
            toast.getView().setBackgroundResource(R.color.red);

            toast.getView().setAlpha(1.0f);
            toast.getView().setPadding(15, 15, 15, 15);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    /**
     * Uses default gravity and style, unlike the other helpers.
     */
    public static void noConnectionToast(Context context) {
        Toast.makeText(context, "Internet connection not available!", Toast.LENGTH_LONG).show();
    }
}
