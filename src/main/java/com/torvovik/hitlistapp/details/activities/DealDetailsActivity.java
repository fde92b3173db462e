package com.torvovik.hitlistapp.details.activities;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvovik.hitlistapp.details.adapters.SubDealsAdapter;
import com.torvovik.hitlistapp.details.viewmodels.DealDetailsViewModel;
import com.torvovik.hitlistapp.models.Deal;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.city.HotelResponse;
import com.torvovik.hitlistapp.models.flights.DealDetails;
import com.torvovik.hitlistapp.models.flights.DealLegResponse;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.hitlistapp.android.details.R;

/**
 * Shows one deal: its header, its map, the date options to choose from (each opens the flight
 * page), and hotels at the destination. Reached through the /dealDetails link (kind, id, title),
 * which open and getIntent also build, aimed at this class.
 */
public class DealDetailsActivity extends MapBaseActivity {
    private static final String TAG = "DealDetailsActivity";

    private DealDetailsViewModel model;
    private DealDetails loadedDetails;

    private View pbLoading;
    private View vwDealsHeaderBlock;
    private TextView tvPriceChangeMessage;
    private TextView tvDealMessage;
    private RecyclerView rvSubDeals;
    private View footer;
    private SubDealsAdapter subDealsAdapter;
    private View vwHotelsParent;
    private RecyclerView rvHotels;
    private TextView tvAllHotels;

    public static void open(Activity activity, Deal deal) {
        activity.startActivity(getIntent(activity, deal));
    }

    public static Intent getIntent(Context context, Deal deal) {
        Intent intent = ActivityHelper.getOpenDealDetailsIntent(deal.getKind(), deal.getFid(), deal.getName());
        intent.setClass(context, DealDetailsActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = ViewModelProviders.of(this).get(DealDetailsViewModel.class);

        Deal deal = new Deal();
        String title = null;
        Uri data = getIntent().getData();
        if (data != null && data.isHierarchical()) {
            deal.setKind(data.getQueryParameter(ActivityHelper.KEY_KIND));
            deal.setFid(data.getQueryParameter(ActivityHelper.KEY_ID));
            title = data.getQueryParameter(ActivityHelper.KEY_TITLE);
        }

        setContentView(R.layout.activity_deal_details);
        pbLoading = findViewById(R.id.pbLoading);
        vwDealsHeaderBlock = findViewById(R.id.vwDealsHeaderBlock);
        tvPriceChangeMessage = findViewById(R.id.tvPriceChangeMessage);
        tvDealMessage = findViewById(R.id.tvDealMessage);
        rvSubDeals = findViewById(R.id.rvSubDeals);
        vwHotelsParent = findViewById(R.id.vwHotelsParent);
        rvHotels = findViewById(R.id.rvHotels);
        tvAllHotels = findViewById(R.id.tvAllHotels);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A link built from a deal without a name carries the literal text "null".
        if (!TextUtils.isEmpty(title) && !title.equals("null")) {
            setTitle(title);
        } else {
            setTitle(com.hitlistapp.android.R.string.app_name);
        }

        setUpList();
        setUpHotelList(rvHotels);
        setUpMap();

        model.getDealDetails(deal).observe(this, new Observer<DealDetails>() {
            @Override
            public void onChanged(@Nullable DealDetails dealDetails) {
                displayDetails(dealDetails);
            }
        });
        model.getDealLegs(deal).observe(this, new Observer<DealLegResponse>() {
            @Override
            public void onChanged(@Nullable DealLegResponse dealLegResponse) {
                fillOutSubDeals(dealLegResponse);
            }
        });
    }

    private void setUpList() {
        rvSubDeals.setLayoutManager(new LinearLayoutManager(this));
        footer = getLayoutInflater().inflate(R.layout.details_deal_options_footer, rvSubDeals, false);
        footer.findViewById(R.id.tvChangeAirlines).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.openSettingsAirlines(DealDetailsActivity.this, true, model.getSettings());
            }
        });

        rvSubDeals.setNestedScrollingEnabled(false);
        subDealsAdapter = new SubDealsAdapter(this, footer);
        rvSubDeals.setAdapter(subDealsAdapter);
    }

    private void displayDetails(DealDetails dealDetails) {
        if (dealDetails == null) {
            return;
        }
        loadedDetails = dealDetails;
        if (dealDetails.getOrigin() != null) {
            fillOutTopBlock(vwDealsHeaderBlock, dealDetails);
        }
        if (dealDetails.getDestination() != null) {
            setMarkerLocation(new LatLng(dealDetails.getDestination().getLatitude(), dealDetails.getDestination().getLongitude()));
        }
        if (dealDetails.getCityId() != null) {
            model.getCityHotels(dealDetails.getCityId()).observe(this, new Observer<HotelResponse>() {
                @Override
                public void onChanged(@Nullable HotelResponse hotelResponse) {
                    if (hotelResponse != null) {
                        fillOutHotels(hotelResponse, vwHotelsParent, rvHotels, tvAllHotels);
                    }
                }
            });
        }
    }

    private void fillOutSubDeals(DealLegResponse dealLegResponse) {
        pbLoading.setVisibility(View.GONE);
        if (dealLegResponse == null) {
            return;
        }
        showMessage(tvPriceChangeMessage, dealLegResponse.getPriceChangeMessage());
        showMessage(tvDealMessage, dealLegResponse.getMessage());
        if (dealLegResponse.getDeals() != null) {
            subDealsAdapter.addItems(dealLegResponse.getDeals());
        }
    }

    private static void showMessage(TextView textView, String message) {
        textView.setText(message);
        textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the deal header block of this screen and of the flight page. Origin and destination
     * must be set.
     */
    public static void fillOutTopBlock(View block, DealDetails dealDetails) {
        ((TextView) block.findViewById(R.id.tvDealRoute)).setText(dealDetails.getOrigin().getCityName() + " - " + dealDetails.getDestination().getCityName());
        ((TextView) block.findViewById(R.id.tvDealLabel)).setText(dealDetails.getLabelInText());
        if (dealDetails.getPrice() != null) {
            ((TextView) block.findViewById(R.id.tvDealTopPrice)).setText(dealDetails.getPrice().getFormatted());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The airline picker returns the chosen alliances and carriers; the options are filtered
        // by them from then on.
        if (requestCode == ActivityHelper.CHANGE_AIRLINES && resultCode == RESULT_OK && data != null) {
            model.setSettings((Settings) data.getSerializableExtra(AirlinesActivity.SETTINGS));
            subDealsAdapter.setSettings(model.getSettings());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getMarkerLabel() {
        return (loadedDetails == null || loadedDetails.getDestination() == null) ?
                null : loadedDetails.getDestination().getLocation();
    }

    @Override
    protected View getMapParent() {
        return findViewById(R.id.map);
    }

    @Override
    protected OnCompleteListener<Location> getLocationListener() {
        return null;
    }
}
