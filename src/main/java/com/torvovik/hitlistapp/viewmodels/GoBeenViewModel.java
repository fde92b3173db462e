/*
 * Holds one city's per-user details for a screen, and sends want-to-go and trip follow or unfollow
 * changes through NetworkUtils' API. The details are fetched once, on the first getCityUserDetails
 * call, into a LiveData. Later, sendWantToGo posts that same LiveData again with its status
 * changed, so the local change only shows once the details have arrived. Retrofit callbacks write
 * the LiveData, and network failures are only logged. The wantToGo and beenThere flags are plain
 * state that none of the requests read or write.
 */
package com.torvovik.hitlistapp.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.city.UserCityDetails;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoBeenViewModel extends ViewModel {

    private static final String TAG = "CityDetailsViewModel";
    /**
     * Created lazily by getCityUserDetails and shared by both city requests: the fetch fills it,
     * and sendUserCityDetails posts it again after an update.
     */
    private MutableLiveData<UserCityDetails> cityUserDetails;

    public boolean wantToGo = false;
    public boolean beenThere = false;

    /**
     * Only the first call starts a request, using its cityId; later calls return the same LiveData
     * whatever cityId they pass.
     */
    public LiveData<UserCityDetails> getCityUserDetails(String cityId) {
        if (cityUserDetails == null) {
            cityUserDetails = new MutableLiveData<>();
            requestCityUserDetails(cityId);
        }
        return cityUserDetails;
    }

    private void requestCityUserDetails(String cityId) {
        NetworkUtils.getApi().getCityUserDetails(NetworkUtils.getUserTokenHeader(), cityId).enqueue(new Callback<UserCityDetails>() {
            @Override
            public void onResponse(Call<UserCityDetails> call, Response<UserCityDetails> response) {
                UserCityDetails details = response.body();
                // body() is null on an HTTP error status, so observers can receive null here; on a
                // network failure no value is posted at all.
                cityUserDetails.setValue(details);
                Log.i(TAG, "onResponse -> ");
            }

            @Override
            public void onFailure(Call<UserCityDetails> call, Throwable t) {
                Log.i(TAG, "requestCityUserDetails onFailure -> "+t.getMessage());
            }
        });
    }

    /**
     * The boolean is boxed when passed on, so status is never null on this path: true sends "w",
     * false sends "n".
     */
    public void sendWantToGo(String cityId, boolean wantToGo) {
        sendUserCityDetails(cityId, wantToGo);
    }

    private void sendUserCityDetails(String cityId, Boolean wantToGo) {
        String status = null;
        if (wantToGo != null) {
            if (wantToGo) {
                status = "w";
            } else {
                status = "n";
            }
        }
        // status is assigned more than once, so the anonymous callback can't capture it; it reads
        // this effectively final copy instead.
        String finalStatus = status;
        NetworkUtils.getApi().updateUserCityDetails(NetworkUtils.getUserTokenHeader(), cityId, status, null).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // getValue() is null if the details request hasn't delivered yet, or delivered
                // null; then there is nothing to update.
                UserCityDetails newUserDetails = cityUserDetails.getValue();
                // The cached details are updated locally to the sent status, with no re-fetch, once
                // the server has taken it; after an error they are posted again unchanged.
                if (finalStatus != null && newUserDetails != null && response.isSuccessful())
                    newUserDetails.getUserStatus().setStatus(finalStatus);
                cityUserDetails.setValue(newUserDetails);
                Log.i(TAG, "onResponse -> ");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i(TAG, "sendUserCityDetails  -> "+t.getMessage());
            }
        });
    }

    /**
     * Picks followTrip or unfollowTrip by the flag; the outcome is only logged and no LiveData is
     * updated.
     */
    public void sendTripFollow(String tripId, boolean follow) {
        Call<ResponseBody> call;
        if (follow) {
            call = NetworkUtils.getApi().followTrip(NetworkUtils.getUserTokenHeader(), tripId);
        } else {
            call = NetworkUtils.getApi().unfollowTrip(NetworkUtils.getUserTokenHeader(), tripId);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                }
                Log.i(TAG, "onResponse followTrip -> ");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i(TAG, "followTrip  -> "+t.getMessage());
            }
        });
    }

    public boolean isWantToGo() {
        return wantToGo;
    }

    public void setWantToGo(boolean wantToGo) {
        this.wantToGo = wantToGo;
    }

    public boolean isBeenThere() {
        return beenThere;
    }

    public void setBeenThere(boolean beenThere) {
        this.beenThere = beenThere;
    }
}
