/*
 * Shows the user's home airport and a selectable list of nearby secondary airports. The starting
 * airport comes from a link's query parameter or an intent extra and is only displayed, not saved.
 * Picking a different airport through the search screen saves it to the server and then locally,
 * clears the stored secondary airports and asks the view model for new ones. Two LiveData streams
 * from the view model drive the screen: one enables the search once all airports are loaded, the
 * other fills the adapter with nearby airports. When the screen closes with changed selections,
 * finish() stores them locally and sends them to the server.
 */
package com.torvovik.hitlistapp.settings.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.HitlistApplication;
import com.torvovik.hitlistapp.login.activities.SearchAirportActivity;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.NearbyAirport;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.networkrequests.SecondaryAirportsRequest;
import com.torvovik.hitlistapp.settings.adapters.NearbyAirportAdapter;
import com.torvovik.hitlistapp.settings.viewmodels.SelectHomeAirportViewModel;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.db.Converters;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hitlistapp.android.settings.R;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeAirportActivity extends AppCompatActivity {

    private static final String TAG = "HomeAirportActivity";
    /**
     * Extra key shared by open(), which writes the airport, and onCreate, which reads it back.
     */
    private static final String KEY_AIRPORT = "Airport";

    private SelectHomeAirportViewModel model;

    private RecyclerView recyclerViewNearbyAirports;
    private View pbLoading;
    private TextView textViewHomeAirport;
    private View imageButtonBack, mainParent;

    private NearbyAirportAdapter nearbyAirportAdapter;

    /**
     * The airport currently shown as home. It is set from the launch data and replaced by each
     * search result.
     */
    private Airport newSelectedAirport;

    /**
     * Filled by the asynchronous local query. The save paths dereference it, so they need that
     * query to have delivered a user first.
     */
    private User currentUser;

    /**
     * Starts the screen with no data URI, so onCreate takes the extras branch and reads this
     * airport as a Serializable.
     */
    public static void open(Context context, Airport airport) {
        Intent intent = new Intent(context, HomeAirportActivity.class);
        intent.putExtra(KEY_AIRPORT, airport);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_airport);

        // ViewModelProviders keeps the same model across configuration changes, so loaded airport
        // lists and the loaded flag survive rotation.
        model = ViewModelProviders.of(this).get(SelectHomeAirportViewModel.class);

        mainParent = findViewById(R.id.mainParent);
        imageButtonBack = findViewById(R.id.imageButtonBack);
        textViewHomeAirport = findViewById(R.id.textViewHomeAirport);
        recyclerViewNearbyAirports = findViewById(R.id.recyclerViewNearbyAirports);
        pbLoading = findViewById(R.id.pbLoading);

        // When opened from a link, the airport arrives as JSON in the "airport" query parameter
        // (none is shown when it is missing); otherwise it comes from the intent extras, which
        // must then be present.
        Uri data = getIntent().getData();
        // getQueryParameter throws on opaque URIs, hence the hierarchy check before reading
        // "airport".
        if (data != null && data.isHierarchical()) {
            String airportJSONString = data.getQueryParameter("airport");
            try {
                if (airportJSONString != null)
                    newSelectedAirport = new ObjectMapper().readValue(airportJSONString, Airport.class);
            } catch (IOException e) {
                e.printStackTrace();
                finish();
            }
        } else {
            newSelectedAirport = (Airport) getIntent().getExtras().getSerializable(KEY_AIRPORT);
        }

        // bindNearbyAirports must run before the user query's callback, which hands the stored
        // selections to the adapter. bindHomeAirport displays the starting airport without saving
        // it.
        bindBackButton();
        bindHomeAirport();
        bindNearbyAirports();

        RXSQLite.rx(SQLite.select()
                .from(User.class))
                .querySingle()
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {
                        currentUser = user;
                        // Preselects the secondary airports already stored in the user's settings,
                        // which must be present.
                        nearbyAirportAdapter.setSelectedItems(currentUser.getSettings().getSecondaryAirports());

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "No user loaded", throwable);
                    }
                });

        // Both observers are registered against this activity's lifecycle, so they stop delivering
        // once it is destroyed.
        requestAllAirports();

        listenForNearbyAirports();


    }

    private void requestAllAirports() {
        model.getAllAirports().observe(this, new Observer<List<Airport>>() {
            @Override
            public void onChanged(@Nullable List<Airport> allAirports) {
                Log.i(TAG, "onChanged! allAirports");
                // The search is enabled only by a non-empty list. A null or empty result leaves
                // isAirportsLoaded false, and tapping the airport keeps showing the loading
                // snackbar.
                if (allAirports != null && allAirports.size() > 0) {
                    model.setAirportsLoaded(true);
                }
            }
        });
    }

    private void listenForNearbyAirports() {
        model.getSecondaryAirports().observe(this, new Observer<List<NearbyAirport>>() {
            @Override
            public void onChanged(@Nullable List<NearbyAirport> airports) {
                // A null or empty list leaves the progress indicator visible and the adapter's
                // current items in place.
                if (airports != null && airports.size() > 0) {
                    pbLoading.setVisibility(View.GONE);
                    nearbyAirportAdapter.setAirports(airports);
                }
            }
        });
    }


    /**
     * With clearOldAirports true, both the adapter and the stored secondary list are emptied
     * before searching, so stale choices for the old home airport are not kept. The progress
     * indicator stays up until the nearby-airports observer receives a non-empty list.
     */
    private void requestNewSecondaryAirports(boolean clearOldAirports) {
        nearbyAirportAdapter.clear(clearOldAirports);
        if (clearOldAirports) {
            currentUser.getSettings().setSecondaryAirports(new Converters.TypedStringList());
            currentUser.getSettings().save();
        }
        pbLoading.setVisibility(View.VISIBLE);
        model.searchSecondaryAirports();
    }

    private void bindBackButton() {
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindHomeAirport() {
        textViewHomeAirport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen is opened only after all airports have loaded. Its result
                // returns through onActivityResult under GET_AIRPORT.
                if(model.isAirportsLoaded()) {
                    ActivityHelper.openSearchAirport(HomeAirportActivity.this, true);
                } else {
                    Snack.show(mainParent, "Airports still loading");
                }
            }
        });

        // Passing false just displays the launch airport without a server call. A null launch
        // airport leaves the text unchanged.
        onSelectedSearchAirport(newSelectedAirport, false);
    }

    private void bindNearbyAirports() {
        nearbyAirportAdapter = new NearbyAirportAdapter(this);
        recyclerViewNearbyAirports.setAdapter(nearbyAirportAdapter);

        // Disable RecyclerView change animations
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerViewNearbyAirports.getItemAnimator();
        // The cast requires the default animator, which is a SimpleItemAnimator. Turning off
        // change animations stops rows from flashing when a selection toggles.
        itemAnimator.setSupportsChangeAnimations(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful GET_AIRPORT result is handled here; anything else goes to the
        // superclass.
        if (requestCode == ActivityHelper.GET_AIRPORT && resultCode == RESULT_OK) {
            Airport airport = (Airport) data.getSerializableExtra(SearchAirportActivity.KEY_AIRPORT);
            onSelectedSearchAirport(airport, true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the airport as name plus IATA code, for example "Heathrow (LHR)". When newAirport is
     * true, it also saves the airport and resets the secondary airports.
     */
    private void onSelectedSearchAirport(Airport airport, boolean newAirport) {
        if (airport != null) {
            newSelectedAirport = airport;
            textViewHomeAirport.setText(("" + airport.getAirportName() + " (" + airport.getIataCode() + ")"));

            if (newAirport) {
                final MaterialDialog dialog = new MaterialDialog.Builder(this)
                        .progress(true, 0)
                        .content(com.hitlistapp.android.R.string.PLEASE_WAIT)
                        .build();
                dialog.show();
                NetworkUtils.getApi()
                        .saveSettingsAirport(NetworkUtils.getUserTokenHeader(), airport.getIataCode())
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                // Only an exact 200 counts as success. The user then gets both the
                                // airport object and the IATA code in its settings, the explore
                                // screen is flagged for refresh, and the secondary airports are
                                // cleared and searched again.
                                if (response.code() == 200) {
                                    // save airport in local db
                                    currentUser.setAirport(airport);
                                    currentUser.getSettings().setAirport(airport.getIataCode());
                                    currentUser.save();
                                    HitlistApplication.refreshExploreScreen = true;
                                    requestNewSecondaryAirports(true);
                                } else {
                                    Log.e(TAG, "onResponse ERROR");
                                    Snack.show(mainParent, "There was an error saving airport");
                                }
                                // The dialog is dismissed on both branches, after the local
                                // updates have run.
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e(TAG, "onFailure " + t.getMessage());
                                dialog.dismiss();
                                Snack.show(mainParent, t.getMessage());
                            }
                        });
            }
        }
    }

    @Override
    public void finish() {
        // The adapter is still null when onCreate closes the screen for an unreadable airport.
        if (nearbyAirportAdapter != null && nearbyAirportAdapter.hasChangedData()) {
            // Secondary airports are saved only when the adapter reports a change, so closing the
            // screen without toggling anything sends no request.
            saveSecondaryAirports();
        }
        super.finish();
    }


    /**
     * The local settings are saved first, regardless of the server's answer. A transport failure
     * is only logged because the screen is already closing. A 200 reply flags the explore screen
     * for refresh.
     */
    private void saveSecondaryAirports() {
        Converters.TypedStringList selectedAirportCodes = nearbyAirportAdapter
                .getSelectedAirportCodes();

        currentUser.getSettings().setSecondaryAirports(selectedAirportCodes);
        currentUser.getSettings().save();

        SecondaryAirportsRequest secondaryAirportsRequest = new SecondaryAirportsRequest();
        secondaryAirportsRequest.secondary_airports = selectedAirportCodes;

        NetworkUtils.getApi()
                .saveSettingsSecondaryAirports(NetworkUtils.getUserTokenHeader(), secondaryAirportsRequest)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        if (response.code() == 200) {
                            HitlistApplication.refreshExploreScreen = true;
                        } else {
                            Log.e(TAG, "onResponse ERROR");
                            Snack.show(mainParent, "There was an error saving secondary airports");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e(TAG, "onFailure " + t.getMessage());
                    }
                });
    }

}
