package com.torvovik.hitlistapp.details.activities;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvovik.hitlistapp.details.adapters.FindFriendsPagerAdapter;
import com.torvovik.hitlistapp.details.adapters.InviteContactUserAdapter;
import com.torvovik.hitlistapp.details.adapters.InviteFBUserAdapter;
import com.torvovik.hitlistapp.details.models.ContactUser;
import com.torvovik.hitlistapp.details.viewmodels.InviteFriendsViewModel;
import com.torvovik.hitlistapp.main.viewmodels.UserProfileViewModel;
import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendResponse;
import com.torvovik.hitlistapp.models.user.AddressBookUser;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.ShareUtils;
import com.facebook.AccessToken;
import com.hitlistapp.android.details.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds friends in three pages: the phone's contacts matched against users by email, Facebook
 * friends who use the app, and a page to share the user's invite link. Users can be followed;
 * contacts without an account get an invite by email.
 */
public class InviteFriendsActivity extends AppCompatActivity {
    private static final int REQUEST_CONTACTS_PERMISSION = 1;

    private InviteFriendsViewModel model;
    private View contactsPage;
    private View facebookPage;
    private InviteContactUserAdapter contactUserAdapter;
    private InviteFBUserAdapter fbUserAdapter;
    private ShareUtils shareUtils;
    private String inviteUrl;

    /**
     * Sends the new follow state through the profile view model; the answer is only logged.
     */
    public static void sendFollow(Integer userId, boolean follow) {
        UserProfileViewModel followModel = new UserProfileViewModel();
        followModel.getUserData(userId);
        followModel.followUnfollowUser(follow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        model = ViewModelProviders.of(this).get(InviteFriendsViewModel.class);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.details_find_friends);

        ViewPager vpFindFriends = findViewById(R.id.vpFindFriends);
        contactsPage = getLayoutInflater().inflate(R.layout.details_invite_users_page, vpFindFriends, false);
        facebookPage = getLayoutInflater().inflate(R.layout.details_invite_users_page, vpFindFriends, false);
        View invitePage = getLayoutInflater().inflate(R.layout.details_invite_link_page, vpFindFriends, false);
        vpFindFriends.setAdapter(new FindFriendsPagerAdapter(contactsPage, facebookPage, invitePage));

        // The pager adapter has no page titles, so the tabs are named here.
        TabLayout tlFindFriends = findViewById(R.id.tlFindFriends);
        tlFindFriends.setupWithViewPager(vpFindFriends);
        tlFindFriends.getTabAt(0).setText(R.string.details_tab_contacts);
        tlFindFriends.getTabAt(1).setText(R.string.details_tab_facebook);
        tlFindFriends.getTabAt(2).setText(R.string.details_tab_invite);

        setUpLists();
        setUpInviteLink(invitePage);
        loadFacebookFriends();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
        }
    }

    private void setUpLists() {
        InviteContactUserAdapter.OnUserClickedListener onUserClicked = new InviteContactUserAdapter.OnUserClickedListener() {
            @Override
            public void onUserClicked(ContactUser user, int position) {
                if (user.addressBookUser != null) {
                    ActivityHelper.openUserProfile(InviteFriendsActivity.this, user.addressBookUser.getId(), user.addressBookUser.getName());
                }
            }
        };

        contactUserAdapter = new InviteContactUserAdapter(this, new InviteContactUserAdapter.OnUserClickedListener() {
            @Override
            public void onUserClicked(ContactUser user, int position) {
                if (user.addressBookUser == null) {
                    invite(user);
                } else {
                    toggleFollow(user.addressBookUser, contactUserAdapter, position);
                }
            }
        }, onUserClicked);

        fbUserAdapter = new InviteFBUserAdapter(this, new InviteContactUserAdapter.OnUserClickedListener() {
            @Override
            public void onUserClicked(ContactUser user, int position) {
                toggleFollow(user.addressBookUser, fbUserAdapter, position);
            }
        }, onUserClicked);

        setUpList(contactsPage, contactUserAdapter);
        setUpList(facebookPage, fbUserAdapter);
    }

    private void setUpList(View page, RecyclerView.Adapter adapter) {
        RecyclerView rvUsers = page.findViewById(R.id.rvUsers);
        rvUsers.setLayoutManager(new LinearLayoutManager(this));
        rvUsers.setAdapter(adapter);
    }

    /**
     * Flips the follow state at once, redraws the row, then sends the new state.
     */
    private void toggleFollow(AddressBookUser user, RecyclerView.Adapter adapter, int position) {
        user.setIsFollowing(!user.getIsFollowing());
        adapter.notifyItemChanged(position);
        sendFollow(user.getId(), user.getIsFollowing());
    }

    /**
     * The invite link is made once the current user has been read, so it names the user as
     * referrer.
     */
    private void setUpInviteLink(View invitePage) {
        shareUtils = new ShareUtils(this);
        shareUtils.setUserLoaded(new ShareUtils.UserLoaded() {
            @Override
            public void userLoaded() {
                inviteUrl = shareUtils.getUserInviteURL();
            }
        });

        invitePage.findViewById(R.id.btShareInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareLink();
            }
        });
    }

    private void invite(ContactUser user) {
        String text = getString(com.hitlistapp.android.R.string.INVITE_FRIENDS_SHARE_MAIL_BODY);
        if (!TextUtils.isEmpty(inviteUrl)) {
            text += " " + inviteUrl;
        }
        ShareUtils.shareToEmail(this, user.email, text);
    }

    /**
     * Only with a Facebook token saved by the SDK (a Facebook log-in or a connected account) does
     * the server know the user's Facebook friends.
     */
    private void loadFacebookFriends() {
        if (AccessToken.getCurrentAccessToken() == null) {
            showPageMessage(facebookPage, R.string.details_facebook_connect);
            return;
        }
        model.getFriendsFromFacebook().observe(this, new Observer<AddressBookFriendResponse>() {
            @Override
            public void onChanged(@Nullable AddressBookFriendResponse response) {
                facebookPage.findViewById(R.id.pbLoading).setVisibility(View.GONE);
                if (response != null && response.getResults() != null && !response.getResults().isEmpty()) {
                    fbUserAdapter.setItems(response.getResults());
                } else {
                    showPageMessage(facebookPage, R.string.details_no_friends_found);
                }
            }
        });
    }

    /**
     * Each answer brings the users found for one batch of emails; the adapter puts them ahead of
     * the contacts.
     */
    private void loadContacts() {
        final List<ContactUser> contacts = readContacts();
        List<String> emails = new ArrayList<>();
        for (ContactUser contact : contacts) {
            emails.add(contact.email);
        }

        model.getFriendsFromAdressBook(emails).observe(this, new Observer<AddressBookFriendResponse>() {
            @Override
            public void onChanged(@Nullable AddressBookFriendResponse response) {
                contactsPage.findViewById(R.id.pbLoading).setVisibility(View.GONE);
                List<AddressBookUser> serverUsers = new ArrayList<>();
                if (response != null && response.getResults() != null) {
                    serverUsers = response.getResults();
                }
                contactUserAdapter.addItems(contacts, serverUsers);
                if (contactUserAdapter.getItemCount() == 0) {
                    showPageMessage(contactsPage, R.string.details_no_friends_found);
                }
            }
        });
    }

    /**
     * One row per email address in the phone's contacts.
     */
    private List<ContactUser> readContacts() {
        List<ContactUser> contacts = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.PHOTO_ID,
                        ContactsContract.CommonDataKinds.Email.LOOKUP_KEY,
                        ContactsContract.CommonDataKinds.Email.ADDRESS},
                null, null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactUser contactUser = new ContactUser();
                contactUser.id = cursor.getString(0);
                contactUser.name = cursor.getString(1);
                contactUser.photoId = cursor.getString(2);
                contactUser.lookupKey = cursor.getString(3);
                contactUser.email = cursor.getString(4);
                contacts.add(contactUser);
            }
            cursor.close();
        }
        return contacts;
    }

    private static void showPageMessage(View page, @StringRes int text) {
        page.findViewById(R.id.pbLoading).setVisibility(View.GONE);
        TextView tvPageMessage = page.findViewById(R.id.tvPageMessage);
        tvPageMessage.setText(text);
        tvPageMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                showPageMessage(contactsPage, R.string.details_contacts_permission);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
