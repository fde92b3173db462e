/*
 * Runs the dashboard's search tab, turning SearchView typing into either sample suggestions or
 * query results and opening the screen that matches what the user picks. Text changes pass through
 * an Rx chain: clear focus on submit, drop one-character queries, debounce, then show samples for
 * empty text or ask TabSearchViewModel for results. Three LiveData lists from the model feed the
 * views: banners fill the horizontal deal-group row, sample searches fill the sample list, and
 * query results fill the result list while the sample area is hidden. Search intents and back
 * presses only change the SearchView text, so they reuse the same Rx chain.
 */
package com.torvovik.hitlistapp.main;

import android.app.SearchManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.main.adapters.SearchDealGroupNestedAdapter;
import com.torvovik.hitlistapp.main.adapters.SearchResultAdapter;
import com.torvovik.hitlistapp.main.viewmodels.TabSearchViewModel;
import com.torvovik.hitlistapp.models.Continent;
import com.torvovik.hitlistapp.models.Country;
import com.torvovik.hitlistapp.models.ExploreList;
import com.torvovik.hitlistapp.models.SearchBanner;
import com.torvovik.hitlistapp.models.SearchResultInterface;
import com.torvovik.hitlistapp.models.TargetTrip;
import com.torvovik.hitlistapp.models.city.City;
import com.torvovik.hitlistapp.models.city.GeoCity;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.hitlistapp.android.main.R;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;
import com.jakewharton.rxbinding.support.v7.widget.SearchViewQueryTextEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class TabSearchHelper extends TabHelper implements SearchResultAdapter.OnSearchResultSelectedListener {

    private static final String TAG = "TabSearch";
    /**
     * Queries shorter than this, except the empty one, are dropped by the filter in bindSearch.
     */
    private static final int SEARCH_MINIMUM_STRING_LENGTH = 2;
    /**
     * Quiet period for the debounce in bindSearch; only the last text typed within this window is
     * acted on.
     */
    private static final int SEARCH_DELAY_MILLIS = 800;
    private TabSearchViewModel model;

    private SearchDealGroupNestedAdapter searchDealGroupNestedAdapter;

    private SearchResultAdapter searchSampleAdapter;
    private SearchResultAdapter searchResultAdapter;
    /**
     * These initializers run after the TabHelper constructor returns, so they read the inherited
     * view, which must already be set by then.
     */
    private SearchView searchView = view.findViewById(R.id.searchView);
    private RecyclerView rvSearchSample = view.findViewById(R.id.rvSearchSample);
    private RecyclerView rvSearchResults = view.findViewById(R.id.rvSearchResults);
    private RecyclerView rvDealGroups = view.findViewById(R.id.rvDealGroups);
    private View clMainSearchParent = view.findViewById(R.id.clMainSearchParent);
    private View pbLoading = view.findViewById(R.id.pbLoading);

    public TabSearchHelper(AppCompatActivity activity, View tabView) {
        super(activity, tabView);
        ((CoordinatorLayout.LayoutParams) rvSearchSample.getLayoutParams()).setBehavior(new AppBarLayout.ScrollingViewBehavior());

        // bindSearch runs before model is assigned; this works because every query event reaches
        // model only after the debounce delay, by which time the constructor has finished.
        bindSearch();
        bindDealGroups();

        model = ViewModelProviders.of(activity).get(TabSearchViewModel.class);
        registerListeners();
    }

    @Override
    public void select() {
        // Only the dashboard has the sibling tab helpers, so only there are the other tabs hidden
        // and this one shown.
        if(isDashboard()){
            DashboardActivity dashboardActivity = (DashboardActivity) activity;
            dashboardActivity.tabExploreHelper.view.setVisibility(View.GONE);
            dashboardActivity.tabMyHitlistHelper.view.setVisibility(View.GONE);
            dashboardActivity.tabSearchHelper.view.setVisibility(View.VISIBLE);
            dashboardActivity.tabNotificationsHelper.view.setVisibility(View.GONE);
            dashboardActivity.tabProfileHelper.view.setVisibility(View.GONE);
        }
    }

    private void registerListeners() {
        // Null lists are ignored in all three observers, so the views keep their previous content
        // until real data arrives.
        model.getBanners().observe(activity, new Observer<List<SearchBanner>>() {
            @Override
            public void onChanged(@Nullable List<SearchBanner> searchBanners) {
                if (searchBanners != null) {
                    // The spinner is hidden by banners or samples, whichever arrives first, but
                    // not by query results.
                    pbLoading.setVisibility(View.GONE);
                    searchDealGroupNestedAdapter.setItems(searchBanners);
                }
            }
        });

        model.getSampleSearches().observe(activity, new Observer<List<SearchResultInterface>>() {
            @Override
            public void onChanged(@Nullable List<SearchResultInterface> tripDestinations) {
                if (tripDestinations != null) {
                    pbLoading.setVisibility(View.GONE);
                    populateSearchSample(tripDestinations);
                    showSampleViews(true);
                }
            }
        });

        model.getQuerySearches().observe(activity, new Observer<List<SearchResultInterface>>() {
            @Override
            public void onChanged(@Nullable List<SearchResultInterface> tripDestinations) {
                if (tripDestinations != null) {
                    populateSearchResults(tripDestinations);
                    // Fresh query results swap the sample area for the result list.
                    showSampleViews(false);
                }
            }
        });
    }

    /**
     * Reuses the model's last cached sample list rather than requesting it again.
     */
    private void showSampleData() {
        showSampleViews(true);
        populateSearchSample(model.getSampleSearches().getValue());
    }

    private void showSampleViews(boolean show) {
        clMainSearchParent.setVisibility(show ? View.VISIBLE : View.GONE);
        rvSearchResults.setVisibility(show ? View.GONE : View.VISIBLE);
        // Resets scrolling so a new result list starts at its first item rather than where the
        // previous list was left.
        rvSearchResults.scrollToPosition(0);
    }

    public void onNewIntent(Intent intent) {
        searchByIntentIfNeeded(intent);
    }

    /**
     * Dispatches on the banner's action string: "trip" opens its target trip, "allflights" passes
     * "all" where "hitlistflights" passes null, and any other action does nothing.
     */
    public void selectDealGroup(SearchBanner searchBanner) {
        Log.i(TAG, "selected Banner " + searchBanner.getTitle());
        if (searchBanner.getAction().equals("trip")) {
            TargetTrip targetTrip = searchBanner.getTargetTrip();
            ActivityHelper.openSearchDestination(activity, targetTrip);
        } else if (searchBanner.getAction().equals("allflights")) {
            ActivityHelper.openSearchDestination(activity, null, "all", searchBanner.getTitle(), null);
        } else if (searchBanner.getAction().equals("hitlistflights")) {
            ActivityHelper.openSearchDestination(activity, null, null, searchBanner.getTitle(), null);
        }
    }

    @Override
    public void onSearchResultSelected(SearchResultInterface searchResult) {
        Log.i(TAG, "selectSearchResult " + searchResult.getType());

        if (searchResult.getType().equals("city")) {
            City city = (City) searchResult;
            ActivityHelper.openCityDeals(activity, city.getType(), city.getCanonicalName(), city.getCityDisplayName(), false);
        } else if (searchResult.getType().equals("geocity")) {
            GeoCity geoCity = (GeoCity) searchResult;
            openGeoCity(geoCity);
        } else if (searchResult.getType().equals("continent")) {
            Continent continent = (Continent) searchResult;
            ActivityHelper.openSearchDestination(activity, continent.getType(), continent.getIsoCode(), continent.getName(), continent.getDestinationsCount());
        } else if (searchResult.getType().equals("list")) {
            ExploreList list = (ExploreList) searchResult;
            ActivityHelper.openSearchDestinationList(activity, list);
        } else if (searchResult.getType().equals("trip")) {
            TargetTrip trip = (TargetTrip) searchResult;
            ActivityHelper.openSearchDestination(activity, trip);
        } else if (searchResult.getType().equals("country")) {
            Country country = (Country) searchResult;
            ActivityHelper.openSearchDestination(activity, country.getType(), country.getIsoCode(), country.getName(), country.getDestinationsCount());
        }

    }

    /**
     * Calls promoteCity for the city's canonical name before opening it, with an indeterminate
     * progress dialog shown while the call runs.
     */
    private void openGeoCity(final GeoCity geoCity) {
        final MaterialDialog materialDialog = new MaterialDialog.Builder(activity).content(com.hitlistapp.android.R.string.LOADING).progress(true, 0).build();
        materialDialog.show();
        NetworkUtils.getApi().promoteCity(NetworkUtils.getUserTokenHeader(), geoCity.getCanonicalName()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed on both the response and failure paths, so it never
                // stays on screen after the call ends.
                materialDialog.dismiss();
                // Only status 200 counts as success; any other code, such as 204 or 404, shows the
                // error snackbar instead of opening the city.
                if (response.code() == 200) {
                    ActivityHelper.openCityDetails(activity, geoCity.getTitle(), geoCity.getMappedCity(), null, null);
                } else {
                    Snack.show(view, R.string.there_was_an_error);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                materialDialog.dismiss();
                Snack.show(view, R.string.there_was_an_error);
            }
        });
    }

    private void bindDealGroups() {
        // Banner taps come back through selectDealGroup on this helper.
        searchDealGroupNestedAdapter = new SearchDealGroupNestedAdapter(this);
        rvDealGroups.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvDealGroups.setAdapter(searchDealGroupNestedAdapter);
    }

    private void bindSearch() {
        try {
            // Links the SearchView to the searchable configuration for DashboardActivity; any
            // exception is only printed, so the adapters and the Rx chain below are still set up.
            SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                ComponentName componentName = new ComponentName(activity, DashboardActivity.class);
                searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sample list and the result list use separate adapters, both reporting taps to
        // onSearchResultSelected.
        searchSampleAdapter = new SearchResultAdapter(this);
        rvSearchSample.setLayoutManager(new LinearLayoutManager(activity));
        rvSearchSample.setAdapter(searchSampleAdapter);

        searchResultAdapter = new SearchResultAdapter(this);
        rvSearchResults.setLayoutManager(new LinearLayoutManager(activity));
        rvSearchResults.setAdapter(searchResultAdapter);

        RxSearchView.queryTextChangeEvents(searchView)
                .doOnNext(new Action1<SearchViewQueryTextEvent>() {
                    @Override
                    public void call(SearchViewQueryTextEvent event) {
                        // Submitting hides the keyboard by dropping focus; the event still
                        // continues down the chain like any text change.
                        if (event.isSubmitted()) {
                            searchView.clearFocus();
                        }
                    }
                })
                // only an empty query (show samples) or one long enough to search passes
                .filter(new Func1<SearchViewQueryTextEvent, Boolean>() {
                    @Override
                    public Boolean call(SearchViewQueryTextEvent event) {
                        // Example: "" passes and later shows samples, "a" is dropped so the screen
                        // stays as it was, and "ab" passes and later requests results.
                        boolean showSample = event.queryText().length() == 0;
                        boolean minimumLengthMet = event.queryText().length() >= SEARCH_MINIMUM_STRING_LENGTH;
                        return showSample || minimumLengthMet;
                    }
                })
                .debounce(SEARCH_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchViewQueryTextEvent>() {
                               @Override
                               public void call(SearchViewQueryTextEvent event) {
                                   if (event.queryText().length() == 0) {
                                       showSampleData();
                                   } else {
                                       requestSearchResults(event.queryText().toString());
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors are logged here; by Rx rules an error also ends the
                                // subscription, so later typing no longer triggers searches.
                                Log.e(TAG, "Failed to process SearchView event", throwable);
                            }
                        });

        // Applies a search intent that the activity was started with, by putting its query into
        // the SearchView.
        if (!searchByIntentIfNeeded(activity.getIntent())) {
        }
    }

    private void requestSearchResults(String query) {
        model.requestSearchResults(query);
    }

    private void populateSearchSample(List<SearchResultInterface> tripDestinations) {
        searchSampleAdapter.setSearchResults(tripDestinations);
    }

    private void populateSearchResults(List<SearchResultInterface> tripDestinations) {
        searchResultAdapter.setSearchResults(tripDestinations);
    }

    /**
     * Returns true only for ACTION_SEARCH intents, after putting their query extra into the search
     * box.
     */
    private boolean searchByIntentIfNeeded(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            search(query);
            return true;
        }

        return false;
    }

    private void search(String query) {
        Log.d(TAG, "Searching for: " + query);
        // Sets the text without submitting; the text change alone drives the Rx chain, so results
        // arrive after the usual filter and debounce.
        searchView.setQuery(query, false);
    }

    private void clearSearch() {
        // Submits the empty text, so the Rx chain clears focus and, after the debounce, shows the
        // sample data again.
        searchView.setQuery("", true);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the query has text; with empty text, false lets the caller
        // handle the press.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            clearSearch();
            return true;
        } else {
            return false;
        }
    }

}
