/*
 * Shows a paged list of flight deals for one city or for one saved trip, chosen by the query
 * parameters of the launching intent's data URI. onCreate reads those parameters, wires the views
 * and the ticket list, then builds a list header: a trip header when a trip id is present,
 * otherwise a city header. Each onResume reads the saved Filters row and calls getDeals, which
 * restarts the deal request only when the filters differ from those the view model already holds.
 * Header data, followers and deals arrive through separate callbacks in any order, so shared
 * fields (headerData, friends, headerLoaded, isEmpty) let the friends block and the search link
 * appear only once every piece they need is present.
 */
package com.torvovik.hitlistapp.details.activities;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.adapters.TicketAdapter;
import com.torvovik.hitlistapp.details.utils.DestinationAppBarLayoutHelper;
import com.torvovik.hitlistapp.details.viewmodels.CityDealsViewModel;
import com.torvovik.hitlistapp.details.viewmodels.CityDetailsViewModel;
import com.torvovik.hitlistapp.models.Deal;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.city.City;
import com.torvovik.hitlistapp.models.city.CityDeals;
import com.torvovik.hitlistapp.models.city.ProviderFallback;
import com.torvovik.hitlistapp.models.city.UserCityDetails;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.models.explore.Link;
import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendResponse;
import com.torvovik.hitlistapp.models.user.AddressBookUser;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.NoResultsHelper;
import com.torvovik.hitlistapp.utils.ProgressScrollHelper;
import com.torvovik.hitlistapp.utils.ShareUtils;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.torvovik.hitlistapp.viewmodels.GoBeenViewModel;
import com.hitlistapp.android.details.R;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity reads its inputs from the intent's data URI query string, not from extras, and
 * keeps all loaded data in three activity-scoped view models.
 */
public class CityDealsActivity extends AppCompatActivity {
    private static final String TAG = "CityDealsActivity";
    private CollapsingToolbarLayout collapsingToolbar;
    private View subHeader;
    private Toolbar toolbar;
    private String title;
    private View listSource;
    private ImageView ivCuratorImage;
    private TextView tvCuratorBy;
    private TextView tvCuratorName;
    private TextView tvCuratorLink;
    private TicketAdapter ticketAdapter;
    private ShareUtils shareUtils;
    private AppBarLayout vwTop;
    private View vwPriceLoweredParent;
    private TextView tvPriceChange;
    private View vwPriceChangeLine;
    private CityDealsViewModel model;
    private CityDetailsViewModel cityModel;
    private GoBeenViewModel goBeenViewModel;
    /**
     * A non-empty value switches the screen to trip mode: trip header, hidden filter button, and
     * saved filters ignored in getDeals.
     */
    private String refTripId;
    /**
     * Read from the "is_owner" parameter; an owner's hitlist button deletes the trip instead of
     * toggling want-to-go.
     */
    private boolean isOwner = false;
    /**
     * Derived once from refTripId in onCreate and then used to choose which view model holds the
     * want-to-go state.
     */
    private boolean hasTripHeader = false;
    private String cityId;
    private ImageView ivFullImage;
    private TextView tvContent;
    private TextView tvAuthorCredit;
    private FloatingActionButton fabSearchFilter;
    private RecyclerView rvDealList;
    private View pbLoading;
    private ProgressScrollHelper progressScrollHelper;
    private DestinationAppBarLayoutHelper destinationAppBarLayoutHelper;
    private NoResultsHelper noResultsHelper;
    private TextView tvSearchProvider;
    private View vwMoreAboutCity;
    private TextView tvMoreAboutCity;
    private View vwWantToGo;
    private View ivHeaderRight;
    private String kind;
    /**
     * Set by fillOutDeals so showSearchLinkIfNeeded knows the last deal response had no deals.
     */
    private boolean isEmpty = false;
    /**
     * Holds only a non-empty follower list; stays null when the request fails or returns nothing.
     */
    private List<AddressBookUser> friends;
    /**
     * Filled only by fillOutTripData, so it stays null in city mode.
     */
    private ExploreContent headerData;
    /**
     * Gates the share menu, which needs shareUtils, built in the same header callback that sets
     * this flag.
     */
    private boolean headerLoaded = false;
    private TextView tvWantToGo;
    private View vwEditParent;
    private ImageView ivWantToGo;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // ViewModelProviders scopes each model to this activity, so loaded data survives
        // configuration changes.
        model = ViewModelProviders.of(this).get(CityDealsViewModel.class);
        goBeenViewModel = ViewModelProviders.of(this).get(GoBeenViewModel.class);
        cityModel = ViewModelProviders.of(this).get(CityDetailsViewModel.class);
        String description = null;
        Uri data = getIntent().getData();
        // getQueryParameter throws on opaque URIs, so parameters are read only from hierarchical
        // ones; otherwise every field keeps its default and the screen runs in city mode with no
        // id.
        if (data != null && data.isHierarchical()) {
            cityId = data.getQueryParameter("id");
            title = data.getQueryParameter("title");
            description = data.getQueryParameter("description");
            kind = data.getQueryParameter("kind");
            refTripId = data.getQueryParameter("refTripId");
            try {
                // parseBoolean gives true only for "true" in any case; a missing parameter or "1"
                // both give false.
                isOwner = Boolean.parseBoolean(data.getQueryParameter("is_owner"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_city_deals_header);
        // Must be set before getHeader runs, since that method picks its branch from this flag.
        if (!TextUtils.isEmpty(refTripId)) {
            hasTripHeader = true;
        }
        toolbar = findViewById(R.id.toolbar);
        vwTop = findViewById(R.id.vwTop);
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        ivFullImage = findViewById(R.id.ivFullImage);
        tvContent = findViewById(R.id.tvContent);
        tvAuthorCredit = findViewById(R.id.tvAuthorCredit);
        // The helper is given the share icon and the share menu id, so it drives that menu item as
        // the app bar collapses.
        destinationAppBarLayoutHelper = new DestinationAppBarLayoutHelper(this, toolbar, vwTop, collapsingToolbar, com.hitlistapp.android.R.drawable.ic_action_share, R.id.menu_share, true);
        if (!TextUtils.isEmpty(title)) {
            destinationAppBarLayoutHelper.setTitle(title);
        }
        if (!TextUtils.isEmpty(description)) {}
        noResultsHelper = new NoResultsHelper(this, com.hitlistapp.android.R.string.flights_blank_destination_fixed, null, false);
        tvSearchProvider = findViewById(R.id.tvSearchProvider);
        fabSearchFilter = findViewById(R.id.fabSearchFilter);
        fabSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.openSearchFilter(CityDealsActivity.this);
            }
        });
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rvDealList = findViewById(R.id.rvDealList);
        pbLoading = findViewById(R.id.pbLoading);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
            getSupportActionBar().setTitle(title);
        } else {
            setTitle(com.hitlistapp.android.R.string.app_name);
            getSupportActionBar().setTitle(com.hitlistapp.android.R.string.app_name);
        }
        // The order matters: setUpTicketList must create the adapter and scroll helper before
        // getHeader, whose callbacks attach the header to that adapter, and before onResume calls
        // getDeals.
        showHideFabSearch(true);
        setUpTicketList();
        getHeader();
    }

    /**
     * In trip mode the filter button stays hidden whatever is passed; otherwise the argument
     * decides, and fillOutDeals passes false while a provider fallback is shown.
     */
    private void showHideFabSearch(boolean showIfNotTrip) {
        if (TextUtils.isEmpty(refTripId)) {
            fabSearchFilter.setVisibility(showIfNotTrip ? View.VISIBLE : View.GONE);
        } else {
            fabSearchFilter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Two queries run on each resume: the first delivers a Filters row only when one is
        // stored, and the count query covers the empty table with a default Filters whose current
        // time is 0.
        RXSQLite.rx(SQLite.select().from(Filters.class)).querySingle().subscribe(new Consumer<Filters>() {
            @Override
            public void accept(Filters filters) {
                Log.i(TAG, "filters loaded");
                getDeals(filters);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "No filters loaded", throwable);
            }
        });
        RXSQLite.rx(SQLite.select().from(Filters.class)).count().subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long count) throws Exception {
                // With no row saved the first query never calls getDeals, so this branch is what
                // starts the initial load.
                if (count == 0) {
                    Filters filters = new Filters();
                    filters.setCurrentTime(0);
                    getDeals(filters);
                }
            }
        });
    }

    /**
     * Ticket taps open the deal details screen; the scroll helper asks for the next page through
     * loadMoreItems as the list nears its end.
     */
    private void setUpTicketList() {
        ticketAdapter = new TicketAdapter(this, false, new TicketAdapter.OnTicketSelectedListener() {
            @Override
            public void onTicketSelected(Deal deal) {
                DealDetailsActivity.open(CityDealsActivity.this, deal);
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rvDealList.setLayoutManager(llm);
        rvDealList.setAdapter(ticketAdapter);
        progressScrollHelper = new ProgressScrollHelper(rvDealList, ticketAdapter, llm, new ProgressScrollHelper.OnRequestMoreDataListener() {
            @Override
            public void onRequestMoreData(String nextRel) {
                loadMoreItems(nextRel);
            }
        }, false);
    }

    /**
     * Sends the paging token the scroll helper holds, with the same city, kind and trip as the
     * first page.
     */
    private void loadMoreItems(String nextRel) {
        this.model.requestCityDeals(this.cityId, this.kind, this.refTripId, nextRel);
    }

    /**
     * Builds the header above the deal list in one of two forms, trip or city, and starts the
     * requests that fill it; the header is attached to the adapter only when its data arrives.
     */
    private void getHeader() {
        this.vwWantToGo = findViewById(R.id.vwWantToGo);
        this.tvWantToGo = findViewById(R.id.tvWantToGo);
        this.ivWantToGo = findViewById(R.id.ivWantToGo);
        this.vwEditParent = findViewById(R.id.vwEditParent);
        this.ivHeaderRight = findViewById(R.id.ivHeaderRight);
        if (this.hasTripHeader) {
            // Inflated against the list for layout parameters but not attached;
            // ticketAdapter.showHeader adds it once trip data is filled in.
            this.subHeader = getLayoutInflater().inflate(R.layout.price_lowered_block, this.rvDealList, false);
            this.listSource = this.subHeader.findViewById(R.id.vwCuratorBlock);
            this.vwPriceLoweredParent = this.subHeader.findViewById(R.id.vwPriceLoweredParent);
            this.tvPriceChange = this.subHeader.findViewById(R.id.tvPriceChange);
            this.vwPriceChangeLine = this.subHeader.findViewById(R.id.vwPriceChangeLine);
            this.ivCuratorImage = this.listSource.findViewById(R.id.ivCuratorImage);
            this.tvCuratorBy = this.listSource.findViewById(R.id.tvCuratorBy);
            this.tvCuratorName = this.listSource.findViewById(R.id.tvCuratorName);
            this.tvCuratorLink = this.listSource.findViewById(R.id.tvCuratorLink);
            this.ivHeaderRight.setVisibility(View.VISIBLE);
            this.model.getTripData(this.refTripId).observe(this, new Observer<ExploreContent>() {
                @Override
                public void onChanged(@Nullable ExploreContent exploreContent) {
                    fillOutTripData(exploreContent);
                }
            });
            // An owner's hitlist button asks to delete the trip and is shown filled; the edit
            // block opens the trip planner.
            if (this.isOwner) {
                this.vwWantToGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        askDelete(CityDealsActivity.this, refTripId);
                    }
                });
                setWantToGo(true);
                this.vwEditParent.setVisibility(View.VISIBLE);
                this.vwEditParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openEditTrip();
                    }
                });
            } else {
                // Non-owners see their own want-to-go state for the city, held in goBeenViewModel
                // because this is trip mode.
                this.goBeenViewModel.getCityUserDetails(this.cityId).observe(this, new Observer<UserCityDetails>() {
                    @Override
                    public void onChanged(@Nullable UserCityDetails userCityDetails) {
                        fillOutUserCityDetails(userCityDetails);
                    }
                });
            }
            // Followers are fetched apart from the trip data; showFriendsListIfNeeded is also
            // called from fillOutTripData, so the block appears whichever response comes second.
            NetworkUtils.getApi().getSingleTripFollowers(NetworkUtils.getUserTokenHeader(), this.refTripId).enqueue(new Callback<AddressBookFriendResponse>() {

                @Override
                public void onResponse(Call<AddressBookFriendResponse> call, Response<AddressBookFriendResponse> response) {
                    AddressBookFriendResponse body = response.body();
                    // Only a non-empty result is kept; a null body or empty list leaves friends
                    // null and the block hidden.
                    if (!(body == null || body.getResults() == null || body.getResults().isEmpty())) {
                        friends = body.getResults();
                        showFriendsListIfNeeded();
                    }
                    Log.i(CityDealsActivity.TAG, "onResponse getSingleTripFollowers");
                }

                @Override
                public void onFailure(Call<AddressBookFriendResponse> call, Throwable throwable) {
                    Log.i(CityDealsActivity.TAG, "onFailure");
                }
            });
        } else {
            // City mode: a "more about this city" row that opens the city details screen, plus
            // city and user-status requests through cityModel.
            this.subHeader = getLayoutInflater().inflate(R.layout.more_info_about_city, this.rvDealList, false);
            this.vwMoreAboutCity = this.subHeader.findViewById(R.id.vwMoreAboutCity);
            this.tvMoreAboutCity = this.subHeader.findViewById(R.id.tvMoreAboutCity);
            this.ivHeaderRight.setVisibility(View.INVISIBLE);
            // The current title is formatted into the row label.
            this.tvMoreAboutCity.setText(String.format(getString(R.string.FLIGHT_DETAILS_MORE_CITY), this.title));
            this.vwMoreAboutCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityHelper.openCityDetails(CityDealsActivity.this, title, cityId, refTripId, null);
                }
            });
            this.cityModel.getCityDetails(this.cityId, this.refTripId, null).observe(this, new Observer<City>() {
                @Override
                public void onChanged(@Nullable City city) {
                    fillOutCityHeader(city);
                }
            });
            this.cityModel.getCityUserDetails(this.cityId).observe(this, new Observer<UserCityDetails>() {
                @Override
                public void onChanged(@Nullable UserCityDetails userCityDetails) {
                    fillOutUserCityDetails(userCityDetails);
                }
            });
        }
        // Covers both modes; in trip mode the owner keeps the delete listener set above.
        if (!this.isOwner) {
            this.vwWantToGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleWantToGo();
                }
            });
        }
    }

    private void openEditTrip() {
        ActivityHelper.openTripPlanner(this);
    }

    /**
     * Static so it captures only the activity and trip id; the positive button sends the delete,
     * the negative button just closes the dialog.
     */
    private static void askDelete(final Activity activity, final String tripId) {
        new MaterialDialog.Builder(activity).title(R.string.ARE_YOU_SURE).content(R.string.TRIPS_DELETE_MESSAGE).positiveText(R.string.DELETE).negativeText(R.string.CANCEL).positiveColor(activity.getResources().getColor(R.color.colorRed)).onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                NetworkUtils.getApi().deleteTrip(NetworkUtils.getUserTokenHeader(), tripId).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a successful response leaves for the dashboard; an error status or
                        // a failure leaves the user here, with a failure only logged.
                        if (response.isSuccessful()) {
                            ActivityHelper.openDashboard(activity);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        Log.i(CityDealsActivity.TAG, "deleteTrip onFailure -> " + throwable.getMessage());
                    }
                });
            }
        }).build().show();
    }

    /**
     * Runs only once both the followers and the trip data are present, then scrolls to the top so
     * the newly shown block is visible.
     */
    private void showFriendsListIfNeeded() {
        if (this.friends != null && this.headerData != null) {
            View friendsBlock = this.subHeader.findViewById(R.id.vwFriendsBlock);
            SearchDestinationActivity.setupFriendsList(this, friendsBlock, this.friends, true, "trip", this.refTripId, this.headerData);
            friendsBlock.setVisibility(View.VISIBLE);
            this.rvDealList.scrollToPosition(0);
        }
    }

    /**
     * Sets the state from the server or the owner view without sending anything; it stores the
     * value in the view model that toggleWantToGo later reads.
     */
    private void setWantToGo(boolean wantToGo) {
        if (this.hasTripHeader) {
            this.goBeenViewModel.wantToGo = wantToGo;
        } else {
            this.cityModel.wantToGo = wantToGo;
        }

        setWantToGoButton(this, this.tvWantToGo, this.ivWantToGo, wantToGo);
    }

    /**
     * Flips the stored flag, sends the new value for the city, and redraws the button from that
     * same flag, so the view model stays the single record of the state.
     */
    private void toggleWantToGo() {
        if (this.hasTripHeader) {
            this.goBeenViewModel.wantToGo = !this.goBeenViewModel.wantToGo;
            this.goBeenViewModel.sendWantToGo(this.cityId, this.goBeenViewModel.wantToGo);
        } else {
            this.cityModel.wantToGo = !this.cityModel.wantToGo;
            this.cityModel.sendWantToGo(this.cityId, this.cityModel.wantToGo);
        }
        setWantToGoButton(this, this.tvWantToGo, this.ivWantToGo, this.hasTripHeader ? this.goBeenViewModel.wantToGo : this.cityModel.wantToGo);
    }


    /**
     * Public and static for reuse; the label may be null, in which case only the filled or hollow
     * icon changes.
     */
    public static void setWantToGoButton(Context context, TextView tvWantToGo, ImageView ivWantToGo, boolean wantToGo) {
        ivWantToGo.setImageDrawable(VectorDrawableCompat.create(context.getResources(), wantToGo ? com.hitlistapp.android.R.drawable.ic_hitlist_whole : com.hitlistapp.android.R.drawable.ic_hitlist_hollow, null));
        if (tvWantToGo != null) {
            tvWantToGo.setText(wantToGo ? com.hitlistapp.android.R.string.on_my_hitlist : com.hitlistapp.android.R.string.add_to_my_hitlist);
        }
    }

    /**
     * Reloads only on a real change: equal filters leave the current list and paging untouched, so
     * returning to the screen does not refetch.
     */
    private void getDeals(Filters filters) {
        Filters oldFilters;
        // Trip mode always replaces the saved filters with a default set whose current time is 0,
        // so user filters never change trip deals.
        if (!TextUtils.isEmpty(this.refTripId)) {
            filters = new Filters();
            filters.setCurrentTime(0);
        }
        oldFilters = this.model.getFilters();
        if (oldFilters == null || !oldFilters.equals(filters)) {
            setFilters(filters);
            // Paging and the adapter are reset before the new request, so first-page results are
            // not appended to the old list.
            this.progressScrollHelper.setNextRel(null);
            this.ticketAdapter.clear();

            this.model.getCityDeals(this.cityId, this.kind, this.refTripId, this.hasTripHeader).observe(this, new Observer<CityDeals>() {
                @Override
                public void onChanged(@Nullable CityDeals cityDeals) {
                    fillOutDeals(cityDeals);
                }
            });
        }
    }

    /**
     * A null response is ignored and the loading view stays; otherwise the loader hides and the
     * response either fills the list or shows the empty state.
     */
    private void fillOutDeals(CityDeals dealResponse) {
        if (dealResponse != null) {
            this.pbLoading.setVisibility(View.GONE);
            List<Deal> deals = dealResponse.getDeals();
            ProviderFallback providerFallback = dealResponse.getProviderFallback();
            if (deals == null || deals.isEmpty()) {
                this.isEmpty = true;
                // The reset action calls delete on a fresh Filters and reloads with it; that
                // differs from the current filters, so getDeals always refetches.
                View.OnClickListener resetFiltersListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Filters filters = new Filters();
                        filters.delete();
                        getDeals(filters);
                    }
                };
                // With no provider fallback the plain no-results view shows and the filter button
                // stays available; with one, the fallback is shown and the filter button hides.
                if (providerFallback == null) {
                    this.noResultsHelper.show(this.model.getFilters(), resetFiltersListener);
                    showHideFabSearch(true);
                } else {
                    this.noResultsHelper.showProviderFallback(this.model.getFilters(), resetFiltersListener, providerFallback);
                    showHideFabSearch(false);
                }
                this.vwTop.setVisibility(View.VISIBLE);
            } else {
                this.isEmpty = false;
                this.vwTop.setVisibility(View.VISIBLE);
                this.noResultsHelper.hide();
                // The response is handed to the scroll helper first so it keeps the next-page
                // link, then the deals are appended; a second page adds to the first rather than
                // replacing it.
                this.progressScrollHelper.setNextHasDataResp(dealResponse);
                this.ticketAdapter.addItems(deals);
            }
            // Called here and from fillOutTripData because either the deals or the header can
            // arrive last.
            showSearchLinkIfNeeded();
        }
    }

    /**
     * Stores the filters in the view model for the next equality check, and tints the filter
     * button red when any filter is set or accent color when none is.
     */
    private void setFilters(Filters filters) {
        this.model.setFilters(filters);
        if (filters.isEmpty()) {
            this.fabSearchFilter.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(com.hitlistapp.android.R.color.colorAccent)));
        } else {
            this.fabSearchFilter.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(com.hitlistapp.android.R.color.colorRed)));
        }
    }

    /**
     * Fills the trip header: the first link as the source block, the price-change banner, photo,
     * credit and description, then attaches the header and enables sharing.
     */
    private void fillOutTripData(final ExploreContent exploreContent) {
        if (exploreContent != null) {
            this.headerData = exploreContent;
            showFriendsListIfNeeded();
            List<Link> links = exploreContent.getLinks();
            final Link link;
            if (links == null || links.isEmpty()) {
                this.listSource.setVisibility(View.GONE);
            } else {
                // Only the first link is used; later ones are ignored.
                link = links.get(0);
                this.tvCuratorName.setText(link.getLabel());
                this.tvCuratorLink.setText(link.getLinkDisplay());
                this.listSource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        URLUtils.openChromeTab(view.getContext(), link.getLink());
                    }
                });
                this.listSource.setVisibility(View.VISIBLE);
            }
            String priceChangeLabelLong = exploreContent.getPriceChangeLabelLong();
            if (TextUtils.isEmpty(priceChangeLabelLong)) {
                this.vwPriceLoweredParent.setVisibility(View.GONE);
            } else {
                try {
                    // The first '*' opens bold text, every later '*' closes it.
                    String boldStart = priceChangeLabelLong.replaceFirst("\\*", "<b>");
                    String boldString = boldStart.replace("*", "</b>");
                    this.tvPriceChange.setText(Html.fromHtml(boldString));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.tvPriceChange.setText(priceChangeLabelLong);
                }
                // Any parse failure, including a missing color, falls back to the green ticket
                // color so the line is still drawn.
                try {
                    this.vwPriceChangeLine.setBackgroundColor(Color.parseColor(exploreContent.getPriceChangeLabelColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.vwPriceChangeLine.setBackgroundColor(getResources().getColor(com.hitlistapp.android.R.color.ticket_quality_green));
                }
                this.vwPriceLoweredParent.setVisibility(View.VISIBLE);
            }
            // Attaching the header here, after its views are filled, keeps a blank header out of
            // the list.
            this.ticketAdapter.showHeader(this.subHeader);
            this.vwWantToGo.setVisibility(View.VISIBLE);
            this.shareUtils = new ShareUtils(this, exploreContent, true);
            Picasso.with(this).load(exploreContent.getPhoto()).fit().centerCrop().into(this.ivFullImage);
            this.tvAuthorCredit.setText(exploreContent.getPhotoCitation());
            this.tvAuthorCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    URLUtils.openChromeTab(view.getContext(), exploreContent.getPhotoLink());
                }
            });
            this.tvContent.setText(exploreContent.getDescription());
            this.ivFullImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityHelper.openCityDetails(CityDealsActivity.this, title, cityId, refTripId, null);
                }
            });
            // invalidateOptionsMenu makes onCreateOptionsMenu run again now that the flag is set
            // and shareUtils exists, which adds the share item.
            this.headerLoaded = true;
            invalidateOptionsMenu();
            showSearchLinkIfNeeded();
        }
    }

    /**
     * Needs the header loaded, trip data present, the last deal response empty and a non-empty
     * search link; since headerData is set only in trip mode, this never shows in city mode.
     */
    private void showSearchLinkIfNeeded() {
        if (this.headerLoaded && this.headerData != null && this.isEmpty && !TextUtils.isEmpty(this.headerData.getSearchLink())) {
            String searchLink = this.headerData.getSearchLink();
            String searchLinkLabel = this.headerData.getSearchLinkLabel();
            this.noResultsHelper.showProviderFallback(searchLink, searchLinkLabel);
        }
    }

    /**
     * City mode counterpart of fillOutTripData: it fills the shared header views, replaces the
     * title with the city's display name, attaches the header and enables sharing.
     */
    private void fillOutCityHeader(City city) {
        if (city != null) {
            DestinationDetailsActivity.fillOutHeader(this, city, this.ivFullImage, this.tvAuthorCredit, this.tvAuthorCredit);
            this.destinationAppBarLayoutHelper.setTitle(city.getDisplayName());
            this.ticketAdapter.showHeader(this.subHeader);
            this.vwWantToGo.setVisibility(View.VISIBLE);
            this.shareUtils = new ShareUtils(this, city);
            this.ivFullImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityHelper.openCityDetails(CityDealsActivity.this, title, cityId, refTripId, null);
                }
            });
            this.headerLoaded = true;
            invalidateOptionsMenu();
        }
    }

    /**
     * A status of "w" turns the hitlist button on; any other status turns it off.
     */
    private void fillOutUserCityDetails(UserCityDetails userCityDetails) {
        if (userCityDetails != null) {
            setWantToGo(userCityDetails.getUserStatus().getStatus().equals("w"));

        }
    }

    /**
     * Before a header loads no share item exists, so a tap cannot reach shareUtils while it is
     * still null; returning true still shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.headerLoaded) {
            getMenuInflater().inflate(R.menu.share, menu);
        }
        return true;
    }

    /**
     * Home closes the screen; share delegates to the ShareUtils built for the current trip or
     * city, then the superclass still sees the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else if (menuItem.getItemId() == R.id.menu_share) {
            this.shareUtils.shareLink();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
