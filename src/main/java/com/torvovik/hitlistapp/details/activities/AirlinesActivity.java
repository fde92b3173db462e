/*
 * Screen where the user toggles favourite alliances and carriers, in one of two modes chosen by
 * the launching URI. In normal mode the adapters show the stored Settings observed through
 * ChangeAirlinesViewModel, and the toggle callbacks and clear-all write changes back through the
 * model. In showEmpty mode the adapters start from the settings passed in the URI and nothing is
 * written to the model; if stored favourites exist, a menu item can load them instead. Leaving by
 * back, Up or that menu item collects the enabled items into a new Settings returned as the
 * RESULT_OK extra.
 */
package com.torvovik.hitlistapp.details.activities;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvovik.hitlistapp.details.adapters.AirlineAdapter;
import com.torvovik.hitlistapp.details.adapters.AllianceAdapter;
import com.torvovik.hitlistapp.details.viewmodels.ChangeAirlinesViewModel;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.flights.Alliance;
import com.torvovik.hitlistapp.models.flights.Carrier;
import com.torvovik.hitlistapp.utils.db.Converters;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hitlistapp.android.details.R;

import java.util.List;

public class AirlinesActivity extends AppCompatActivity {

    /**
     * Intent extra key under which setData returns the chosen Settings.
     */
    public static final String SETTINGS = "settings";
    private static final String TAG = "AirlinesActivity";
    private RecyclerView recyclerViewAirlines;
    private SearchView searchView;
    private AirlineAdapter airlineAdapter;
    private ChangeAirlinesViewModel model;
    private AllianceAdapter allianceAdapter;
    private RecyclerView rvAlliances;
    private TextView textViewClearAll;
    private AppBarLayout vwTop;
    /**
     * Taken from the URI's empty parameter; when true, the passed-in settings are edited and
     * stored favourites are left untouched.
     */
    private boolean showEmpty = false;
    private Toolbar toolbar;
    /**
     * hasFavs and favSettings are filled only in showEmpty mode, when stored settings hold at
     * least one alliance or carrier, and they drive the use-favourites menu.
     */
    private boolean hasFavs = false;
    private Settings favSettings = null;
    /**
     * Parsed from the URI's settings parameter; replaced by an empty Settings in onCreate if
     * parsing fails, so the adapters never receive null from it.
     */
    private Settings initialSettings = null;
    private View pbLoading;
    private View vwScrollParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airlines);
        model = ViewModelProviders.of(this).get(ChangeAirlinesViewModel.class);

        Uri uri = getIntent().getData();

        if (uri != null && uri.isHierarchical()) {
            String showEmptyString = uri.getQueryParameter("empty");
            String settingsRaw = uri.getQueryParameter("settings");
            // Errors are printed and ignored. Boolean.parseBoolean gives false for null or
            // anything but true in any case, and bad or missing JSON leaves initialSettings null.
            try {
                showEmpty = Boolean.parseBoolean(showEmptyString);
                initialSettings = new ObjectMapper().readValue(settingsRaw, Settings.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        toolbar = findViewById(R.id.toolbar);
        vwScrollParent = findViewById(R.id.vwScrollParent);
        searchView = findViewById(R.id.searchView);
        textViewClearAll = findViewById(R.id.textViewClearAll);
        recyclerViewAirlines = findViewById(R.id.recyclerViewAirlines);
        rvAlliances = findViewById(R.id.rvAlliances);
        vwTop = findViewById(R.id.vwTop);
        pbLoading = findViewById(R.id.pbLoading);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (initialSettings == null) {
            initialSettings = new Settings();
        }

        // Adapters must exist before getData, because its showEmpty branch calls into them
        // straight away.
        bindAlliances();
        bindSearch();
        bindClearAllButton();
        bindAirlines();
        getData();
    }

    private void getData() {
        model.getAllAlliances().observe(this, new Observer<List<Alliance>>() {
            @Override
            public void onChanged(@Nullable List<Alliance> airlines) {
                // Null or empty lists are skipped, so the adapter keeps what it already shows.
                if (airlines == null || airlines.isEmpty()) {
                    return;
                }
                allianceAdapter.setAirlines(airlines);
            }
        });

        model.getAllCarriers().observe(this, new Observer<List<Carrier>>() {
            @Override
            public void onChanged(@Nullable List<Carrier> airlines) {
                // The loading view stays up until the first non-empty carrier list arrives.
                if (airlines == null || airlines.isEmpty()) {
                    return;
                }
                airlineAdapter.setAirlines(airlines);
                pbLoading.setVisibility(View.GONE);
                vwScrollParent.setVisibility(View.VISIBLE);
            }
        });

        model.getSettings().observe(this, new Observer<Settings>() {
            @Override
            public void onChanged(@Nullable Settings settings) {
                if (settings == null) {
                    return;
                }
                // Normal mode shows stored favourites directly. In showEmpty mode they are only
                // remembered, and the menu is rebuilt so the use-favourites item can appear.
                if (!showEmpty) {
                    setSettingsFromFavs(settings);
                } else if ((settings.getFavoriteAlliances() != null && !settings.getFavoriteAlliances().isEmpty()) || (settings.getFavoriteCarriers() != null && !settings.getFavoriteCarriers().isEmpty())) {
                    hasFavs = true;
                    favSettings = settings;
                    invalidateOptionsMenu();
                }
            }
        });

        // In showEmpty mode the adapters start from the URI settings, and stored settings never
        // overwrite them unless the menu item is chosen.
        if (showEmpty) {
            allianceAdapter.setSettings(initialSettings);
            airlineAdapter.setSettings(initialSettings);
        }
    }

    private void setSettingsFromFavs(Settings settings) {
        allianceAdapter.setSettings(settings);
        airlineAdapter.setSettings(settings);
    }

    @Override
    public void onBackPressed() {
        // setResult must run before super.onBackPressed finishes the activity, or the caller gets
        // no selection.
        setData();
        super.onBackPressed();
    }

    private void setData() {
        // Only enabled items are kept, alliances by id and carriers by IATA code; the returned
        // Settings carries nothing but these two lists.
        Converters.TypedIntegerList favAlliances = new Converters.TypedIntegerList();
        for (Alliance s : allianceAdapter.getAlliances()) {
            if (s.isEnabled()) {
                favAlliances.add(s.getId());
            }
        }

        Converters.TypedStringList favAirlines = new Converters.TypedStringList();
        for (Carrier s : airlineAdapter.getAirlines()) {
            if (s.isEnabled()) {
                favAirlines.add(s.getIataCode());
            }
        }

        Settings settings = new Settings();
        settings.setFavoriteAlliances(favAlliances);
        settings.setFavoriteCarriers(favAirlines);

        Intent intent = new Intent();
        intent.putExtra(AirlinesActivity.SETTINGS, settings);
        setResult(RESULT_OK, intent);
    }

    private void bindSearch() {
        // Failures in searchable setup are printed and ignored; the text listener below still
        // filters the list either way.
        try {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                ComponentName cn = new ComponentName(this, AirlinesActivity.class);
                SearchableInfo info = searchManager.getSearchableInfo(cn);
                searchView.setSearchableInfo(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters the carrier list; returning false leaves the search
                // view's default handling in place.
                airlineAdapter.setNewSearch(newText);
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Collapses the app bar without animation once the search field gains focus,
                // leaving more room for results.
                if (hasFocus) {
                    vwTop.setExpanded(false, false);
                }
            }
        });
    }

    private void bindClearAllButton() {
        textViewClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the on-screen toggles, and in normal mode the stored favourite carriers
                // too; alliances are left as they are.
                if (!showEmpty) {
                    model.clearAllFavAirlines();
                }
                airlineAdapter.disableAll();
            }
        });
    }

    private void bindAlliances() {
        allianceAdapter = new AllianceAdapter(this);
        allianceAdapter.setHasStableIds(true);
        rvAlliances.setAdapter(allianceAdapter);
        rvAlliances.setHasFixedSize(true);
    }

    private void bindAirlines() {
        airlineAdapter = new AirlineAdapter(this);
        recyclerViewAirlines.setAdapter(airlineAdapter);
    }

    public void updateToggleAlliance(Alliance alliance) {
        // Sends the whole current alliance list rather than just the toggled item, and only in
        // normal mode.
        if (!showEmpty) {
            model.sendFavAlliances(allianceAdapter.getAlliances());
        }
    }

    public void updateToggleAirline(Carrier carrier) {
        // Same as for alliances: the full carrier list is sent, and showEmpty mode skips storing.
        if (!showEmpty) {
            model.sendFavAirlines(airlineAdapter.getAirlines());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Called again after the settings observer's invalidateOptionsMenu, so the item appears
        // once stored favourites have been found.
        if (hasFavs && showEmpty) {
            getMenuInflater().inflate(R.menu.use_favs, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns the current selection before closing, the same as back does.
        if (item.getItemId() == android.R.id.home) {
            setData();
            finish();
        } else if (item.getItemId() == R.id.menu_use_fav_airlines) {
            // Switches everything off, then loads the stored favourites into the adapters so
            // setData returns exactly them as the result.
            allianceAdapter.disableAll();
            airlineAdapter.disableAll();
            setSettingsFromFavs(favSettings);
            setData();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
