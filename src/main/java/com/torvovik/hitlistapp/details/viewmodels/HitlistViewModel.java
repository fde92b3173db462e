/*
 * Loads the cities of one list, identified by tripId, into a single LiveData one page at a time.
 * The first getTripDestinations call creates it and fetches offset "0". Later getter calls start
 * nothing. Further pages come from calling requestTripDestinations with another offset.
 */
package com.torvovik.hitlistapp.details.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.DealsCityResponse;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HitlistViewModel extends ViewModel {
    private static final String TAG = "HitlistViewModel";

    private MutableLiveData<DealsCityResponse> tripDestinations;

    // API CALLS
    public LiveData<DealsCityResponse> getTripDestinations(String tripId){
        // Later calls with a different tripId return the existing LiveData and load nothing for
        // the new id.
        if (tripDestinations == null) {
            tripDestinations = new MutableLiveData<DealsCityResponse>();
            requestTripDestinations(tripId, "0");
        }
        return tripDestinations;
    }

    /**
     * Public and writes into tripDestinations, so getTripDestinations must have created it first.
     */
    public void requestTripDestinations(String tripId, String offset) {
        NetworkUtils.getApi().getCitiesFromList(NetworkUtils.getUserTokenHeader(), tripId, offset).enqueue(new Callback<DealsCityResponse>() {
            @Override
            public void onResponse(Call<DealsCityResponse> call, Response<DealsCityResponse> response) {
                // Each response replaces the previous page, so the observer must append pages
                // itself; a null body is posted as it is, as is a failure.
                DealsCityResponse hitlistCityResponse = response.body();
                tripDestinations.setValue(hitlistCityResponse);

            }

            @Override
            public void onFailure(Call<DealsCityResponse> call, Throwable t) {
                Log.e(TAG, "onFailure " + t.getMessage());
                // Posting null on failure gives observers a callback for errors as well as for
                // replies.
                tripDestinations.setValue(null);
            }
        });
    }


    // API CALLS END

}
