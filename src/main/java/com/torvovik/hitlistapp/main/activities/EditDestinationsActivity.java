/*
 * Lets the user mark cities as visited or not, showing either the cities on their hitlist or the
 * results of a typed search. Query text flows through an Rx pipeline that debounces and filters it
 * before asking EditMyCitiesViewModel for results. LiveData from the model then fills one of two
 * adapters, and sampleMode decides which list is visible. The observers are registered only after
 * the stored User loads, and each selection is sent to the API and sets RESULT_OK for the caller.
 */
package com.torvovik.hitlistapp.main.activities;

import android.app.SearchManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torvovik.hitlistapp.main.adapters.EditMyCitiesAdapter;
import com.torvovik.hitlistapp.main.viewmodels.EditMyCitiesViewModel;
import com.torvovik.hitlistapp.models.SearchResultInterface;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.hitlistapp.android.main.R;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;
import com.jakewharton.rxbinding.support.v7.widget.SearchViewQueryTextEvent;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class EditDestinationsActivity extends RxAppCompatActivity {

    private static final String TAG = "EditDestinationsAct";
    /**
     * With a minimum of 2, "a" is dropped while "ab" and an empty query pass.
     */
    private static final int SEARCH_MINIMUM_STRING_LENGTH = 2;
    /**
     * Typing must pause this long before a query is handled.
     */
    private static final int SEARCH_DELAY_MILLIS = 800;

    private RecyclerView rvSearchSample;
    private RecyclerView rvSearchResults;
    private EditMyCitiesViewModel model;
    private EditMyCitiesAdapter searchSampleAdapter;
    private EditMyCitiesAdapter searchResultAdapter;
    private SearchView searchView;
    /**
     * True while the hitlist list should be shown; the search-results observer sets it false and
     * an empty query sets it back to true.
     */
    private boolean sampleMode = true;
    private TextView tvSuggestionsLabel;

    /**
     * Visible until the first non-null sample list arrives.
     */
    private View pbLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_my_cities);

        searchView = findViewById(R.id.searchView);
        rvSearchSample = findViewById(R.id.rvSearchSample);
        rvSearchResults = findViewById(R.id.rvSearchResults);
        pbLoading = findViewById(R.id.pbLoading);
        tvSuggestionsLabel = findViewById(R.id.tvSuggestionsLabel);

        // setup search
        bindSearch();

        // Obtained after bindSearch, so the adapters and search pipeline exist before any LiveData
        // can deliver.
        model = ViewModelProviders.of(this).get(EditMyCitiesViewModel.class);

        // load the user and register for list updates in order
        // to notify the adapters
        loadUser();
    }

    /**
     * If no User row is found, only the error is logged and no observers are registered, so
     * neither list is ever filled.
     */
    private void loadUser() {
        // load user from DB

        RXSQLite.rx( SQLite.select().from(User.class) )
                .querySingle()
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {

                        registerListeners(user);

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "No user loaded", throwable );
                    }
                });
    }

    /**
     * Both observers are tied to this activity's lifecycle, so LiveData stops delivering once it
     * is destroyed.
     */
    private void registerListeners(User user) {
        // get current user sample data
        model.getSampleSearches(user).observe(this, new Observer<List<HitlistCity>>() {
            @Override
            public void onChanged(@Nullable List<HitlistCity> searchResultInterfaces) {
                // A null list leaves the loading indicator visible.
                if (searchResultInterfaces != null) {

                    pbLoading.setVisibility(View.GONE);

                    populateSearchSample(searchResultInterfaces);

                    // If the user has already started searching, new sample data updates the
                    // hidden adapter without switching lists.
                    if (sampleMode) {
                        showSampleViews(true);
                    }
                }
            }
        });

        // get search data
        model.getQuerySearches().observe(this, new Observer<List<HitlistCity>>() {
            @Override
            public void onChanged(@Nullable List<HitlistCity> searchResultInterfaces) {

                // Any delivery of search results, even null, leaves sample mode.
                sampleMode = false;

                if (searchResultInterfaces != null) {
                    populateSearchResults(searchResultInterfaces);
                    showSampleViews(false);
                }
            }
        });
    }

    /**
     * Reuses the sample list the model already holds instead of requesting it again.
     */
    private void showSampleData() {

        showSampleViews(true);
        populateSearchSample(model.getSampleSearches().getValue());
    }

    private void showSampleViews(boolean show) {

        rvSearchSample.setVisibility(show ? View.VISIBLE : View.GONE);
        rvSearchResults.setVisibility(show ? View.GONE : View.VISIBLE);

        // The label follows whichever list is visible.
        tvSuggestionsLabel.setText(show ? "On your hitlist" : "Results" );

        rvSearchResults.scrollToPosition(0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Called without super.onNewIntent, so getIntent still returns the launch intent.
        searchByIntentIfNeeded(intent);
    }

    /**
     * Called from onCreate before the view model exists; the pipeline touches the model only after
     * the debounce delay.
     */
    @SuppressWarnings("unchecked")
    private void bindSearch() {
        // open search manager
        try {
            // Failures here are printed and ignored, so the adapters and pipeline below are still
            // set up.
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                ComponentName componentName = new ComponentName(this, EditDestinationsActivity.class);
                searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // set up adapters
        searchSampleAdapter = new EditMyCitiesAdapter(sampleListener);
        rvSearchSample.setLayoutManager(new LinearLayoutManager(this));
        rvSearchSample.setAdapter(searchSampleAdapter);

        searchResultAdapter = new EditMyCitiesAdapter(searchListener);
        rvSearchResults.setLayoutManager(new LinearLayoutManager(this));
        rvSearchResults.setAdapter(searchResultAdapter);

        // Every text change, typed or set through setQuery, enters this chain.
        RxSearchView.queryTextChangeEvents(searchView)
                .doOnNext(new Action1<SearchViewQueryTextEvent>() {
                    @Override
                    public void call(SearchViewQueryTextEvent event) {

                        // drop focus once the query is submitted
                        if (event.isSubmitted()) {
                            searchView.clearFocus();
                        }
                    }
                })
                .debounce(SEARCH_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())

                .filter(new Func1<SearchViewQueryTextEvent, Boolean>() {
                    @Override
                    public Boolean call(SearchViewQueryTextEvent event) {
                        // Empty text is let through so that clearing the field can return to the
                        // hitlist. It runs after the debounce, so only the text the user stopped
                        // at counts.
                        final boolean empty = event.queryText().length() == 0;
                        final boolean hasLength = event.queryText().length() >= SEARCH_MINIMUM_STRING_LENGTH;
                        return empty || hasLength;
                    }
                })
                .compose(this.<SearchViewQueryTextEvent>bindToLifecycle())

                .subscribe(new Action1<SearchViewQueryTextEvent>() {
                    @Override
                    public void call(SearchViewQueryTextEvent event) {

                        // An empty query switches back to the hitlist, and any other query asks
                        // the model for results that later arrive through the observer in
                        // registerListeners.
                        if (event.queryText().length() == 0) {
                            sampleMode = true;
                            showSampleData();
                        }
                        else {
                            sampleMode = false;
                            requestSearchResults(event.queryText().toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "Failed to process SearchView event", throwable);
                    }
                });

        // first search comes from an intent if coming from search screen.
        if (!searchByIntentIfNeeded(getIntent())) {
        }
    }

    private void requestSearchResults(String query) {
        model.requestSearchResults(query);
    }

    private void populateSearchSample(List<HitlistCity> tripDestinations) {
        searchSampleAdapter.setSearchResults(tripDestinations);
    }

    private void populateSearchResults(List<HitlistCity> tripDestinations) {
        searchResultAdapter.setSearchResults(tripDestinations);
    }

    /**
     * Returns whether the intent was an ACTION_SEARCH.
     */
    private boolean searchByIntentIfNeeded(Intent intent) {
        boolean hasIntent = false;
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            hasIntent = true;
            String query = intent.getStringExtra(SearchManager.QUERY);
            search(query);
        }
        return hasIntent;
    }

    private void search(String query) {
        Log.d(TAG, "Searching for: " + query);
        // Not submitted here; the text change alone starts a search through the debounced
        // pipeline.
        searchView.setQuery(query, false);

    }

    private void clearSearch() {
        // Clearing the text emits an empty query, which brings the hitlist back after the
        // debounce.
        searchView.setQuery("", true);
    }

    @Override
    public void onBackPressed() {
        // The first back press clears a non-empty query, and only a press with an empty query
        // closes the screen.
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            clearSearch();
        } else {
            finish();
        }
    }

    /**
     * Taps in the hitlist list only send the change to the server.
     */
    EditMyCitiesAdapter.OnSearchResultSelectedListener sampleListener = new EditMyCitiesAdapter.OnSearchResultSelectedListener() {
        @Override
        public void onSearchResultSelected(SearchResultInterface searchResult, boolean beenThere) {

            // The cast relies on EditMyCitiesAdapter handing back HitlistCity items.
            final HitlistCity city = (HitlistCity) searchResult;
            sendResultNetwork(city, beenThere);
        }
    };

    /**
     * Taps in the search results also update the model's sample list, so the hitlist view reflects
     * the change.
     */
    EditMyCitiesAdapter.OnSearchResultSelectedListener searchListener = new EditMyCitiesAdapter.OnSearchResultSelectedListener() {
        @Override
        public void onSearchResultSelected(SearchResultInterface searchResult, boolean beenThere) {

            final HitlistCity city = (HitlistCity) searchResult;

            sendResultNetwork(city, beenThere);

            // update sample data
            model.removeAddCity(city, beenThere);
        }
    };

    private void sendResultNetwork(final HitlistCity city, final boolean beenThere) {

        // Converts the flag to 1 or 0 for the API; the third argument is passed as null.
        Integer beenThereInt = beenThere ? 1 : 0;
        NetworkUtils.getApi()
                .updateUserCityDetails(NetworkUtils.getUserTokenHeader(), city.getCanonicalName(),null, beenThereInt)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.i(TAG, "onResponse -> ");
                        if (!response.isSuccessful()) {
                            Snack.show(searchView, R.string.there_was_an_error);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.i(TAG, "sendUserCityDetails  -> " + t.getMessage());
                        Snack.show(searchView, R.string.there_was_an_error);
                    }
                });

        // notify dashboard
        setResult(RESULT_OK);
    }


}
