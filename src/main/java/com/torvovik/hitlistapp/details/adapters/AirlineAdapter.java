/*
 * Backs a checkbox list of carriers that the user switches on and off, with a name filter and a
 * preselection from saved favourites. The full list and the filtered list hold the same Carrier
 * objects, so a toggle made through either list shows in both. Favourites from Settings are
 * applied once the carriers and the settings are both present, whichever of setAirlines and
 * setSettings comes second. Each check change is written to the carrier and then reported to the
 * activity.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torvovik.hitlistapp.details.activities.AirlinesActivity;
import com.torvovik.hitlistapp.details.viewholders.AirlineHolder;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.flights.Carrier;

import java.util.ArrayList;
import java.util.List;

public class AirlineAdapter extends RecyclerView.Adapter {

  private static final String TAG = "AirlineAdapter";
  /**
   * Full carrier set. shownAirlines is the subset that passes the current search, and row
   * positions index into it.
   */
  private List<Carrier> airlines = new ArrayList<>();
  private List<Carrier> shownAirlines = new ArrayList<>();
  /**
   * Lower-cased query from the last setNewSearch, or null while no filter is active.
   */
  private String searchText;
  private AirlinesActivity activity;
  private Settings settings;

  public AirlineAdapter(AirlinesActivity activity) {
    this.activity = activity;
  }

  public void setAirlines(List<Carrier> airlines) {
    this.airlines.clear();
    // Entries are copied into the adapter's own lists, so changes to the caller's list do not
    // shift rows here.
    this.airlines.addAll(airlines);
    shownAirlines.clear();
    // A new carrier list shows every carrier even if a search was active before.
    shownAirlines.addAll(airlines);
    // Handles the case where settings arrived before the carriers; setSettings handles the reverse
    // order.
    if (settings != null) setAirlinesFromServer();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return shownAirlines.size();
  }

  public List<Carrier> getAirlines() {
    // Returns the live full list rather than the filtered one, so callers see carriers hidden by a
    // search too.
    return airlines;
  }

  @Override public int getItemViewType(int position) {
    return AirlineHolder.TYPE;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == AirlineHolder.TYPE) {
      return new AirlineHolder(AirlineHolder.from(parent));
    }

    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder,
      final int position) {
    if (getItemViewType(position) == AirlineHolder.TYPE) {
      // The position indexes the filtered list, so during a search row 0 is the first matching
      // carrier, not airlines.get(0).
      final Carrier airline = shownAirlines.get(position);
      ((AirlineHolder)holder).bind(airline, new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
          // The flag is set on the shared Carrier before the activity is told, so the activity
          // reads the new state.
          airline.setEnabled(checked);
          activity.updateToggleAirline(airline);
          Log.i(TAG, "airline " + airline.getName() + " is checked = " + checked);
        }
      });
    }
  }

  public void setSettings(Settings settings) {
    this.settings = settings;
    // With no carriers yet there is nothing to enable; setAirlines applies the favourites when
    // they arrive.
    if (!airlines.isEmpty()) setAirlinesFromServer();
    notifyDataSetChanged();
  }

  public void disableAll() {
    // Walks the full list so that carriers hidden by the search are switched off as well.
    for (Carrier airline : airlines) {
      airline.setEnabled(false);
    }
    notifyDataSetChanged();
  }

  /**
   * Only turns carriers on; the use-favourites menu switches them all off first.
   */
  private void setAirlinesFromServer() {
    // Favourites are IATA codes. Each code enables only the first carrier with an equal code, and
    // codes with no match are ignored.
    List<String> favAirlines = settings.getFavoriteCarriers();
    if (favAirlines != null) {
      for (String airlineCode : favAirlines) {
        for (Carrier carrier : airlines) {
          if (carrier.getIataCode().equals(airlineCode)) {
            carrier.setEnabled(true);
            break;
          }
        }
      }
    }
  }

  public void setNewSearch(String searchText) {
    shownAirlines.clear();
    // TextUtils.isEmpty treats null and "" alike, so either one clears the filter.
    if (TextUtils.isEmpty(searchText)) {
      this.searchText = null;
      shownAirlines.addAll(airlines);
    } else {
      // Both sides are lower-cased, so the match is a case-insensitive substring test: "AIR"
      // matches a carrier named "Example Air".
      this.searchText = searchText.toLowerCase();
      for (int i = 0; i < airlines.size(); i++) {
        Carrier carrier = airlines.get(i);
        if (carrier.getName().toLowerCase().contains(this.searchText)) {
          shownAirlines.add(carrier);
        }
      }
    }

    notifyDataSetChanged();
  }
}
