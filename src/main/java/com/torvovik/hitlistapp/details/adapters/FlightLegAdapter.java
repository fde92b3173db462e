/*
 * Interleaves flight legs with layover rows: even positions show a leg, and odd positions show the
 * stop between the leg before and the leg after. Legs are bound through
 * SubDealsAdapter.bindBoundFlight. A layover row shows the connecting airport's code, the
 * layover_at text filled with its city name, and the ground time. The ground time runs from the
 * previous leg's arrival to the next leg's departure, both parsed with SubDealsAdapter.dateFormat.
 * Legs are only ever appended, through addItems.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.flights.Flight;
import com.hitlistapp.android.details.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FlightLegAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = "FlightLegAdapter";
  private static final int TYPE_FLIGHT = 0;
  private static final int TYPE_LAYOVER = 1;

  private List<Flight> flights = new ArrayList<>();
  private Context context;
  /**
   * Read once from resources, then filled with a city name through String.format on each layover
   * bind.
   */
  private String layoverAt;

  public FlightLegAdapter(Context context) {
    this.context = context;
    this.layoverAt = context.getString(R.string.layover_at);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    if (viewType == TYPE_FLIGHT) {
      View binding =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.flight_item, parent, false);
      holder = new FlightHolder(binding);
    } else {
      View binding = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.flight_layover_item, parent, false);
      holder = new LayoverHolder(binding);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int positionRaw) {
    if (getItemViewType(positionRaw) == TYPE_FLIGHT) {
      FlightHolder holder = (FlightHolder) rawHolder;
      // Leg rows sit at even positions, so halving gives the leg index: rows 0, 2 and 4 map to
      // legs 0, 1 and 2.
      int position = positionRaw / 2;
      Flight flight = flights.get(position);
      SubDealsAdapter.bindBoundFlight(holder, flight, 0, false);
    } else {

      LayoverHolder holder = (LayoverHolder) rawHolder;
      // For an odd row r, (r+1)/2 is the leg after the stop. For example, row 3 maps to leg 2, and
      // leg 1 is the one before it.
      int position = (positionRaw + 1) / 2;
      Flight flight = flights.get(position);
      Flight prevFlight = flights.get(position - 1);
      // The stop is the origin airport of the leg that departs after the layover.
      holder.tvLayoverAirportCode.setText(flight.getOrigin().getIataCode());
      holder.tvLayoverDesc.setText(
          String.format(layoverAt, flight.getOrigin().getCityName()));

      try {
        Date prevArrival = SubDealsAdapter.dateFormat.parse(prevFlight.getArrivalDatetime());
        Date departure = SubDealsAdapter.dateFormat.parse(flight.getDepartureDatetime());
        long diffInMillisec = departure.getTime() - prevArrival.getTime();
        // toMinutes truncates, so any leftover seconds are dropped.
        long diffInMin = TimeUnit.MILLISECONDS.toMinutes(diffInMillisec);
        // Example: 135 minutes becomes "2h 15m", 120 becomes "2h", and 45 becomes "45m".
        long hours = diffInMin / 60;
        long leftoverMinutes = diffInMin % 60;
        if (hours == 0) {
          holder.tvLayoverLength.setText(leftoverMinutes + "m");
        } else if (leftoverMinutes == 0) {
          holder.tvLayoverLength.setText(hours + "h");
        } else {
          holder.tvLayoverLength.setText(hours + "h " + leftoverMinutes + "m");
        }
      } catch (ParseException e) {
        e.printStackTrace();
        // A time that cannot be parsed leaves the length blank, so a recycled holder does not keep
        // the previous row's text.
        holder.tvLayoverLength.setText("");
      }
    }
  }

  @Override
  public int getItemCount() {
    if (flights.size() == 0) {
      return 0;
    } else if (flights.size() == 1) {
      return 1;
    } else {
      // n legs give n leg rows plus n-1 layovers, which is 2n-1 rows; 3 legs give 5 rows. The
      // count is always odd, so the first and last rows are legs.
      return 1 + (flights.size() - 1) * 2;
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Parity alone decides the row type, which matches the odd count above.
    return position % 2 == 0 ? TYPE_FLIGHT : TYPE_LAYOVER;
  }

  public void addItems(List<Flight> flights) {
    // Appending m legs to n legs grows the count from 2n-1 to 2(n+m)-1. The inserted range starts
    // at the old count, which is the new layover after the old last leg.
    int preCount = getItemCount();
    this.flights.addAll(flights);
    notifyItemRangeInserted(preCount, getItemCount() - preCount);
  }

  /**
   * Its views are exposed through protected getters, which code in the same package can call.
   */
  protected static class FlightHolder extends RecyclerView.ViewHolder {

    private ImageView ivFlightLegIcon;
    private TextView tvFlightTime;
    private TextView tvAirports;
    private TextView tvFlightLength;
    private TextView tvStopNumbers;
    private TextView tvPlusStops;

    FlightHolder(View view) {
      super(view);
      ivFlightLegIcon = view.findViewById(R.id.ivFlightLegIcon);
      tvFlightTime = view.findViewById(R.id.tvFlightTime);
      tvAirports = view.findViewById(R.id.tvAirports);
      tvFlightLength = view.findViewById(R.id.tvFlightLength);
      tvStopNumbers = view.findViewById(R.id.tvStopNumbers);
      tvPlusStops = view.findViewById(R.id.tvPlusStops);
    }

    protected ImageView getIcon() {
      return ivFlightLegIcon;
    }

    protected TextView getFlightTime() {
      return tvFlightTime;
    }

    protected TextView getAirport() {
      return tvAirports;
    }

    protected TextView getFlightLength() {
      return tvFlightLength;
    }

    protected TextView getStopNumbers() {
      return tvStopNumbers;
    }

    protected TextView getPlusStops() {
      return tvPlusStops;
    }
  }

  protected static class LayoverHolder extends RecyclerView.ViewHolder {

    public TextView tvLayoverAirportCode;
    public TextView tvLayoverDesc;
    public TextView tvLayoverLength;

    LayoverHolder(View view) {
      super(view);
      tvLayoverAirportCode = view.findViewById(R.id.tvLayoverAirportCode);
      tvLayoverDesc = view.findViewById(R.id.tvLayoverDesc);
      tvLayoverLength = view.findViewById(R.id.tvLayoverLength);
    }
  }
}
