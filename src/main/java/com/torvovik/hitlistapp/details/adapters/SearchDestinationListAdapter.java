/*
 * Shows destination search results, optionally preceded by one header view, and appends further
 * pages through addItems. While a header is set, result indices are shifted by getHeaderOffset,
 * which is 1 with a header and 0 without. The shift applies to the item count, to binding and to
 * insert notifications. Tapping a result reports its city to the listener given to the
 * constructor.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.adapters.HasMoreDataAdapter;
import com.torvovik.hitlistapp.components.EmptyViewHolder;
import com.torvovik.hitlistapp.details.viewholders.DestinationSearchHolder;
import com.torvovik.hitlistapp.models.city.HitlistCity;

import java.util.ArrayList;
import java.util.List;

public class SearchDestinationListAdapter extends HasMoreDataAdapter{
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;

    private List<HitlistCity> searchResults;
    private View header;
    private OnSearchResultSelectedListener onSearchResultSelectedListener;

    public SearchDestinationListAdapter(OnSearchResultSelectedListener onSearchResultSelectedListener) {
        this.searchResults = new ArrayList<>();
        this.onSearchResultSelectedListener = onSearchResultSelectedListener;
    }

    public void setHeader(View header) {
        this.header = header;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        return searchResults.size() + getHeaderOffset();
    }

    @Override
    public int getItemViewType(int position) {
        // Comparing the position with TYPE_HEADER works as a position check because that constant
        // is 0, so only row 0 is a header, and only while one is set.
        return hasHeader() && position == TYPE_HEADER ? TYPE_HEADER : TYPE_NORMAL;
    }

    private boolean hasHeader() {
        return header != null;
    }

    private int getHeaderOffset() {
        return hasHeader() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header row wraps the stored header view; every other row gets a holder built from
        // the parent.
        return viewType == TYPE_HEADER ?
                new EmptyViewHolder(header) :
                new DestinationSearchHolder(DestinationSearchHolder.from(parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_HEADER) {
            // With a header and 5 results the count is 6, and position 3 binds result 2.
            final HitlistCity tripDestination = searchResults.get(position - getHeaderOffset());
            ((DestinationSearchHolder) holder).bind(tripDestination, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchResultSelectedListener.onSearchResultSelected(tripDestination);
                }
            });
        }
    }

    @Override
    protected int getLoadingPos() {
        return searchResults.size();
    }
    public void addItems(List<HitlistCity> items) {
        int oldSize = searchResults.size();
        searchResults.addAll(items);
        // Inserted rows start after the header: with a header and 10 results, adding 5 reports
        // rows 11 to 15.
        notifyItemRangeInserted(getHeaderOffset() + oldSize, items.size());
    }

    public void clear() {
        searchResults.clear();
        notifyDataSetChanged();
    }

    public interface OnSearchResultSelectedListener {
        void onSearchResultSelected(HitlistCity destination);
    }
}
