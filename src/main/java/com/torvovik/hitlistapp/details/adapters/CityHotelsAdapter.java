/*
 * Shows hotels as cards with a title and a banner image; tapping a card opens that hotel's link
 * through URLUtils.openChromeTab. The click listener is created once per holder, and each holder
 * keeps the Hotel it was last bound to. A recycled card therefore opens the link of the row it
 * currently shows.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.city.Hotel;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.hitlistapp.android.details.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CityHotelsAdapter extends RecyclerView.Adapter<CityHotelsAdapter.ExploreItemHolder> {

    private static final String TAG = "DestinationLinksAdapter";

    /**
     * Replaced as a whole by setItems, which stores the caller's list itself and not a copy.
     */
    public List<Hotel> hotels = new ArrayList<>();
    private Context context;

    public CityHotelsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ExploreItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View binding = LayoutInflater.from(parent.getContext()).inflate(R.layout.destination_link_item, parent, false);
        ExploreItemHolder holder = new ExploreItemHolder(binding);
        return holder;

    }

    @Override
    public void onBindViewHolder(ExploreItemHolder holder, final int position) {
        final Hotel item = hotels.get(position);
        // The holder must learn its hotel on every bind, because its click listener reads that
        // field when tapped.
        holder.setItem(item);
        holder.tvTitle.setText(item.getName());
        // Picasso loads the first photo's banner-card URL. fit() waits for the image view's size,
        // and centerCrop() fills that size by cropping the overflow.
        Picasso.with(holder.itemView.getContext()).load(item.getPhotos().get(0).getBannercard()).fit().centerCrop()
                .into(holder.ivLinkImage);
    }

    @Override
    public int getItemCount() {
        return hotels.size();
    }

    public void setItems(List<Hotel> items) {
        this.hotels = items;
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }



    protected static class ExploreItemHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivLinkImage;
        private Hotel hotel;

        public ExploreItemHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivLinkImage = itemView.findViewById(R.id.ivLinkImage);

            // One listener per holder for its whole life. It reads hotel at click time, not at
            // creation time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    URLUtils.openChromeTab(v.getContext(), hotel.getLink());
                }
            });
        }

        private void setItem(Hotel hotel) {
            this.hotel = hotel;
        }
    }
}
