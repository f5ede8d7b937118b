/*
 * Checks the app's opening sequence. After Host.install, a freshly set-up LoginActivity keeps its
 * login layout invisible at first. Within the 10000 limit of runUntil, the layout must turn
 * visible, with both the username and password fields shown.
 */
package com.jalvetor.sahakari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalvetor.sahakari.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnTheLoginFormAfterTheSplash() {
        Host.install(RuntimeEnvironment.getApplication());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final View form = login.findViewById(R.id.loginLayout);
        // The form is INVISIBLE rather than GONE at this point, and the wait below is what brings
        // it into view.
        assertEquals(View.INVISIBLE, form.getVisibility());

        assertTrue(Host.runUntil(() -> form.getVisibility() == View.VISIBLE, 10000));
        assertTrue(login.findViewById(R.id.username).isShown());
        assertTrue(login.findViewById(R.id.password).isShown());
    }
}
