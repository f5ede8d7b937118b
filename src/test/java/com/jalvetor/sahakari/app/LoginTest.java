/*
 * Drives LoginActivity through Robolectric against whatever server Host provides, covering both
 * roles, refusals, form validation, the password toggle, the cookie store and a stored session.
 * Each test installs Host in @Before. Most tests then wait for the form to become visible before
 * typing. Outcomes are read from the application shadow's queue of started activities, from
 * toasts, from the view state and from BaseApplication's current user.
 */
package com.jalvetor.sahakari.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;

import com.jalvetor.sahakari.Host;
import com.jalvetor.sahakari.R;
import com.jalvetor.sahakari.library.network.Requests;
import com.jalvetor.sahakari.library.object.User;
import com.jalvetor.sahakari.ui.activity.CustomerDashboardActivity;
import com.jalvetor.sahakari.ui.activity.LoginActivity;
import com.jalvetor.sahakari.ui.activity.StaffDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application application;

    @Before
    public void install() {
        application = RuntimeEnvironment.getApplication();
        Host.install(application);
    }

    /**
     * Fails early inside the helper if the form never becomes visible within the wait, so later
     * steps never type into a hidden form.
     */
    private LoginActivity loginForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View form = login.findViewById(R.id.loginLayout);
        assertTrue(Host.runUntil(() -> form.getVisibility() == View.VISIBLE, 10000));
        return login;
    }

    /**
     * Returns the started activity's intent, or null if only a toast appeared.
     * peekNextStartedActivity leaves the queue untouched while waiting; getNextStartedActivity
     * then removes that entry, so a later call will not see it again.
     */
    private Intent submit(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        Host.runUntil(() -> shadowOf(application).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null, 10000);
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void customerLandsOnTheirDashboardWithTheSessionStored() {
        LoginActivity login = loginForm();
        Intent next = submit(login, "cust01", "cust@123");

        assertEquals(CustomerDashboardActivity.class.getName(), next.getComponent().getClassName());
        // A successful login finishes the form, so pressing back cannot return to it.
        assertTrue(login.isFinishing());
        User user = BaseApplication.getCurrentUser();
        assertEquals("C", user.getRole());
        assertEquals("cust01", user.getUsername());
        // The stored token is expected to be exactly 36 characters long.
        assertEquals(36, user.getToken().length());
        assertEquals("CUS-0001", user.getCode());
        assertEquals(2, user.getAccounts().size());
        assertEquals("SAV-0001", user.getAccounts().get(0).getCode());
        assertEquals(16850d, user.getAccounts().get(0).getOsB(), 0);
        // Scans every captured log line, so the session token, the typed password and the customer
        // code must never be written to the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(user.getToken()) || item.msg.contains("cust@123")
                    || item.msg.contains("CUS-0001"));
        }
    }

    @Test
    public void staffLandsOnTheStaffDashboard() {
        Intent next = submit(loginForm(), "staff01", "staff@123");

        assertEquals(StaffDashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sita Sharma", BaseApplication.getCurrentUser().getFullname());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = loginForm();
        Intent next = submit(login, "cust01", "wrong");

        // A null intent means no screen was started; only the refusal toast came back.
        assertNull(next);
        assertEquals("Invalid username or password!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(BaseApplication.getCurrentUser());

        // a staff name is checked by the server too: its one refusal, and no session
        ((EditText) login.findViewById(R.id.username)).setText("staff01");
        login.findViewById(R.id.btnlogin).performClick();
        // Waits for a second toast carrying the same refusal text. The exact count of 2 that
        // follows proves this click produced a single toast and no duplicate.
        assertTrue(Host.runUntil(() -> ShadowToast.shownToastCount() >= 2
                && "Invalid username or password!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(application).getNextStartedActivity());
        assertNull(BaseApplication.getCurrentUser());
    }

    @Test
    public void sessionCookieLastsToTheNextRequest() {
        // A session cookie added for the server's URI must still be there after clearUser and a
        // second login, so logging out does not empty the default cookie store. The casts assume
        // CookieHandler.getDefault is a CookieManager.
        Host.logIn("staff01", "staff@123");
        URI server = URI.create(Requests.RESTFUL_URL);
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().add(server, new HttpCookie("session", "s1"));

        BaseApplication.clearUser();
        Host.logIn("staff01", "staff@123");
        assertEquals("s1", ((CookieManager) CookieHandler.getDefault()).getCookieStore().get(server).get(0).getValue());
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() {
        LoginActivity login = loginForm();
        EditText username = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);

        // With both fields empty, only the username error is asserted on the first click.
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals("Username is not entered", username.getError().toString());

        username.setText("staff01");
        login.findViewById(R.id.btnlogin).performClick();
        // Fixing the username clears its error on the next click, and the password error takes
        // over.
        assertNull(username.getError());
        assertEquals("Password is not entered", password.getError().toString());
        // Neither a progress dialog nor a started activity appears, even after letting 500 pass,
        // so nothing was submitted.
        assertNull(ShadowDialog.getLatestDialog());
        Host.runUntil(() -> false, 500);
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void passwordToggleShowsAndHidesThePassword() {
        LoginActivity login = loginForm();
        EditText password = login.findViewById(R.id.password);
        password.setText("secret");

        login.findViewById(R.id.passwordToggle).performClick();
        // A null transformation method shows the password as plain text. The second click restores
        // a non-null method, which masks it again.
        assertNull(password.getTransformationMethod());
        login.findViewById(R.id.passwordToggle).performClick();
        assertTrue(password.getTransformationMethod() != null);
    }

    @Test
    public void storedSessionSkipsTheFormAtTheStart() {
        // A user with role S and a token is stored before the activity exists. The activity should
        // then start the staff dashboard by itself, and the form stays INVISIBLE throughout.
        User user = new User("201", "Sita Sharma", "staff01", "password", "S");
        user.setToken("token");
        assertTrue(BaseApplication.setUser(user));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> shadowOf(application).peekNextStartedActivity() != null, 10000));

        assertEquals(StaffDashboardActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.loginLayout).getVisibility());
    }
}
