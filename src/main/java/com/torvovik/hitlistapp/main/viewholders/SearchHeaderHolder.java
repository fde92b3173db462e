/*
 * Header row around a nested RecyclerView: the constructor finds the list once and bind swaps in
 * the given adapter each time.
 */
package com.torvovik.hitlistapp.main.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hitlistapp.android.main.R;

/**
 * Holds a nested list of deal groups; the list is hidden when the adapter is empty.
 */
public class SearchHeaderHolder extends RecyclerView.ViewHolder {

    /**
     * The Class object's hash code serves as this header's adapter view type.
     */
    public static int TYPE = SearchHeaderHolder.class.hashCode();

    public static View from(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_header, parent, false);
    }

    private RecyclerView recyclerViewSearchDeals;

    public SearchHeaderHolder(View rootView) {
        super(rootView);
        recyclerViewSearchDeals = rootView.findViewById(R.id.recyclerViewSearchDeals);
    }

    public void bind(RecyclerView.Adapter searchDealGroupNestedAdapter) {
        recyclerViewSearchDeals.setAdapter(searchDealGroupNestedAdapter);
        // Visibility is decided only here from the adapter's current count, so items added later
        // stay hidden until bind runs again.
        recyclerViewSearchDeals.setVisibility(searchDealGroupNestedAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }
}
