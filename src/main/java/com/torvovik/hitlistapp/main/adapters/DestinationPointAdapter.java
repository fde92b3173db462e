/*
 * Lists saved cities as trip point rows using a single view type, binding each HitlistCity through
 * TripPointHolder with no click listener. setSavedPoints copies the given list into the adapter's
 * own list and redraws, and getSavedPoints returns that internal list itself.
 */
package com.torvovik.hitlistapp.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.main.viewholders.TripPointHolder;
import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.torvovik.hitlistapp.models.explore.ExploreContent;

import java.util.ArrayList;
import java.util.List;

public class DestinationPointAdapter extends RecyclerView.Adapter {

    private List<HitlistCity> checkedPoints = new ArrayList<>();
    private List<HitlistCity> savedPoints = new ArrayList<>();
    private List<HitlistCity> searchedPoints = new ArrayList<>();

    public void setSavedPoints(List<HitlistCity> savedPoints) {
        this.savedPoints.clear();
        this.savedPoints.addAll(savedPoints);

        notifyDataSetChanged();
    }

    public List<HitlistCity> getSavedPoints() {
        return savedPoints;
    }

    @Override
    public int getItemCount() {
        return savedPoints.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same type, so onCreateViewHolder always takes its TripPointHolder
        // branch.
        return TripPointHolder.TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TripPointHolder.TYPE) {
            return new TripPointHolder(TripPointHolder.from(parent));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TripPointHolder.TYPE) {
            // Rows map one to one onto savedPoints, matching getItemCount.
            HitlistCity tripPoint = savedPoints.get(position);

            ((TripPointHolder)holder).bind(tripPoint, null);
        }
    }

    public void setMyPoints(List<ExploreContent> myCities) {

    }
}
