/*
 * Lists the cities a user has been to, under a header with the user's visited stats, and marks
 * each page of cities on the map of SimpleMapBaseActivity. The signed-in user's own list is opened
 * with open, another user's with openPublic; the own user's id comes from the stored User row.
 * Pages come through MyCitiesVisitedViewModel and ProgressScrollHelper asks for the next offset,
 * and the want-to-go heart of each row is sent back through the same view model.
 */
package com.torvovik.hitlistapp.main.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.torvovik.hitlistapp.adapters.CityAdapter;
import com.torvovik.hitlistapp.main.adapters.ProfileStatsPagerAdapter;
import com.torvovik.hitlistapp.main.viewmodels.MyCitiesVisitedViewModel;
import com.torvovik.hitlistapp.models.DealsCityResponse;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.torvovik.hitlistapp.models.user.Scores;
import com.torvovik.hitlistapp.models.user.UserProfileStats;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.ProgressScrollHelper;
import com.hitlistapp.android.main.R;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the map base class with marker labels taken from the view model and with no location
 * listener. The markers themselves are set page by page in listenForCities.
 */
public class MyCitiesVisitedActivity extends SimpleMapBaseActivity {

    private static final String TAG = "MyCitiesVisitedActivity";

    /**
     * These are the intent extra keys; openPublic writes both and onCreate reads both back as
     * Serializable values.
     */
    private static final String KEY_VISITED = "visited";
    private static final String KEY_USER_ID = "userId";

    private MyCitiesVisitedViewModel model;
    private RecyclerView rvCitiesVisited;
    private View pbLoading;
    private View vwStatsHeader;
    private CityAdapter cityAdapter;
    private ProgressScrollHelper progressScrollHelper;

    /**
     * Null for the signed-in user's own list.
     */
    private Integer userId;

    /**
     * The signed-in user's own list: no user id.
     */
    public static void open(AppCompatActivity activity, Scores visited) {
        openPublic(activity, visited, null);
    }

    public static void openPublic(AppCompatActivity activity, Scores visited, Integer userId) {
        Intent intent = new Intent(activity, MyCitiesVisitedActivity.class);
        intent.putExtra(KEY_VISITED, visited);
        // An Integer argument resolves to the Serializable overload, so a null id is stored as a
        // null extra and read back as null, which selects the own-list path.
        intent.putExtra(KEY_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cities_visited);

        // ViewModelProviders returns the same instance across configuration changes of this
        // activity.
        model = ViewModelProviders.of(this).get(MyCitiesVisitedViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.PROFILE_LIST_VISITED);

        rvCitiesVisited = findViewById(R.id.rvCitiesVisited);
        pbLoading = findViewById(R.id.pbLoading);

        userId = (Integer) getIntent().getSerializableExtra(KEY_USER_ID);
        Scores visited = (Scores) getIntent().getSerializableExtra(KEY_VISITED);

        // setUpList must run before the observers below are registered, because they write into
        // vwStatsHeader, cityAdapter and progressScrollHelper, which it creates.
        setUpList();
        setUpMap();
        getUserLocation();

        // Rebinds the header on every change. A null stats object is passed on as null visited
        // stats.
        model.getScores(userId, visited).observe(this, new Observer<UserProfileStats>() {
            @Override
            public void onChanged(@Nullable UserProfileStats userProfileStats) {
                ProfileStatsPagerAdapter.bindVisitedPage(vwStatsHeader, userProfileStats != null ? userProfileStats.getVisited() : null);
            }
        });

        // A given user id starts the list at once; otherwise the id must first be read from the
        // database.
        if (userId != null) {
            listenForCities(userId);
        } else {
            getOwnUser();
        }
    }

    /**
     * The own list needs the signed-in user's id, read from the one stored User row.
     */
    private void getOwnUser() {
        // The failure branch only logs. listenForCities is then never called, so pbLoading stays
        // visible and the list stays empty.
        RXSQLite.rx(SQLite.select().from(User.class))
                .querySingle()
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        listenForCities(user.getId());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "No user loaded", throwable);
                    }
                });
    }

    private void listenForCities(int id) {
        model.getMyCities(id).observe(this, new Observer<DealsCityResponse>() {
            @Override
            public void onChanged(@Nullable DealsCityResponse response) {
                // Hidden on every change, including a null response, which adds nothing to the
                // list.
                pbLoading.setVisibility(View.GONE);
                if (response == null) {
                    return;
                }

                // Each page is appended to the adapter. The response goes to the scroll helper,
                // which takes from it the link for the next page.
                List<HitlistCity> cities = response.getResults();
                cityAdapter.addItems(cities);
                progressScrollHelper.setNextHasDataResp(response);

                // The view model's labels are those of this page, so the markers are too.
                if (!cities.isEmpty()) {
                    // One LatLng per city, in page order. An empty page skips setMarkerLocations,
                    // so the map is not updated for it.
                    List<LatLng> latLngs = new ArrayList<>();
                    for (HitlistCity city : cities) {
                        latLngs.add(new LatLng(city.getLatitude(), city.getLongitude()));
                    }
                    setMarkerLocations(latLngs);
                }
            }
        });
    }

    private void setUpList() {
        rvCitiesVisited.setLayoutManager(new LinearLayoutManager(this));

        cityAdapter = new CityAdapter(this, new CityAdapter.OnCityClickedListener() {
            @Override
            public void onCitySelected(HitlistCity city) {
                // Only the title and canonical name are passed; the last two arguments are left
                // null.
                ActivityHelper.openCityDetails(MyCitiesVisitedActivity.this, city.getTitle(), city.getCanonicalName(), null, null);
            }

            @Override
            public void onCityToggleFollow(HitlistCity city, boolean wantToGo) {
                // Sends only the canonical name and the new want-to-go state; this listener does
                // not touch the adapter row.
                model.sendUserCityDetails(city.getCanonicalName(), wantToGo);
            }
        });

        // The visited stats head the list; bindVisitedPage hides their label.
        vwStatsHeader = getLayoutInflater().inflate(R.layout.profile_stats_page, rvCitiesVisited, false);
        // The header is added to the adapter before it is attached to the RecyclerView.
        cityAdapter.showHeader(vwStatsHeader);

        rvCitiesVisited.setAdapter(cityAdapter);
        // Each scroll-triggered request passes the helper's nextRel to the view model. The
        // resulting page arrives through the observer in listenForCities.
        progressScrollHelper = new ProgressScrollHelper(rvCitiesVisited, cityAdapter, new ProgressScrollHelper.OnRequestMoreDataListener() {
            @Override
            public void onRequestMoreData(String nextRel) {
                model.requestMyCities(nextRel);
            }
        }, false);
    }

    @Override
    protected List<String> getMarkerLabels() {
        // Labels come from the view model, which must hold them for the same page whose
        // coordinates were last given to setMarkerLocations.
        return model.getCityLabels();
    }

    @Override
    protected OnCompleteListener<Location> getLocationListener() {
        // This screen gives the base class no listener for the location that getUserLocation
        // fetches.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen and consumes the event; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
