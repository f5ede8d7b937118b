/*
 * Covers the two ways a staff session ends: a server refusal of an expired token while the trial
 * balance screen loads, and the dashboard's logout menu item. Both paths must end the same way,
 * checked by one shared helper: the login screen is started, the current screen is finishing, and
 * BaseApplication holds no user.
 */
package com.jalvetor.sahakari.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.jalvetor.sahakari.Host;
import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.library.object.User;
import com.jalvetor.sahakari.ui.activity.LoginActivity;
import com.jalvetor.sahakari.ui.activity.StaffDashboardActivity;
import com.jalvetor.sahakari.ui.activity.TrialBalanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private Application application;

    @Before
    public void install() {
        application = RuntimeEnvironment.getApplication();
        Host.install(application);
    }

    /**
     * Consumes the next started activity from the queue, so it must run only after the logout has
     * queued the login screen.
     */
    private void assertLoggedOutFrom(Activity activity) {
        assertEquals(LoginActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(BaseApplication.getCurrentUser());
    }

    @Test
    public void expiredSessionAsksToLogInAgainAndLogsOut() {
        // The user is stored directly with a token the server rejects, so the first fetch on the
        // trial balance screen produces the login-required dialog.
        User user = new User("201", "Sita Sharma", "staff01", "password", "S");
        user.setToken("expired-token");
        BaseApplication.setUser(user);

        Activity screen = Robolectric.buildActivity(TrialBalanceActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("Login required!"));

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.runUntil(() -> false, 100);
        assertLoggedOutFrom(screen);
    }

    @Test
    public void logOutFromTheMenuClearsTheSession() {
        Host.logIn("staff01", "staff@123");
        Activity dashboard = Robolectric.buildActivity(StaffDashboardActivity.class).setup().get();

        // Here a real login precedes the menu click, and the logout completes without any extra
        // wait.
        shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        assertLoggedOutFrom(dashboard);
    }
}
