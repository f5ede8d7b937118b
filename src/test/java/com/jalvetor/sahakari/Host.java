package com.jalvetor.sahakari;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetor.sahakari.app.Authentication;
import com.jalvetor.sahakari.app.BaseApplication;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import stubs.CoopServer;

/**
 * What the Android host does for the app under Robolectric: installs it fresh with the manifest's
 * permissions granted, and runs the main looper while the app waits on its splash thread or on
 * the network. The app talks to the stub server in stubs/, started once on this machine.
 */
public final class Host {

    private Host() {
    }

    public static void install(Application application) {
        if (System.getProperty("sapp.domain") == null) {
            try {
                int port = new CoopServer(Paths.get("stubs/coop-data.json")).start(0);
                System.setProperty("sapp.domain", "127.0.0.1:" + port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // A new process holds no cached session.
        BaseApplication.clearUser();
    }

    /** Logs in through the app's own login task and waits until the session is stored. */
    public static void logIn(String username, String password) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Authentication.AuthenticateTask(activity, username, password, null).execute(false);
        if (!runUntil(() -> BaseApplication.getCurrentUser() != null, 10000)) {
            throw new AssertionError("login of " + username + " did not complete");
        }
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

    /** The screen that the app started last, checked to be the expected one. */
    public static Intent nextScreen(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, not " + next);
        }
        return next;
    }

    /** Picks a day in the date picker that the app showed under the tag, as a user would. */
    public static void pick(Activity activity, String tag, LocalDate day) {
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        picker.getOnDateSetListener().onDateSet(picker, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.dismiss();
        runUntil(() -> false, 50);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under the view, hints in brackets where a field is empty. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (!TextUtils.isEmpty(text.getText())) {
                texts.add(text.getText().toString());
            } else if (!TextUtils.isEmpty(text.getHint())) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
