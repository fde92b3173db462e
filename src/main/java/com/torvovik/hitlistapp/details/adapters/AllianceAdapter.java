/*
 * Shows alliances as a checkbox list, with the same favourites handling as the carrier list but no
 * search. shownAirlines is the only list and holds every alliance. Favourite alliance ids from
 * Settings switch on the matching alliances once both the data and the settings are present, in
 * either order. A check change sets the alliance's flag and passes it to
 * activity.updateToggleAlliance.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torvovik.hitlistapp.details.activities.AirlinesActivity;
import com.torvovik.hitlistapp.details.viewholders.AirlineHolder;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.flights.Alliance;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AllianceAdapter extends RecyclerView.Adapter {

  private static final String TAG = "AllianceAdapter";
  private List<Alliance> shownAirlines = new ArrayList<>();
  private AirlinesActivity activity;
  private Settings settings;

  public AllianceAdapter(AirlinesActivity activity) {
    this.activity = activity;
  }

  public void setAirlines(List<Alliance> airlines) {
    shownAirlines.clear();
    // Entries are copied into the adapter's own list, so the caller's list can change afterwards
    // without shifting rows.
    shownAirlines.addAll(airlines);
    // Covers the case where settings arrived before the alliances.
    if (settings != null) setAirlinesFromServer();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return shownAirlines.size();
  }

  public List<Alliance> getAlliances() {
    // Returns the live list, so callers see the enabled flags set by toggles and by favourites.
    return shownAirlines;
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
      final Alliance airline = shownAirlines.get(position);
      ((AirlineHolder) holder).bind(airline, new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
          airline.setEnabled(checked);
          activity.updateToggleAlliance(airline);
          Log.i(TAG, "alliance " + airline.getName() + " is checked = " + checked);
        }
      });
    }
  }

  public void setSettings(Settings settings) {
    this.settings = settings;
    // A zero item count means the alliances have not arrived yet, and setAirlines will apply the
    // favourites later.
    if (getItemCount() != 0) setAirlinesFromServer();
    notifyDataSetChanged();
  }

  public void disableAll() {
    for (Alliance airline : shownAirlines) {
      airline.setEnabled(false);
    }
    notifyDataSetChanged();
  }

  /**
   * Favourites are matched by id with Objects.equals, so a null id or null favourite entry never
   * throws. Alliances are only enabled here; the use-favourites menu switches them all off first.
   */
  private void setAirlinesFromServer() {
    // Favourites are integer ids. Each id enables only the first alliance with an equal id, and
    // ids with no match are ignored.
    List<Integer> favAlliances = settings.getFavoriteAlliances();
    if (favAlliances != null) {
      for (Integer allianceId : favAlliances) {
        for (Alliance alliance : shownAirlines) {
          if (Objects.equals(alliance.getId(), allianceId)) {
            alliance.setEnabled(true);
            break;
          }
        }
      }
    }
  }

  @Override public long getItemId(int position) {
    // Row ids come from the alliance ids. RecyclerView reads them only when stable ids are
    // enabled.
    return shownAirlines.get(position).getId().intValue();
  }
}
