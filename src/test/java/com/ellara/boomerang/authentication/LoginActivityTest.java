/*
 * Exercises LoginActivity through its views, as a user would, and checks where that leads: the
 * next started activity, the snackbar text and what was saved in "my_profile_info". Every test
 * first signs the package. start() then builds the activity and lets 2.5 s of main-looper time
 * pass, so the form is visible before any typing. Account tests register users on the server
 * through SignInScreens.register. They wait in real time for the sign-in reply, because waitUntil
 * sleeps between looper steps.
 */
package com.ellara.boomerang.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.utils.Constants;
import com.ellara.boomerang.utils.SharedPrefHelper;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import java.lang.reflect.Method;

import static com.ellara.boomerang.authentication.SignInScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's login form, e-mail sign-in, guest and Facebook. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Runs before every test, so every activity built here finds the package signed.
     */
    @Before
    public void signed() {
        signPackage();
    }

    /**
     * Returns an activity whose form is already shown, so callers can type at once.
     */
    private LoginActivity start() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle(2500); // the logo shrinks for 2 s, then the form fades in
        return a;
    }

    /**
     * Waits until the activity has started something, then pops that intent and fails unless it
     * targets MainActivity. peek is used during the wait so the intent stays queued for
     * nextStarted.
     */
    private Intent waitForMain(Activity a) {
        waitUntil("MainActivity", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = nextStarted(a);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void startShowsTheLoginFormOverTheVideoAndSignedInGoesToMain() {
        LoginActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loginForm).getVisibility());
        assertTrue(a.findViewById(R.id.videoview).isShown());
        assertEquals("E-mail", ((EditText) a.findViewById(R.id.usernameET)).getHint().toString());
        assertEquals("Sign in", ((Button) a.findViewById(R.id.signInBtn)).getText().toString());
        assertEquals("Continue with Facebook", ((Button) a.findViewById(R.id.facebookLoginButton)).getText().toString());
        assertTrue(a.findViewById(R.id.signUpBtn).isShown() && a.findViewById(R.id.guestTV).isShown()
                && a.findViewById(R.id.forgotPasswordTV).isShown());
        // Nothing is launched while the user is signed out.
        assertNull(nextStarted(a));
        // first run: the tutorials are switched on
        assertTrue(SharedPrefHelper.getBoolean(SharedPrefHelper.getTutorialPrefs(), "is_tutorial", false));

        // the links open the other sign-in screens
        click(a, R.id.signUpBtn);
        // Each click queues one start and nextStarted pops it, so the next assertion sees only the
        // ForgotPassword launch.
        assertEquals(RegistrationActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.forgotPasswordTV);
        assertEquals(ForgotPassword.class.getName(), nextStarted(a).getComponent().getClassName());

        // signed in (tutorial done): straight to the camera page, the form never shows
        profile().edit().putBoolean("login_state", true).apply();
        // With is_tutorial false the MainActivity intent carries UPLOAD_NF 1. With the tutorial
        // still on, as in the next test, it carries 0.
        SharedPrefHelper.addBoolean(SharedPrefHelper.getTutorialPrefs(), "is_tutorial", false);
        // A new activity is built; the launch happens during setup(), so no idling is needed
        // before reading it.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent main = nextStarted(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("UPLOAD_NF", -1));
        assertTrue(again.isFinishing());
    }

    @Test
    public void signInWithRegisteredAccountOpensMainAndStoresTheProfile() throws Exception {
        String email = uniqueEmail("ann");
        JSONObject reg = register(email, "secret12", "Ann Lee");
        LoginActivity a = start();
        type(a, R.id.usernameET, email);
        type(a, R.id.passwordET, "secret12");
        ((EditText) a.findViewById(R.id.passwordET)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The progress dialog is checked at once, before the reply arrives.
        assertEquals("Signing in ...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        Intent main = waitForMain(a);
        assertEquals(0, main.getIntExtra("UPLOAD_NF", -1)); // tutorial still on
        // The dialog must be dismissed once the reply has been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(profile().getBoolean("login_state", false));
        // The stored user id must equal the one the server returned at registration.
        assertEquals(reg.getJSONObject("data").getJSONObject("user_information").getString("user_id"),
                profile().getString("user_id", null));
        assertEquals("Ann Lee", profile().getString("display_name", null));
        assertEquals(email, profile().getString("email", null));
        assertEquals("local", profile().getString("user_type", null));
        assertFalse(profile().getString("access_token", "").isEmpty());
    }

    @Test
    public void eachWrongInputShowsItsMessageAndStays() throws Exception {
        String email = uniqueEmail("bob");
        register(email, "secret12", "Bob");
        LoginActivity a = start();
        // Each row is {e-mail, password, expected snackbar}. The last two rows depend on the
        // server's accounts and come back with a "Login Failed: " prefix.
        String[][] cases = {
                {"", "secret12", "Email is required"},
                {"bob.example", "secret12", "Email is incorrect"},
                {email, "", "Password is required"},
                {email, "abc", "Password must be 6 characters long"},
                {email, "wrongpass", "Login Failed: Incorrect password"},
                {uniqueEmail("nobody"), "secret12", "Login Failed: No account found for this email"},
        };
        // One activity serves every row: both fields are overwritten each time, and expectSnackbar
        // waits until the newest message is this row's text.
        for (String[] c : cases) {
            type(a, R.id.usernameET, c[0]);
            type(a, R.id.passwordET, c[1]);
            click(a, R.id.signInBtn);
            expectSnackbar(a, c[2]);
        }
        // No row may navigate away, finish the activity or sign the user in.
        assertNull(nextStarted(a));
        assertFalse(a.isFinishing());
        assertFalse(profile().getBoolean("login_state", false));
    }

    @Test
    public void guestConfirmsTheDialogAndOpensMainAsGuestUser() {
        LoginActivity a = start();
        click(a, R.id.guestTV);
        // The guest link opens a confirmation dialog, and its positive button accepts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForMain(a);
        assertEquals("Guest user", profile().getString("display_name", null));
        assertTrue(profile().getBoolean("is_guest", false));
        assertTrue(profile().getBoolean("login_state", false));
        assertEquals("GUEST_ACCESS_TOKEN", profile().getString("access_token", null));
        // Guest mode is also held in a static flag, which stays set for later code in the same
        // process.
        assertTrue(Constants.IS_GUEST_USER);
    }

    @Test
    public void facebookButtonReachesTheSdkLoginRequestAndItsAnswerComesBack() throws Exception {
        LoginActivity a = start();
        click(a, R.id.facebookLoginButton);
        // The SDK login is launched for a result. Its request code must be the callback manager's
        // login code so the answer is routed back to the login callback.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", request.intent.getComponent().getClassName());
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), request.requestCode);

        // Facebook's servers can't be had: answer as FacebookActivity does when the login fails.
        Object loginRequest = request.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // createErrorResult is reached by reflection with setAccessible; it takes the request and
        // two strings.
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        Method error = result.getDeclaredMethod("createErrorResult", loginRequest.getClass(), String.class, String.class);
        error.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (android.os.Parcelable) error.invoke(null, loginRequest, "denied", "user denied"));
        // Delivered as RESULT_OK but carrying an error result; the activity must turn this into
        // the snackbar below.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, data);
        expectSnackbar(a, "Login failed. Try again later");
    }
}
