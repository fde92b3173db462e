/*
 * Shows one city's details: a collapsing header photo, banner, ticket deals, hotels, the user's
 * been-there and want-to-go toggles, friends' activity, a monthly price bar chart and the city's
 * map marker, or only a full-screen map in landscape. onCreate reads the city id and referral ids
 * from the launching URI, binds views in portrait only, and then calls loadData. loadData
 * subscribes to five separate ViewModel streams. Each stream's callback fills one section on its
 * own, so sections appear in whatever order the data arrives. The binding field doubles as the
 * portrait flag: every method that touches portrait-only views checks it first. Toggle state lives
 * in the ViewModel; this class only mirrors it into icons and sends changes.
 */
package com.torvovik.hitlistapp.details.activities;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.adapters.TicketAdapter;
import com.torvovik.hitlistapp.details.utils.DestinationAppBarLayoutHelper;
import com.torvovik.hitlistapp.details.viewmodels.CityDetailsViewModel;
import com.torvovik.hitlistapp.models.Deal;
import com.torvovik.hitlistapp.models.city.Banner;
import com.torvovik.hitlistapp.models.city.City;
import com.torvovik.hitlistapp.models.city.CityDeals;
import com.torvovik.hitlistapp.models.city.HotelResponse;
import com.torvovik.hitlistapp.models.city.ProviderFallback;
import com.torvovik.hitlistapp.models.city.UserCityDetails;
import com.torvovik.hitlistapp.models.explore.BestPrice;
import com.torvovik.hitlistapp.models.explore.Photo;
import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendResponse;
import com.torvovik.hitlistapp.models.user.AddressBookUser;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.LocationUtils;
import com.torvovik.hitlistapp.utils.ShareUtils;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.hitlistapp.android.R;
import com.squareup.picasso.Picasso;
import com.rallelio.sdk.Button;
import com.rallelio.sdk.ButtonContext;
import com.rallelio.sdk.ButtonDropin;
import com.rallelio.sdk.context.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DestinationDetailsActivity extends MapBaseActivity {
    private static final String TAG = "DestinationDetailsAct";

    /**
     * Root of the portrait layout. It stays null in landscape, so each null check on it means
     * "portrait views exist".
     */
    private View binding;
    private View pbLoading;
    private AppBarLayout vwTop;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView ivFullImage;
    private TextView tvBannerTitle;
    private TextView tvBannerSubtitle;
    private View vwBanner;
    private View vwMapParent;
    private ImageView ivBannerImage;
    private View vwUseButtonParent;
    private ButtonDropin btUseButton;
    private View vwPriceGraphParent;
    private TextView tvGraphTitle;
    private BarChart chartPrices;
    private NestedScrollView nsvScrollingParent;
    private View vwHowFar;
    private View tvError;
    private RecyclerView rvHotels;
    private RecyclerView rvTickets;
    private TextView tvMoreTickets;
    private TextView tvSearchProvider;
    private TextView tvPhotoCredit;
    private View vwPhotoCredit;
    private View vwHotelsParent;

    private DestinationAppBarLayoutHelper destinationAppBarLayoutHelper;
    private TicketAdapter ticketAdapter;
    private TextView tvAllHotels;
    private ImageView ivWantToGo;
    private TextView tvWantToGo;
    private ImageView ivBeenThere;
    private TextView tvXMilesAway;
    private TextView tvBeThereInXHours;
    private View vwBeenThere;
    private View vwWantToGo;
    private String graphDisplayLabel;
    private String graphDisplayLabelLowest;
    private Calendar calendar;
    private CityDetailsViewModel model;
    private View vwFriendsBlock;
    private TextView tvNumFollowers;
    /**
     * Becomes true only after fillOutDetails has built shareUtils. onCreateOptionsMenu adds the
     * share item only when this is set, so the share action can never run with a null shareUtils.
     */
    private boolean headerLoaded = false;
    private String cityId;
    private String refTripId;
    private String refListId;
    private String title;
    private ShareUtils shareUtils;
    /**
     * The friends list and the loaded city arrive from two different observers. Both are kept here
     * so setupFriendsList can run once both are present, whichever comes second.
     */
    private List<AddressBookUser> friends;
    private City loadedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ViewModel is fetched before anything else because both layout branches end in
        // loadData, which reads from it. Because it is a ViewModel, its toggle flags outlive a
        // rotation.
        model = ViewModelProviders.of(this).get(CityDetailsViewModel.class);

        Uri data = getIntent().getData();
        // Uri.getQueryParameter throws on opaque URIs, so only hierarchical URIs are read. With no
        // usable URI, cityId stays null and loadData shows the error state.
        if ((data != null) && (data.isHierarchical())) {
            cityId = data.getQueryParameter("id");
            refTripId = data.getQueryParameter("refTripId");
            refListId = data.getQueryParameter("refListId");
            title = data.getQueryParameter("title");
        }

        // Landscape gets a map-only layout with no view lookups, so binding and every portrait
        // view stay null. The data observers still run there, but only the map-related calls take
        // effect.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_full_screen_map);
            getUserLocation();
            setUpMap();
            loadData();
        } else {
            setContentView(com.hitlistapp.android.details.R.layout.activity_destination_details);

            binding = findViewById(com.hitlistapp.android.details.R.id.parent);

            pbLoading = findViewById(com.hitlistapp.android.details.R.id.pbLoading);
            toolbar = findViewById(com.hitlistapp.android.details.R.id.toolbar);
            vwTop = findViewById(com.hitlistapp.android.details.R.id.vwTop);
            collapsingToolbar = findViewById(com.hitlistapp.android.details.R.id.collapsing_toolbar);
            tvError = findViewById(com.hitlistapp.android.details.R.id.tvError);
            rvHotels = findViewById(com.hitlistapp.android.details.R.id.rvHotels);
            tvMoreTickets = findViewById(com.hitlistapp.android.details.R.id.tvMoreTickets);
            tvSearchProvider = findViewById(com.hitlistapp.android.details.R.id.tvSearchProvider);
            tvAllHotels = findViewById(com.hitlistapp.android.details.R.id.tvAllHotels);
            ivFullImage = findViewById(com.hitlistapp.android.details.R.id.ivFullImage);
            tvPhotoCredit = findViewById(com.hitlistapp.android.details.R.id.tvPhotoCredit);
            vwPhotoCredit = findViewById(com.hitlistapp.android.details.R.id.vwPhotoCredit);
            tvBannerTitle = findViewById(com.hitlistapp.android.details.R.id.tvBannerTitle);
            tvBannerSubtitle = findViewById(com.hitlistapp.android.details.R.id.tvBannerSubtitle);
            vwBanner = findViewById(com.hitlistapp.android.details.R.id.vwBanner);
            vwMapParent = findViewById(com.hitlistapp.android.details.R.id.vwMapParent);
            ivBannerImage = findViewById(com.hitlistapp.android.details.R.id.ivBannerImage);
            btUseButton = findViewById(com.hitlistapp.android.details.R.id.btUseButton);
            vwUseButtonParent = findViewById(com.hitlistapp.android.details.R.id.vwUseButtonParent);
            vwHotelsParent = findViewById(com.hitlistapp.android.details.R.id.vwHotelsParent);
            vwBeenThere = findViewById(com.hitlistapp.android.details.R.id.vwBeenThere);
            vwWantToGo = findViewById(com.hitlistapp.android.details.R.id.vwWantToGo);
            rvTickets = findViewById(com.hitlistapp.android.details.R.id.rvTickets);

            ivWantToGo = findViewById(com.hitlistapp.android.details.R.id.ivWantToGo);
            tvWantToGo = findViewById(com.hitlistapp.android.details.R.id.tvWantToGo);
            ivBeenThere = findViewById(com.hitlistapp.android.details.R.id.ivBeenThere);
            tvXMilesAway = findViewById(com.hitlistapp.android.details.R.id.tvXMilesAway);
            tvBeThereInXHours = findViewById(com.hitlistapp.android.details.R.id.tvBeThereInXHours);
            vwHowFar = findViewById(com.hitlistapp.android.details.R.id.vwHowFar);

            vwFriendsBlock = findViewById(com.hitlistapp.android.details.R.id.vwFriendsBlock);
            tvNumFollowers = findViewById(com.hitlistapp.android.details.R.id.tvNumFollowers);

            vwPriceGraphParent = findViewById(com.hitlistapp.android.details.R.id.vwPriceGraphParent);
            tvGraphTitle = findViewById(com.hitlistapp.android.details.R.id.tvGraphTitle);
            chartPrices = findViewById(com.hitlistapp.android.details.R.id.chartPrices);
            nsvScrollingParent = findViewById(com.hitlistapp.android.details.R.id.nsvScrollingParent);

            // Both are format strings taking a month name and a formatted price.
            // updatePriceChartDisplay picks between them depending on whether the shown month is
            // the cheapest one.
            graphDisplayLabel = getString(com.hitlistapp.android.details.R.string.CITY_DETAILS_GRAPH_MONTH_PRICE);
            graphDisplayLabelLowest = getString(com.hitlistapp.android.details.R.string.CITY_DETAILS_GRAPH_LOWEST_PRICE);
            calendar = Calendar.getInstance();

            getUserLocation();
            setUpMap();

            initMoreButton(this);

            setSupportActionBar(toolbar);

            destinationAppBarLayoutHelper = new DestinationAppBarLayoutHelper(this, toolbar, vwTop, collapsingToolbar, R.drawable.ic_action_share, com.hitlistapp.android.details.R.id.menu_share, false);
            // The title from the URI is shown at once as a placeholder. fillOutDetails later
            // replaces it with the city's display name.
            if (!TextUtils.isEmpty(title)) {
                destinationAppBarLayoutHelper.setTitle(title);
            }

            // The ticket adapter must exist before loadData, because the deals callback passes
            // items to it.
            setUpTicketList();
            setUpHotelList(rvHotels);
            loadData();
        }
    }

    /**
     * With no city id nothing is requested and the error state is shown straight away. Otherwise
     * each observer is tied to this activity's lifecycle and may fire again whenever its data
     * changes.
     */
    private void loadData() {
        if (TextUtils.isEmpty(cityId)) {
            displayParent(null);
        } else {
            // A null city is passed through on purpose: displayParent turns it into the error
            // screen, and fillOutHeader and fillOutDetails both ignore null.
            model.getCityDetails(cityId, refTripId, refListId).observe(this, new Observer<City>() {
                @Override
                public void onChanged(@Nullable City cityData) {
                    displayParent(cityData);

                    // The header and the friends list use portrait views only. The city is stored
                    // here so a friends response that arrived earlier can now be shown.
                    if (binding != null) {
                        fillOutHeader(DestinationDetailsActivity.this, cityData, ivFullImage, tvPhotoCredit, vwPhotoCredit);
                        loadedCity = cityData;
                        setupFriendsList();
                    }
                    fillOutDetails(cityData);
                }
            });

            model.getCityDeals(cityId).observe(this, new Observer<CityDeals>() {
                @Override
                public void onChanged(@Nullable CityDeals cityDeals) {
                    fillOutDeals(cityDeals);
                }
            });

            model.getCityHotels(cityId).observe(this, new Observer<HotelResponse>() {
                @Override
                public void onChanged(@Nullable HotelResponse hotelResponse) {
                    fillOutHotels(hotelResponse);
                }
            });

            model.getCityUserDetails(cityId).observe(this, new Observer<UserCityDetails>() {
                @Override
                public void onChanged(@Nullable UserCityDetails userCityDetails) {
                    fillOutUserCityDetails(userCityDetails);
                }
            });

            model.getCityFriends(cityId).observe(this, new Observer<AddressBookFriendResponse>() {
                @Override
                public void onChanged(@Nullable AddressBookFriendResponse addressBookFriendResponse) {
                    fillOutFriendsList(addressBookFriendResponse);
                }
            });
        }
    }

    /**
     * Hides the spinner in portrait. A non-null city reveals the scrolling content. A null city
     * hides the app bar and shows an error view that closes the screen when tapped.
     */
    private void displayParent(City cityData) {
        if (binding != null) {
            pbLoading.setVisibility(View.GONE);

            if (cityData != null) {
                nsvScrollingParent.setVisibility(View.VISIBLE);
            } else {
                vwTop.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
                tvError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Shows at most three deals inline. With more than three, a link opens the full deal list
     * instead.
     */
    private void fillOutDeals(CityDeals dealResponse) {
        if (binding != null && dealResponse != null) {
            List<Deal> deals = dealResponse.getDeals();

            // With three or fewer deals there is no "more" link. An external search link appears
            // instead, but only when the fallback's provider name matches one exact string; any
            // other provider leaves both links hidden.
            if (deals.size() > 3) {
                tvMoreTickets.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.openCityDeals(DestinationDetailsActivity.this, "city", cityId, title, false);
                    }
                });

                tvMoreTickets.setVisibility(View.VISIBLE);
            } else {
                ProviderFallback fallback = dealResponse.getProviderFallback();
                if ((fallback != null) && (!TextUtils.isEmpty(fallback.getProvider())) && (fallback.getProvider().equals("Skyscanner"))) {
                    final String url = fallback.getUrl();
                    String providerFallBackName = fallback.getProvider();

                    tvSearchProvider.setText(String.format(getString(R.string.search_x), providerFallBackName));
                    tvSearchProvider.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            URLUtils.openChromeTab(DestinationDetailsActivity.this, url);
                        }
                    });
                    tvSearchProvider.setVisibility(View.VISIBLE);
                }
            }

            // For example, five deals give the first three, at positions 0 to 2, plus the link.
            // Exactly three deals are all shown with no link.
            if (deals.size() > 3) {
                List<Deal> subDeals = new ArrayList<>();
                subDeals.add(deals.get(0));
                subDeals.add(deals.get(1));
                subDeals.add(deals.get(2));
                ticketAdapter.setItems(subDeals);
            } else {
                ticketAdapter.setItems(deals);
            }

            // Resets the scroll position to the top once the ticket list has new content.
            nsvScrollingParent.scrollTo(0, 0);
        }
    }

    /**
     * Static, and given its views as arguments, so it reads no instance state. It does nothing
     * when the city has no photos; otherwise it loads the first photo into the header.
     */
    public static void fillOutHeader(Activity activity, City city, ImageView ivFullImage, TextView tvPhotoCredit, View vwPhotoCredit) {
        if ((city != null) && (city.getPhotos() != null) && (city.getPhotos().size() > 0)) {
            final Photo mainPhoto = city.getPhotos().get(0);

            Picasso.with(activity).load(mainPhoto.getBestBigPictureUrl()).fit().centerCrop().into(ivFullImage);

            // The credit line is shown only when the photo has both a citation and a link. Without
            // either, the credit view keeps its layout visibility.
            if ((!TextUtils.isEmpty(mainPhoto.getCitation())) && (!TextUtils.isEmpty(mainPhoto.getLink()))) {
                tvPhotoCredit.setText(mainPhoto.getCitation());
                vwPhotoCredit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        URLUtils.openChromeTab(activity, mainPhoto.getLink());
                    }
                });

                vwPhotoCredit.setVisibility(View.VISIBLE);
            }

            // Tapping the header opens the gallery with the city's full photo list, not only the
            // first photo.
            ivFullImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageGalleryActivity.open(activity, city.getPhotos());
                }
            });
        }
    }

    /**
     * Placing the map marker comes before the binding check, so the landscape map also gets its
     * marker. Everything after that check fills portrait views only.
     */
    private void fillOutDetails(final City city) {
        if (city != null) {
            // The marker uses the city's own coordinates. getMarkerLabel supplies its text from
            // the ViewModel's loaded city.
            setMarkerLocation(new LatLng(city.getLatitude(), city.getLongitude()));

            if (binding != null) {
                destinationAppBarLayoutHelper.setTitle(city.getDisplayName());

                List<Banner> banners = city.getBanners();
                if ((banners != null) && (banners.size() > 0)) {
                    final Banner mainBanner = banners.get(0);

                    tvBannerTitle.setText(mainBanner.getTitle());
                    // The subtitle wraps the banner's link display text in a price format string.
                    // Tapping the banner opens the banner's link.
                    tvBannerSubtitle.setText(String.format(getString(R.string.EXPLORE_PRICE), mainBanner.getLinkDisplay()));
                    vwBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            URLUtils.openChromeTab(DestinationDetailsActivity.this, mainBanner.getLink());
                        }
                    });

                    if (!TextUtils.isEmpty(mainBanner.getBanner())) {
                        Picasso.with(this).load(mainBanner.getBanner()).fit().centerCrop().into(ivBannerImage);
                    }
                    vwBanner.setVisibility(View.VISIBLE);
                } else {
                    vwBanner.setVisibility(View.GONE);
                }

                // The drop-in button is prepared only when the city's button flags ask for it. Its
                // parent view is revealed only if preparation reports it ready, so a button that
                // fails to prepare stays hidden.
                if ((city.getButtons() != null) && (city.getButtons().isShowHotelsTonight())) {
                    prepareUseButton(city, btUseButton, new ButtonDropin.Listener() {
                        @Override
                        public void onPrepared(boolean isReady) {
                            if (isReady) {
                                vwUseButtonParent.setVisibility(View.VISIBLE);
                            }

                            Log.i(TAG, "usebutton onPrepared");
                        }

                        @Override
                        public void onClick(ButtonDropin buttonDropin) {
                            Log.i(TAG, "usebutton onClick");
                        }
                    });
                }

                // Order matters: shareUtils is built before headerLoaded is set and before the
                // menu is rebuilt. invalidateOptionsMenu makes onCreateOptionsMenu run again, now
                // adding the share item.
                shareUtils = new ShareUtils(this, city);
                headerLoaded = true;
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Delegates to the inherited overload with this layout's hotel views, and only in portrait
     * with a non-null response.
     */
    private void fillOutHotels(HotelResponse hotelResponse) {
        if ((binding != null) && (hotelResponse != null)) {
            fillOutHotels(hotelResponse, vwHotelsParent, rvHotels, tvAllHotels);
        }
    }

    /**
     * Seeds both toggles from the server and then attaches the click handlers. A repeated callback
     * replaces the handlers rather than adding to them.
     */
    private void fillOutUserCityDetails(UserCityDetails userCityDetails) {
        if ((binding != null) && (userCityDetails != null)) {
            setBeenThere(userCityDetails.getUserStatus().getBeenThere());
            // A status of "w" counts as want-to-go; any other status value shows the toggle as
            // off.
            setWantToGo(userCityDetails.getUserStatus().getStatus().equals("w"));

            // Each tap flips the ViewModel flag, updates the icon at once, and then sends the new
            // value.
            vwBeenThere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleBeenThere();
                }
            });
            vwWantToGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleWantToGo();
                }
            });

            vwBeenThere.setVisibility(View.VISIBLE);
            vwWantToGo.setVisibility(View.VISIBLE);

            fillOutFriendsTextDisplay(userCityDetails);

            fillOutBarGraph(userCityDetails);
        }
    }

    /**
     * Builds one bar per month, with x set to the month number and y set to the price, and colours
     * the cheapest month's bar. Any exception here, such as a price that is not a number, is
     * caught before the graph parent is made visible, so the chart section simply stays hidden.
     */
    private void fillOutBarGraph(UserCityDetails userCityDetails) {
        if ((userCityDetails.getPriceGraph() != null) && (!userCityDetails.getPriceGraph().isEmpty())) {
            try {
                final List<BestPrice> graphPrices = userCityDetails.getPriceGraph();

                ArrayList<BarEntry> barEntries = new ArrayList<>();
                // Large starting values act as sentinels that the first real price replaces.
                // lowestPos holds a 0-based month, so month 3 is stored as 2.
                double lowestPrice = 99999999;
                int lowestPos = 999999;

                for (final BestPrice bestPrice : graphPrices) {
                    // Prices arrive as strings. A non-numeric one throws here, which aborts the
                    // whole graph through the catch below.
                    double newPrice = Double.parseDouble(bestPrice.getPrice());

                    // The test uses <=, so when two months share the lowest price, the later one
                    // in the list wins.
                    if (newPrice <= lowestPrice) {
                        lowestPrice = newPrice;
                        lowestPos = bestPrice.getMonth() - 1;
                    }

                    BarEntry barEntry = new BarEntry((float) bestPrice.getMonth(), (float) newPrice);
                    barEntries.add(barEntry);
                }

                int green = Color.parseColor("#4bd964");
                int gray = Color.parseColor("#c7c7cb");
                // One colour per entry: only the entry of the lowest month is green; every other
                // entry is gray.
                int[] colors = new int[12];

                // The colour at index ndx belongs to the ndx-th entry in list order, not to a
                // calendar month. For example, with prices for months 1, 2 and 3 of 300, 250 and
                // 250, lowestPos is 2. Only index 2, which holds month 3, becomes green.
                for (int ndx = 0; ndx < graphPrices.size(); ndx++) {
                    colors[ndx] = (lowestPos == graphPrices.get(ndx).getMonth() - 1) ? green : gray;
                }

                BarDataSet priceSet = new BarDataSet(barEntries, "prices");
                BarData barData = new BarData(priceSet);

                priceSet.setColors(colors);
                priceSet.setHighLightColor(Color.parseColor("#8e8e8e"));
                priceSet.setValueTextSize(0);

                barData.setBarWidth(0.96f);

                chartPrices.setFitBars(false);
                chartPrices.setDrawValueAboveBar(false);
                chartPrices.setPinchZoom(false);
                chartPrices.setDoubleTapToZoomEnabled(false);
                chartPrices.getXAxis().setEnabled(false);
                chartPrices.setAutoScaleMinMaxEnabled(false);

                Description description = new Description();
                description.setText("");
                chartPrices.setDescription(description);

                YAxis yAxis = chartPrices.getAxisLeft();
                yAxis.setAxisMinimum(0f);
                chartPrices.getAxisRight().setEnabled(false);
                yAxis.setEnabled(false);

                Legend legend = chartPrices.getLegend();
                legend.setEnabled(false);

                chartPrices.setData(barData);

                // A final copy of lowestPos, so the anonymous listener below can capture it.
                final int lowestMonth = lowestPos;
                chartPrices.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        Log.i(TAG, "onValueSelected e.getX() -> " + e.getX());

                        // A bar's x value is its 1-based month number, so the cast turns it
                        // straight back into the month to look up.
                        int monthNum = (int) e.getX();
                        updatePriceChartDisplay(graphPrices, lowestMonth, monthNum);
                    }

                    @Override
                    public void onNothingSelected() {
                    }
                });

                // Before any tap, the title shows the cheapest month. lowestPos is converted back
                // to 1-based to match the month numbers in the list.
                updatePriceChartDisplay(graphPrices, lowestPos, lowestPos + 1);

                vwPriceGraphParent.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts that are null are treated as zero. When every count is zero, the followers text is
     * left unset and hidden.
     */
    private void fillOutFriendsTextDisplay(UserCityDetails userCityDetails) {
        int friendsBeen = 0;
        int friendsWantToGo = 0;
        int friendsLive = 0;

        if (userCityDetails.getFriendsBeenCount() != null) {
            friendsBeen = userCityDetails.getFriendsBeenCount();
        }
        if (userCityDetails.getFriendsWantCount() != null) {
            friendsWantToGo = userCityDetails.getFriendsWantCount();
        }
        if (userCityDetails.getFriendsLiveCount() != null) {
            friendsLive = userCityDetails.getFriendsLiveCount();
        }

        if ((friendsBeen != 0) || (friendsWantToGo != 0) || (friendsLive != 0)) {
            String text = null;
            // When all three counts are non-zero, the short plural forms are joined in a fixed
            // order: been, want, live.
            if ((friendsBeen != 0) && (friendsWantToGo != 0) && (friendsLive != 0)) {
                String beenHere = getResources().getQuantityString(R.plurals.friends_been_plural, friendsBeen, friendsBeen);
                String wantToGo = getResources().getQuantityString(R.plurals.friends_want_go_plural_short, friendsWantToGo, friendsWantToGo);
                String livesHere = getResources().getQuantityString(R.plurals.friends_live_plural_short, friendsLive, friendsLive);

                text = beenHere + ". " + wantToGo + ". " + livesHere;
            } else {
                String beenHere = getResources().getQuantityString(R.plurals.friends_been_plural, friendsBeen, friendsBeen);
                String wantToGo = getResources().getQuantityString(R.plurals.friends_want_go_plural, friendsWantToGo, friendsWantToGo);
                String livesHere = getResources().getQuantityString(R.plurals.friends_live_plural, friendsLive, friendsLive);

                // When exactly two counts are non-zero, the larger one is listed first, using the
                // longer plural forms. Ties go to the second-named count in each test: been 3 and
                // want 3 give "want. been", and want 2 and live 2 give "live. want". A single
                // non-zero count is shown alone.
                if ((friendsBeen != 0) && (friendsWantToGo != 0)) {
                    if (friendsBeen > friendsWantToGo) {
                        text = beenHere + ". " + wantToGo;
                    } else {
                        text = wantToGo + ". " + beenHere;
                    }
                } else if ((friendsLive != 0) && (friendsWantToGo != 0)) {
                    if (friendsWantToGo > friendsLive) {
                        text = wantToGo + ". " + livesHere;
                    } else {
                        text = livesHere + ". " + wantToGo;
                    }
                } else if ((friendsLive != 0) && (friendsBeen != 0)) {
                    if (friendsBeen > friendsLive) {
                        text = beenHere + ". " + livesHere;
                    } else {
                        text = livesHere + ". " + beenHere;
                    }
                } else if (friendsBeen != 0) {
                    text = beenHere;
                } else if (friendsWantToGo != 0) {
                    text = wantToGo;
                } else if (friendsLive != 0) {
                    text = livesHere;
                }
            }

            tvNumFollowers.setText(text);

            tvNumFollowers.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the friend results and tries to build the list. setupFriendsList shows it only if the
     * city has also loaded. A null response is ignored.
     */
    private void fillOutFriendsList(AddressBookFriendResponse addressBookFriendResponse) {
        if (addressBookFriendResponse != null) {
            friends = addressBookFriendResponse.getResults();
            setupFriendsList();
        }
    }

    /**
     * The friend list needs both the friends and the loaded city, so it is built from both
     * callbacks, whichever arrives last.
     */
    private void setupFriendsList() {
        if ((friends != null) && (!friends.isEmpty()) && (loadedCity != null)) {
            SearchDestinationActivity.setupFriendsList(this, vwFriendsBlock, friends, false, "city", cityId, loadedCity);
            vwFriendsBlock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * lowestMonth is 0-based and monthNum is 1-based. The title uses the "lowest price" wording
     * only when they refer to the same month. If no entry matches monthNum, the title is left
     * unchanged.
     */
    private void updatePriceChartDisplay(List<BestPrice> graphPrices, int lowestMonth, final int monthNum) {
        BestPrice bestPrice = null;

        // Takes the first entry whose 1-based month equals monthNum.
        for (BestPrice bestPriceSearch : graphPrices) {
            if (bestPriceSearch.getMonth() == monthNum) {
                bestPrice = bestPriceSearch;
                break;
            }
        }

        if (bestPrice != null) {
            String priceDisplay = bestPrice.getPriceFormatted();
            // The shared calendar is reused only to get a localized month name. Calendar months
            // are 0-based, so month 3 sets index 2 and yields March in an English locale.
            calendar.set(Calendar.MONTH, monthNum - 1);
            String month = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

            if (lowestMonth == (monthNum - 1)) {
                tvGraphTitle.setText(String.format(graphDisplayLabelLowest, month, priceDisplay));
            } else {
                tvGraphTitle.setText(String.format(graphDisplayLabel, month, priceDisplay));
            }
        }
    }

    /**
     * Used for the server's initial value. It stores the flag in the ViewModel without sending it
     * back.
     */
    private void setBeenThere(boolean beenThere) {
        model.beenThere = beenThere;
        setBeenThereButton(beenThere);
    }

    /**
     * The flag is flipped and the icon updated before the request is sent, so the icon changes
     * without waiting for the server.
     */
    private void toggleBeenThere() {
        model.beenThere = !model.beenThere;
        setBeenThereButton(model.beenThere);

        model.sendBeenThere(cityId, model.beenThere);
    }

    /**
     * Like setBeenThere: seeds the ViewModel flag and the icon and label from server data, and
     * sends nothing.
     */
    private void setWantToGo(boolean toGo) {
        model.wantToGo = toGo;
        setWantToGoButton(toGo);
    }

    private void toggleWantToGo() {
        model.wantToGo = !model.wantToGo;
        setWantToGoButton(model.wantToGo);

        model.sendWantToGo(cityId, model.wantToGo);
    }

    /**
     * Only the icon changes for this toggle. The want-to-go toggle also swaps its label text.
     */
    private void setBeenThereButton(boolean beenThere) {

        ivBeenThere.setImageDrawable(VectorDrawableCompat.create(getResources(), beenThere ? com.hitlistapp.android.details.R.drawable.ic_check_whole : com.hitlistapp.android.details.R.drawable.ic_check_hollow, null));
    }

    private void setWantToGoButton(boolean toGo) {
        ivWantToGo.setImageDrawable(VectorDrawableCompat.create(getResources(), toGo ? R.drawable.ic_hitlist_whole : R.drawable.ic_hitlist_hollow, null));
        tvWantToGo.setText(toGo ? R.string.on_my_hitlist : R.string.add_to_my_hitlist);
    }

    /**
     * Tapping a ticket opens that deal's detail screen. Fixed size is set because item changes do
     * not alter the RecyclerView's own bounds.
     */
    private void setUpTicketList() {
        ticketAdapter = new TicketAdapter(this, true, new TicketAdapter.OnTicketSelectedListener() {
            @Override
            public void onTicketSelected(Deal deal) {
                DealDetailsActivity.open(DestinationDetailsActivity.this, deal);
            }
        });

        rvTickets.setLayoutManager(new LinearLayoutManager(this));
        rvTickets.setAdapter(ticketAdapter);
        rvTickets.setHasFixedSize(true);
    }

    /**
     * Starts the button SDK for the given activity. onCreate calls this in portrait before any
     * drop-in button is prepared.
     */
    public static void initMoreButton(Activity activity) {
        Button.getButton(activity).start();
    }

    public static void prepareUseButton(City city, ButtonDropin useButton, ButtonDropin.Listener dropInListener) {
        prepareUseButton(city.getCityName(), city.getLatitude(), city.getLongitude(), useButton, dropInListener);
    }

    /**
     * Wraps the city's name and coordinates into a subject-location context for the drop-in
     * button. The listener then reports readiness through onPrepared.
     */
    public static void prepareUseButton(String cityName, double lat, double lng, ButtonDropin useButton, ButtonDropin.Listener dropInListener) {
        Location location = new Location(cityName);
        location.setLocation(lat, lng);

        ButtonContext context = ButtonContext.withSubjectLocation(location);
        useButton.prepareForDisplay(context, dropInListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Until the city header has loaded, the menu is left empty. It still returns true so the
        // menu can be shown and rebuilt later.
        if (headerLoaded) {
            getMenuInflater().inflate(com.hitlistapp.android.details.R.menu.share, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen. Every item, including these two, is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            if (item.getItemId() == com.hitlistapp.android.details.R.id.menu_share) {
                shareUtils.shareLink();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected OnCompleteListener<android.location.Location> getLocationListener() {
        return new OnCompleteListener<android.location.Location>() {
            @Override
            public void onComplete(@NonNull Task<android.location.Location> task) {
                // Runs when the location task completes. It fills in the distance only in portrait
                // and only when both the user's location and the city's location are known.
                // Otherwise the distance view stays hidden.
                if ((binding != null) && (userLocation != null) && (cityLocation != null) && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
                    double distance = LocationUtils.distance(userLocation.getLatitude(), userLocation.getLongitude(), cityLocation.latitude, cityLocation.longitude);
                    // 1609.344 is the number of metres in a mile, so distance is read as metres
                    // and truncated to whole miles. Hours are estimated at 500 miles per hour,
                    // rounded up, plus one. For example, 804672 m gives 500 miles and ceil(1) + 1
                    // = 2 hours, and 501 miles gives 3 hours.
                    int miles = (int) (distance / 1609.344);
                    int hoursCount = (int) Math.ceil((distance / 1609.344) / 500) + 1;

                    tvXMilesAway.setText(String.format(getString(com.hitlistapp.android.details.R.string.CITY_DETAILS_DISTANCE_MILES), miles));
                    tvBeThereInXHours.setText(String.format(getString(com.hitlistapp.android.details.R.string.CITY_DETAILS_DISTANCE_HOURS), hoursCount));
                    vwHowFar.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    protected String getMarkerLabel() {
        String label = null;

        // The label is "City, Country" from the ViewModel's last loaded city. It stays null before
        // the city has loaded or when the model is not yet set.
        if ((model != null) && (model.getLoadedCityDetails() != null)) {
            City city = model.getLoadedCityDetails().getValue();
            if (city != null) {
                label = city.getCityDisplayName() + ", " + city.getCountryDisplayName();
            }
        }

        return label;
    }

    @Override
    protected View getMapParent() {
        // The portrait map container, or null in landscape where binding is null.
        return (binding == null) ? null : vwMapParent;
    }
}
