/*
 * Runs the Explore tab, which is a list of sections loaded page by page from TabExploreViewModel.
 * The constructor asks for the first page with an empty pagination key. After that,
 * ProgressScrollHelper asks for each later page with the key stored from the previous response.
 * rowsListener appends each response's sections and stores its next key. A null response ends
 * loading and shows the error view only when the list is empty. Pull-to-refresh and the
 * application-wide refreshExploreScreen flag, checked in onResume, both go through refreshFull,
 * which resets the key, requests the first page and clears the list.
 */
package com.torvovik.hitlistapp.main;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.torvovik.hitlistapp.HitlistApplication;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.main.adapters.ExploreSectionAdapter;
import com.torvovik.hitlistapp.main.viewmodels.TabExploreViewModel;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.models.explore.ExploreResponse;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.ProgressScrollHelper;
import com.hitlistapp.android.main.R;

/**
 * Also serves as the tap listener for the section adapter, opening a screen chosen by item type.
 */
public class TabExploreHelper extends TabHelper implements ExploreSectionAdapter.OnExploreItemSelectedListener {
    private ExploreSectionAdapter exploreSectionAdapter;
    /**
     * Holds the next pagination key and passes it to onRequestMoreData when more rows are wanted.
     */
    private ProgressScrollHelper progressScrollHelper;
    private TabExploreViewModel model;
    private RecyclerView rvExplore;
    private View pbLoading;
    private View tvError;
    private SwipeRefreshLayout swipeContainer;
    private static final String TAG = "TabExplore";

    public TabExploreHelper(AppCompatActivity activity, View tabView) {
        super(activity, tabView);

        // Scoped to the activity, so the same model instance is shared with anything else in that
        // activity and outlives configuration changes.
        model = ViewModelProviders.of(activity).get(TabExploreViewModel.class);

        rvExplore = view.findViewById(R.id.rvExplore);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        pbLoading = view.findViewById(R.id.pbLoading);
        tvError = view.findViewById(R.id.tvError);
        setUpList();
        // Cleared because the constructor already loads fresh data, so the first onResume does not
        // trigger a second full refresh.
        HitlistApplication.refreshExploreScreen = false;
        // An empty key requests the first page.
        loadItems("");
    }

    private void loadItems(String nextPagination) {
        model.loadExploreRows(nextPagination);
    }

    public void refreshIfNeeded() {
        // The flag is reset before refreshing so each request to refresh is served once.
        if (HitlistApplication.refreshExploreScreen) {
            HitlistApplication.refreshExploreScreen = false;
            refreshFull();
        }
    }

    private void setUpList() {
        exploreSectionAdapter = new ExploreSectionAdapter(activity, this);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        rvExplore.setLayoutManager(llm);
        rvExplore.setAdapter(exploreSectionAdapter);
        progressScrollHelper = new ProgressScrollHelper(
                rvExplore,
                exploreSectionAdapter,
                llm,
                new ProgressScrollHelper.OnRequestMoreDataListener() {
                    @Override
                    public void onRequestMoreData(String nextRel) {
                        loadItems(nextRel);
                    }
                },
                false);


        // Observed with the activity's lifecycle, so updates arrive only while the activity is
        // active.
        model.getExploreRows().observe(activity, rowsListener);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFull();
            }
        });
        // Pull-to-refresh stays off until the first response; both branches of rowsListener turn
        // it on.
        swipeContainer.setEnabled(false);
    }

    private void refreshFull() {
        // Resets paging so the next scroll-triggered request starts from the first page.
        progressScrollHelper.setNextRel("");
        loadItems("");
        exploreSectionAdapter.clearItems();
    }

    private Observer<ExploreResponse> rowsListener = new Observer<ExploreResponse>() {
        @Override
        public void onChanged(@Nullable ExploreResponse exploreResponse) {
            // A null response is treated as a failed load.
            if (exploreResponse == null) {

                pbLoading.setVisibility(View.GONE);
                swipeContainer.setRefreshing(false);
                swipeContainer.setEnabled(true);

                // Clears the stored key after a failure.
                progressScrollHelper.setNextRel(null);

                // The error text shows only when nothing is listed, so a failure after some pages
                // keeps the existing rows visible.
                if (exploreSectionAdapter.getItemCount() == 0) {
                    tvError.setVisibility(View.VISIBLE);
                } else {
                    tvError.setVisibility(View.GONE);
                }
            } else {
                Log.i(TAG, "exploreRows updated! + " + exploreResponse.getSections().size());

                pbLoading.setVisibility(View.GONE);
                tvError.setVisibility(View.GONE);

                // The key from this response is what ProgressScrollHelper sends for the next page.
                progressScrollHelper.setNextRel(exploreResponse.getNext());

                // Sections are appended, not replaced; only refreshFull clears the list.
                exploreSectionAdapter.addItems(exploreResponse.getSections());

                swipeContainer.setRefreshing(false);
                swipeContainer.setEnabled(true);
            }
        }
    };


    @Override
    public void select() {
        activity.setSupportActionBar(toolbar);
        activity.setTitle(R.string.MENU_EXPLORE);
        toolbar.setTitle(R.string.MENU_EXPLORE);

        // Only the dashboard hosts the other tabs: this tab's view is shown and the other four are
        // hidden.
        if (isDashboard()) {
            DashboardActivity dashboardActivity = ((DashboardActivity) activity);
            dashboardActivity.tabExploreHelper.getView().setVisibility(View.VISIBLE);
            dashboardActivity.tabMyHitlistHelper.getView().setVisibility(View.GONE);
            dashboardActivity.tabSearchHelper.getView().setVisibility(View.GONE);
            dashboardActivity.tabNotificationsHelper.getView().setVisibility(View.GONE);
            dashboardActivity.tabProfileHelper.getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onExploreItemSelectedListener(ExploreContent exploreItem, int type) {
        Log.i(TAG, "SELECTED ITEM " + exploreItem.getTitle());

        // Type 0 opens city details, 1 opens a destination list by id, and 2 opens destination
        // search; any other type does nothing.
        if (type == 0) {
            ActivityHelper.openCityDetails(activity,
                    exploreItem.getCityDisplayName(),
                    exploreItem.getCanonicalName(),
                    null,
                    null);
        } else if (type == 1) {
            ActivityHelper.openDestinationList(activity, String.valueOf(exploreItem.getId()), exploreItem.getTitle(), exploreItem.getDescription());
        } else if (type == 2) {
            ActivityHelper.openSearchDestination(activity, exploreItem);

        }
    }

    /**
     * Lets a refresh requested while the tab was in the background take effect when the activity
     * resumes.
     */
    public void onResume() {
        refreshIfNeeded();
    }
}
