/*
 * Shows a paged list of users in one of three modes taken from the launching URI: people tied to a
 * shared item (given by id, type and JSON data), followers, or following. onCreate fixes the mode
 * first, and listenForData then subscribes to the one FriendsListViewModel stream that matches it,
 * so the mode must be set before that call and does not change afterwards. Every fetch arrives
 * through addFriends, whether it is a first page from requestFreshData or a later page requested
 * by ProgressScrollHelper. addFriends uses the shared clear flag to decide whether to replace the
 * rows or append to them. The invite menu appears only when the URI data was parsed into a
 * ShareUtils.
 */
package com.torvovik.hitlistapp.details.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torvovik.hitlistapp.details.adapters.FriendsFollowingAdapter;
import com.torvovik.hitlistapp.details.viewmodels.FriendsListViewModel;
import com.torvovik.hitlistapp.models.city.City;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendResponse;
import com.torvovik.hitlistapp.models.user.AddressBookUser;
import com.torvovik.hitlistapp.utils.NoResultsHelper;
import com.torvovik.hitlistapp.utils.ProgressScrollHelper;
import com.torvovik.hitlistapp.utils.ShareUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hitlistapp.android.details.R;

import java.util.List;

public class FriendsListActivity extends AppCompatActivity {
    private static final String TAG = FriendsListActivity.class.getSimpleName();

    /**
     * Mode values are compared with == throughout. MODE_FOLLOWERS and MODE_FOLLOWING are also
     * passed as they are to the view model, which uses them to pick the user list to fetch.
     */
    public static final int MODE_LIST = 0;
    public static final int MODE_FOLLOWERS = 1;
    public static final int MODE_FOLLOWING = 2;

    private Toolbar toolbar;
    private View pbLoading;
    private RecyclerView rvFriendsList;

    private FriendsListViewModel model;
    private FriendsFollowingAdapter friendsFollowingAdapter;
    private ProgressScrollHelper progressScrollHelper;
    private NoResultsHelper noResultsHelper;
    private ShareUtils shareUtils;

    private int mode = MODE_LIST; // 0 for friends, 1 for followers, 2 for following
    private String type;
    private String itemId;
    /**
     * Set by requestFreshData and consumed by the next addFriends call, so the first response
     * after a refresh replaces the list instead of being appended to it.
     */
    private boolean clear = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_list);
        Uri shareData = getIntent().getData();
        // If the data is missing or not hierarchical, mode stays MODE_LIST and type and itemId
        // stay null.
        if (shareData != null && shareData.isHierarchical()) {
            // followers wins when both flags are true. getBooleanQueryParameter returns the false
            // default for an absent parameter.
            if (shareData.getBooleanQueryParameter("followers", false)) {
                mode = MODE_FOLLOWERS;
                setTitle(com.hitlistapp.android.R.string.PROFILE_FOLLOWERS);
            } else if (shareData.getBooleanQueryParameter("following", false)) {
                mode = MODE_FOLLOWING;
                setTitle(com.hitlistapp.android.R.string.PROFILE_FOLLOWING);
            } else {
                mode = MODE_LIST;
                itemId = shareData.getQueryParameter("id");
                type = shareData.getQueryParameter("type");
                String jsonData = shareData.getQueryParameter("data");
                // The data parameter carries the shared item as JSON. type decides whether it is
                // read as a City or as ExploreContent, and either way it becomes the ShareUtils
                // behind the invite menu.
                ObjectMapper mapper = new ObjectMapper();
                try {
                    if ("city".equals(type)) {
                        City city = mapper.readValue(jsonData, City.class);
                        shareUtils = new ShareUtils(this, city);
                    } else {
                        ExploreContent content = mapper.readValue(jsonData, ExploreContent.class);
                        shareUtils = new ShareUtils(this, content, true);
                    }
                    invalidateOptionsMenu(); // Initially we are hiding the menu
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        model = ViewModelProviders.of(this).get(FriendsListViewModel.class);
        toolbar = findViewById(R.id.toolbar);
        pbLoading = findViewById(R.id.pbLoading);
        rvFriendsList = findViewById(R.id.rvFriendsList);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setupList must come before listenForData, because the observers call addFriends, which
        // uses the adapter and helpers created there.
        setupList();
        listenForData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list reloads from
        // the first page each time the screen returns.
        requestFreshData();
    }

    private void setupList() {
        friendsFollowingAdapter = new FriendsFollowingAdapter(new FriendsFollowingAdapter.OnUserClickedListener() {
            @Override
            public void onUserClicked(AddressBookUser user, int pos) {
                // Optimistic toggle: the local flag is flipped and the row redrawn at once, then
                // the new state is sent. For example, a user shown as not followed becomes
                // followed and sendFollow receives true.
                user.setIsFollowing(!user.getIsFollowing());
                friendsFollowingAdapter.notifyItemChanged(pos);
                InviteFriendsActivity.sendFollow(user.getId(), user.getIsFollowing());
            }
        });

        rvFriendsList.setLayoutManager(new LinearLayoutManager(this));
        rvFriendsList.setAdapter(friendsFollowingAdapter);

        // The helper calls back with its next-page token when more rows are needed. The page
        // returns through the same observer as the first page and is appended, because clear is
        // false by then.
        progressScrollHelper = new ProgressScrollHelper(rvFriendsList, friendsFollowingAdapter, new ProgressScrollHelper.OnRequestMoreDataListener() {
            @Override
            public void onRequestMoreData(String nextRel) {
                if (mode == MODE_LIST) {
                    model.requestFriends(type, itemId, nextRel);
                } else if (mode == MODE_FOLLOWERS) {
                    model.requestFollowers(mode, nextRel);
                } else if (mode == MODE_FOLLOWING) {
                    model.requestFollowers(mode, nextRel);
                }
            }
        }, false);

        // Pull-to-refresh from the no-results view restarts paging from the first page.
        noResultsHelper = new NoResultsHelper(this,
                com.hitlistapp.android.R.string.ERROR_SERVER_GENERIC, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestFreshData();
            }
        },
                true);
    }

    private void requestFreshData() {
        // Set before the request so that its response, whenever it arrives, clears the stale rows
        // first.
        clear = true;
        if (mode == MODE_LIST) {
            // "0" is the first-page token here, used in place of a nextRel from the scroll helper.
            model.requestFriends(type, itemId, "0");
        } else if (mode == MODE_FOLLOWERS) {
            model.requestFollowers(mode, "0");
        } else if (mode == MODE_FOLLOWING) {
            model.requestFollowers(mode, "0");
        }
    }

    private void listenForData() {
        if (mode == MODE_LIST) {
            // Only one stream is observed, chosen by mode, and LiveData ties it to this activity's
            // lifecycle.
            model.getFriends(type, itemId).observe(this,new Observer<AddressBookFriendResponse>(){
                @Override
                public void onChanged (@Nullable AddressBookFriendResponse addressBookUsers) {
                    addFriends(addressBookUsers);
                }});
        } else if (mode == MODE_FOLLOWERS) {
            model.getFollowers(mode).observe(this,new Observer<AddressBookFriendResponse>(){
                @Override
                public void onChanged (@Nullable AddressBookFriendResponse addressBookUsers) {
                    addFriends(addressBookUsers);
                }});
        } else if (mode == MODE_FOLLOWING) {
            model.getFollowers(mode).observe(this,new Observer<AddressBookFriendResponse>(){
                @Override
                public void onChanged (@Nullable AddressBookFriendResponse addressBookUsers) {
                    addFriends(addressBookUsers);
                }});
        }


    }

    private void addFriends(AddressBookFriendResponse addressBookUsers) {
        if (clear) {
            // Clearing happens before isEmpty is computed, so after a refresh an empty or null
            // response counts as an empty list and shows the no-results view. Example: with 20
            // rows shown, a resume and a 5-user response clear the adapter and then add 5.
            friendsFollowingAdapter.clear();
            clear = false;
        }
        boolean isEmpty = friendsFollowingAdapter.getItemCount() == 0;

        pbLoading.setVisibility(View.GONE);
        noResultsHelper.setRefreshing(false);
        // During paging, a null response leaves the existing rows alone. The no-results view
        // appears only when nothing is listed.
        if (addressBookUsers == null) {
            if (isEmpty) {
                noResultsHelper.show(false, null);
            }
            return;
        }
        List<AddressBookUser> items = addressBookUsers.getResults();
        if (items.size() == 0) {
            if (isEmpty) {
                noResultsHelper.show(false, null);
            }
        } else {
            friendsFollowingAdapter.addItems(items);
            // Hands the response to the scroll helper so it knows whether, and from where, to
            // fetch the next page. Empty pages skip this step.
            progressScrollHelper.setNextHasDataResp(addressBookUsers);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu re-runs this once shareUtils is set. It returns true whether or
        // not the invite item was inflated.
        if (shareUtils != null) {
            getMenuInflater().inflate(R.menu.invite_friend, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_detail_invite) {
            shareLink();
        }

        // Both handled items still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void shareLink() {
        shareUtils.shareLink();
    }
}
