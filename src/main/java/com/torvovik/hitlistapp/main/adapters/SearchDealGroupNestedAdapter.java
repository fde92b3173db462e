/*
 * Lists search banners as deal-group cards, all of one view type. Tapping a card passes that
 * card's banner to TabSearchHelper.selectDealGroup. setItems replaces the whole list and redraws
 * every row.
 */
package com.torvovik.hitlistapp.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.main.TabSearchHelper;
import com.torvovik.hitlistapp.main.viewholders.DealGroupHolder;
import com.torvovik.hitlistapp.models.SearchBanner;

import java.util.ArrayList;
import java.util.List;

public class SearchDealGroupNestedAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so nothing is shown until setItems is called.
     */
    private List<SearchBanner> searchBanners = new ArrayList<>();
    private final TabSearchHelper tabSearchHelper;

    public SearchDealGroupNestedAdapter(TabSearchHelper tabSearchHelper) {
        this.tabSearchHelper = tabSearchHelper;
    }

    @Override
    public int getItemCount() {
        return searchBanners.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DealGroupHolder(DealGroupHolder.from(parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so that the click listener captures this row's banner rather than reading the list
        // again later.
        final SearchBanner searchBanner = searchBanners.get(position);

        DealGroupHolder  dealGroupHolder = (DealGroupHolder) holder;
        dealGroupHolder.bind(searchBanner, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSearchHelper.selectDealGroup(searchBanner);
            }
        });

    }

    public void setItems(List<SearchBanner> searchBanners) {
        // Keeps the caller's list object itself rather than a copy, so later changes the caller
        // makes to it appear on the next bind.
        this.searchBanners = searchBanners;
        notifyDataSetChanged();
    }
}
