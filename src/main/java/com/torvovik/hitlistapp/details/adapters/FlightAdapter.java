/*
 * Lays out a round trip as two rows, outbound then inbound, followed by a footer view supplied by
 * the caller. Each row holds a nested RecyclerView that does not scroll, whose FlightLegAdapter
 * lists that direction's legs and layovers. addItems replaces both lists and redraws the whole
 * list.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.models.flights.Flight;
import com.hitlistapp.android.details.R;

import java.util.ArrayList;
import java.util.List;

public class FlightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final String TAG = "FlightAdapter";
  private static final int TYPE_ROW = 0;
  private static final int TYPE_FOOTER = 1;

  private List<Flight> outboundLegs = new ArrayList<>();
  private List<Flight> inboundLegs = new ArrayList<>();

  private Context context;
  /**
   * The caller's footer view. It is wrapped directly in an EmptyHolder and not inflated.
   */
  private View footer;

  public FlightAdapter(Context context, View footer) {
    this.context = context;
    this.footer = footer;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    if (viewType == TYPE_ROW) {
      View binding = LayoutInflater.from(parent.getContext()).inflate(R.layout.flight_with_layover_list_item, parent, false);
      holder = new FlightHolder(binding);
    } else {
      holder = new EmptyHolder(footer);
    }
    return holder;

  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, final int position) {
    if (getItemViewType(position) != TYPE_FOOTER) {

      FlightHolder holder = (FlightHolder) rawHolder;

      // Row 0 gets the outbound legs and row 1 the inbound legs. The footer at row 2 is skipped by
      // the type check above.
      if (position == 0) {
        holder.setItem(outboundLegs);
      } else {
        holder.setItem(inboundLegs);
      }
    }
  }

  @Override
  public int getItemCount() {
    int count = 0;
    // The count is either 0 or 3, and only the outbound list decides it. With outbound legs
    // present there are two rows plus the footer, even if the inbound list is empty.
    if (outboundLegs.size() != 0) count = 2 + 1;
    return count;
  }

  @Override
  public int getItemViewType(int position) {
    // The footer always sits at position 2, right after the two direction rows.
    return (position == 2) ? TYPE_FOOTER : TYPE_ROW;
  }

  public void addItems(List<Flight> outbound, List<Flight> inbound) {
    // Stores the given lists themselves and does not copy them.
    this.outboundLegs = outbound;
    this.inboundLegs = inbound;
    notifyDataSetChanged();
  }

  protected static class FlightHolder extends RecyclerView.ViewHolder {

    private RecyclerView rvFlightAndLayovers;

    private FlightLegAdapter flightLegAdapter;

    private List<Flight> flights;

    FlightHolder(View view) {
      super(view);
      rvFlightAndLayovers = view.findViewById(R.id.rvFlightAndLayovers);
      flightLegAdapter = new FlightLegAdapter(view.getContext());
      // Both scroll directions are refused, so scrolling stays with the outer list and the inner
      // list just lays out its legs.
      rvFlightAndLayovers.setLayoutManager(new LinearLayoutManager(view.getContext()) {
        @Override public boolean canScrollHorizontally() {
          return false;
        }

        @Override public boolean canScrollVertically() {
          return false;
        }
      });
      // Tells RecyclerView that changes to the adapter's contents do not change its own size.
      rvFlightAndLayovers.setHasFixedSize(true);
      rvFlightAndLayovers.setNestedScrollingEnabled(false);
      rvFlightAndLayovers.setAdapter(flightLegAdapter);
    }

    void setItem(List<Flight> item) {
      this.flights = item;

      // a fresh leg adapter so a rebound holder does not append to the previous legs
      flightLegAdapter = new FlightLegAdapter(itemView.getContext());
      rvFlightAndLayovers.setAdapter(flightLegAdapter);
      flightLegAdapter.addItems(flights);
    }
  }

  protected static class EmptyHolder extends RecyclerView.ViewHolder {

    EmptyHolder(View view) {
      super(view);
    }
  }
}
