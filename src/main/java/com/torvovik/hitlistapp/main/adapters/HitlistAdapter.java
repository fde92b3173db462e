/*
 * Shows hitlist entries as cards under an optional header view. showHeader supplies the header and
 * shifts every entry down one position, so getHeaderOffset translates positions when binding and
 * notifying. setItems alternates between replacing the list and appending to it, and clear resets
 * that alternation. Tapping a card opens the search destination for the entry bound to it.
 */
package com.torvovik.hitlistapp.main.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.adapters.HasMoreDataAdapter;
import com.torvovik.hitlistapp.components.EmptyViewHolder;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.hitlistapp.android.main.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HitlistAdapter extends HasMoreDataAdapter {

    @SuppressWarnings("unused") private static final String TAG = HitlistAdapter.class.getSimpleName();

    private View header;
    private Activity activity;
    /**
     * Entries in display order. After a replacing setItems this is the caller's own list, which
     * addItems and clear then change.
     */
    public List<ExploreContent> tickets = new ArrayList<>();

    /**
     * Decides what the next setItems does: false replaces the list, true appends to it.
     */
    private boolean firstItemsAdded = false;

    public HitlistAdapter(Activity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 0 comes only from position 0 when a header exists. The header view itself becomes
        // the holder's view, so it needs no inflating or binding.
        if (viewType == 0) {
            holder = new EmptyViewHolder(header);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.hitlist_item, parent, false);
            holder = new TicketHolder(view, activity);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isHeader = position == 0 && hasHeader();

        return isHeader ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
        // Header holders fall through without binding.
        if(view instanceof TicketHolder) {
            TicketHolder holder = (TicketHolder) view;

            // With a header, position 3 binds tickets[2]; without one, it binds tickets[3].
            final ExploreContent ticket = tickets.get(position - getHeaderOffset());

            holder.setItem(ticket);

            holder.tvHitlistName.setText(ticket.getTitle());
            // A non-null lowest price is preferred, then a non-null best price, both in formatted
            // form. With neither, the price view goes INVISIBLE and keeps its space.
            if (ticket.getLowestPrice() != null) {
                holder.tvHitlistPrice.setText(ticket.getLowestPrice().getFormatted());
                holder.tvHitlistPrice.setVisibility(View.VISIBLE);
            } else if (ticket.getBestPrice() != null){
                holder.tvHitlistPrice.setText(ticket.getBestPrice().getFormatted());
                holder.tvHitlistPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvHitlistPrice.setVisibility(View.INVISIBLE);
            }

            holder.tvHitlistDesc.setText(ticket.getSubtitle());

            String photo = ticket.getPhoto();
            // With no photo a load still pending for a recycled holder is cancelled and its image
            // cleared.
            if(!TextUtils.isEmpty(photo)) {
                Picasso.with(holder.itemView.getContext())
                        .load(photo)
                        .fit()
                        .centerCrop()
                        .into(holder.ivHitlistImage);
            } else {
                Picasso.with(holder.itemView.getContext()).cancelRequest(holder.ivHitlistImage);
                holder.ivHitlistImage.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return tickets.size() +
                getHeaderOffset();
    }

    public void addItems(List<ExploreContent> tickets) {
        int oldSize = this.tickets.size();
        this.tickets.addAll(tickets);
        // Insertion is reported after the header: with a header and 10 entries held, adding 2
        // reports positions 11 and 12.
        notifyItemRangeInserted(getHeaderOffset() + oldSize, tickets.size());
    }

    /**
     * Calls alternate. The first keeps the caller's list and sets the flag, the second appends and
     * clears the flag, so a third call replaces again.
     */
    public void setItems(List<ExploreContent> tickets) {

        if(!firstItemsAdded) {
            this.tickets =  tickets;
            notifyDataSetChanged();

            firstItemsAdded = true;
        } else {
            firstItemsAdded = false;

            addItems(tickets);
        }

    }

    /**
     * Resetting the flag makes the next setItems replace the list instead of appending.
     */
    public void clear() {
        firstItemsAdded = false;

        tickets.clear();
        notifyDataSetChanged();
    }

    @Override
    protected int getLoadingPos() {
        // Position just past the last entry, counting the header.
        return tickets.size() + getHeaderOffset();
    }

    private int getHeaderOffset() {
        return hasHeader() ? 1 : 0;
    }

    private boolean hasHeader() {
        return header != null;
    }

    /**
     * The header is reported as inserted at position 0, which moves every entry down by one.
     */
    public void showHeader(View header) {
        this.header = header;

        notifyItemInserted(0);
    }

    /**
     * Holds one entry card and the entry last bound to it, which the click handler passes to
     * ActivityHelper.
     */
    protected static class TicketHolder extends RecyclerView.ViewHolder {

        public TextView tvHitlistName;
        public TextView tvHitlistPrice;
        public TextView tvHitlistDesc;
        public ImageView ivHitlistImage;
        private ExploreContent list;

        public TicketHolder(View itemView, final Activity activity) {
            super(itemView);

            this.tvHitlistName = itemView.findViewById(R.id.tvHitlistName);
            this.tvHitlistPrice = itemView.findViewById(R.id.tvHitlistPrice);
            this.tvHitlistDesc = itemView.findViewById(R.id.tvHitlistDesc);
            this.ivHitlistImage = itemView.findViewById(R.id.ivHitlistImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityHelper.openSearchDestination(activity, list);
                }
            });
        }

        public void setItem(ExploreContent list) {
            this.list = list;
        }
    }
}
