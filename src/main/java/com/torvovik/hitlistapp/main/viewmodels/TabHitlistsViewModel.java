/*
 * Exposes two independent LiveData streams: the user's own trips, and the user's cities fetched
 * with status "w". Neither loads by itself. Each getter only creates its LiveData, a separate
 * request method fills it, and the getter must run first because the request's callback writes
 * into that field. Every response replaces the previous value, and failures publish null.
 */
package com.torvovik.hitlistapp.main.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.city.CitiesExploreResponse;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabHitlistsViewModel extends ViewModel {

    private MutableLiveData<CitiesExploreResponse> userCities;
    private MutableLiveData<List<ExploreContent>> trips;
    private static final String TAG = "TabHitlistsViewModel";


    public LiveData<List<ExploreContent>> getTrips() {
        if (trips == null) {
            trips = new MutableLiveData<>();
        }
        return trips;
    }

    /**
     * Sends the fixed value "mine"; a response without a body publishes null.
     */
    public void requestTrips(){
        NetworkUtils.getApi().getMyTrips(NetworkUtils.getUserTokenHeader(), "mine").enqueue(new Callback<List<ExploreContent>>() {
            @Override
            public void onResponse(Call<List<ExploreContent>> call, Response<List<ExploreContent>> response) {
                List<ExploreContent> lists = response.body();
                trips.setValue(lists);
                Log.e(TAG, "onResponse hitlists ");
            }

            @Override
            public void onFailure(Call<List<ExploreContent>> call, Throwable t) {
                Log.e(TAG, "onFailure " + t.getMessage());
                trips.setValue(null);
            }
        });
    }

    /**
     * Only creates the LiveData; requestMyCities must be called to fill it.
     */
    public LiveData<CitiesExploreResponse> getMyCities() {
        if (userCities == null) {
            userCities = new MutableLiveData<>();
        }

        return userCities;
    }

    /**
     * The user must be non-null, and limit is passed on unchanged, null included.
     */
    public void requestMyCities(User user, Integer limit) {
        Call<CitiesExploreResponse> call;
        call = NetworkUtils.getApi().getUserCitiesItems(NetworkUtils.getUserTokenHeader(), user.getId(), "w", null, limit);
        call.enqueue(new Callback<CitiesExploreResponse>() {
            @Override
            public void onResponse(Call<CitiesExploreResponse> call, Response<CitiesExploreResponse> response) {
                CitiesExploreResponse citiesResponse = response.body();
                // Replaces any earlier value; a missing body publishes null.
                userCities.setValue(citiesResponse);
            }

            @Override
            public void onFailure(Call<CitiesExploreResponse> call, Throwable t) {
                userCities.setValue(null);
                Log.e(TAG, "onFailure " + t.getMessage());
            }
        });
    }
}
