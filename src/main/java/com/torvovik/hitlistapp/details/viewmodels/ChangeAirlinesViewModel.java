/*
 * Loads and saves the user's airline preferences through the network API. Each getter creates its
 * LiveData on the first call and starts one request; later calls return the same holder without
 * fetching again. Results are set from Retrofit callbacks, where null means a failed request or an
 * empty body. The send methods build a Settings holding only the enabled entries and save it;
 * their responses are only logged, and the settings LiveData is not updated afterward.
 */
package com.torvovik.hitlistapp.details.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.util.Log;

import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.flights.Alliance;
import com.torvovik.hitlistapp.models.flights.Carrier;
import com.torvovik.hitlistapp.utils.db.Converters;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeAirlinesViewModel extends ViewModel {
    private static final String TAG = "ChangeAirlinesViewModel";

    /**
     * The three holders stay null until their getter first runs.
     */
    private MutableLiveData<List<Alliance>> alliances;
    private MutableLiveData<List<Carrier>> carriers;
    private MutableLiveData<Settings> settings;

    public LiveData<List<Carrier>> getAllCarriers() {
        if (carriers == null) {
            carriers = new MutableLiveData<>();
            // The request starts after the field is assigned, because its callback writes into
            // carriers.
            requestAllCarriers();
        }
        return carriers;
    }

    public LiveData<List<Alliance>> getAllAlliances() {
        if (alliances == null) {
            alliances = new MutableLiveData<>();
            requestAllAlliances();
        }
        return alliances;
    }

    private void requestAllAlliances() {
        // Retrofit runs the call asynchronously and on Android delivers the callbacks on the main
        // thread, which setValue requires.
        NetworkUtils.getApi().getAlliances(NetworkUtils.getUserTokenHeader()).enqueue(new Callback<List<Alliance>>() {
            @Override
            public void onResponse(@NonNull Call<List<Alliance>> call, @NonNull Response<List<Alliance>> response) {
                // body() is null for a non-2xx response, so an HTTP error also publishes null.
                List<Alliance> newAlliances = response.body();
                Log.i(TAG, "onResponse 1");
                alliances.setValue(newAlliances);
            }

            @Override
            public void onFailure(@NonNull Call<List<Alliance>> call, Throwable t) {
                // TODO: add error to viewmodel status
                Log.i(TAG, "onFailure -> " + t.getMessage());
                // A failure publishes null just like an empty body, so observers cannot tell the
                // two apart.
                alliances.setValue(null);
            }
        });
    }

    private void requestAllCarriers() {
        NetworkUtils.getApi().getAllCarriers(NetworkUtils.getUserTokenHeader()).enqueue(new Callback<List<Carrier>>() {
            @Override
            public void onResponse(@NonNull Call<List<Carrier>> call, @NonNull Response<List<Carrier>> response) {
                List<Carrier> newAirlines = response.body();
                Log.i(TAG, "onResponse 1");
                carriers.setValue(newAirlines);
            }

            @Override
            public void onFailure(@NonNull Call<List<Carrier>> call, Throwable t) {
                // TODO: add error to viewmodel status
                Log.i(TAG, "onFailure -> " + t.getMessage());
                carriers.setValue(null);
            }
        });
    }

    public LiveData<Settings> getSettings() {
        if (settings == null) {
            settings = new MutableLiveData<>();
            // Fetched once per ViewModel; saves made through the send methods do not refresh this
            // value.
            requestSettings();
        }
        return settings;
    }

    private void requestSettings() {
        NetworkUtils.getApi().getSettings(NetworkUtils.getUserTokenHeader()).enqueue(new Callback<Settings>() {
            @Override
            public void onResponse(@NonNull Call<Settings> call, @NonNull Response<Settings> response) {
                Settings settingsResp = response.body();
                Log.i(TAG, "onResponse 1");
                settings.setValue(settingsResp);
            }

            @Override
            public void onFailure(@NonNull Call<Settings> call, Throwable t) {
                // TODO: add error to viewmodel status
                Log.i(TAG, "onFailure -> " + t.getMessage());
                settings.setValue(null);
            }
        });
    }

    /**
     * Only enabled alliance ids are sent: with ids 1, 2 and 3 and only 2 enabled, the list is [2].
     */
    public void sendFavAlliances(List<Alliance> allAlliances) {
        Converters.TypedIntegerList favAlliances = new Converters.TypedIntegerList();
        for (Alliance airline : allAlliances) {
            if (airline.isEnabled()) {
                favAlliances.add(airline.getId());
            }
        }

        // Only the favorite-alliances field is filled on this new Settings.
        Settings settings = new Settings();
        settings.setFavoriteAlliances(favAlliances);
        NetworkUtils.getApi().saveSettings(NetworkUtils.getUserTokenHeader(), settings).enqueue(new Callback<Settings>() {
            @Override
            public void onResponse(@NonNull Call<Settings> call, @NonNull Response<Settings> response) {
                // Only the HTTP code is logged; no LiveData changes.
                Log.i(TAG, "onResponse 1 " + response.code());
            }

            @Override
            public void onFailure(@NonNull Call<Settings> call, Throwable t) {
                // TODO: add error to viewmodel status
                Log.i(TAG, "onFailure -> " + t.getMessage());
            }
        });
    }

    /**
     * Carriers are identified by IATA code strings, while alliances use integer ids.
     */
    public void sendFavAirlines(List<Carrier> allCarriers) {
        Converters.TypedStringList favAirlines = new Converters.TypedStringList();
        for (Carrier airline : allCarriers) {
            if (airline.isEnabled()) {
                favAirlines.add(airline.getIataCode());
            }
        }

        Settings settings = new Settings();
        settings.setFavoriteCarriers(favAirlines);
        NetworkUtils.getApi().saveSettings(NetworkUtils.getUserTokenHeader(), settings).enqueue(new Callback<Settings>() {
            @Override
            public void onResponse(@NonNull Call<Settings> call, @NonNull Response<Settings> response) {
                Log.i(TAG, "onResponse 1 " + response.code());
            }

            @Override
            public void onFailure(@NonNull Call<Settings> call, Throwable t) {
                // TODO: add error to viewmodel status
                Log.i(TAG, "onFailure -> " + t.getMessage());
            }
        });
    }

    /**
     * Sends an empty favorite-carrier list; favorite alliances are not part of this request.
     */
    public void clearAllFavAirlines() {
        sendFavAirlines(new ArrayList<>());
    }

}
