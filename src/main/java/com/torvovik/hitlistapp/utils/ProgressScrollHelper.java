/*
 * Triggers page loads for a RecyclerView list as the user scrolls to its end. Each constructor
 * registers the helper as the list's scroll listener. While a flag is armed, every scroll event
 * checks whether the last item is visible; if so it disarms the flag and asks the listener for
 * data using nextRel. The caller re-arms it by passing the next page marker to setNextRel() or
 * setNextHasDataResp(), which also tell the HasMoreDataAdapter whether to keep its loading item.
 * An empty marker ends paging.
 */
package com.torvovik.hitlistapp.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.torvovik.hitlistapp.adapters.HasMoreDataAdapter;
import com.torvovik.hitlistapp.models.HasMoreResponse;

public class ProgressScrollHelper extends RecyclerView.OnScrollListener {

    private static final String TAG = "ProgressScrollHelper";

    private OnRequestMoreDataListener listener;

    /**
     * Starts false, so no request fires until setNextRel first receives a non-empty value.
     */
    private boolean listenForMoreOnScroll = false;

    private boolean isGrid = false;
    private LinearLayoutManager llm;
    private String nextRel;
    private HasMoreDataAdapter hasMoreDataAdapter;
    private boolean fromEnd = false;


    public interface OnRequestMoreDataListener {
        void onRequestMoreData(String nextRel);
    }

    public ProgressScrollHelper(RecyclerView rvMain, HasMoreDataAdapter hasMoreDataAdapter, LinearLayoutManager llm, OnRequestMoreDataListener listener, boolean fromEnd) {
        this.hasMoreDataAdapter = hasMoreDataAdapter;
        this.llm = llm;
        this.listener = listener;
        this.isGrid = false;
        this.fromEnd = fromEnd;

        rvMain.addOnScrollListener(this);
    }

    public ProgressScrollHelper(RecyclerView rvMain, HasMoreDataAdapter hasMoreDataAdapter, OnRequestMoreDataListener listener, boolean fromEnd) {
        this.hasMoreDataAdapter = hasMoreDataAdapter;
        // The list's layout manager must be a LinearLayoutManager or a subclass, otherwise this
        // cast throws ClassCastException.
        this.llm = (LinearLayoutManager) rvMain.getLayoutManager();
        this.listener = listener;
        this.isGrid = false;
        this.fromEnd = fromEnd;

        rvMain.addOnScrollListener(this);
    }

    public void onScrolledGeneric() {
        if (listenForMoreOnScroll) {

            Log.i(TAG, "llm onScrolled -> " + llm.findLastVisibleItemPosition() + " | " + llm.getItemCount());

            // Example: with 20 items and the last visible at position 19, 19 + 1 >= 20, so a
            // request fires.
            if (llm.findLastVisibleItemPosition() + 1 >= llm.getItemCount()) {
                launchNewRequest();
            }
        }
    }

    private void launchNewRequest() {
        // Disarmed before the callback so further scroll events cannot send duplicate requests
        // while this one is pending.
        listenForMoreOnScroll = false;
        Log.i(TAG, "LAUNCH REQUEST FOR MORE USERS");
        if (listener != null) {
            listener.onRequestMoreData(nextRel);
        }
    }

    public String getNextRel() {
        return nextRel;
    }

    public void setNextRel(String nextRel) {
        this.nextRel = nextRel;
        // TextUtils.isEmpty treats null and "" alike, so both stop paging and hide the adapter's
        // loading view.
        if (!TextUtils.isEmpty(nextRel)) {
            setListenForMoreOnScroll(true);
            hasMoreDataAdapter.setHasMoreData(true);
        } else {
            setListenForMoreOnScroll(false);
            hasMoreDataAdapter.setHasMoreData(false);
            hasMoreDataAdapter.hideLoadingViewIfNeeded();
        }
    }

    public boolean isListenForMoreOnScroll() {
        return listenForMoreOnScroll;
    }

    public void setListenForMoreOnScroll(boolean listenForMoreOnScroll) {
        this.listenForMoreOnScroll = listenForMoreOnScroll;
    }

    /**
     * nextRel becomes the next offset, e.g. limit 20 + offset 40 gives "60"; when nothing more is
     * available, nextRel is cleared, which marks the end of the data.
     */
    public void setNextHasDataResp(HasMoreResponse response) {
        if (response.getMoreAvailable()) {
            int limit = response.getLimit();
            int offset = response.getOffset();
            String newNextRel = String.valueOf(limit + offset);
            setNextRel(newNextRel);
            Log.i(TAG, "more available");
        } else {
            setNextRel(null);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrolledGeneric();
    }

}
