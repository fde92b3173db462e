/*
 * Previews a trip built on the date screen: it reads the Trip and Filters extras, asks
 * TripPlannerPreviewViewModel for matching data and lets the user save or dismiss. A trip of kind
 * "city" is shown as a list of that city's deals through TicketAdapter. Any other kind is shown as
 * a list of cities through TripPointAdapter. Saving forwards the trip, with its city list attached
 * in the multi-city case, and the same Filters to TripPlannerSaveActivity.
 */
package com.torvovik.hitlistapp.main.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.adapters.TicketAdapter;
import com.torvovik.hitlistapp.main.adapters.TripPointAdapter;
import com.torvovik.hitlistapp.main.viewmodels.TripPlannerPreviewViewModel;
import com.torvovik.hitlistapp.models.Deal;
import com.torvovik.hitlistapp.models.DealsCityResponse;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.Trip;
import com.torvovik.hitlistapp.models.city.CityDeals;
import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.hitlistapp.android.main.R;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

public class TripPlannerPreviewActivity extends RxAppCompatActivity {
    private static final String TAG = "TripPlannerPreviewAct";

    /**
     * Decided once in onCreate from the trip kind; it picks the adapter, the request and whether
     * trip points are saved.
     */
    private boolean isSingleDest = false;

    private ImageView imageButtonBack;
    private RecyclerView recyclerViewTripPoints;
    private TextView textViewSaveTrip;
    private TextView textViewDismiss;

    private Trip trip;
    private TripPlannerPreviewViewModel model;
    private TextView tvNoResults;
    private Filters filters;
    private TripPointAdapter tripPointAdapter;
    private TicketAdapter ticketAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_planner_preview);
        // Requires both extras under these keys, as put by TripPlannerDateActivity; a launch
        // without extras fails here.
        trip = (Trip) getIntent().getExtras().getSerializable(Trip.class.getSimpleName());
        filters = (Filters) getIntent().getExtras().getSerializable(Filters.class.getSimpleName());
        model = ViewModelProviders.of(this).get(TripPlannerPreviewViewModel.class);
        imageButtonBack = findViewById(R.id.imageButtonBack);
        recyclerViewTripPoints = findViewById(R.id.recyclerViewTripPoints);
        textViewSaveTrip = findViewById(R.id.textViewSaveTrip);
        textViewDismiss = findViewById(R.id.textViewDismiss);
        tvNoResults = findViewById(R.id.tvNoResults);

        // TextUtils.isEmpty guards a null kind; only the exact kind "city" selects
        // single-destination mode.
        if (!TextUtils.isEmpty(trip.getKind()) && trip.getKind().equals("city")) isSingleDest = true;

        // Must follow the isSingleDest check, since the list binding chooses its adapter from it.
        bindBackButton();
        bindTripPointList();
        bindDismissButton();
        bindSaveTripButton();
    }

    private Trip getTripInitialData() {
        return trip;
    }

    private void bindBackButton() {
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindTripPointList() {
        // Only one adapter is created; the other field stays null for the life of the activity.
        if (isSingleDest){
            ticketAdapter = new TicketAdapter(this, false, new TicketAdapter.OnTicketSelectedListener() {
                @Override
                public void onTicketSelected(Deal deal) {
                    ActivityHelper.openDealDetails(TripPlannerPreviewActivity.this, deal.getKind(), deal.getId(), null);
                }
            });
            recyclerViewTripPoints.setAdapter(ticketAdapter);
        }else{
            tripPointAdapter = new TripPointAdapter();
            recyclerViewTripPoints.setAdapter(tripPointAdapter);
        }
        requestTripPoints();

    }

    private void requestTripPoints() {
        // Filters are handed to the model before either request so the results honour the chosen
        // dates and durations.
        model.setFilters(filters);
        if (isSingleDest){
            model.getCityDeals(trip.getKind(), trip.getId()).observe(this, new Observer<CityDeals>() {
                @Override
                public void onChanged(@Nullable CityDeals cityDeals) {
                    // A null response or one with no deals swaps the list for the no-results text.
                    if (cityDeals != null && cityDeals.getDeals().size() > 0){
                        ticketAdapter.setItems(cityDeals.getDeals());
                    }else{
                        showNoDeals();
                    }
                    // Saving is enabled once any response arrives, whether or not it had results.
                    textViewSaveTrip.setEnabled(true);
                }
            });
        }else{
            model.getCities(trip.getKind(), trip.getId(), null, null).observe(this, new Observer<DealsCityResponse>(){
                @Override
                public void onChanged(@Nullable DealsCityResponse cities) {
                    if (cities != null && cities.getResults().size() > 0){
                        tripPointAdapter.setTripPoints(cities.getResults());
                    }else{
                        showNoDeals();
                    }
                    textViewSaveTrip.setEnabled(true);
                }
            });
        }
    }

    private void showNoDeals() {
        tvNoResults.setVisibility(View.VISIBLE);
        recyclerViewTripPoints.setVisibility(View.GONE);
    }

    private List<HitlistCity> getTripPoints() {
        // Valid only in multi-city mode, where tripPointAdapter exists; getTripWithTripPoints
        // calls it only then.
        return tripPointAdapter.getTripPoints();
    }

    private void bindDismissButton() {
        textViewDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void bindSaveTripButton() {
        textViewSaveTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TripPlannerPreviewActivity.this, TripPlannerSaveActivity.class);
                // Uses the same extra keys as the date screen, so the save screen can read them
                // the same way.
                intent.putExtra(Trip.class.getSimpleName(), getTripWithTripPoints());
                intent.putExtra(Filters.class.getSimpleName(), filters);
                startActivity(intent);
            }
        });
    }

    private Trip getTripWithTripPoints() {
        // Returns the activity's own Trip, so setting trip points changes that instance. In
        // single-city mode it is passed on unchanged.
        Trip trip = getTripInitialData();
        if (!isSingleDest) trip.setTripPoints(getTripPoints());
        return trip;
    }
}
