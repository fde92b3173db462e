/*
 * Lists nearby airports as checkable rows plus one trailing footer row, and tracks which airports
 * are ticked by IATA code. A row tap toggles that code in selectedAirportCodes and marks the
 * adapter as changed. The activity can then read hasChangedData and getSelectedAirportCodes.
 * setAirports and setSelectedItems keep the lists they are given rather than copies. clear empties
 * the airports and, if asked, the selection too.
 */
package com.torvovik.hitlistapp.settings.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.components.EmptyViewHolder;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.NearbyAirport;
import com.torvovik.hitlistapp.settings.activities.HomeAirportActivity;
import com.torvovik.hitlistapp.settings.viewholders.AirportHolder;
import com.torvovik.hitlistapp.utils.db.Converters;
import com.hitlistapp.android.settings.R;

import java.util.ArrayList;
import java.util.List;

public class NearbyAirportAdapter extends RecyclerView.Adapter {
    /**
     * View type of the footer row.
     */
    private static final int TYPE_FOOTER = 8;

    private HomeAirportActivity activity;
    private List<NearbyAirport> airports = new ArrayList<NearbyAirport>();
    private Converters.TypedStringList selectedAirportCodes = new Converters.TypedStringList();
    /**
     * Set by any row toggle and reset only by clear; setSelectedItems leaves it unchanged.
     */
    private boolean changedData = false;

    public NearbyAirportAdapter(HomeAirportActivity activity) {
        this.activity = activity;
    }


    @Override
    public int getItemCount() {
        // one extra row for the footer when there are airports
        return airports.size() == 0 ? 0 : airports.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With airports present, the position just past the last airport is the footer. For
        // example, 3 airports give rows 0 to 2 as airports and row 3 as the footer.
        return airports.size() == 0 ? AirportHolder.TYPE : position == airports.size() ? TYPE_FOOTER : AirportHolder.TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == AirportHolder.TYPE)
            holder = new AirportHolder(AirportHolder.from(parent));
        else if (viewType == TYPE_FOOTER) {
            // The footer is a plain inflated layout with nothing bound to it.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_airport_footer, parent, false);
            holder = new EmptyViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footer positions fall through with nothing to bind.
        if (getItemViewType(position) == AirportHolder.TYPE) {
            AirportHolder airportHolder = (AirportHolder) holder;
            final Airport airport = airports.get(position).getAirport();
            final Boolean isChecked = selectedAirportCodes.contains(airport.getIataCode());
            airportHolder.bind(airport, isChecked, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the selection at click time instead of using the captured
                    // isChecked, which would be stale after the first toggle of this row.
                    boolean isChecked = selectedAirportCodes.contains(airport.getIataCode());
                    if(isChecked) {
                        selectedAirportCodes.remove(airport.getIataCode());
                    } else {
                        selectedAirportCodes.add(airport.getIataCode());
                    }
                    changedData = true;
                    // Uses the holder's current adapter position rather than the bound position,
                    // since rows can move after binding.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Passing false keeps the selected codes, so they survive a reload of the airport list.
     */
    public void clear(boolean clearOldAirports) {
        airports.clear();
        if(clearOldAirports)
            selectedAirportCodes.clear();
        changedData = false;
        notifyDataSetChanged();
    }

    public void setSelectedItems(Converters.TypedStringList selectedAirportCodes) {
        // Null becomes an empty list, so the contains, add and remove calls in row binding always
        // have a list to work on.
        this.selectedAirportCodes = selectedAirportCodes == null ? new Converters.TypedStringList() : selectedAirportCodes;
        notifyDataSetChanged();
    }

    public void setAirports(List<NearbyAirport> airports) {
        this.airports = airports;
        notifyDataSetChanged();
    }

    public boolean hasChangedData() {
        return changedData;
    }

    /**
     * Returns the live selection, which later taps keep changing.
     */
    public Converters.TypedStringList getSelectedAirportCodes() {
        return selectedAirportCodes;
    }
}
