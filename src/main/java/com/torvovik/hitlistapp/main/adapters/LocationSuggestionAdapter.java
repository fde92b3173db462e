/*
 * Lists destination search results for TripPlannerDateActivity with a single view type,
 * TripDestinationHolder. setSearchResults copies the given results into the adapter's own list and
 * redraws every row. A tap on a row hands that result back to the activity through
 * selectSearchResult.
 */
package com.torvovik.hitlistapp.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.main.activities.TripPlannerDateActivity;
import com.torvovik.hitlistapp.main.viewholders.TripDestinationHolder;
import com.torvovik.hitlistapp.models.SearchResultInterface;

import java.util.ArrayList;
import java.util.List;

public class LocationSuggestionAdapter extends RecyclerView.Adapter {

    private TripPlannerDateActivity tripPlannerDateActivity = null;

    public LocationSuggestionAdapter(TripPlannerDateActivity tripPlannerDateActivity) {
        super();

        this.tripPlannerDateActivity = tripPlannerDateActivity;
    }

    /**
     * Field initialisers run before the constructor body, so this list exists whatever its
     * position in the class.
     */
    private List<SearchResultInterface> tripDestinations = new ArrayList<>();

    public void setSearchResults(List<SearchResultInterface> tripDestinations) {
        // Clearing and refilling keeps the adapter's own list, so later changes to the caller's
        // list do not show here until the next call.
        this.tripDestinations.clear();
        this.tripDestinations.addAll(tripDestinations);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tripDestinations.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TripDestinationHolder.TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if(viewType == TripDestinationHolder.TYPE) {
            // getItemViewType only ever returns TripDestinationHolder.TYPE, so this branch runs
            // for every holder created.
            holder = new TripDestinationHolder(TripDestinationHolder.from(parent));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TripDestinationHolder.TYPE) {
            // The result is captured as final so the click listener hands back the item bound at
            // this position.
            final SearchResultInterface tripDestination = tripDestinations.get(position);

            ((TripDestinationHolder)holder).bind(tripDestination, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    tripPlannerDateActivity.selectSearchResult(tripDestination);
                }
            });
        }
    }
}
