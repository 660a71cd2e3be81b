/*
 * Checks the reset-password screen against a live server. An empty field is refused, then a
 * registered address and an unknown address each bring back the server's message in a snackbar.
 * One activity is reused throughout, so each step overwrites the e-mail field and waits for the
 * newest snackbar.
 */
package com.ellara.boomerang.authentication;

import com.ellara.boomerang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ellara.boomerang.authentication.SignInScreens.*;

/** The server's answer for a registered and an unknown e-mail; an empty field is refused. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void showsTheServersMessage() throws Exception {
        String email = uniqueEmail("fay");
        register(email, "secret12", "Fay");
        ForgotPassword a = Robolectric.buildActivity(ForgotPassword.class).setup().get();

        // Clicked before any typing, so the field is still empty.
        click(a, R.id.sendBtn);
        expectSnackbar(a, "Email is required");

        type(a, R.id.emailTV, email);
        click(a, R.id.sendBtn);
        expectSnackbar(a, "A link to reset your password has been sent to " + email);

        type(a, R.id.emailTV, uniqueEmail("nobody"));
        click(a, R.id.sendBtn);
        expectSnackbar(a, "No account found for this email");
    }
}
