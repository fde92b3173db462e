/*
 * Tests the edit profile screen, opened through Screens.open with its link path. The first test
 * waits for the stored profile to fill the fields, then checks that a blank first name is flagged
 * on the field and keeps the screen open. It then saves new values and checks both the locally
 * stored user and the server's profile. The second test deletes the stored user first and checks
 * that a save still reaches the server and closes the screen.
 */
package com.torvovik.hitlistapp.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.hitlistapp.android.settings.R;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Edit profile (J22). */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    /**
     * JUnit makes a new test class instance for each test method, so each test gets its own
     * Backend rule.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void namesAndHeadlineAreSavedAndAFirstNameIsRequired() throws Exception {
        Accounts.signInAna();
        final EditProfileActivity activity = Screens.open(EditProfileActivity.class, "settingsEditProfile");
        final EditText firstName = activity.findViewById(R.id.editTextFirstName);
        EditText lastName = activity.findViewById(R.id.editTextLastName);
        final EditText headline = activity.findViewById(R.id.editTextHeadline);
        // The condition holds only once the first name and the headline match the stored profile;
        // the last name is read after that.
        Wait.until("the stored profile", new Wait.Condition() {
            @Override
            public boolean holds() {
                return firstName.getText().toString().equals("Ana") && headline.getText().toString().equals("Weekend city hopper");
            }
        });
        assertEquals("Lee", lastName.getText().toString());

        firstName.setText("");
        activity.findViewById(R.id.textViewSave).performClick();
        // The error sits on the field itself, and the screen stays open.
        assertEquals("First name can't be blank", firstName.getError().toString());
        assertFalse(activity.isFinishing());

        firstName.setText("Anna");
        lastName.setText("Lee-Hart");
        headline.setText("Long weekends only");
        activity.findViewById(R.id.textViewSave).performClick();
        // The saved values are read only after the screen has started finishing.
        Wait.until("the screen to close", new Wait.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });

        User stored = Accounts.storedUser();
        assertEquals("Anna", stored.getFirstName());
        assertEquals("Lee-Hart", stored.getLastName());
        assertEquals("Long weekends only", stored.getSettings().getHeadline());
        // The profile is fetched straight from the API with the user token header, so the server
        // copy is checked apart from the local one.
        User server = Backend.answer(NetworkUtils.getApi().getProfile(NetworkUtils.getUserTokenHeader())).body();
        assertEquals("Anna", server.getFirstName());
        assertEquals("Lee-Hart", server.getLastName());
        assertEquals("Long weekends only", server.getSettings().getHeadline());
    }

    @Test
    public void withNoStoredUserASaveReachesTheServerAndCloses() {
        // The stored user record returned by the sign-in is deleted, so the screen opens with no
        // stored user.
        Accounts.signInAna().delete();
        final EditProfileActivity activity = Screens.open(EditProfileActivity.class, "settingsEditProfile");
        ((EditText) activity.findViewById(R.id.editTextFirstName)).setText("Anna");
        activity.findViewById(R.id.textViewSave).performClick();
        Wait.until("the screen to close", new Wait.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
        // Only the server's settings are checked, since no local user exists to update.
        assertEquals("Anna", Accounts.serverSettings().getFirstName());
    }
}
