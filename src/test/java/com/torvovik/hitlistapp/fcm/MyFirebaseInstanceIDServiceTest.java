/*
 * Creates the service with Robolectric and calls onTokenRefresh directly, then checks that the
 * current FirebaseInstanceId token is stored in Prefs under fcm_token. It then checks that nothing
 * has been sent before sign-in, and that logging in by e-mail makes the MyFirebaseIIDService log
 * record a send answered with 200.
 */
package com.torvovik.hitlistapp.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.hitlistapp.android.login.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.login.activities.EmailLogInActivity;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Shown;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push token (issue 11 job 4): saved when it changes, sent once the user signs in. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aNewTokenIsSavedAndSentWhenTheUserSignsIn() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Prefs.getString("fcm_token", null));

        EmailLogInActivity logIn = Robolectric.buildActivity(EmailLogInActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmailLogInActivity.class)).setup().get();
        // Before sign-in, nothing has been logged under the MyFirebaseIIDService tag, so the token
        // has not been sent early.
        assertTrue(Shown.log("MyFirebaseIIDService").isEmpty());
        ((EditText) logIn.findViewById(R.id.etEmail)).setText("ben@example.com");
        ((EditText) logIn.findViewById(R.id.etPassword)).setText("ben-secret");
        // Logging in through the e-mail form is what triggers the send of the stored token.
        logIn.findViewById(R.id.btLoginEmail).performClick();
        // The stand-in answers 200 only once it holds the token for the signed-in account.
        Wait.until("the token to be sent", new Wait.Condition() {
            @Override
            public boolean holds() {
                return Shown.log("MyFirebaseIIDService").contains("push token sent -> 200");
            }
        });
    }
}
