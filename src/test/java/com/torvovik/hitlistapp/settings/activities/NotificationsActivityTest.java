/*
 * Tests the notification preferences screen. The test waits for the price threshold and the
 * switches to load and checks the email address line. It taps a different threshold and waits for
 * the server to store it. It then walks the SWITCHES table, comparing each category's push and
 * email switches with the server's setting, flipping both, and waiting until the server shows both
 * flipped. serverSetting fetches the server's full settings list each time it is called.
 */
package com.torvovik.hitlistapp.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.hitlistapp.android.settings.R;
import com.torvovik.hitlistapp.models.user.NotificationSetting;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notification preferences (J23). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    /**
     * JUnit makes a new test class instance for each test method, so each test gets its own
     * Backend rule.
     */
    @Rule
    public final Backend backend = new Backend();

    private static NotificationSetting serverSetting(String category) {
        // The list is fetched again on each call, so the wait conditions below see current server
        // values.
        for (NotificationSetting setting : Backend.answer(NetworkUtils.getApi().getNotificationSettings(NetworkUtils.getUserTokenHeader())).body()) {
            if (setting.getCategory().equals(category)) {
                return setting;
            }
        }
        // An unknown category fails the test, with the category as the message, instead of
        // returning null.
        throw new AssertionError(category);
    }

    /** Category, push switch, email switch. */
    private static final Object[][] SWITCHES = {
            {"flights-weekly", R.id.toggleButtonPushWeekendDeals, R.id.toggleButtonEmailWeekendDeals},
            {"flights-flex", R.id.toggleButtonPushOtherTips, R.id.toggleButtonEmailOtherTips},
            {"friends-joined", R.id.toggleButtonPushFriendsOnHitlist, R.id.toggleButtonEmailFriendsOnHitlist},
            {"followers", R.id.toggleButtonPushNewFollowers, R.id.toggleButtonEmailNewFollowers},
            {"friends-activity", R.id.toggleButtonPushFriendActivity, R.id.toggleButtonEmailFriendActivity},
            {"announcements", R.id.toggleButtonPushGeneralAnnouncements, R.id.toggleButtonEmailGeneralAnnouncements}};

    @Test
    public void thresholdAndEachSwitchAreLoadedAndSaved() {
        Accounts.signInAna();
        final NotificationsActivity activity = Screens.open(NotificationsActivity.class, "settingsNotifications");
        final ToggleButton great = activity.findViewById(R.id.toggleButtonGreat);
        final ToggleButton weekendEmail = activity.findViewById(R.id.toggleButtonEmailWeekendDeals);
        Wait.until("the threshold and the switches", new Wait.Condition() {
            @Override
            public boolean holds() {
                // The screen counts as loaded only once great is enabled and checked and weekend
                // email is checked.
                return great.isEnabled() && great.isChecked() && weekendEmail.isChecked();
            }
        });
        assertEquals("Emails go to ana@example.com", ((TextView) activity.findViewById(R.id.textViewEmailsTo)).getText().toString());

        final ToggleButton spectacular = activity.findViewById(R.id.toggleButtonSpectacular);
        // The threshold toggles act as one choice, so checking spectacular unchecks great.
        spectacular.performClick();
        assertTrue(spectacular.isChecked());
        assertFalse(great.isChecked());
        Wait.until("the new threshold", new Wait.Condition() {
            @Override
            public boolean holds() {
                // The spectacular choice is stored on the server as threshold 2.
                return Accounts.serverSettings().getPriceThreshold() == 2;
            }
        });

        for (final Object[] row : SWITCHES) {
            // before is read fresh for each row, so each comparison sees the server after the
            // earlier rows' changes.
            final NotificationSetting before = serverSetting((String) row[0]);
            ToggleButton push = activity.findViewById((Integer) row[1]);
            ToggleButton email = activity.findViewById((Integer) row[2]);
            // The row's category leads each assertion message, so a failure names the category.
            assertEquals(row[0] + " push", before.getDoPush(), push.isChecked());
            assertEquals(row[0] + " email", before.getDoEmail(), email.isChecked());
            push.performClick();
            email.performClick();
            Wait.until("both " + row[0] + " switches saved", new Wait.Condition() {
                @Override
                public boolean holds() {
                    NotificationSetting after = serverSetting((String) row[0]);
                    // Both values must differ from before, so a save of just one switch keeps the
                    // wait going.
                    return after.getDoPush() != before.getDoPush() && after.getDoEmail() != before.getDoEmail();
                }
            });
        }
    }
}
