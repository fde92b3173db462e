/*
 * Tests the three pages of InviteFriendsActivity's pager. The contacts page asks for
 * READ_CONTACTS, looks up the contacts' addresses on the server, and lists the users it finds
 * ahead of every contact. The Facebook page needs a current AccessToken, and the share page sends
 * the invite link. setUp registers Contacts as the provider for ContactsContract.AUTHORITY, and a
 * test can replace its static rows before opening the screen. openAnswering answers the permission
 * request itself, and follow clicks are checked both on the button text and on the server's
 * profile for that user.
 */
package com.torvovik.hitlistapp.details.activities;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.AccessTokenSource;
import com.hitlistapp.android.details.R;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.ManifestProviders;
import com.torvovik.hitlistapp.testing.ShareApps;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Finding friends in the phone's contacts and on Facebook, following them, and the invite link. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    /**
     * A JUnit rule, so the Backend it holds wraps every test in this class.
     */
    @Rule
    public Backend backend = new Backend();

    /** The phone's contacts: name and e-mail address, one address each. */
    public static class Contacts extends ContentProvider {
        /**
         * Each entry is a name and an address; the field is static because
         * Robolectric.setupContentProvider creates the provider instance itself, so tests can only
         * reach the data through the class.
         */
        static List<String[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers any uri, selection or sort order the same way: one cursor row per entry of
            // rows, holding exactly the requested columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    // CONTACT_ID is the row's index as text, DISPLAY_NAME and ADDRESS come from
                    // the entry, and any other requested column is null; with the three setUp
                    // rows, the third row gets id 2 and its own name and address.
                    row.add(column.equals(ContactsContract.CommonDataKinds.Email.CONTACT_ID) ? String.valueOf(i)
                            : column.equals(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME) ? rows.get(i)[0]
                            : column.equals(ContactsContract.CommonDataKinds.Email.ADDRESS) ? rows.get(i)[1] : null);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider only answers queries; insert, delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Runs before every test: the Facebook SDK is started, the contacts provider is
        // registered, and an account is signed in before any activity is built.
        ManifestProviders.startFacebookSdk();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // A new mutable list each time, so one test's clear and add calls can't reach another
        // test, and every test starts with three contacts.
        Contacts.rows = new ArrayList<>(Arrays.asList(new String[]{"Ben", "ben@example.com"},
                new String[]{"Dev", "dev@example.com"}, new String[]{"Zoe", "zoe@example.org"}));
        Accounts.signInAna();
    }

    private static InviteFriendsActivity open() {
        return Robolectric.buildActivity(InviteFriendsActivity.class, ActivityHelper.getFriendInvitesIntent()).setup().get();
    }

    /** The contacts page is the pager's first child, the Facebook page its second. */
    private static View page(InviteFriendsActivity activity, int child) {
        return ((ViewPager) activity.findViewById(R.id.vpFindFriends)).getChildAt(child);
    }

    private static TextView cell(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A changed row is drawn anew in another holder, so the row is looked up each time. */
    private static void waitForButton(final RecyclerView list, final int position, final String text) {
        Wait.until("the button to read " + text, new Wait.Condition() {
            @Override
            public boolean holds() {
                return cell(list, position, R.id.tvInviteButton).getText().toString().equals(text);
            }
        });
    }

    private static void waitForRows(final RecyclerView list, final int count) {
        Wait.until(count + " rows", new Wait.Condition() {
            @Override
            public boolean holds() {
                // Both counts must match, because the adapter can know its rows before the
                // RecyclerView has laid them out as children, and cell needs laid-out children.
                return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
            }
        });
    }

    private static void waitForAnaFollowing(final int id, final boolean following) {
        Wait.until("Ana's follow of user " + id + " to be " + following, new Wait.Condition() {
            @Override
            public boolean holds() {
                try {
                    // Asks the server, as the signed-in user, whether user id is followed; an
                    // IOException fails the test instead of ending the wait.
                    return NetworkUtils.getApi().getUserProfile(NetworkUtils.getUserTokenHeader(), id)
                            .execute().body().isFollowing() == following;
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    /** Opens the screen and answers its request for the contacts. */
    private static InviteFriendsActivity openAnswering(int answer) {
        InviteFriendsActivity activity = open();
        // The screen must have asked for READ_CONTACTS, and nothing else, by the end of setup.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        // On a grant, the permission is given to the application before the callback, so any
        // permission check made inside onRequestPermissionsResult sees it; a denial leaves the
        // permission ungranted.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        return activity;
    }

    @Test
    public void contactsAreAskedForThenFoundFollowedAndInvited() {
        InviteFriendsActivity activity = openAnswering(PackageManager.PERMISSION_GRANTED);
        RecyclerView contacts = page(activity, 0).findViewById(R.id.rvUsers);
        // The users found come first, then every contact.
        waitForRows(contacts, 5);
        // The users matched by address come first: the first row is a user who is already
        // followed, and the fifth row is a plain contact offered an invite.
        assertEquals("Ben Ortiz", cell(contacts, 0, R.id.tvContactName).getText().toString());
        assertEquals("Following", cell(contacts, 0, R.id.tvInviteButton).getText().toString());
        assertEquals("Dev Patel", cell(contacts, 1, R.id.tvContactName).getText().toString());
        assertEquals("Zoe", cell(contacts, 4, R.id.tvContactName).getText().toString());
        assertEquals("Invite", cell(contacts, 4, R.id.tvInviteButton).getText().toString());

        // Following the second row's user, id 4, flips its button and is confirmed on the server.
        cell(contacts, 1, R.id.tvInviteButton).performClick();
        waitForButton(contacts, 1, "Following");
        waitForAnaFollowing(4, true);

        // Inviting a plain contact starts a chooser that wraps an ACTION_SEND mail to that
        // contact's single address, with the invite text and link.
        cell(contacts, 4, R.id.tvInviteButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"zoe@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Join me on Hitlist and find cheap flights: http://www.tripboard.example/",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactsRefusedAreNotReadAndOver200AddressesGoInBatches() {
        InviteFriendsActivity refused = openAnswering(PackageManager.PERMISSION_DENIED);
        // When the permission is denied, the page shows a message and its list stays empty, so no
        // contact is listed.
        assertEquals("Allow access to your contacts to find your friends.",
                ((TextView) page(refused, 0).findViewById(R.id.tvPageMessage)).getText().toString());
        assertEquals(0, ((RecyclerView) page(refused, 0).findViewById(R.id.rvUsers)).getAdapter().getItemCount());

        // Builds 201 contacts: one known address first, 199 unknown ones, and one known address
        // last, so the two known addresses fall into different batches of 200.
        Contacts.rows.clear();
        Contacts.rows.add(new String[]{"Ben", "ben@example.com"});
        for (int i = 1; i < 200; i++) {
            Contacts.rows.add(new String[]{"Friend " + i, "friend" + i + "@example.org"});
        }
        Contacts.rows.add(new String[]{"Dev", "dev@example.com"});
        final RecyclerView contacts = page(openAnswering(PackageManager.PERMISSION_GRANTED), 0).findViewById(R.id.rvUsers);
        // Ben is found by the first batch of 200 addresses, Dev by the second.
        Wait.until("both batches' users", new Wait.Condition() {
            @Override
            public boolean holds() {
                // 203 rows are the 201 contacts plus the two users found, one from each batch.
                return contacts.getAdapter().getItemCount() == 203;
            }
        });
    }

    @Test
    public void facebookFriendsComeWithTheSavedTokenAndAreFollowed() {
        // With no current access token, the Facebook page only shows a message to connect in
        // Settings.
        InviteFriendsActivity withoutToken = open();
        assertEquals("Connect Facebook in Settings to find your Facebook friends.",
                ((TextView) page(withoutToken, 1).findViewById(R.id.tvPageMessage)).getText().toString());

        // Sets a current token that includes the user_friends permission; a second activity is
        // then opened, and its Facebook page lists one friend.
        AccessToken.setCurrentAccessToken(new AccessToken("ana@example.com", "000000000000000", "1001",
                Arrays.asList("email", "public_profile", "user_friends", "user_location"), null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
        RecyclerView friends = page(open(), 1).findViewById(R.id.rvUsers);
        waitForRows(friends, 1);
        assertEquals("Chloé Martin", cell(friends, 0, R.id.tvContactName).getText().toString());
        assertEquals("Following", cell(friends, 0, R.id.tvInviteButton).getText().toString());

        // The friend is already followed, so the click unfollows: the button returns to Follow and
        // user 3 stops being followed on the server.
        cell(friends, 0, R.id.tvInviteButton).performClick();
        waitForButton(friends, 0, "Follow");
        waitForAnaFollowing(3, false);
    }

    @Test
    public void theInviteLinkIsShared() {
        // Android grants the manifest's INTERNET at install, Robolectric only when asked; the
        // Facebook SDK checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Two share targets are installed so the invite choice can offer both.
        ShareApps.install("com.example.chat", "Chat");
        ShareApps.install("com.facebook.katana", "Facebook");
        InviteFriendsActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.vpFindFriends)).setCurrentItem(2);

        // The share page is pager item 2, and its button is clicked once for each target.
        activity.findViewById(R.id.btShareInvite).performClick();
        ShareApps.pick("Chat");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat", share.getPackage());
        assertEquals("Join me on Hitlist and find cheap flights: http://www.tripboard.example/",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Picking Facebook does not start a plain share intent but the Facebook SDK's
        // FacebookActivity; its METHOD_ARGS extra holds a params bundle whose link is the invite
        // address.
        activity.findViewById(R.id.btShareInvite).performClick();
        ShareApps.pick("Facebook");
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        Bundle feed = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals("http://www.tripboard.example/", feed.getString("link"));
    }
}
