/*
 * Backs airport selection: it loads airports near a location from the server, keeps the full
 * airport list in the local DBFlow database, and registers an anonymous user for the chosen
 * airport. The nearby and full lists are each loaded once into lazily created LiveData, while each
 * registration gets a new LiveData. For the full list, the stored rows are counted first, and the
 * list is downloaded and bulk-inserted only when 15 or fewer exist. The other fields hold screen
 * state: three shown-airport slots, the selected airport and two flags. selectedAirport must be
 * set before registration is requested.
 */
package com.torvovik.hitlistapp.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.database.AppDatabase;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectAirportViewModel extends ViewModel {

    private static final String TAG = "AirportsViewModel";

    private boolean requestingLocation = false;

    /**
     * Only the coordinates of the first getNearbyAirports call are searched; later calls get the
     * same LiveData whatever lat and lng they pass.
     */
    private MutableLiveData<List<Airport>> nearbyAirports;
    /**
     * Three fixed slots, any of which may be null; allAirportsNull checks all three by index, so a
     * replacement array needs at least three entries.
     */
    private Airport[] shownAirports = new Airport[3];
    private Airport selectedAirport = null;

    private MutableLiveData<List<Airport>> allAirports;
    /**
     * Changed only through setAirportsLoaded; nothing in the loading path below sets it.
     */
    private boolean airportsLoaded = false;

    private MutableLiveData<Response<RegistrationResponse>> userAnonRegistration;

    public LiveData<List<Airport>> getNearbyAirports(double lat, double lng) {
        if (nearbyAirports == null) {
            nearbyAirports = new MutableLiveData<List<Airport>>();
            searchNearbyAirports(lat, lng);
        }
        return nearbyAirports;
    }

    private void searchNearbyAirports(double lat, double lng) {
        NetworkUtils.getApi().getNearbyAirports(lat, lng).enqueue(new Callback<List<Airport>>() {
            @Override
            public void onResponse(Call<List<Airport>> call, Response<List<Airport>> response) {
                List<Airport> newNearbyAirports = response.body();
                Log.i(TAG, "onResponse 1");
                // Null on an HTTP error status; a network failure posts nothing.
                nearbyAirports.setValue(newNearbyAirports);
            }

            @Override
            public void onFailure(Call<List<Airport>> call, Throwable t) {
                Log.i(TAG, "onFailure -> "+t.getMessage());
            }
        });
    }

    public LiveData<List<Airport>> getAllAirports() {
        if (allAirports == null) {
            allAirports = new MutableLiveData<>();
            checkDBAirports();
        }
        return allAirports;
    }

    /**
     * Public, so calling it again after getAllAirports repeats the count and posts again; it
     * relies on allAirports being non-null, which getAllAirports ensures before the first call.
     */
    public void checkDBAirports() {
        RXSQLite.rx(SQLite.selectCountOf().from(Airport.class)).count().subscribe(new Consumer<Long>() {
            @Override
            public void accept(final Long numAirports) throws Exception {
                // With, say, 20 rows stored, a one-element list holding a new empty Airport is
                // posted instead of the rows, so observers learn only that the count passed 15.
                // With 15 or fewer, such as 0 on the first run, the whole list is fetched from the
                // server.
                if (numAirports > 15) {
                    List<Airport> newList = new ArrayList<Airport>();
                    newList.add(new Airport());
                    allAirports.setValue(newList);
                } else {
                    requestAllAirports();
                }
            }
        });
    }

    private void requestAllAirports() {
        NetworkUtils.getApi().getAllAirports().enqueue(new Callback<List<Airport>>() {
            @Override
            public void onResponse(Call<List<Airport>> call, Response<List<Airport>> response) {
                List<Airport> newAllAirports = response.body();
                onNewNetworkAirports(newAllAirports);
            }

            @Override
            public void onFailure(Call<List<Airport>> call, Throwable t) {
                Log.i(TAG, "onFailure -> "+t.getMessage());
            }
        });
    }

    /**
     * A null body from an HTTP error skips storage but is still posted, so observers see null; a
     * non-null list is inserted in one transaction before it is posted.
     */
    private void onNewNetworkAirports(final List<Airport> newAllAirports) {
        Log.i(TAG, "onResponse 1");
        if (newAllAirports != null) {
            // Between beginTransaction and endTransactionAndNotify the observer holds back per-row
            // change notifications, so listeners are told once after the whole insert.
            FlowContentObserver observer = new FlowContentObserver();
            observer.beginTransaction();

            // One bulk insert of every downloaded airport, run as a single transaction on
            // AppDatabase below.
            FastStoreModelTransaction transaction = FastStoreModelTransaction
                    .insertBuilder(FlowManager.getModelAdapter(Airport.class))
                    .addAll(newAllAirports)
                    .build();

            FlowManager.getDatabase(AppDatabase.class)
                    .executeTransaction(transaction);

            observer.endTransactionAndNotify();
        }
        allAirports.setValue(newAllAirports);
    }

    public boolean isRequestingLocation() {
        return requestingLocation;
    }

    public void setRequestingLocation(boolean requestingLocation) {
        this.requestingLocation = requestingLocation;
    }

    public Airport[] getShownAirports() {
        return shownAirports;
    }

    public void setShownAirports(Airport[] shownAirports) {
        this.shownAirports = shownAirports;
    }

    public Airport getSelectedAirport() {
        return selectedAirport;
    }

    public void setSelectedAirport(Airport selectedAirport) {
        this.selectedAirport = selectedAirport;
    }

    public boolean isAirportsLoaded() {
        return airportsLoaded;
    }

    public void setAirportsLoaded(boolean airportsLoaded) {
        this.airportsLoaded = airportsLoaded;
    }

    public boolean allAirportsNull() {
        // True only when all three slots are empty, as they are in the initial array.
        return (shownAirports[0] == null && shownAirports[1] == null  && shownAirports[2] == null);
    }

    /**
     * Unlike the other getters, every call sends a new registration request and answers on a new
     * LiveData, so an observer gets only the answer to its own request.
     */
    public LiveData<Response<RegistrationResponse>> getRegistrationLiveData() {
        userAnonRegistration = new MutableLiveData<Response<RegistrationResponse>>();
        registerUser();
        return userAnonRegistration;
    }


    /**
     * Reads selectedAirport's IATA code, so that field must be set first; invitedById is null when
     * no referring user id is stored in Prefs.
     */
    private void registerUser() {
        String invitedById = Prefs.getString(PrefsKeys.KEY_REF_USER_ID, null);
        NetworkUtils.getApi().registerAnon(selectedAirport.getIataCode(),invitedById).enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                // The whole Response is posted, including HTTP error statuses, so observers must
                // check it; a network failure posts null instead.
                userAnonRegistration.setValue(response);
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Log.i(TAG, "onFailure -> "+t.getMessage());
                userAnonRegistration.setValue(null);
            }
        });
    }
}
