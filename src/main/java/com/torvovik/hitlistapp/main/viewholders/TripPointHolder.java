/*
 * City row with title, formatted price, deal count, friend count and thumbnail; the constructor
 * caches the views and bind rewrites all of them for each item, using plural resources for both
 * counts. Thumbnail handling matches TripDestinationHolder: a Picasso load, or the accent color
 * when there is no URL.
 */
package com.torvovik.hitlistapp.main.viewholders;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.hitlistapp.android.main.R;
import com.squareup.picasso.Picasso;

public class TripPointHolder extends RecyclerView.ViewHolder {

    public static int TYPE = TripPointHolder.class.hashCode();
    private TextView textViewTitle;
    private ImageView imageViewThumbnail;
    private TextView textViewSubTitle;
    private TextView textViewPrice;
    private TextView textViewFriendCount;

    private RelativeLayout relativeLayoutParent;

    public static View from(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_trip_point, parent, false);
    }

    public TripPointHolder(View rootView) {
        super(rootView);
        relativeLayoutParent = rootView.findViewById(R.id.relativeLayoutParent);
        textViewTitle = rootView.findViewById(R.id.textViewTitle);
        textViewSubTitle = rootView.findViewById(R.id.textViewSubTitle);
        textViewPrice = rootView.findViewById(R.id.textViewPrice);
        textViewFriendCount= rootView.findViewById(R.id.textViewFriendCount);
        imageViewThumbnail = rootView.findViewById(R.id.imageViewThumbnail);
    }

    public void bind(HitlistCity tripPoint, View.OnClickListener onClickListener) {

        // Resources are taken once from the parent's context for the friend-count plural below.
        Resources resources = relativeLayoutParent.getContext().getResources();
        textViewTitle.setText(tripPoint.getTitle());
        // Requires a non-null price object; its preformatted string is shown unchanged.
        textViewPrice.setText(tripPoint.getPrice().getFormatted());
        // The count is passed twice, once to choose the plural form and once as the format
        // argument; in English a count of 1 picks the "one" form and 3 the "other" form, each with
        // the number filled in.
        textViewSubTitle.setText(textViewSubTitle.getContext().getResources().getQuantityString(R.plurals.num_deals, tripPoint.getCount(), tripPoint.getCount()));


        textViewFriendCount.setText(resources.getQuantityString(com.hitlistapp.android.R.plurals._friends, tripPoint.getFriendsCount(), tripPoint.getFriendsCount()));
        // Zero friends hides the text while INVISIBLE keeps its space, so the row layout stays the
        // same; a non-zero count makes it visible again on a recycled row.
        textViewFriendCount.setVisibility(tripPoint.getFriendsCount() == 0 ? View.INVISIBLE : View.VISIBLE);

        // Falls back to the accent color when no thumbnail, also replacing any image from a
        // recycled row, loaded or still pending.
        if (!TextUtils.isEmpty(tripPoint.getThumbnail())) {
            Picasso.with(imageViewThumbnail.getContext())
                    .load(tripPoint.getThumbnail())
                    .fit().centerCrop()
                    .into(imageViewThumbnail);
        }
        else {
            Picasso.with(imageViewThumbnail.getContext()).cancelRequest(imageViewThumbnail);
            imageViewThumbnail.setImageDrawable(imageViewThumbnail.getResources().getDrawable(com.hitlistapp.android.R.color.colorAccent));
        }

        // Set on each bind, replacing the listener left by the previous item.
        relativeLayoutParent.setOnClickListener(onClickListener);
    }

}
