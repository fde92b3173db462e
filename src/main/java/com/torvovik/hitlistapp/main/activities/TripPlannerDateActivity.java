/*
 * Lets the user choose a destination and travel time, then opens the trip preview. Typed text
 * flows through an RxSearchView stream: each change updates the UI at once, then after an 800 ms
 * pause it asks the TabSearchViewModel for suggestions. The answers come back through a LiveData
 * observer that fills the suggestion list. Picking a suggestion stores it both as the SearchView's
 * tag and in selectedResult. Editing the text to anything else clears both. The OK button checks
 * the TimeOptionHelper's filter, normalises the duration range and passes a Trip and the Filters
 * to TripPlannerPreviewActivity.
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
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.main.adapters.LocationSuggestionAdapter;
import com.torvovik.hitlistapp.main.utils.TimeOptionHelper;
import com.torvovik.hitlistapp.main.viewmodels.TabSearchViewModel;
import com.torvovik.hitlistapp.models.ExploreList;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.SearchResultInterface;
import com.torvovik.hitlistapp.models.Trip;
import com.hitlistapp.android.main.R;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;
import com.jakewharton.rxbinding.support.v7.widget.SearchViewQueryTextEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class TripPlannerDateActivity extends RxAppCompatActivity {
    private static final String TAG = "TripPlannerDateActivity";

    /**
     * The quiet period after the last keystroke before a search request is sent.
     */
    private static final int SEARCH_DELAY_MILLIS = 800;
    /**
     * Shorter text hides the suggestions and is never searched.
     */
    private static final int SEARCH_MINIMUM_STRING_LENGTH = 2;

    private View imageButtonClose;
    private SearchView searchViewLocation;
    private RecyclerView recyclerViewSearchSuggestions;
    private FloatingActionButton floatingActionButtonOk;

    private TimeOptionHelper timeOptionHelper;
    private TabSearchViewModel model;
    private CardView cardViewSearchSuggestions;
    /**
     * Mirrors the SearchView tag: both are set in selectSearchResult and cleared together in the
     * search stream. It supplies the trip's kind and id.
     */
    private SearchResultInterface selectedResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_planner_date);
        // The ViewModel survives configuration changes; search answers arrive through
        // getQuerySearches rather than as return values.
        model = ViewModelProviders.of(this).get(TabSearchViewModel.class);
        imageButtonClose = findViewById(R.id.imageButtonClose);
        searchViewLocation = findViewById(R.id.searchViewLocation);
        recyclerViewSearchSuggestions = findViewById(R.id.recyclerViewSearchSuggestions);
        floatingActionButtonOk = findViewById(R.id.floatingActionButtonOk);
        cardViewSearchSuggestions = findViewById(R.id.cardViewSearchSuggestions);

        bindCloseButton();
        bindTimeOptionSelector();
        // Besides wiring the stream, this feeds the query of a launching ACTION_SEARCH intent into
        // the SearchView, so views must already be found.
        bindSearch();
        bindOkButton();

        // Bound to this activity's lifecycle; each list the model publishes replaces the shown
        // suggestions.
        model.getQuerySearches().observe(this, new Observer<List<SearchResultInterface>>() {
            @Override
            public void onChanged(@Nullable List<SearchResultInterface> searchResultInterfaces) {
                showSearchResults(searchResultInterfaces);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search intent delivered to this running instance replaces the current text the same
        // way the launching intent does.
        searchByIntentIfNeeded(intent);
    }

    private void bindCloseButton() {
        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindTimeOptionSelector() {
        timeOptionHelper = new TimeOptionHelper(
                this,
                (ToggleButton) findViewById(R.id.toggleButtonAnyTime),
                (LinearLayout) findViewById(R.id.linearLayoutAnyTime),
                (ToggleButton) findViewById(R.id.toggleButtonWeekends),
                (ToggleButton) findViewById(R.id.toggleButtonDates),
                (LinearLayout) findViewById(R.id.linearLayoutDates),
                (TextView) findViewById(R.id.textViewDateRange)
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request-code check: any returned intent that DateRangePickerActivity recognises
        // updates the shown date range.
        if (DateRangePickerActivity.hasResult(data)) {
            timeOptionHelper.setDateRangeText(DateRangePickerActivity.getStartDate(data), DateRangePickerActivity.getEndDate(data));
        }
    }

    private void bindSearch() {
        // setup search configuration for our searchable activity
        try {
            // Registers this activity as the searchable target. Any exception is printed and setup
            // carries on with the adapter and the stream.
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                ComponentName componentName = new ComponentName(this, TripPlannerDateActivity.class);
                searchViewLocation.setSearchableInfo(searchManager.getSearchableInfo(componentName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerViewSearchSuggestions.setAdapter(new LocationSuggestionAdapter(this));

        // The stream runs the UI step on every text change, then debounces. It switches back to
        // the main thread because the debounced events are read against views, and it stops with
        // the activity's lifecycle.
        RxSearchView.queryTextChangeEvents(searchViewLocation)
                .doOnNext(new Action1<SearchViewQueryTextEvent>() {
                    @Override
                    public void call(SearchViewQueryTextEvent event) {
                        // These UI updates run per keystroke, before the debounce, so the screen
                        // reacts at once.
                        if (event.queryText().length() < SEARCH_MINIMUM_STRING_LENGTH) hideSearchSuggestions();
                        if (searchSuggestionsShown() && event.isSubmitted()) {
                            searchViewLocation.clearFocus();
                        }

                        // Text equal to the selected result's title means the user has just picked
                        // it, so the selection is kept. Any other text, for example one letter
                        // deleted from "Paris", drops the selection.
                        boolean query_result_matches = getCurrentLocationResult() != null
                                && getCurrentLocationResult().getTitle().equals(event.queryText().toString());
                        if (query_result_matches){
                            searchViewLocation.clearFocus();
                            hideSearchSuggestions();
                        }else{
                            searchViewLocation.setTag(null);
                            selectedResult = null;
                        }

                        // OK is offered with empty text, which later becomes the default
                        // "anywhere" destination, or with a selected result. Typed but unpicked
                        // text hides it.
                        boolean showOkButton = event.queryText().length() == 0 || getCurrentLocationResult() != null;
                        floatingActionButtonOk.setVisibility(showOkButton ? View.VISIBLE : View.GONE);
                    }
                })
                .debounce(SEARCH_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<SearchViewQueryTextEvent, Boolean>() {
                    @Override
                    public Boolean call(SearchViewQueryTextEvent event) {
                        // Drops short text and the text set by selectSearchResult, so picking a
                        // suggestion does not start a new search for its own title. It runs after
                        // the debounce, so only the text the user stopped at counts.
                        boolean query_length_sufficient = event.queryText().length() >= SEARCH_MINIMUM_STRING_LENGTH;
                        boolean query_result_matches = getCurrentLocationResult() != null
                                && getCurrentLocationResult().getTitle().equals(event.queryText().toString());
                        return query_length_sufficient && !query_result_matches;
                    }
                })
                .compose(this.<SearchViewQueryTextEvent>bindToLifecycle())
                .subscribe(new Action1<SearchViewQueryTextEvent>() {
                    @Override
                    public void call(SearchViewQueryTextEvent event) {
                        // Only starts the request; results come back through the LiveData observer
                        // set in onCreate.
                        requestSearchResults(event.queryText().toString());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // In RxJava an error ends the subscription, so later text changes are no
                        // longer searched.
                        Log.e(TAG, "Failed to process SearchView event", throwable);
                    }
                });

        // Runs after subscribing so that a query set from the intent passes through the stream
        // like typed text.
        searchByIntentIfNeeded(getIntent());
    }

    private void requestSearchResults(String query) {
        Log.i(TAG, "requestSearchResults query -> " + query);
        model.requestSearchResults(query);
    }

    private void showSearchResults(List<SearchResultInterface> tripDestinations) {
        // Results of type "trip" are left out. The card is hidden when nothing remains, including
        // for an empty input list.
        List<SearchResultInterface> newList = new ArrayList<>();
        for (SearchResultInterface result : tripDestinations) {
            if (!result.getType().equals("trip")) newList.add(result);
        }
        ((LocationSuggestionAdapter) recyclerViewSearchSuggestions.getAdapter()).setSearchResults(newList);
        cardViewSearchSuggestions.setVisibility(newList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void hideSearchSuggestions() {
        // An empty list both clears the adapter and hides the card.
        showSearchResults(new ArrayList<SearchResultInterface>());
    }

    private boolean searchSuggestionsShown() {
        // isShown is true only when the card and all its ancestors are visible.
        return cardViewSearchSuggestions.isShown();
    }

    private SearchResultInterface getCurrentLocationResult() {
        // The tag holds the picked result, or null when nothing is selected.
        return (SearchResultInterface) searchViewLocation.getTag();
    }

    private void searchByIntentIfNeeded(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            search(query);
        }
    }

    private void search(String query) {
        Log.d(TAG, "Searching for: " + query);
        // false sets the text without submitting. The text-change event still enters the stream
        // and is searched after the debounce if it has at least two characters and differs from
        // the selected title.
        searchViewLocation.setQuery(query, false);
    }

    public void selectSearchResult(SearchResultInterface tripDestination) {
        // The tag must be set before setQuery. The resulting text event then matches the title, so
        // the stream keeps the selection, clears focus and hides the list instead of clearing the
        // selection and searching again.
        searchViewLocation.setTag(tripDestination);
        // Shown directly, since a picked result always makes the trip valid to preview.
        floatingActionButtonOk.setVisibility(View.VISIBLE);
        searchViewLocation.setQuery(tripDestination.getTitle(), false);
        selectedResult = tripDestination;
    }

    private void bindOkButton() {
        floatingActionButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter is read before validity is checked, then adjusted in place only when
                // valid.
                Filters filters = timeOptionHelper.getFilter();
                if (timeOptionHelper.isValid()) {
                    // A single duration becomes min and max; when no duration is set, mode 0 gets
                    // 1 to 30 and mode 1 gets exactly 3; other modes are left as they are.
                    if (((filters.filterMode == 0) || (filters.filterMode == 1))
                            && (filters.getDurationMin() == null)) {
                        filters.setDurationMin(filters.getDuration() != null ? filters.getDuration() : filters.filterMode == 0 ? TimeOptionHelper.MIN_ANY_DURATION : 3);
                        filters.setDurationMax(filters.getDuration() != null ? filters.getDuration() : filters.filterMode == 0 ? TimeOptionHelper.MAX_ANY_DURATION : 3);
                    }

                    // Extras are keyed by class simple names; TripPlannerPreviewActivity reads
                    // them with the same keys.
                    Intent intent = new Intent(TripPlannerDateActivity.this, TripPlannerPreviewActivity.class);
                    intent.putExtra(Trip.class.getSimpleName(), getTripInitialData());
                    intent.putExtra(Filters.class.getSimpleName(), filters);
                    startActivity(intent);
                } else {
                    // An invalid time choice leaves the user on this screen with an error dialog.
                    new MaterialDialog.Builder(TripPlannerDateActivity.this)
                            .title(R.string.TRIP_PLANNER_TRAVEL_DATES)
                            .content(R.string.TRIP_PLANNER_TRAVEL_DATES_ERROR)
                            .cancelable(true)
                            .positiveText(com.hitlistapp.android.R.string.OK)
                            .build()
                            .show();
                }
            }
        });
    }

    private Trip getTripInitialData() {
        Trip trip = new Trip();
        // With nothing selected the destination is a new ExploreList titled with the "anywhere"
        // string.
        trip.setTripDestination(getCurrentLocationResult() != null ? getCurrentLocationResult() : getDefaultDestination());
        // Kind and id are set only for a picked result. A kind of "city" makes the preview screen
        // show deals for that single city.
        if (selectedResult != null) {
            trip.setKind(selectedResult.getType());
            trip.setId(selectedResult.getStringId());
        }
        return trip;
    }

    private SearchResultInterface getDefaultDestination() {
        return new ExploreList(getString(com.hitlistapp.android.R.string.ANYWHERE));
    }
}
