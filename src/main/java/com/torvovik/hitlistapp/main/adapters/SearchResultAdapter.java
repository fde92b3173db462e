/*
 * Shows search results in one row type and reports a tapped result through
 * OnSearchResultSelectedListener. setSearchResults copies the given results into a list the
 * adapter owns and redraws. A null input empties the list.
 */
package com.torvovik.hitlistapp.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.main.viewholders.TripDestinationHolder;
import com.torvovik.hitlistapp.models.SearchResultInterface;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {
    private OnSearchResultSelectedListener onSearchResultSelectedListener;
    /**
     * Owned by the adapter and only ever refilled in place, never replaced.
     */
    private List<SearchResultInterface> searchResults = new ArrayList<>();

    public SearchResultAdapter(OnSearchResultSelectedListener onSearchResultSelectedListener) {
        this.onSearchResultSelectedListener = onSearchResultSelectedListener;
    }

    public void setSearchResults(List<SearchResultInterface> tripDestinations) {
        // Null is treated as no results, which clears the list.
        if (tripDestinations == null) tripDestinations = new ArrayList<>();
        // Passing this same list back would make clear() empty it before addAll copies from it, so
        // that case is skipped.
        if (searchResults != tripDestinations){
            searchResults.clear();
            searchResults.addAll(tripDestinations);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return searchResults.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TripDestinationHolder(TripDestinationHolder.from(parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so that the click listener reports this row's result.
        final SearchResultInterface tripDestination = searchResults.get(position);

        TripDestinationHolder tripDestinationHolder = (TripDestinationHolder) holder;
        tripDestinationHolder.bind(tripDestination, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchResultSelectedListener.onSearchResultSelected(tripDestination);
            }
        });

    }

    /**
     * Implemented by the screen that owns the list, to react when a result row is tapped.
     */
    public interface OnSearchResultSelectedListener {
        void onSearchResultSelected(SearchResultInterface searchResult);
    }
}
