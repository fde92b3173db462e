/*
 * Lets the user pick one airport from every Airport row in the local database, narrowing the list
 * as they type, and hands the choice back to the activity that launched it. onCreate connects the
 * search box to the adapter and loads all airports through an Rx DBFlow query. The adapter reports
 * a tap through onAirportSelected, which returns straight away or first asks for confirmation,
 * depending on the show_confirm extra. The result comes back with RESULT_OK and the airport stored
 * under KEY_AIRPORT.
 */
package com.torvovik.hitlistapp.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.login.adapters.AirportSearchAdapter;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.hitlistapp.android.login.R;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.functions.Consumer;

import java.util.List;

public class SearchAirportActivity extends AppCompatActivity implements AirportSearchAdapter.OnAirportSelectedListener {

    /**
     * closeWithResult stores the chosen airport under this key, and callers read it back from the
     * result intent, as SelectAirportActivity does in its onActivityResult.
     */
    public static final String KEY_AIRPORT = "Airport";
    private static final String TAG = "SearchAirportActivity";
    private SearchView searchViewAirport;
    private RecyclerView rvSearch;
    private View imageButtonClose;
    private AirportSearchAdapter airportSearchAdapter;
    /**
     * Stays false when the launching intent has no extras or has no show_confirm key, so a tap
     * returns the airport without a dialog.
     */
    private boolean showConfirm = false;

    /**
     * The caller gets the result in its onActivityResult under ActivityHelper.GET_AIRPORT; this
     * launcher adds no extras, so confirmation is off for it.
     */
    public static void open(Activity activity) {
        Intent launchIntent = new Intent(activity, SearchAirportActivity.class);
        activity.startActivityForResult(launchIntent, ActivityHelper.GET_AIRPORT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_airport);

        if (getIntent().getExtras() != null) {
            showConfirm = getIntent().getExtras().getBoolean("show_confirm", false);
        }

        imageButtonClose = findViewById(R.id.imageButtonClose);
        rvSearch = findViewById(R.id.rvSearch);
        searchViewAirport = findViewById(R.id.searchViewAirport);

        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here sets no result, so the caller sees Android's default
                // RESULT_CANCELED with no data.
                finish();
            }
        });

        airportSearchAdapter = new AirportSearchAdapter(this, this);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        rvSearch.setAdapter(airportSearchAdapter);

        searchViewAirport.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke refilters through the adapter; returning false leaves the
                // SearchView's default handling in place.
                airportSearchAdapter.setNewSearch(newText);
                return false;
            }
        });

        // The adapter stays empty until this query emits; setNewSearch("") runs after setItems so
        // the full, unfiltered list appears before the user types.
        RXSQLite.rx(SQLite.select()
                .from(Airport.class))
                .queryList()
                .subscribe(new Consumer<List<Airport>>() {
                    @Override
                    public void accept(List<Airport> allAirports) throws Exception {
                        airportSearchAdapter.setItems(allAirports);
                        airportSearchAdapter.setNewSearch("");
                    }
                });
    }

    @Override
    public void onAirportSelected(final Airport airport) {
        // show_confirm false returns at once; true shows a dialog and returns only if the user
        // presses OK.
        if(!showConfirm){
            closeWithResult(airport);
        } else {
            showConfirmPopUp(airport);
        }
    }

    private void showConfirmPopUp(final Airport airport) {

        // Only the positive button has a callback; Cancel just closes the dialog and leaves the
        // user on the search list.
        new MaterialDialog.Builder(this)
                .title(R.string.SETTINGS_AIRPORT_ALERT_TITLE)
                .content(R.string.SETTINGS_AIRPORT_ALERT_MESSAGE)
                .positiveText(com.hitlistapp.android.R.string.OK)
                .negativeText(com.hitlistapp.android.R.string.CANCEL)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        closeWithResult(airport);
                    }
                })
                .build()
                .show();
    }

    /**
     * setResult has to come before finish so the result intent is delivered to the caller.
     */
    private void closeWithResult(Airport airport) {
        Intent intent = new Intent();
        intent.putExtra(KEY_AIRPORT, airport);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
