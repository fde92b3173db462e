/*
 * Shows one flight deal: the route, the outbound and return segments, hotels at the destination, a
 * reminder button and a booking flow that asks for a passenger count, with a map handled by the
 * MapBaseActivity base class. onCreate works out the starting DealDetails from the view model, an
 * intent extra or a deep-link URI, then builds either a full-screen map layout in landscape or the
 * detail layout in portrait, and calls loadData. The view model's LiveData streams then drive the
 * screen: displayDetails fills the views when full details arrive, requestHotels fills the hotel
 * list, and the reminder state updates its button. The binding field is the shared guard: it is
 * set only in portrait, so every view-touching callback returns early in landscape.
 */
package com.torvovik.hitlistapp.details.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.details.adapters.FlightLegAdapter;
import com.torvovik.hitlistapp.details.adapters.SubDealsAdapter;
import com.torvovik.hitlistapp.details.models.ui.DealReminderState;
import com.torvovik.hitlistapp.details.viewmodels.DealDetailsViewModel;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.city.HotelResponse;
import com.torvovik.hitlistapp.models.flights.DealDetails;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.ShareUtils;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.hitlistapp.android.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.rallelio.sdk.ButtonDropin;

public class FlightDetailsActivity extends MapBaseActivity {
    public static final String TAG = "FlightDetailsActivity";

    /**
     * Intent extra key under which open() passes a Serializable DealDetails for onCreate to read
     * back.
     */
    private static final String KEY_SUB_DEAL = "sub_deal";

    /**
     * Starts as the partial deal from the view model, intent or deep link, and is replaced by the
     * full deal in displayDetails, so later reads such as the marker label, title and city link
     * see the loaded data.
     */
    private DealDetails initialDetails;
    /**
     * Root view of the portrait layout; it stays null in landscape, and callbacks test it before
     * touching any view.
     */
    private View binding;

    private View vwDealsHeaderBlock;
    private View vwOutboundFlights;
    private View vwInboundFlights;
    private RecyclerView rvOutFlightAndLayovers;
    private RecyclerView rvInFlightAndLayovers;
    private View vwMoreAboutCity;
    private TextView tvMoreAboutCity;
    private View vwHotelsParent;
    private RecyclerView rvHotels;
    private TextView tvAllHotels;
    private View vwFlightLowerBlock;
    private TextView btRemindMeLater;
    private View btOpenBooking;
    private ButtonDropin btUseButton;
    private View vwUseButtonParent;

    private FlightLegAdapter outboundFlightAdapter;
    private FlightLegAdapter inboundFlightAdapter;
    private DealDetailsViewModel model;
    private View vwScrollParent;
    /**
     * Becomes true once displayDetails has run, so the share menu is only inflated when shareUtils
     * exists.
     */
    private boolean topLoaded = false;
    private ShareUtils shareUtils;
    private View pbScreenLoading;
    private View vwMapParent;

    /**
     * Starts this screen for a deal already held in memory, passed whole as a Serializable extra
     * rather than fetched by id.
     */
    public static void open(Context context, DealDetails subDeal) {
        Intent intent = new Intent(context, FlightDetailsActivity.class);
        intent.putExtra(KEY_SUB_DEAL, subDeal);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this activity, so details it holds are found again here and
        // used instead of the intent.
        model = ViewModelProviders.of(this).get(DealDetailsViewModel.class);

        initialDetails = model.getDetails();

        if (initialDetails == null) {
            // With no held details, an explicit extra wins; otherwise the deal is built from a
            // deep-link URI.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(KEY_SUB_DEAL)) {
                initialDetails = (DealDetails) getIntent().getExtras().getSerializable(KEY_SUB_DEAL);
            } else {
                initialDetails = new DealDetails();

                // A hierarchical URI supplies the deal id from its id query parameter and an
                // optional title; an empty or missing title falls back to the app name. A
                // non-hierarchical or absent URI leaves an empty DealDetails.
                Uri data = getIntent().getData();
                if (data != null && data.isHierarchical()) {
                    String fid = data.getQueryParameter("id");
                    String title = data.getQueryParameter("title");

                    initialDetails.setFid(fid);

                    if (!TextUtils.isEmpty(title)) {
                        setTitle(title);
                    } else {
                        setTitle(R.string.app_name);
                    }
                }
            }
        }

        if (initialDetails == null) {
            finish();
            return;
        }

        // The marker position is set before setUpMap runs, using the destination coordinates when
        // the deal already carries them.
        if (initialDetails.getDestination() != null) {
            setMarkerLocation(new LatLng(
                    initialDetails.getDestination().getLatitude(),
                    initialDetails.getDestination().getLongitude()));
        }

        // Landscape shows only the map: no detail views are looked up and binding stays null, yet
        // loadData still runs so the observers are registered.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_full_screen_map);
            getUserLocation();
            setUpMap();
            loadData();
        } else {
            setContentView(com.hitlistapp.android.details.R.layout.activity_flight_details);

            binding = findViewById(com.hitlistapp.android.details.R.id.parent);
            vwDealsHeaderBlock = findViewById(com.hitlistapp.android.details.R.id.vwDealsHeaderBlock);
            vwOutboundFlights = findViewById(com.hitlistapp.android.details.R.id.vwOutboundFlights);
            vwInboundFlights = findViewById(com.hitlistapp.android.details.R.id.vwInboundFlights);
            // Both flight blocks include the same inner layout, so each RecyclerView is looked up
            // inside its own parent to tell the outbound list from the inbound one.
            rvOutFlightAndLayovers = vwOutboundFlights.findViewById(com.hitlistapp.android.details.R.id.rvFlightAndLayovers);
            rvInFlightAndLayovers = vwInboundFlights.findViewById(com.hitlistapp.android.details.R.id.rvFlightAndLayovers);
            vwMoreAboutCity = findViewById(com.hitlistapp.android.details.R.id.vwMoreAboutCity);
            tvMoreAboutCity = findViewById(com.hitlistapp.android.details.R.id.tvMoreAboutCity);
            vwHotelsParent = findViewById(com.hitlistapp.android.details.R.id.vwHotelsParent);
            rvHotels = findViewById(com.hitlistapp.android.details.R.id.rvHotels);
            tvAllHotels = findViewById(com.hitlistapp.android.details.R.id.tvAllHotels);
            vwFlightLowerBlock = findViewById(com.hitlistapp.android.details.R.id.vwFlightLowerBlock);
            btRemindMeLater = findViewById(com.hitlistapp.android.details.R.id.btRemindMeLater);
            btOpenBooking = findViewById(com.hitlistapp.android.details.R.id.btOpenBooking);
            vwMapParent = findViewById(com.hitlistapp.android.details.R.id.vwMapParent);
            vwScrollParent = findViewById(com.hitlistapp.android.details.R.id.vwScrollParent);
            btUseButton = findViewById(com.hitlistapp.android.details.R.id.btUseButton);
            vwUseButtonParent = findViewById(com.hitlistapp.android.details.R.id.vwUseButtonParent);
            pbScreenLoading = findViewById(com.hitlistapp.android.details.R.id.pbScreenLoading);

            getUserLocation();
            setUpMap();

            DestinationDetailsActivity.initMoreButton(this);

            setSupportActionBar((Toolbar) findViewById(com.hitlistapp.android.details.R.id.toolbar));
            //noinspection ConstantConditions
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            setUpList();
            setUpHotelList(rvHotels);

            // The header block is filled early only when the partial deal already has an origin;
            // otherwise it stays as laid out until details arrive.
            if (initialDetails.getOrigin() != null) {
                DealDetailsActivity.fillOutTopBlock(vwDealsHeaderBlock, initialDetails);
            }

            // load flights if available
            setTitleFromOrigin();
            loadData();
        }
    }

    /**
     * Starts the deal request and, when the city id is already known, the hotel request;
     * displayDetails asks for hotels again after full details arrive and supply the city id.
     */
    private void loadData() {
        requestAllFlights(initialDetails);

        if (initialDetails.getCityId() != null) {
            requestHotels();
        }
    }

    /**
     * Sets a title such as "AMS - JFK" from the two IATA codes; it reads the destination whenever
     * an origin is present, so both must be set together.
     */
    private void setTitleFromOrigin() {
        if (initialDetails.getOrigin() != null) {
            setTitle(initialDetails.getOrigin().getIataCode() + " - "
                    + initialDetails.getDestination().getIataCode());
        }
    }

    /**
     * Each leg list gets its own adapter and a layout manager that refuses vertical scrolling, and
     * nested scrolling is off, so the lists lay out at full height and scroll with the outer page
     * instead of on their own.
     */
    private void setUpList() {
        outboundFlightAdapter = new FlightLegAdapter(this);
        inboundFlightAdapter = new FlightLegAdapter(this);

        rvOutFlightAndLayovers.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvInFlightAndLayovers.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        rvOutFlightAndLayovers.setAdapter(outboundFlightAdapter);
        rvInFlightAndLayovers.setAdapter(inboundFlightAdapter);

        rvOutFlightAndLayovers.setNestedScrollingEnabled(false);
        rvInFlightAndLayovers.setNestedScrollingEnabled(false);
    }

    /**
     * Called from displayDetails, after initialDetails holds the loaded deal, because both the
     * click target and the label read the destination city name.
     */
    private void setUpMoreAboutCityDetails() {

        vwMoreAboutCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.openCityDetails(
                        FlightDetailsActivity.this,
                        initialDetails.getDestination().getCityName(),
                        initialDetails.getCityId(),
                        null,
                        null);
            }
        });

        tvMoreAboutCity.setText(
                String.format(
                        getString(com.hitlistapp.android.details.R.string.FLIGHT_DETAILS_MORE_CITY),
                        initialDetails.getDestination().getCityName()));
    }

    /**
     * The deal stream may emit more than once; every non-null value is shown again through
     * displayDetails.
     */
    private void requestAllFlights(DealDetails initialDetails) {
        model.getDealDetails(initialDetails).observe(this, new Observer<DealDetails>() {
            @Override
            public void onChanged(@Nullable DealDetails dealDetails) {
                displayDetails(dealDetails);
            }
        });
    }

    private void requestHotels() {
        model.getCityHotels(initialDetails.getCityId()).observe(this, new Observer<HotelResponse>() {
            @Override
            public void onChanged(@Nullable HotelResponse hotelResponse) {
                // Hotel results are dropped in landscape, where the hotel views were never looked
                // up.
                if (binding != null){
                    fillOutHotels(hotelResponse,
                            vwHotelsParent, rvHotels, tvAllHotels);
                }
            }
        });
    }

    /**
     * Fills the whole portrait screen from the loaded deal; a null deal or the landscape layout
     * leaves it untouched.
     */
    private void displayDetails(final DealDetails subDeal) {
        if (binding == null || subDeal == null) return;

        // Hides the loading indicator only once real data is present.
        pbScreenLoading.setVisibility(View.GONE);

        initialDetails = subDeal;
        // Sharing is built from the loaded deal, which is why the share menu waits for topLoaded.
        shareUtils = new ShareUtils(FlightDetailsActivity.this, subDeal, false);

        SubDealsAdapter.bindLowerBlock(vwFlightLowerBlock, subDeal, true);
        ((TextView) vwFlightLowerBlock.findViewById(com.hitlistapp.android.details.R.id.tvDealPrice)).setTextColor(Color.BLACK);
        btOpenBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPassengerNumberPicker(subDeal);
            }
        });

        // A stored user_type of 0, also the default when the key is unset, hides the reminder
        // button; any other value wires it to the view model's reminder request.
        if (Prefs.getInt(PrefsKeys.KEY_USER_TYPE, PrefsKeys.USER_TYPE_ANON) == PrefsKeys.USER_TYPE_ANON) {
            btRemindMeLater.setVisibility(View.GONE);
        } else {
            btRemindMeLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.requestReminders();
                }
            });

            // While a request is in flight the button reads as sending; on success it reads as
            // sent and a snackbar confirms; on failure only the exception message is shown and the
            // button text is left unchanged.
            model.getReminder().observe(this, new Observer<DealReminderState>() {
                @Override
                public void onChanged(@Nullable DealReminderState state) {
                    if (state != null) {
                        if (state.requesting) {
                            btRemindMeLater.setText(com.hitlistapp.android.details.R.string.sending);
                            btRemindMeLater.setBackgroundResource(R.drawable.login_green_bg_unpressed);
                        } else if (state.done) {
                            if (state.exception == null) {
                                btRemindMeLater.setText(com.hitlistapp.android.details.R.string.sent);
                                btRemindMeLater.setBackgroundResource(R.drawable.login_green_bg_unpressed);
                                Snack.show(binding, com.hitlistapp.android.details.R.string.reminder_sent, Snackbar.LENGTH_LONG);
                            } else {
                                Snack.show(binding, state.exception.getMessage(), Snackbar.LENGTH_LONG);
                            }
                        }
                    }
                }
            });

            btRemindMeLater.setVisibility(View.VISIBLE);
        }

        ((TextView) vwOutboundFlights.findViewById(com.hitlistapp.android.details.R.id.tvFlightStartDate)).setText(
                subDeal.getDepartureDateDayofweek() + ", "
                        + subDeal.getDepartureDateFormatted());
        ((TextView) vwInboundFlights.findViewById(com.hitlistapp.android.details.R.id.tvFlightStartDate)).setText(
                subDeal.getReturnDateDayofweek() + ", "
                        + subDeal.getReturnDateFormatted());

        // The route ends are the first segment's origin and the last segment's destination, so
        // segments A→B and B→C give A and C; the outbound leg needs at least one segment for this.
        Airport firstAirport = subDeal.getOutboundLeg().get(0).getOrigin();
        Airport lastAirport = subDeal.getOutboundLeg()
                .get(subDeal.getOutboundLeg().size() - 1).getDestination();

        // One format string serves both directions: the outbound block gets first then last
        // airport, and the inbound block gets them swapped, so no airports are read from the
        // inbound leg.
        String airportExpandedRoute = getString(com.hitlistapp.android.details.R.string.airport_to_expanded_route);

        ((TextView) vwOutboundFlights.findViewById(com.hitlistapp.android.details.R.id.tvFlightExpandedRoute)).setText(
                String.format(
                        airportExpandedRoute,
                        firstAirport.getCityName(),
                        firstAirport.getIataCode(),
                        lastAirport.getCityName(),
                        lastAirport.getIataCode()));
        ((TextView) vwInboundFlights.findViewById(com.hitlistapp.android.details.R.id.tvFlightExpandedRoute)).setText(
                String.format(
                        airportExpandedRoute,
                        lastAirport.getCityName(),
                        lastAirport.getIataCode(),
                        firstAirport.getCityName(),
                        firstAirport.getIataCode()));

        outboundFlightAdapter.addItems(subDeal.getOutboundLeg());
        inboundFlightAdapter.addItems(subDeal.getInboundLeg());

        // The third-party button is prepared only when the deal's button flags allow it,
        // positioned at the arriving airport; its parent is made visible once preparation reports
        // back, whatever the success flag.
        if (subDeal.getButtons() != null && subDeal.getButtons().isShowHotelsTonight()) {
            DestinationDetailsActivity.prepareUseButton(
                    lastAirport.getCityName(),
                    lastAirport.getLatitude(),
                    lastAirport.getLongitude(),
                    btUseButton,
                    new ButtonDropin.Listener() {
                        @Override
                        public void onPrepared(boolean isSuccessful) {
                            vwUseButtonParent.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onClick(@NonNull ButtonDropin button) {
                        }
                    });
        }

        // The scroll content is revealed only after every block above has been filled.
        vwScrollParent.setVisibility(View.VISIBLE);

        setTitleFromOrigin();
        requestHotels();
        setUpMoreAboutCityDetails();

        // Flags the data as loaded and rebuilds the options menu so onCreateOptionsMenu can now
        // add the share item.
        topLoaded = true;
        invalidateOptionsMenu();
    }

    /**
     * Shows a picker limited to 1–7 passengers, starting at 1, without wrap-around; pressing
     * continue passes the chosen count and the deal's booking link to openBooking.
     */
    private void openPassengerNumberPicker(final DealDetails subDeal) {
        final String passenger = " " + getString(com.hitlistapp.android.details.R.string.passenger);
        final String passengers = " " + getString(com.hitlistapp.android.details.R.string.passengers);

        final MaterialNumberPicker numberPicker = new MaterialNumberPicker.Builder(this)
                .minValue(1)
                .maxValue(7)
                .defaultValue(1)
                .backgroundColor(Color.WHITE)
                .separatorColor(Color.TRANSPARENT)
                .formatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        // Picks the singular word only for 1, so 1 shows "1 passenger" and 3 shows
                        // "3 passengers"; the leading space is already inside the strings.
                        return value == 1 ? value + passenger : value + passengers;
                    }
                })
                .textColor(getResources().getColor(R.color.colorAccent))
                .textSize(20)
                .enableFocusability(false)
                .wrapSelectorWheel(false)
                .build();

        new MaterialDialog.Builder(this)
                .customView(numberPicker, false)
                .positiveText(com.hitlistapp.android.details.R.string.continue_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        openBooking(subDeal.getBookingLink(), numberPicker.getValue());
                    }
                })
                .build()
                .show();
    }

    /**
     * Appends the count with an ampersand, so the booking link must already carry a query string;
     * a link ending a=b becomes a=b&passengers=3 for a count of 3, and is then opened in a browser
     * tab.
     */
    private void openBooking(String baseURL, int value) {
        baseURL += "&passengers=" + value;
        URLUtils.openChromeTab(this, baseURL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before details load the menu stays empty, which keeps the share item out of reach while
        // shareUtils is still null.
        if (topLoaded) {
            getMenuInflater().inflate(com.hitlistapp.android.details.R.menu.share_blue, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen, and the share item shares the deal that
        // displayDetails loaded.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == com.hitlistapp.android.details.R.id.menu_share) {
            shareUtils.shareLink();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getMarkerLabel() {
        // The marker label comes from the destination's location text, or null when the deal has
        // no destination yet, as with a deep link that gave only an id.
        return initialDetails.getDestination() == null ?
                null : initialDetails.getDestination().getLocation();
    }

    @Override
    protected View getMapParent() {
        // Returns no map parent in landscape, where binding is null and vwMapParent was never
        // looked up.
        return binding == null ? null : vwMapParent;
    }

    @Override
    protected OnCompleteListener<Location> getLocationListener() {
        return null;
    }
}
