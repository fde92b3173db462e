/*
 * Drives EmailLogInActivity and ForgotPasswordActivity with their fields filled in through fillIn.
 * A successful log-in is checked on what it leaves behind: the dashboard link started, the
 * activity finishing, the user type in Prefs, and the User row in the DBFlow database. Failures
 * are checked on the field errors from local checks, and on the server's text shown on screen with
 * no token stored. The forgot-password tests hand the e-mail on by intent, then wait for either
 * the success dialog or the server's error.
 */
package com.torvovik.hitlistapp.login.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hitlistapp.android.login.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Shown;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Email log-in and forgot password (issue 5 jobs 6 and 7). Smart Lock can't answer without Google
 * Play services, so the form is filled in by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailLogInActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private static EmailLogInActivity openFromChooser() {
        // A plain explicit intent with no extras.
        return Robolectric.buildActivity(EmailLogInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmailLogInActivity.class)).setup().get();
    }

    private static void fillIn(EmailLogInActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
    }

    @Test
    public void theRightPasswordSignsInAndOpensTheDashboard() {
        final EmailLogInActivity activity = openFromChooser();
        fillIn(activity, "ana@example.com", "ana-secret");
        activity.findViewById(R.id.btLoginEmail).performClick();

        // The right password opens the dashboard link, finishes the screen, stores user type 2,
        // and saves the user with home airport LHR.
        assertEquals("https://links.example/main", Shown.nextLink("the dashboard").getDataString());
        assertTrue(activity.isFinishing());
        assertEquals(2, Prefs.getInt("user_type", -1));
        // querySingle reads the one User row saved by the log-in.
        User user = SQLite.select().from(User.class).querySingle();
        assertEquals("Ana", user.getFirstName());
        assertEquals("LHR", user.getAirport().getIataCode());
    }

    @Test
    public void theFormIsCheckedAndAWrongPasswordShowsTheServersMessage() {
        final EmailLogInActivity activity = openFromChooser();
        EditText email = activity.findViewById(R.id.etEmail);
        EditText password = activity.findViewById(R.id.etPassword);
        // Both fields are checked when the button is clicked, and each gets its own error: one for
        // the malformed address, one for the empty password.
        fillIn(activity, "ana@example", "");
        activity.findViewById(R.id.btLoginEmail).performClick();
        assertEquals(activity.getString(R.string.invalid_email), email.getError().toString());
        assertEquals(activity.getString(R.string.required), password.getError().toString());

        fillIn(activity, "ana@example.com", "not-her-secret");
        // The keyboard's Go action on the password field also submits; the wrong password brings
        // the server's message on screen, the screen stays open, and no token is stored.
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        Wait.until("the server's message", new Wait.Condition() {
            @Override
            public boolean holds() {
                return Shown.texts(activity).contains("Unable to log in with provided credentials.");
            }
        });
        assertFalse(activity.isFinishing());
        assertNull(Prefs.getString("hit_server_token", null));
    }

    @Test
    public void forgotPasswordSendsTheResetForTheEmailHandedOn() {
        EmailLogInActivity logIn = openFromChooser();
        // The typed e-mail is handed to ForgotPasswordActivity, which shows it filled in; the
        // empty password does not stop the link from opening.
        fillIn(logIn, "ana@example.com", "");
        logIn.findViewById(R.id.tvForgotPassword).performClick();
        Intent forgot = shadowOf(logIn).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), forgot.getComponent().getClassName());

        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().get();
        assertEquals("ana@example.com", ((EditText) activity.findViewById(R.id.etEmail)).getText().toString());
        // The reset screen's send button uses the same btLoginEmail id as the log-in button.
        activity.findViewById(R.id.btLoginEmail).performClick();
        Wait.until("the confirmation", new Wait.Condition() {
            @Override
            public boolean holds() {
                return Shown.dialog().contains(RuntimeEnvironment.getApplication().getString(R.string.AUTH_LOGIN_RESET_PASSWORD_SUCCESS));
            }
        });
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the success dialog's positive button finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordForAnAddressWithoutAnAccountShowsTheServersAnswer() {
        // Started directly with KEY_EMAIL, without a log-in screen before it.
        final ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent().putExtra(ForgotPasswordActivity.KEY_EMAIL, "nobody@example.com")).setup().get();
        activity.findViewById(R.id.btLoginEmail).performClick();
        Wait.until("the server's answer", new Wait.Condition() {
            @Override
            public boolean holds() {
                return Shown.texts(activity).contains("No account uses this email.");
            }
        });
        // For an unknown address, the server's text is shown instead of the success dialog, and
        // the screen stays open.
        assertFalse(Shown.dialog().contains(activity.getString(R.string.AUTH_LOGIN_RESET_PASSWORD_SUCCESS)));
        assertFalse(activity.isFinishing());
    }
}
