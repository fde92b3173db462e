/*
 * Shows cities as checkable rows for editing which ones the user has been to. Each tap toggles the
 * row's check, writes that state into the city's user status as been-there, and reports the city
 * and its new state to the listener given at construction.
 */
package com.torvovik.hitlistapp.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.main.viewholders.EditCityHolder;
import com.torvovik.hitlistapp.models.SearchResultInterface;
import com.torvovik.hitlistapp.models.city.HitlistCity;

import java.util.ArrayList;
import java.util.List;

public class EditMyCitiesAdapter extends RecyclerView.Adapter {

    private List<HitlistCity> searchResults = new ArrayList<>();
    private OnSearchResultSelectedListener onSearchResultSelectedListener;

    public EditMyCitiesAdapter(OnSearchResultSelectedListener onSearchResultSelectedListener) {
        this.onSearchResultSelectedListener = onSearchResultSelectedListener;
    }

    public interface OnSearchResultSelectedListener {
        void onSearchResultSelected(SearchResultInterface searchResult, boolean checked);
    }

    /**
     * Copies the given cities into the adapter's own list and redraws; null counts as an empty
     * list and clears the rows.
     */
    public void setSearchResults(List<HitlistCity> tripDestinations) {
        if (tripDestinations == null)
            tripDestinations = new ArrayList<>();

        // Skips the clear when handed the adapter's own list, since clearing it first would leave
        // addAll nothing to copy.
        if (searchResults != tripDestinations) {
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
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new EditCityHolder(EditCityHolder.from(parent));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final HitlistCity tripDestination = searchResults.get(position);
        ((EditCityHolder) holder).bind(tripDestination,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((EditCityHolder) holder).toggleChecked();
                        // The toggle runs first, so both the city's been-there flag and the
                        // listener get the new checked state.
                        tripDestination.getUserStatus().setBeenThere(((EditCityHolder) holder).isChecked());
                        onSearchResultSelectedListener.onSearchResultSelected(tripDestination, ((EditCityHolder) holder).isChecked());
                    }
                });
    }
}
