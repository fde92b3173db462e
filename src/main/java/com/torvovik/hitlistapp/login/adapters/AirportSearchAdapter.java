/*
 * Shows a searchable list of airports and reports which one the user taps. The full set comes in
 * through setItems, and setNewSearch rebuilds the displayed list from it with a case-insensitive
 * substring match on name, location or IATA code. The adapter renders only the displayed list.
 * setItems leaves the displayed list alone, so new airports appear only after setNewSearch runs.
 * Each holder remembers the airport last bound to it, so the click listener attached at creation
 * always reports the row's current airport.
 */
package com.torvovik.hitlistapp.login.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.Airport;
import com.hitlistapp.android.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the airport selection screen.
 */
public class AirportSearchAdapter extends RecyclerView.Adapter<AirportSearchAdapter.AirportHolder> {
    /**
     * Receives the airport of each tapped row.
     */
    private OnAirportSelectedListener onAirportSelectedListener;
    private Context context;
    /**
     * Lower-cased query, or null while the query is empty.
     */
    private String searchText;
    /**
     * Rows actually rendered; getItemCount and onBindViewHolder read only this list.
     */
    public List<Airport> shownAirports = new ArrayList<>();
    /**
     * Source list that setNewSearch filters from.
     */
    public List<Airport> allAirports = new ArrayList<>();
    private static final String TAG = "AirportSearchAdapter";

    public interface OnAirportSelectedListener {
        void onAirportSelected(Airport airport);
    }

    public AirportSearchAdapter(Context context, OnAirportSelectedListener onAirportSelectedListener) {
        this.context = context;
        this.onAirportSelectedListener = onAirportSelectedListener;
    }

    @Override
    public AirportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.airport_search_item, parent, false);

        final AirportHolder airportHolder = new AirportHolder(itemView);
        // The listener reads the holder's item at click time instead of capturing an airport,
        // because a recycled holder is rebound to other positions.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAirportSelectedListener.onAirportSelected(airportHolder.getItem());
            }
        });
        return airportHolder;
    }

    public void setNewSearch(String searchText) {
        // Cleared first so results from an earlier query do not pile up.
        shownAirports.clear();
        // Null or empty text shows every airport.
        if (TextUtils.isEmpty(searchText)) {
            this.searchText = null;
            shownAirports.addAll(allAirports);
        } else {
            // Lower-casing both sides makes the match case-insensitive, e.g. query "lhr" matches
            // IATA code "LHR".
            this.searchText = searchText.toLowerCase();

            for (int i = 0; i < allAirports.size(); i++) {
                Airport airport = allAirports.get(i);
                // A hit in any one of the three fields is enough, and each airport is added at
                // most once.
                if (airport.getAirportName().toLowerCase().contains(this.searchText)
                        || airport.getLocation().toLowerCase().contains(this.searchText)
                        || airport.getIataCode().toLowerCase().contains(this.searchText)) {
                    shownAirports.add(airport);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AirportSearchAdapter.AirportHolder holder, int position) {
        Airport airport = shownAirports.get(position);
        // Keeps the airport on the holder so the click handler set in onCreateViewHolder can
        // report it.
        holder.setItem(airport);

        // E.g. name "Heathrow" with code "LHR" shows "Heathrow (LHR)".
        holder.tvAirportName.setText(airport.getAirportName() + " (" + airport.getIataCode() + ")");
        holder.tvAirportCountry.setText(airport.getLocation());
    }


    @Override
    public int getItemCount() {
        return shownAirports.size();
    }

    public void addItem(Airport airport) {
        // Appends to the displayed rows only, so a later setNewSearch rebuilds the list without
        // this airport.
        shownAirports.add(airport);
        notifyItemInserted(shownAirports.size() - 1);
    }

    public void setItems(List<Airport> allAirports) {
        // Keeps the given list itself as the filter source; the displayed count does not change
        // until setNewSearch.
        this.allAirports = allAirports;
        notifyDataSetChanged();
    }

    protected static class AirportHolder extends RecyclerView.ViewHolder {

        private Airport airport;
        private TextView tvAirportName;
        private TextView tvAirportCountry;

        public AirportHolder(View itemView) {
            super(itemView);
            tvAirportName = itemView.findViewById(R.id.tvAirportName);
            tvAirportCountry = itemView.findViewById(R.id.tvAirportCountry);
        }

        public void setItem(Airport airport) {
            this.airport = airport;
        }

        public Airport getItem() {
            return this.airport;
        }

    }

}
