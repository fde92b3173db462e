/*
 * Builds the cards of one horizontal explore row. Each content item becomes a card with a title, a
 * price, a friends line and a Picasso-loaded image, and a loading row can follow the last card.
 * setItems replaces or extends the list and records a kind code. That code decides how titles are
 * built and is passed to the selection listener on click. addItems appends a page, and the card
 * width is fixed once in the constructor from the row's position in its parent list.
 */
package com.torvovik.hitlistapp.main.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.adapters.HasMoreDataAdapter;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.models.explore.Photo;
import com.hitlistapp.android.main.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ExploreContentAdapter extends HasMoreDataAdapter<RecyclerView.ViewHolder> {
    @SuppressWarnings("unused") private static final String TAG = ExploreContentAdapter.class.getSimpleName();

    private int itemWidth;
    private ExploreSectionAdapter.OnExploreItemSelectedListener onExploreItemSelectedListener;
    private Context context;
    /**
     * Kind code set by setItems: 0 for city, 2 for trip, and 1 for list or any other kind. Until
     * setItems runs it holds 0, so cards bound before then are titled as cities.
     */
    private int type;

    public static final int TYPE_NORMAL = 1;

    /**
     * Content items in display order; adapter position i maps to index i here, and the position
     * just past the end is where the loading row goes.
     */
    public ArrayList<ExploreContent> exploreContentItems = new ArrayList<>();

    public ExploreContentAdapter(Context context, ExploreSectionAdapter.OnExploreItemSelectedListener onExploreItemSelectedListener, int parentPos) {
        super();

        this.context = context;
        this.onExploreItemSelectedListener = onExploreItemSelectedListener;

        // Only parent position 0 gets the wider width dimension. ExploreSectionAdapter passes its
        // view type here, and that is 0 only for its first row.
        itemWidth = context.getResources().getDimensionPixelSize(
                parentPos == 0 ? R.dimen.explore_item_image_width_plus : R.dimen.explore_item_image_width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_LOADING) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.loading_list_view_small, parent, false);
            holder = new LoadingHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.explore_single_item, parent, false);
            holder = new ExploreItemHolder(view, onExploreItemSelectedListener);

            // The card's width is overwritten with the pixel width chosen in the constructor, so
            // every card in this row has the same width whatever the layout file says. The cast
            // holds because inflating against the RecyclerView parent builds RecyclerView layout
            // params even when the view is not attached.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            lp.width = itemWidth;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
        // The loading layout carries no data, so there is nothing to set.
        if(getItemViewType(position) == TYPE_LOADING) {
            // nothing to bind
        } else {
            ExploreItemHolder holder = (ExploreItemHolder) view;

            ExploreContent exploreItem = exploreContentItems.get(position);
            // The item and kind code are stored on the holder so its click listener reports the
            // item bound now, not one from an earlier use of the recycled view.
            holder.setItem(exploreItem, type);

            // City cards join city and country names: city "Lyon" and country "France" give "Lyon,
            // France". Other kinds use the item's title.
            if (type == 0) { // city
                holder.tvTitle.setText(exploreItem.getCityDisplayName() + ", " + exploreItem.getCountryDisplayName());
            } else {
                holder.tvTitle.setText(exploreItem.getTitle());
            }

            // A lowest price that is present and non-zero wins; otherwise a non-zero best price is
            // shown in its display form. With neither, the price view goes INVISIBLE and keeps its
            // space in the layout.
            if (exploreItem.getLowestPrice() != null && !exploreItem.getLowestPrice().isZero()) {
                holder.tvPrice.setText(exploreItem.getLowestPrice().getFormatted());
                holder.tvPrice.setVisibility(View.VISIBLE);
            } else if (exploreItem.getBestPrice() != null && !exploreItem.getBestPrice().isZero()) {
                holder.tvPrice.setText(exploreItem.getBestPrice().getDisplayPrice());
                holder.tvPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrice.setVisibility(View.INVISIBLE);
            }

            // Image source: the single photo string if it is non-empty, else the banner card of
            // the first entry in the photos list, else null.
            String cardImageUrl = null;
            if (!TextUtils.isEmpty(exploreItem.getPhoto())) {
                cardImageUrl = exploreItem.getPhoto();
            } else if (exploreItem.getPhotos() != null && exploreItem.getPhotos().size() > 0
                    && exploreItem.getPhotos().get(0) != null) {
                Photo exPhoto = exploreItem.getPhotos().get(0);
                cardImageUrl = exPhoto.getBannercard();
            }

            // The plural form is chosen by the count, and the count is also the format argument,
            // so 1 and 5 friends pick different strings. A null or zero count hides the line but
            // keeps its space.
            if (exploreItem.getFriendsCount() != null && exploreItem.getFriendsCount() > 0) {
                holder.tvFriendsWantToGo.setText(context.getResources().getQuantityString(com.hitlistapp.android.R.plurals.friends_want_go_plural, exploreItem.getFriendsCount(), exploreItem.getFriendsCount()));
                holder.tvFriendsWantToGo.setVisibility(View.VISIBLE);
            } else {
                holder.tvFriendsWantToGo.setVisibility(View.INVISIBLE);
            }

            Picasso.with(holder.itemView.getContext())
                    .load(cardImageUrl)
                    .fit()
                    .centerCrop()
                    .into(holder.ivExploreImage);
        }
    }

    /**
     * Appends the given items, clearing first when clear is true, then maps kind to the code
     * stored in type. kind must not be null, since equals is called on it. The one code applies to
     * every held item, including ones kept from earlier calls, and a full data-set change is
     * signalled.
     */
    public void setItems(List<ExploreContent> exploreItems, String kind, boolean clear) {
        if(clear) {
            exploreContentItems.clear();
        }

        exploreContentItems.addAll(exploreItems);
        if (kind.equals("city")) {
            type = 0;
        } else if (kind.equals("trip")) {
            type = 2;
        } else if (kind.equals("list")) {
            type = 1;
        } else {
            type = 1;
        }
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so exploreContentItems.size() in the notify call counts
     * only the new items. With 5 items held and 3 added, positions 5 to 7 are reported as
     * inserted.
     */
    public void addItems(List<ExploreContent> exploreContentItems) {
        int oldSize = this.exploreContentItems.size();
        this.exploreContentItems.addAll(exploreContentItems);
        notifyItemRangeInserted(oldSize, exploreContentItems.size());
    }

    /**
     * The loading row sits right after the last content item.
     */
    @Override
    protected int getLoadingPos() {
        return exploreContentItems.size();
    }

    @Override
    public int getItemCount() {
        // Content items plus however many loading views the base adapter currently reports.
        return exploreContentItems.size() + getNumLoadingViews();
    }

    /**
     * Count of content items alone, without loading views.
     */
    public int getItemCountRaw() {
        return exploreContentItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        boolean isLoading = isLoadingView(position);

        return isLoading ? TYPE_LOADING : TYPE_NORMAL;
    }

    /**
     * Holds one card's views and the item and kind code last bound to it, which the click listener
     * reads when the card is tapped.
     */
    protected static class ExploreItemHolder extends RecyclerView.ViewHolder {

        private ImageView ivExploreImage;
        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvFriendsWantToGo;

        private ExploreContent exploreItem;
        private int type;

        public ExploreItemHolder(View itemView, final ExploreSectionAdapter.OnExploreItemSelectedListener onExploreItemSelectedListener) {
            super(itemView);

            ivExploreImage = itemView.findViewById(R.id.ivExploreImage);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvFriendsWantToGo = itemView.findViewById(R.id.tvFriendsWantToGo);

            // The listener reads the fields at click time, so a holder tapped before any setItem
            // passes null and 0.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onExploreItemSelectedListener.onExploreItemSelectedListener(exploreItem, type);
                }
            });
        }

        private void setItem(ExploreContent exploreItem, int type) {
            this.exploreItem = exploreItem;
            this.type = type;
        }
    }

}
