/*
 * Runs the notifications tab: it shows app notifications from TabNotificationsViewModel in a paged
 * RecyclerView and opens the matching screen when one is tapped. The constructor finds the views,
 * wires the list and, in an instant app, shows an install banner. notifListener appends each page
 * to the adapter and passes the response to ProgressScrollHelper. When the user scrolls near the
 * end, ProgressScrollHelper calls back with the next page's relation, and that goes to
 * model.requestNotifications, which closes the paging loop.
 */
package com.torvovik.hitlistapp.main;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.torvovik.hitlistapp.HitlistApplication;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.main.adapters.AppNotificationAdapter;
import com.torvovik.hitlistapp.main.viewmodels.TabNotificationsViewModel;
import com.torvovik.hitlistapp.models.AppNotification;
import com.torvovik.hitlistapp.models.AppNotificationResponse;
import com.torvovik.hitlistapp.models.Deal;
import com.torvovik.hitlistapp.models.ExploreList;
import com.torvovik.hitlistapp.models.TargetTrip;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.ProgressScrollHelper;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.google.android.instantapps.InstantApps;
import com.hitlistapp.android.main.R;

import java.util.List;

public class TabNotificationsHelper extends TabHelper implements AppNotificationAdapter.OnAppNotificationSelectedListener {

    private static final String TAG = "TabNotifications";
    private RecyclerView rvNotifications;
    private AppNotificationAdapter appNotificationAdapter;
    /**
     * Hidden on every update from the model, including a null one, so a failed first load does not
     * leave the spinner running.
     */
    private View pbLoading;
    /**
     * Obtained through the activity's ViewModelProviders scope, so it outlives configuration
     * changes and is shared with anything else in the activity that asks for
     * TabNotificationsViewModel.
     */
    private TabNotificationsViewModel model;
    /**
     * Asks for further pages as the list scrolls; it learns from each page's response whether to
     * keep asking.
     */
    private ProgressScrollHelper progressScrollHelper;

    public TabNotificationsHelper(AppCompatActivity activity, View tabView) {
        super(activity, tabView);
        // The model and both views must be set before setUpList, which uses all of them.
        model = ViewModelProviders.of(activity).get(TabNotificationsViewModel.class);
        rvNotifications = view.findViewById(R.id.rvNotifications);
        pbLoading = view.findViewById(R.id.pbLoading);
        setUpList();

        // The install banner is shown only when running as an instant app; it stays in its layout
        // state otherwise.
        if (InstantApps.isInstantApp(activity)) {
            final View vwInstallAppNotifications = view.findViewById(R.id.vwInstallAppNotifications);
            final View btInstallAppNotif = view.findViewById(R.id.btInstallAppNotif);
            btInstallAppNotif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InstantApps.showInstallPrompt(
                            activity
                            , 99
                            , HitlistApplication.adverId);
                }
            });
            vwInstallAppNotifications.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter gets this helper as its selection listener, so taps on rows arrive in
     * onAppNotificationSelected.
     */
    private void setUpList() {
        appNotificationAdapter = new AppNotificationAdapter(activity, this);
        rvNotifications.setAdapter(appNotificationAdapter);
        rvNotifications.setLayoutManager(new LinearLayoutManager(activity));
        // Each next-page request from the scroll helper is forwarded unchanged to the model, whose
        // results come back through notifListener.
        progressScrollHelper = new ProgressScrollHelper(rvNotifications, appNotificationAdapter, new ProgressScrollHelper.OnRequestMoreDataListener() {
            @Override
            public void onRequestMoreData(String nextRel) {
                model.requestNotifications(nextRel);
            }
        }, false);
        // Registered last, so the adapter and progressScrollHelper already exist when the first
        // update arrives; the activity is the lifecycle owner, so updates stop once it is
        // destroyed.
        model.getNotifications().observe(activity, notifListener);
    }

    @Override
    public void select() {
        // The tab's own toolbar becomes the activity's action bar each time the tab is selected,
        // then receives the tab title.
        activity.setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.MENU_NOTIFICATIONS);
        // Only DashboardActivity holds the five tab helpers, so the cast relies on isDashboard()
        // being true; every tab view but this one is hidden.
        if (isDashboard()) {
            DashboardActivity dashboardActivity = (DashboardActivity) activity;
            dashboardActivity.tabExploreHelper.view.setVisibility(View.GONE);
            dashboardActivity.tabMyHitlistHelper.view.setVisibility(View.GONE);
            dashboardActivity.tabSearchHelper.view.setVisibility(View.GONE);
            dashboardActivity.tabNotificationsHelper.view.setVisibility(View.VISIBLE);
            dashboardActivity.tabProfileHelper.view.setVisibility(View.GONE);
        }
    }

    private Observer<AppNotificationResponse> notifListener = new Observer<AppNotificationResponse>() {
        @Override
        public void onChanged(@Nullable AppNotificationResponse appNotificationResponse) {
            pbLoading.setVisibility(View.GONE);
            if (appNotificationResponse != null) {
                List<AppNotification> appNotifications = appNotificationResponse.getResults();
                Log.i(TAG, "app notifications updated! + " + appNotifications.size());
                // Each page is added below the ones already listed.
                for (AppNotification appNotification : appNotifications) {
                    appNotificationAdapter.addItem(appNotification);
                }
                // The helper takes the whole response so it can read the paging state from it
                // after the new items are in the adapter.
                progressScrollHelper.setNextHasDataResp(appNotificationResponse);
            }
        }
    };

    /**
     * The checks run in a fixed order and the first matching action wins; a notification that
     * matches none of them does nothing when tapped.
     */
    @Override
    public void onAppNotificationSelected(AppNotification appNotification) {
        if (appNotification.isLinkAction()) {
            URLUtils.openChromeTab(activity, appNotification.getTargetLink());
        } else if (appNotification.isFlightAction()) {
            Deal deal = appNotification.getTargetFlight();
            // A flight action whose deal is missing shows a message instead of opening the details
            // screen.
            if (deal != null) {
                ActivityHelper.openDealDetails(activity, deal.getKind(), deal.getFid(), deal.getName());
            } else {
                Snack.show(getView(), "Sorry, deal is no longer valid");
            }
        } else if (appNotification.isListAction()) {
            ExploreList exploreList = appNotification.getTargetList();
            ActivityHelper.openSearchDestination(activity, exploreList);
        } else if (appNotification.isTripAction()) {
            TargetTrip targetTrip = appNotification.getTargetTrip();
            ActivityHelper.openSearchDestination(activity, targetTrip);
        } else if (appNotification.isReviewAction()) {
            // A review action opens the app's store listing through the same tab-opening helper
            // used for links.
            URLUtils.openChromeTab(activity, "https://play.google.com/store/apps/details?id=com.hitlistapp.android");
        }
    }
}
