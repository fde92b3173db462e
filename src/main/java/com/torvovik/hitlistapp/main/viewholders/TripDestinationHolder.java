/*
 * Generic search-result row: bind writes the title, shows the subtitle only when it has text,
 * loads the thumbnail through Picasso or falls back to a plain color, and sets the row's click
 * listener. Every branch resets the view state it touches, because a recycled holder keeps
 * whatever the previous item left. EditCityHolder builds on this binding.
 */
package com.torvovik.hitlistapp.main.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.SearchResultInterface;
import com.hitlistapp.android.main.R;
import com.squareup.picasso.Picasso;

public class TripDestinationHolder extends RecyclerView.ViewHolder {

    /**
     * The Class object's hash code is the adapter view type; the subclass declares its own TYPE.
     */
    public static int TYPE = TripDestinationHolder.class.hashCode();
    private TextView textViewTitle;
    private ImageView imageViewThumbnail;
    private TextView textViewSubTitle;

    private RelativeLayout relativeLayoutParent;

    /**
     * Inflates without attaching; the RecyclerView attaches the view itself.
     */
    public static View from(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_trip_destination, parent, false);
    }

    public TripDestinationHolder(View rootView) {
        super(rootView);
        textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewSubTitle = rootView.findViewById(R.id.textViewSubTitle);
        imageViewThumbnail = rootView.findViewById(R.id.imageViewThumbnail);
        relativeLayoutParent = rootView.findViewById(R.id.relativeLayoutParent);
    }

    public void bind(SearchResultInterface tripDestination, View.OnClickListener onClickListener) {
        textViewTitle.setText(tripDestination.getTitle());
        // TextUtils.isEmpty treats null and "" alike; setting VISIBLE here undoes a GONE left by
        // an earlier item without a subtitle.
        if (!TextUtils.isEmpty(tripDestination.getSubtitle())) {
            textViewSubTitle.setText(tripDestination.getSubtitle());
            textViewSubTitle.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the subtitle from layout entirely, unlike INVISIBLE, which would keep
            // its space.
            textViewSubTitle.setVisibility(View.GONE);
        }

        // Without a thumbnail the accent color fills the image; setting it explicitly, after
        // cancelling a load still pending for it, also clears an image left over from a recycled
        // row.
        if (!TextUtils.isEmpty(tripDestination.getThumbnail())) {
            Picasso.with(imageViewThumbnail.getContext())
                    .load(tripDestination.getThumbnail())
                    .fit().centerCrop()
                    .into(imageViewThumbnail);
        }
        else {
            Picasso.with(imageViewThumbnail.getContext()).cancelRequest(imageViewThumbnail);
            imageViewThumbnail.setImageDrawable(imageViewThumbnail.getResources().getDrawable(com.hitlistapp.android.R.color.colorAccent));
        }


        // Replaced on every bind so a recycled row never fires the previous item's listener.
        relativeLayoutParent.setOnClickListener(onClickListener);
    }
}
