/*
 * Fetches deal pages for a city, either from the general city-deals endpoint with the current
 * filters or, in trip mode, from a trip's flights. getCityDeals starts a query at offset "0" and
 * returns a fresh LiveData. requestCityDeals then fetches further pages by offset into that same
 * holder, so each page replaces the previous value rather than adding to it. Trip details load
 * once into their own LiveData, and the filters persist across queries until replaced.
 */
package com.torvovik.hitlistapp.details.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.util.Log;

import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.city.CityDeals;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityDealsViewModel extends ViewModel {
    private static final String TAG = "CityDealsViewModel";
    private MutableLiveData<CityDeals> cityDeals;

    private MutableLiveData<ExploreContent> tripData;
    private Filters filters;
    /**
     * Set by getCityDeals and read by later requestCityDeals calls, so paging keeps the endpoint
     * chosen when the query started.
     */
    private boolean useTrip;

    public LiveData<CityDeals> getCityDeals(String cityId, String kind, String refTripId, boolean useTrip) {
        // A fresh LiveData on every call, so observers of an earlier query stop receiving pages.
        cityDeals = new MutableLiveData<>();
        this.useTrip = useTrip;
        // The null first value shows observers a cleared state before the first page arrives.
        cityDeals.setValue(null);
        requestCityDeals(cityId, kind, refTripId, "0");

        return cityDeals;
    }

    /**
     * Returns null until getCityDeals has run.
     */
    public LiveData<CityDeals> getLoadedCityDeals() {
        return cityDeals;
    }


    /**
     * Requires an earlier getCityDeals call; otherwise cityDeals is null when the response is
     * delivered.
     */
    public void requestCityDeals(String cityId, String kind, String refTripId, String offset) {
        // Falls back to default filters when none have been set.
        if (filters == null) {
            filters = new Filters();
        }

        Call<CityDeals> apiCall;
        HashMap<String, String> filtersMap = filters.getMap();

        if (useTrip) {
            // The trip endpoint takes no filters map.
            apiCall = NetworkUtils.getApi().getTripFlights(NetworkUtils.getUserTokenHeader(), refTripId, cityId, offset);
        } else {
            apiCall = NetworkUtils.getApi().getCityDeals(NetworkUtils.getUserTokenHeader(), cityId, offset, refTripId, filtersMap);
        }

        apiCall.enqueue(new Callback<CityDeals>() {
            @Override
            public void onResponse(@NonNull Call<CityDeals> call, @NonNull Response<CityDeals> response) {
                CityDeals cityDealsTemp = response.body();
                // A non-2xx response has a null body, which is published like the initial cleared
                // state.
                cityDeals.setValue(cityDealsTemp);
                Log.i(TAG, "requestCityDeals onResponse offset -> " + offset);

            }

            @Override
            public void onFailure(@NonNull Call<CityDeals> call, Throwable t) {
                // Failures are only logged, and the holder keeps its last page.
                Log.i(TAG, "requestCityDeals onFailure -> " + t.getMessage());
            }
        });
    }

    public LiveData<ExploreContent> getTripData(String tripId) {
        // The tripId is used only on the first call; later calls return the same holder whatever
        // id they pass.
        if (tripData == null) {
            tripData = new MutableLiveData<>();
            requestTripData(tripId);
        }
        return tripData;
    }


    public void requestTripData(String tripId) {
        NetworkUtils.getApi().getSingleTripData(NetworkUtils.getUserTokenHeader(), tripId).enqueue(new Callback<ExploreContent>() {
            @Override
            public void onResponse(@NonNull Call<ExploreContent> call, @NonNull Response<ExploreContent> response) {
                ExploreContent exploreContent = response.body();
                tripData.setValue(exploreContent);
                Log.i(TAG, "getSingleTripData onResponse");
            }

            @Override
            public void onFailure(@NonNull Call<ExploreContent> call, Throwable t) {
                // TODO: add error to viewmodel status
                Log.i(TAG, "getSingleTripData onFailure -> " + t.getMessage());
            }
        });
    }

    /**
     * New filters take effect on the next requestCityDeals call; nothing is refetched here.
     */
    public void setFilters(Filters filters) {
        this.filters = filters;
    }

    public Filters getFilters() {
        return filters;
    }
}
