/*
 * Shows a list of deals as ticket rows in a RecyclerView, optionally preceded by one header view
 * supplied later through showHeader. Every position lookup goes through getHeaderOffset, which
 * shifts ticket indices by one once a header exists, so adapter positions and list indices stay
 * aligned. In mini mode, at most three tickets are counted as rows. A tap on a row reports that
 * row's Deal to the listener given at construction.
 */
package com.torvovik.hitlistapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvovik.hitlistapp.components.EmptyViewHolder;
import com.torvovik.hitlistapp.models.Deal;
import com.hitlistapp.android.R;

import java.util.ArrayList;
import java.util.List;

public class TicketAdapter extends HasMoreDataAdapter {

    private static final String TAG = TicketAdapter.class.getSimpleName();
    /**
     * Holds the rows in order; the adapter reads list index position minus the header offset for
     * each ticket row.
     */
    public List<Deal> tickets = new ArrayList<>();
    private boolean miniMode;
    private Context context;
    private OnTicketSelectedListener onTicketSelectedListener;
    /**
     * Stays null until showHeader; while it is null, no header row exists and the offset is zero.
     */
    private View header;


    public TicketAdapter(Context context, boolean miniMode, OnTicketSelectedListener onTicketSelectedListener) {
        this.context = context;
        this.miniMode = miniMode;
        this.onTicketSelectedListener = onTicketSelectedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("TAG", "onCreateViewHolder 23");
        final int TYPE_HEADER = 0;
        RecyclerView.ViewHolder holder = null;
        // View type 0 is the header and any other value is a ticket row, matching the values from
        // getItemViewType.
        if (viewType == TYPE_HEADER) {
            holder = new EmptyViewHolder(header);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ticket_item, parent, false);

            holder = new TicketHolder(v, onTicketSelectedListener);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while a header view is set; without one,
        // position 0 is a ticket.
        return position == 0 && hasHeader() ? 0 : 1;
    }

    public void clear() {
        tickets.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder raw, int position) {
        // Header holders are skipped because their view arrives already built from showHeader.
        if (raw instanceof TicketHolder) {
            TicketHolder holder = (TicketHolder) raw;
            // With a header, adapter position 1 maps to tickets index 0; without one, the two are
            // equal.
            Deal data = tickets.get(position - getHeaderOffset());
            // The holder keeps the bound deal so its click listener can report it later.
            holder.setItem(data);

            holder.tvDates.setText(data.getName());
            holder.tvAirport1.setText(data.getOrigin());
            holder.tvAirport2.setText(data.getDestination());
            holder.tvTripDealQuality.setText(data.getLabel());
            // The label background must be a GradientDrawable for this cast, and the label color
            // string must be parseable by Color.parseColor.
            GradientDrawable drawable = (GradientDrawable) holder.tvTripDealQuality.getBackground();
            drawable.setColor(Color.parseColor(data.getLabelColor()));
            holder.tvPrice.setText(data.getPrice().getFormatted());
            holder.tvPostDate.setText(data.getAge());
            holder.tvTripLength.setText(data.getDuration());

            // INVISIBLE hides the icon but keeps its space, so the row layout stays the same with
            // or without it.
            if (data.getDealsCount() != null && data.getDealsCount() > 0) {
                holder.ivLightning.setVisibility(View.VISIBLE);
            } else {
                holder.ivLightning.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Mini mode caps the tickets at three, so 5 tickets give 3 ticket rows. Either mode adds
        // the header row, so 5 tickets plus a header give 6 in full mode.
        return (miniMode ? Math.min(tickets.size(), 3) : tickets.size()) + getHeaderOffset();
    }

    public void addItems(List<Deal> items) {
        int lastIndex = tickets.size();
        this.tickets.addAll(items);
        // The new rows start after the existing ones plus the header. For example, 4 tickets with
        // a header and 2 added give an insert starting at position 5 with count 2.
        notifyItemRangeInserted(getHeaderOffset() + lastIndex, items.size());
    }

    public void setItems(List<Deal> items) {
        // Keeps the caller's list object itself, so later clear and addItems change that same
        // list.
        this.tickets = items;
        notifyDataSetChanged();
    }

    @Override
    protected int getLoadingPos() {
        // Points to the slot just past the last ticket row, counting the header.
        return tickets.size() + getHeaderOffset();
    }

    private int getHeaderOffset() {
        return hasHeader() ? 1 : 0;
    }

    private boolean hasHeader() {
        return header != null;
    }

    public void showHeader(View header) {
        this.header = header;
        // Announces the header as a new row at position 0, which moves every ticket row down by
        // one.
        notifyItemInserted(0);
    }

    public interface OnTicketSelectedListener {
        void onTicketSelected(Deal ticket);
    }

    protected static class TicketHolder extends RecyclerView.ViewHolder {
        public TextView tvDates;
        public TextView tvAirport1;
        public TextView tvAirport2;
        public TextView tvTripDealQuality;
        public TextView tvPrice;
        public TextView tvPostDate;
        public TextView tvTripLength;
        public View ivLightning;
        private Deal deal;

        public TicketHolder(final View itemView, final OnTicketSelectedListener onTicketSelectedListener) {
            super(itemView);
            tvDates = itemView.findViewById(R.id.tvDates);
            tvAirport1 = itemView.findViewById(R.id.tvAirport1);
            tvAirport2 = itemView.findViewById(R.id.tvAirport2);
            tvTripDealQuality = itemView.findViewById(R.id.tvTripDealQuality);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvPostDate = itemView.findViewById(R.id.tvPostDate);
            tvTripLength = itemView.findViewById(R.id.tvTripLength);
            ivLightning = itemView.findViewById(R.id.ivLightning);
            // The listener reads the deal field at click time, so it reports whichever deal was
            // last bound to this recycled holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTicketSelectedListener.onTicketSelected(deal);
                }
            });
        }

        public void setItem(Deal deal) {
            this.deal = deal;
        }
    }
}
