/*
 * Provides the airport lists behind a home-airport picker as two LiveData streams, each started
 * lazily by its getter. Secondary airports come straight from the API. The full airport list first
 * checks the local row count: when enough rows exist it publishes a placeholder list, and
 * otherwise it downloads every airport, batch-inserts them into the local database and then
 * publishes them. A separate airportsLoaded flag is only stored and returned through its accessors
 * for the UI.
 */
package com.torvovik.hitlistapp.settings.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.database.AppDatabase;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.NearbyAirport;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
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

public class SelectHomeAirportViewModel extends ViewModel {

    private static final String TAG = "SelectAirportsViewModel";
    /**
     * Nothing in this class sets the flag except setAirportsLoaded; it starts false.
     */
    private boolean airportsLoaded = false;

    /**
     * Created by getSecondaryAirports and filled only by a successful network callback.
     */
    private MutableLiveData<List<NearbyAirport>> nearbyAirports;

    /**
     * The first call creates the LiveData and fires the request; later calls return the same
     * instance.
     */
    public LiveData<List<NearbyAirport>> getSecondaryAirports() {
        if (nearbyAirports == null) {
            nearbyAirports = new MutableLiveData<>();
            searchSecondaryAirports();
        }
        return nearbyAirports;
    }

    /**
     * Requires nearbyAirports to exist, so it is reached through getSecondaryAirports first.
     */
    public void searchSecondaryAirports() {

        Call<List<NearbyAirport>> call = NetworkUtils.getApi().getSecondaryAirports(NetworkUtils.getUserTokenHeader());
        call.enqueue(new Callback<List<NearbyAirport>>() {
            @Override
            public void onResponse(Call<List<NearbyAirport>> call, Response<List<NearbyAirport>> response) {
                // The body is null for an error status, and that null is published as is.
                List<NearbyAirport> newNearbyAirports = response.body();

                Log.i(TAG, "onResponse 1");
                nearbyAirports.setValue(newNearbyAirports);
            }

            @Override
            public void onFailure(Call<List<NearbyAirport>> call, Throwable t) {
                // On failure nothing is published, so observers keep their previous value, or see
                // no value on the first load.
                Log.i(TAG, "onFailure -> " + t.getMessage());

            }
        });
    }

    /**
     * Filled either with the placeholder list from checkDBAirports or with the downloaded list.
     */
    private MutableLiveData<List<Airport>> allAirports;

    /**
     * Triggers the database check once; the check decides between the local path and the network
     * path.
     */
    public LiveData<List<Airport>> getAllAirports() {
        if (allAirports == null) {
            allAirports = new MutableLiveData<>();
            checkDBAirports();
        }
        return allAirports;
    }

    /**
     * Counts the Airport rows through the RxJava wrapper. The subscribe gives no error handler and
     * no scheduler.
     */
    public void checkDBAirports() {
        RXSQLite.rx(SQLite.selectCountOf()
                .from(Airport.class)).count().subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long numAirports) throws Exception {
                // With 16 or more stored rows, observers get a one-element list holding a new,
                // empty Airport instead of the stored rows. With 15 or fewer, the full list is
                // downloaded.
                if (numAirports > 15){
                    ArrayList<Airport> newList = new ArrayList<>();
                    newList.add(new Airport());
                    allAirports.setValue(newList);
                }
                else {
                    // Download, store and publish all happen inside requestAllAirports and its
                    // callback.
                    requestAllAirports();
                }
            }
        });
    }

    /**
     * This call carries no user-token header, unlike the other requests here. On failure it only
     * logs, and allAirports is never set.
     */
    private void requestAllAirports() {
        Call<List<Airport>> call = NetworkUtils.getApi().getAllAirports();
        call.enqueue(new Callback<List<Airport>>() {
            @Override
            public void onResponse(Call<List<Airport>> call, Response<List<Airport>> response) {
                List<Airport> newAllAirports = response.body();
                onNewNetworkAirports(newAllAirports);
            }
            @Override
            public void onFailure(Call<List<Airport>> call, Throwable t) {
                Log.i(TAG, "onFailure -> " + t.getMessage());
            }
        });
    }

    /**
     * Stores the downloaded list and then publishes it, so a later checkDBAirports can find the
     * rows locally.
     */
    private void onNewNetworkAirports(List<Airport> newAllAirports) {
        Log.i(TAG, "onResponse 1");
        // A null list (an error reply) skips the database write but is still published as null
        // below.
        if (newAllAirports != null) {
            FlowContentObserver observer = new FlowContentObserver();

            // prepare transaction to store list
            observer.beginTransaction();

            FastStoreModelTransaction<Airport> transaction = FastStoreModelTransaction
                    .insertBuilder(FlowManager.getModelAdapter(Airport.class))
                    .addAll(newAllAirports).build();
            // adds all models to insert into list, or we can use .add() for single item

            // use modelAdapter's statement for insert here
            FlowManager.getDatabase(AppDatabase.class)
                    .executeTransaction(transaction);

            // after done storing on database, notify and return from observer to disable listening for changes
            observer.endTransactionAndNotify();
        }
        // Publishing happens after the synchronous transaction, so observers get the list only
        // once the rows are stored.
        allAirports.setValue(newAllAirports);
    }

    /**
     * Read by the UI to remember whether the airport list was already handled.
     */
    public boolean isAirportsLoaded() {
        return airportsLoaded;
    }

    public void setAirportsLoaded(boolean airportsLoaded) {
        this.airportsLoaded = airportsLoaded;
    }

}
