/*
 * Runs the My Hitlist tab: a list of the user's trips and cities, plus a floating menu for
 * planning a trip or adding destinations. The constructor wires observers on TabHitlistsViewModel
 * for trips and cities; each update is pushed into MyHitlistsPlusAdapter and reveals the list.
 * Data is requested only from onUserData, which stores the user and asks the model for trips and
 * cities. The city observer passes that stored user, which stays null until onUserData runs. Back
 * presses and touches on the open floating menu close it, and leaving the tab closes it without
 * animation.
 */
package com.torvovik.hitlistapp.main;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.main.activities.EditDestinationsActivity;
import com.torvovik.hitlistapp.main.adapters.ExploreSectionAdapter;
import com.torvovik.hitlistapp.main.adapters.MyHitlistsPlusAdapter;
import com.torvovik.hitlistapp.main.viewmodels.TabHitlistsViewModel;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.city.CitiesExploreResponse;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.github.clans.fab.FloatingActionMenu;
import com.hitlistapp.android.main.R;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class TabMyHitlistHelper extends TabHelper {
    private RecyclerView rvHitlists;
    private MyHitlistsPlusAdapter hitlistAdapter;
    private TabHitlistsViewModel model;
    private FloatingActionMenu floatingMenu;
    /**
     * Hides TabHelper's toolbar field; both are found by the same id in the same view, and code in
     * this class reads this one.
     */
    private Toolbar toolbar;
    private static final String TAG = "TabMyHitlistHelper";
    private TextView tvNoLists;
    /**
     * Set by onUserData and handed to the adapter with every city update.
     */
    private User currentUser;

    public TabMyHitlistHelper(AppCompatActivity activity, View tabView) {
        super(activity, tabView);
        model = ViewModelProviders.of(activity).get(TabHitlistsViewModel.class);

        floatingMenu = view.findViewById(R.id.floatingMenu);
        toolbar = view.findViewById(R.id.toolbar);
        rvHitlists = view.findViewById(R.id.rvHitlists);
        tvNoLists = view.findViewById(R.id.tvNoLists);

        setupList();

        // Listen for trip list updates.
        model.getTrips().observe(activity, new Observer<List<ExploreContent>>() {
            @Override
            public void onChanged(@Nullable List<ExploreContent> lists) {
                // The list is passed through as delivered, including null.
                hitlistAdapter.setTrips(lists);
                rvHitlists.setVisibility(View.VISIBLE);
            }
        });

        // Listen for city list updates.
        model.getMyCities().observe(activity, new Observer<CitiesExploreResponse>() {
            @Override
            public void onChanged(@Nullable CitiesExploreResponse citiesResponse) {
                // Uses whatever user is stored at the time of the update.
                hitlistAdapter.setDestinations(currentUser, citiesResponse, true);
                rvHitlists.setVisibility(View.VISIBLE);
            }
        });

        // Floating Action Menu buttons for adding new destinations or planning a new trip.
        floatingMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the menu is open, a touch closes it and is consumed; when it is closed,
                // returning false lets the touch pass through.
                boolean wasOpen = false;
                if (floatingMenu.isOpened()) {
                    floatingMenu.close(true);
                    wasOpen = true;
                }

                return wasOpen;
            }
        });

        view.findViewById(R.id.fabPlanTrip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddHitlist();
                // Closed after launching so the menu is folded when the user comes back.
                floatingMenu.close(true);
            }
        });

        view.findViewById(R.id.fabAddDests).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddDestinations();
                floatingMenu.close(true);
            }
        });

    }

    /**
     * Set up the hitlists list.
     */
    private void setupList() {
        rvHitlists.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Rows change in place: a change animation would show another row holder, without the
        // paging state the adapter gave the destinations row's holder.
        rvHitlists.setItemAnimator(null);

        hitlistAdapter = new MyHitlistsPlusAdapter(activity, new ExploreSectionAdapter.OnExploreItemSelectedListener() {
            @Override
            public void onExploreItemSelectedListener(ExploreContent exploreItem, int type) {
                // Same routing by type as the Explore tab: 0 city details, 1 destination list, 2
                // destination search.
                if (type == 0) {
                    ActivityHelper.openCityDetails(activity, exploreItem.getCityDisplayName(), exploreItem.getCanonicalName(), null, null);
                } else if (type == 1) {
                    ActivityHelper.openDestinationList(activity, String.valueOf(exploreItem.getId()), exploreItem.getTitle(), exploreItem.getDescription());
                } else if (type == 2) {
                    ActivityHelper.openSearchDestination(activity, exploreItem);
                }
            }
        });
        rvHitlists.setAdapter(hitlistAdapter);
    }

    /**
     * Request hitlists and city lists for the current user.
     *
     * @param currentUser The current user.
     */
    private void requestHitlists(User currentUser) {
        model.requestTrips();
        model.requestMyCities(currentUser, 10);
    }

    @Override
    public void select() {
        activity.setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.MENU_MY_HITLIST);

        // Shows this tab's view and hides the other four, only when hosted by the dashboard.
        if (isDashboard()) {
            DashboardActivity dashboardActivity = ((DashboardActivity) activity);
            dashboardActivity.tabExploreHelper.getView().setVisibility(View.GONE);
            dashboardActivity.tabMyHitlistHelper.getView().setVisibility(View.VISIBLE);
            dashboardActivity.tabSearchHelper.getView().setVisibility(View.GONE);
            dashboardActivity.tabNotificationsHelper.getView().setVisibility(View.GONE);
            dashboardActivity.tabProfileHelper.getView().setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open menu and reports it handled; otherwise the host handles back.
        boolean wasOpen = false;
        if (floatingMenu.isOpened()) {
            floatingMenu.close(true);
            wasOpen = true;
        }

        return wasOpen;
    }

    /**
     * Start the trip planner, or ask guests to sign up first.
     */
    private void openAddHitlist() {
        // A missing user type counts as anonymous, so guests who never signed in get the sign-up
        // prompt.
        int currentUserType = Prefs.getInt(PrefsKeys.KEY_USER_TYPE, PrefsKeys.USER_TYPE_ANON);
        if (currentUserType == PrefsKeys.USER_TYPE_ANON) {
            new MaterialDialog.Builder(activity)
                    .content(R.string.sign_up_to_plan_trips)
                    .negativeText(com.hitlistapp.android.R.string.CANCEL)
                    .positiveText(com.hitlistapp.android.R.string.sign_up)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Sign-up goes through the dashboard's profile screen.
                            DashboardActivity dashboardActivity = ((DashboardActivity) activity);
                            dashboardActivity.openProfile();
                        }
                    })
                    .build()
                    .show();
        } else {
            ActivityHelper.openTripPlanner(activity);
        }
    }

    /**
     * Open the activity for editing a destination list.
     */
    private void openAddDestinations() {
        Intent i = new Intent(activity, EditDestinationsActivity.class);
        activity.startActivity(i);
    }

    /**
     * Entry point for loading: stores the user before requesting, so later city updates carry it.
     */
    public void onUserData(User currentUser) {
        this.currentUser = currentUser;
        requestHitlists(currentUser);
    }

    @Override
    public void unselect() {
        // Closed without animation because the tab is being hidden.
        floatingMenu.close(false);
    }
}
