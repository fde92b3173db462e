/*
 * Drives an empty-results overlay made of a SwipeRefreshLayout, a message, a reset-filters hint
 * and a provider search link. Each constructor finds these views in an activity or a parent view,
 * shows the given message, keeps it in text for later restores, and wires optional
 * pull-to-refresh. show() and the ProviderFallback overload of showProviderFallback() choose
 * between a reset-filters message, whose area becomes clickable, and the plain message; that
 * overload also offers the provider link. Once showProviderFallback(String, String) has run,
 * hasSearchFallback stops those two from changing the views again.
 */
package com.torvovik.hitlistapp.utils;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.city.ProviderFallback;
import com.hitlistapp.android.R;

public class NoResultsHelper {

    /**
     * Set by the explicit-link showProviderFallback and never cleared in this class, so it
     * outlasts hide().
     */
    private boolean hasSearchFallback = false;

    private Activity activity;
    private SwipeRefreshLayout swipeNoResults;
    private TextView tvNoResultsText;
    private TextView tvNoResetFilters;
    private TextView tvSearchProvider;
    private View vwTextParent;
    /**
     * Default message restored whenever no filters apply; resolved to a String up front so the
     * resource-id and String constructors share it.
     */
    private String text;

    public NoResultsHelper(Activity activity, @StringRes int text, final SwipeRefreshLayout.OnRefreshListener onRefreshListener, boolean enableSwipeToRefresh) {
        this.activity = activity;
        this.text = activity.getString(text);
        setupViews(activity);
        // This setText overload takes the resource id and resolves it itself.
        tvNoResultsText.setText(text);
        setupSwipeToRefresh(onRefreshListener, enableSwipeToRefresh);
    }

    public NoResultsHelper(Activity activity, String text, final SwipeRefreshLayout.OnRefreshListener onRefreshListener, boolean enableSwipeToRefresh) {
        this.activity = activity;
        this.text = text;
        setupViews(activity);
        tvNoResultsText.setText(text);
        setupSwipeToRefresh(onRefreshListener, enableSwipeToRefresh);
    }

    /**
     * This constructor never stores an activity, so activity stays null and setupViews(View) looks
     * up tvSearchProvider in parent; the provider link then takes its context from its own view.
     */
    public NoResultsHelper(View parent, @StringRes int text, final SwipeRefreshLayout.OnRefreshListener onRefreshListener, boolean enableSwipeToRefresh) {
        activity = activity;
        this.text = parent.getContext().getString(text);
        setupViews(parent);
        tvNoResultsText.setText(text);
        setupSwipeToRefresh(onRefreshListener, enableSwipeToRefresh);
    }

    private void setupViews(Activity activity) {
        swipeNoResults = activity.findViewById(R.id.swipeNoResults);
        tvNoResultsText = activity.findViewById(R.id.tvNoResultsText);
        tvNoResetFilters = activity.findViewById(R.id.tvNoResetFilters);
        vwTextParent = activity.findViewById(R.id.vwTextParent);
        tvSearchProvider = activity.findViewById(R.id.tvSearchProvider);
    }

    /**
     * The only constructor that stores both an activity and a parent, so tvSearchProvider is
     * looked up in the activity while the other views come from parent.
     */
    public NoResultsHelper(final Activity activity, View parent, String text, final SwipeRefreshLayout.OnRefreshListener onRefreshListener, boolean enableSwipeToRefresh) {
        this.activity = activity;
        this.text = text;
        setupViews(parent);
        tvNoResultsText.setText(text);
        setupSwipeToRefresh(onRefreshListener, enableSwipeToRefresh);
    }

    private void setupViews(View parent) {
        swipeNoResults = parent.findViewById(R.id.swipeNoResults);
        tvNoResultsText = parent.findViewById(R.id.tvNoResultsText);
        tvNoResetFilters = parent.findViewById(R.id.tvNoResetFilters);
        vwTextParent = parent.findViewById(R.id.vwTextParent);
        // Looks in the activity when one is stored, letting the provider link sit outside parent;
        // otherwise the link must be inside parent.
        tvSearchProvider = (TextView) (activity != null ? activity.findViewById(R.id.tvSearchProvider) : parent.findViewById(R.id.tvSearchProvider));
    }

    private void setupSwipeToRefresh(final SwipeRefreshLayout.OnRefreshListener onRefreshListener, boolean enableSwipeToRefresh) {
        // Disabling turns off the pull gesture entirely; the wrapper listener below is attached
        // only when refresh is enabled.
        swipeNoResults.setEnabled(enableSwipeToRefresh);
        if (enableSwipeToRefresh) {
            swipeNoResults.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // INVISIBLE rather than GONE hides the message during refresh while keeping
                    // its space; the next show call makes it visible again.
                    tvNoResultsText.setVisibility(View.INVISIBLE);
                    onRefreshListener.onRefresh();
                }
            });
        }
    }

    public void showProviderFallback(final Filters filters, View.OnClickListener onResetFiltersListener, final ProviderFallback providerFallback) {
        boolean hasFilters = false;
        // A null Filters counts the same as an empty one: no filters, so the plain message path is
        // taken.
        if (filters != null && !filters.isEmpty()) {
            hasFilters = true;
        }

        showProviderFallback(hasFilters, onResetFiltersListener, providerFallback);
    }

    public void showProviderFallback(final String searchLink, final String searchLabel) {
        tvNoResultsText.setVisibility(View.VISIBLE);
        swipeNoResults.setVisibility(View.VISIBLE);


        // Clears any reset-filters click left by an earlier show with filters.
        vwTextParent.setOnClickListener(null);
        tvNoResultsText.setText(text);
        tvSearchProvider.setText(searchLabel);
        tvSearchProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URLUtils.openChromeTab(v.getContext(), searchLink);
            }
        });
        tvSearchProvider.setVisibility(View.VISIBLE);
        tvNoResetFilters.setVisibility(View.GONE);

        // From now on show() and the ProviderFallback overload return without touching the views.
        hasSearchFallback = true;
    }

    /**
     * When hasFilters is false, providerFallback is dereferenced for the label and the URL, so it
     * must be non-null on that path.
     */
    public void showProviderFallback(boolean hasFilters, View.OnClickListener onResetFiltersListener, final ProviderFallback providerFallback) {
        if (!hasSearchFallback) { //would prioritise checking providerfallback
            tvNoResultsText.setVisibility(View.VISIBLE);
            swipeNoResults.setVisibility(View.VISIBLE);

            if (hasFilters) {
                vwTextParent.setOnClickListener(onResetFiltersListener);
                tvNoResultsText.setText(R.string.no_deals_filters);
                tvSearchProvider.setVisibility(View.GONE);
                tvNoResetFilters.setVisibility(View.VISIBLE);
            } else {
                vwTextParent.setOnClickListener(null);
                tvNoResultsText.setText(text);
                tvSearchProvider.setText(String.format(tvSearchProvider.getContext().getString(R.string.search_x), providerFallback.getProvider()));
                tvSearchProvider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        URLUtils.openChromeTab(v.getContext(), providerFallback.getUrl());
                    }
                });
                tvSearchProvider.setVisibility(View.VISIBLE);
                tvNoResetFilters.setVisibility(View.GONE);
            }
        }
    }

    public void show(final Filters filters, View.OnClickListener onResetFiltersListener) {
        boolean hasFilters = false;
        if (filters != null && !filters.isEmpty()) {
            hasFilters = true;
        }
        show(hasFilters, onResetFiltersListener);
    }

    public void show(boolean hasFilters, View.OnClickListener onClickListener) {
        if (!hasSearchFallback) {
            tvNoResultsText.setVisibility(View.VISIBLE);
            swipeNoResults.setVisibility(View.VISIBLE);
            tvSearchProvider.setVisibility(View.GONE);  //if user resets filters, we should hide provider search

            if (hasFilters) {
                // With filters, tapping the message area runs onClickListener.
                vwTextParent.setOnClickListener(onClickListener);
                tvNoResultsText.setText(R.string.no_deals_filters);
                tvNoResetFilters.setVisibility(View.VISIBLE);
            } else {
                vwTextParent.setOnClickListener(null);
                tvNoResultsText.setText(text);
                tvNoResetFilters.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides only the message and the swipe layout; the hint and the link keep their visibility,
     * and hasSearchFallback is not reset.
     */
    public void hide() {
        tvNoResultsText.setVisibility(View.GONE);
        swipeNoResults.setVisibility(View.GONE);
    }

    public void setRefreshing(boolean refreshing) {
        // Nothing in the refresh wrapper stops the spinner, so the caller turns it off here when
        // loading ends.
        swipeNoResults.setRefreshing(refreshing);
    }
}
