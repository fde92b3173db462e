/*
 * Row view for one search banner: from inflates the deal-group layout without attaching it, the
 * constructor caches the title, card and image views once, and bind fills them again on every
 * reuse, loading the banner image through Picasso scaled to fill the view and center-cropped.
 */
package com.torvovik.hitlistapp.main.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.SearchBanner;
import com.hitlistapp.android.main.R;
import com.squareup.picasso.Picasso;

public class DealGroupHolder extends RecyclerView.ViewHolder {

    /**
     * Passes false for attachToRoot so the RecyclerView can attach the returned view itself.
     */
    public static View from(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_deal_group, parent, false);
    }

    private TextView tvDealTitle;
    private View cardViewParent;
    private ImageView ivImage;

    public DealGroupHolder(View rootView) {
        super(rootView);
        tvDealTitle   = rootView.findViewById(R.id.tvDealTitle);
        cardViewParent   = rootView.findViewById(R.id.cardViewParent);
        ivImage = rootView.findViewById(R.id.ivImage);
    }

    public void bind(SearchBanner searchBanner, View.OnClickListener onDealClickListener) {
        tvDealTitle.setText(searchBanner.getTitle());
        cardViewParent.setOnClickListener(onDealClickListener);
        // Only the first photo is used, so bind needs a banner with at least one photo entry.
        String url = searchBanner.getPhotos().get(0).getBannercard();

        Picasso.with(ivImage.getContext())
                .load(url)
                .fit().centerCrop()
                .into(ivImage);
    }
}
