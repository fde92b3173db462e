/*
 * Drives email sign-up through its three steps (name, email, then password) by typing into each
 * field and firing its keyboard action, as a user would. The first test follows a valid run to the
 * dashboard. It then logs in against the backend with the same email and password to prove the
 * account exists. The second test checks the inline error each step raises. The Backend rule
 * answers every request. waitForStep polls because the password step only appears after the screen
 * has handled the email step, which takes a server answer.
 */
package com.torvovik.hitlistapp.login.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.hitlistapp.android.login.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.models.networkrequests.RegisterLogin;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Shown;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Email sign-up in its three steps (issue 5 job 5). */
@RunWith(RobolectricTestRunner.class)
public class EmailSignUpActivityTest {

    /**
     * A fresh backend for each test; every request the screen and the test make goes to it.
     */
    @Rule
    public final Backend backend = new Backend();

    private static EmailSignUpActivity open() {
        return Screens.open(EmailSignUpActivity.class, "emailSignup");
    }

    /**
     * The screen advances on the editor action, not on typed text, so setting the text alone would
     * never run that step's check.
     */
    private static void enter(EmailSignUpActivity activity, int field, String text, int action) {
        EditText editText = activity.findViewById(field);
        editText.setText(text);
        editText.onEditorAction(action);
    }

    /**
     * isShown is false while the view or any ancestor is hidden, so this turns true only once the
     * step's panel is actually on screen.
     */
    private static void waitForStep(final EmailSignUpActivity activity, final int panel) {
        Wait.until("the next step", new Wait.Condition() {
            @Override
            public boolean holds() {
                return activity.findViewById(panel).isShown();
            }
        });
    }

    @Test
    public void nameEmailAndPasswordRegisterAndOpenTheDashboard() throws Exception {
        final EmailSignUpActivity activity = open();
        enter(activity, R.id.etSignUpName, "Zoe", EditorInfo.IME_ACTION_NEXT);
        // The greeting appears as soon as the name step is accepted, before any network call, so
        // no wait is needed.
        assertTrue(Shown.texts(activity).contains("Hi Zoe!"));
        enter(activity, R.id.etSignUpEmail, "zoe@example.com", EditorInfo.IME_ACTION_NEXT);
        waitForStep(activity, R.id.vwInputPass);
        enter(activity, R.id.etSignUpPass, "zoe-secret", EditorInfo.IME_ACTION_GO);

        assertEquals("https://links.example/main", Shown.nextLink("the dashboard").getDataString());
        // The email path stores user type 2; the airport test sets this same value for an account
        // signed up by email.
        assertEquals(2, Prefs.getInt("user_type", -1));
        RegisterLogin logIn = new RegisterLogin();
        logIn.email = "zoe@example.com";
        logIn.password = "zoe-secret";
        // Logging in with the same credentials and reading back the first name proves the server
        // holds the account under the name typed in step one.
        assertEquals("Zoe", NetworkUtils.getApi().logInToEmail(logIn).execute().body().getUser().getFirstName());
    }

    @Test
    public void eachStepShowsItsCheck() {
        final EmailSignUpActivity activity = open();
        EditText name = activity.findViewById(R.id.etSignUpName);
        // A one-letter name is refused with the required error, and the step does not advance.
        enter(activity, R.id.etSignUpName, "Z", EditorInfo.IME_ACTION_NEXT);
        assertEquals(activity.getString(R.string.required), name.getError().toString());
        enter(activity, R.id.etSignUpName, "Zoe", EditorInfo.IME_ACTION_NEXT);

        EditText email = activity.findViewById(R.id.etSignUpEmail);
        enter(activity, R.id.etSignUpEmail, "zoe@example", EditorInfo.IME_ACTION_NEXT);
        assertEquals(activity.getString(R.string.invalid_email), email.getError().toString());
        // An address already registered is refused only after the server answers, so the test
        // polls for the message. It then checks that the email panel is still the one showing.
        enter(activity, R.id.etSignUpEmail, "ana@example.com", EditorInfo.IME_ACTION_NEXT);
        Wait.until("the email to be found taken", new Wait.Condition() {
            @Override
            public boolean holds() {
                return Shown.texts(activity).contains(activity.getString(R.string.AUTH_ERROR_EMAIL_USED));
            }
        });
        assertTrue(activity.findViewById(R.id.vwInputEmail).isShown());

        enter(activity, R.id.etSignUpEmail, "zoe@example.com", EditorInfo.IME_ACTION_NEXT);
        waitForStep(activity, R.id.vwInputPass);
        EditText password = activity.findViewById(R.id.etSignUpPass);
        // An empty password sent with GO gets the required error rather than a request.
        enter(activity, R.id.etSignUpPass, "", EditorInfo.IME_ACTION_GO);
        assertEquals(activity.getString(R.string.required), password.getError().toString());
    }
}
