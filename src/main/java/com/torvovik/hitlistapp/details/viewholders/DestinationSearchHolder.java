/*
 * Binds a HitlistCity to a search-result row with a title, a subtitle, a price, a friends count, a
 * thumbnail, and one click listener on the row's parent layout. The subtitle prefers a pluralized
 * deal count, then the city's own subtitle, and otherwise is hidden. Each field is reset when its
 * data is missing, so a recycled row shows nothing from its previous item.
 */
package com.torvovik.hitlistapp.details.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.hitlistapp.android.details.R;
import com.squareup.picasso.Picasso;

public class DestinationSearchHolder extends RecyclerView.ViewHolder {

    private TextView textViewTitle;
    private TextView textViewSubTitle;
    private ImageView imageViewThumbnail;
    private RelativeLayout relativeLayoutParent;
    private TextView textViewPrice;
    private TextView textViewFriends;

    public static View from(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.search_destination_item, parent, false);
    }

    public DestinationSearchHolder(View itemView) {
        super(itemView);
        textViewTitle = itemView.findViewById(R.id.textViewTitle);
        textViewSubTitle = itemView.findViewById(R.id.textViewSubTitle);
        imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail);
        relativeLayoutParent = itemView.findViewById(R.id.relativeLayoutParent);
        textViewPrice = itemView.findViewById(R.id.textViewPrice);
        textViewFriends = itemView.findViewById(R.id.textViewFriends);
    }

    public void bind(HitlistCity tripDestination, View.OnClickListener onClickListener) {
        textViewTitle.setText(tripDestination.getTitle());
        // The count is passed twice: once to pick the plural form and once as the format argument,
        // so 1 and 3 get different wording.
        if (tripDestination.getCount() != null) {
            textViewSubTitle.setText(textViewSubTitle.getContext().getResources().getQuantityString(com.hitlistapp.android.R.plurals.num_deals, tripDestination.getCount(), tripDestination.getCount()));
            textViewSubTitle.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(tripDestination.getSubtitle())) {
                textViewSubTitle.setText(tripDestination.getSubtitle());
                textViewSubTitle.setVisibility(View.VISIBLE);
            } else {
                textViewSubTitle.setText("");
                // INVISIBLE rather than GONE keeps the subtitle's space, so the row's layout
                // doesn't shift.
                textViewSubTitle.setVisibility(View.INVISIBLE);
            }
        }

        // The price counts as absent when it is null or its amount is exactly the string "0"; an
        // amount written as "0.00" would still show. getAmount must be non-null whenever a price
        // exists.
        if (tripDestination.getPrice() != null && !tripDestination.getPrice().getAmount().equals("0")) {
            textViewPrice.setText(tripDestination.getPrice().getFormatted());
        } else {
            textViewPrice.setText("");
        }

        // Null or zero friends clears the text instead of showing a zero count.
        if (tripDestination.getFriendsCount() != null && tripDestination.getFriendsCount() > 0) {
            textViewFriends.setText(textViewFriends.getResources().getQuantityString(com.hitlistapp.android.R.plurals._friends, tripDestination.getFriendsCount(), tripDestination.getFriendsCount()));
        } else {
            textViewFriends.setText("");
        }

        // Without a thumbnail URL, the accent color resource is drawn as a solid fill.
        if (!TextUtils.isEmpty(tripDestination.getThumbnail()))
            Picasso.with(imageViewThumbnail.getContext()).load(tripDestination.getThumbnail()).fit().centerCrop().into(imageViewThumbnail);
        else
            imageViewThumbnail.setImageDrawable(imageViewThumbnail.getResources().getDrawable(com.hitlistapp.android.R.color.colorAccent));
        // The click listener goes on the inner parent layout, not on itemView.
        relativeLayoutParent.setOnClickListener(onClickListener);
    }
}
