/*
 * Loads one user's cities a page at a time and that user's scores into LiveData, keeps the display
 * names of the latest non-empty page as labels, and sends want-to-go choices without publishing a
 * result. getMyCities must run first: it stores the userId used by every city request and creates
 * the LiveData the callbacks write into. Failures publish null.
 */
package com.torvovik.hitlistapp.main.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.DealsCityResponse;
import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.torvovik.hitlistapp.models.user.Scores;
import com.torvovik.hitlistapp.models.user.UserProfileStats;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCitiesVisitedViewModel extends ViewModel {

    private MutableLiveData<DealsCityResponse> userCities;
    private MutableLiveData<UserProfileStats> userScores;

    /**
     * Starts empty and is replaced, not appended to, by each non-empty page, so it holds only the
     * latest page's names.
     */
    private List<String> cityNames = new ArrayList<>();
    private Integer userId;

    private static final String TAG = "TabProfileViewModel";


    /**
     * The userId is stored on every call, but the first page, offset "0", is requested only when
     * the LiveData is first created.
     */
    public LiveData<DealsCityResponse> getMyCities(int userId) {
        this.userId = userId;
        if (userCities == null) {
            userCities = new MutableLiveData<>();
            requestMyCities("0");
        }
        return userCities;
    }

    /**
     * Both arguments matter only on the first call: given initial scores, the value is seeded
     * locally with them as the visited scores and no request is sent; otherwise the scores are
     * fetched.
     */
    public LiveData<UserProfileStats> getScores(Integer userId, Scores initialScores) {
        if (userScores == null) {
            userScores = new MutableLiveData<>();
            if (initialScores != null) {
                UserProfileStats initStats = new UserProfileStats();
                initStats.setVisited(initialScores);
                userScores.setValue(initStats);
            }
            else {
                requestScores(userId);
            }
        }

        return userScores;
    }

    public void requestMyCities(String offset) {
        requestMyCities(offset, "b");
    }

    public void requestScores(Integer userId) {
        Call<UserProfileStats> call;
        // A null userId fetches through getMyScores with only the token header; otherwise
        // getUserScores is asked for that id.
        if(userId == null) {
            call = NetworkUtils.getApi().getMyScores(NetworkUtils.getUserTokenHeader());
        }
        else {
            call = NetworkUtils.getApi().getUserScores(NetworkUtils.getUserTokenHeader(), userId);
        }

        call.enqueue(new Callback<UserProfileStats>() {
            @Override
            public void onResponse(Call<UserProfileStats> call, Response<UserProfileStats> response) {
                UserProfileStats userProfileStats = response.body();
                // A response without a body publishes null, the same as a failure.
                userScores.setValue(userProfileStats);
            }

            @Override
            public void onFailure(Call<UserProfileStats> call, Throwable t) {
                userScores.setValue(null);
                Log.e(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    public void requestMyCities(String offset, String status) {
        Call<DealsCityResponse> call;
        call = NetworkUtils.getApi().getAllUserCities(NetworkUtils.getUserTokenHeader(), userId, status, offset, null);

        call.enqueue(new Callback<DealsCityResponse>() {
            @Override
            public void onResponse(Call<DealsCityResponse> call, Response<DealsCityResponse> response) {
                DealsCityResponse citiesResponse = response.body();
                // An empty or missing page leaves the previous labels in place, while the response
                // itself is still published below.
                if(citiesResponse != null && citiesResponse.getResults() != null && !citiesResponse.getResults().isEmpty()) {
                    cityNames = new ArrayList<>();
                    for (HitlistCity hitlistCity: citiesResponse.getResults()) {
                        cityNames.add(hitlistCity.getCityDisplayName());
                    }
                }
                userCities.setValue(citiesResponse);

            }

            @Override
            public void onFailure(Call<DealsCityResponse> call, Throwable t) {
                userCities.setValue(null);
                Log.e(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    public List<String> getCityLabels() {
        return cityNames;
    }

    public void sendUserCityDetails(String cityId, Boolean wantToGo) {
        String status = null;
        // true sends "w", false sends "n", and null sends no status at all.
        if(wantToGo != null) {
            if (wantToGo) {
                status = "w";
            }
            else {
                status = "n";
            }
        }
        // The reply is only logged; no LiveData changes, so the screen must update its own state.
        NetworkUtils.getApi().updateUserCityDetails(NetworkUtils.getUserTokenHeader(), cityId, status, null).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, "onResponse -> " );

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i(TAG, "sendUserCityDetails  -> " + t.getMessage());
            }
        });
    }
}
