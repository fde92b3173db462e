/*
 * Displays a list of cities as trip points, all in one TripPointHolder row type. setTripPoints
 * copies the given cities into an owned list and redraws. getTripPoints returns that same list.
 */
package com.torvovik.hitlistapp.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.main.viewholders.TripPointHolder;
import com.torvovik.hitlistapp.models.city.HitlistCity;

import java.util.ArrayList;
import java.util.List;

public class TripPointAdapter extends RecyclerView.Adapter {
    private List<HitlistCity> tripPoints = new ArrayList<>();

    public void setTripPoints(List<HitlistCity> tripPoints) {
        // Copies rather than stores the reference, so the caller's list can change without
        // affecting the rows.
        this.tripPoints.clear();
        this.tripPoints.addAll(tripPoints);
        notifyDataSetChanged();
    }

    public List<HitlistCity> getTripPoints() {
        // Returns the internal list, so edits made through it change the rows without a notify
        // call.
        return tripPoints;
    }

    @Override
    public int getItemCount() {
        return tripPoints.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so the null return in onCreateViewHolder is never reached.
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
        if (getItemViewType(position) == TripPointHolder.TYPE) {
            HitlistCity tripPoint = tripPoints.get(position);
            TripPointHolder tripPointHolder = (TripPointHolder) holder;
            // Passes null as the second argument, so this adapter attaches no click handling to
            // the rows.
            tripPointHolder.bind(tripPoint, null);
        }
    }
}
