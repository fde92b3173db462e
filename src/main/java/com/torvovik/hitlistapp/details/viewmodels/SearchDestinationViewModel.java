/*
 * Loads deals for a destination screen and publishes them through a LiveData. getCities stores the
 * destination type, id and referring list and trip ids, makes a fresh LiveData and calls
 * requestData with null. requestData then picks one of four endpoints from the stored type and id,
 * sends the filter map to every endpoint except the trip one, and writes the answer or null into
 * the LiveData.
 */
package com.torvovik.hitlistapp.details.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;
import android.util.Log;

import com.torvovik.hitlistapp.models.DealsCityResponse;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchDestinationViewModel extends ViewModel {
    private static final String TAG = "SearchDestinationVM";

    private MutableLiveData<DealsCityResponse> cityDeals;

    /**
     * These four are set only by getCities and read by every later requestData call.
     */
    private String id;
    private String type;
    private String refListId;
    private String refTripId;
    /**
     * Set only through setFilters, which turns null into an empty Filters. Every request except a
     * trip request reads it, so setFilters must run before getCities unless the type is trip.
     */
    private Filters filters;

    public LiveData<DealsCityResponse> getCities(String type, String id, String refListId, String refTripId) {
        this.type = type;
        this.id = id;
        this.refListId = refListId;
        this.refTripId = refTripId;

        // Each call makes a new LiveData, so an observer of an earlier one gets no values from
        // later requests.
        cityDeals = new MutableLiveData<>();
        requestData(null);
        return cityDeals;
    }

    public void setFilters(Filters filters) {
        this.filters = filters != null ? filters : new Filters();
    }

    /**
     * next is passed unchanged to whichever endpoint is chosen. listId and tripId start as the
     * referring ids, and only the list or trip type replaces one of them with id.
     */
    public void requestData(String next) {
        String countryId = null;
        String continentId = null;
        String listId = this.refListId;
        String tripId = this.refTripId;

        boolean isContinent = false;
        boolean isCountry = false;
        boolean isList = false;
        boolean isTrip = false;

        // Any non-empty type other than the four named ones is treated as a country. With an empty
        // type no flag is set, so id alone decides: "all" goes to the destination endpoint with
        // null country and continent, and anything else goes to getMyDeals.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("continent")) {
                continentId = id;
                isContinent = true;

            } else if (type.equals("country")) {
                countryId = id;
                isCountry = true;

            } else if (type.equals("list")) {
                listId = id;
                isList = true;

            } else if (type.equals("trip")) {
                tripId = id;
                isTrip = true;
            } else {
                countryId = id;
                isCountry = true;
            }
        }

        Call<DealsCityResponse> api;

        if (isTrip) {
            api = NetworkUtils.getApi().getTripDestinations(NetworkUtils.getUserTokenHeader(), tripId, next);

        } else if (isList) {
            HashMap<String, String> map = filters.getMap();
            api = NetworkUtils.getApi().getAllDealsForList(NetworkUtils.getUserTokenHeader(), listId, next, map);

        } else if (isContinent || isCountry || (id != null && id.equals("all"))) {
            HashMap<String, String> map = filters.getMap();
            api = NetworkUtils.getApi().getAllDealsByDestination(NetworkUtils.getUserTokenHeader(),
                    countryId,
                    continentId,
                    listId,
                    tripId,
                    next, map);
        } else {
            HashMap<String, String> map = filters.getMap();
            api = NetworkUtils.getApi().getMyDeals(NetworkUtils.getUserTokenHeader(), next, map);
        }

        // The answer goes to the LiveData of the getCities call it belongs to.
        final MutableLiveData<DealsCityResponse> target = cityDeals;
        api.enqueue(new Callback<DealsCityResponse>() {
            @Override
            public void onResponse(Call<DealsCityResponse> call, Response<DealsCityResponse> response) {
                // Retrofit gives a null body for a non-success status, so observers see null here
                // as well as on failure.
                DealsCityResponse dealsResponse = response.body();

                target.setValue(dealsResponse);
                Log.i(TAG, "onResponse");
                //TODO add error handling if the response is not successfull
            }

            @Override
            public void onFailure(Call<DealsCityResponse> call, Throwable t) {
                t.printStackTrace();
                target.setValue(null);

                Log.i(TAG, "onFailure");
                //TODO add error handling if the network is not successful
            }
        });
    }

    public Filters getFilters() {
        return filters;
    }
}
