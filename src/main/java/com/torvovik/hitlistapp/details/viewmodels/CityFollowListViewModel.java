/*
 * Sends a want-to-go change for a city and, if the server accepts it, posts an event with the city
 * id and the new flag to one LiveData that a list screen observes. getCityFollows only creates
 * that LiveData and starts no request. It must run before sendWantToGo, whose callback writes into
 * it. Failures and non-2xx replies post nothing.
 */
package com.torvovik.hitlistapp.details.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.details.models.ui.CityFollowListEvent;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class used to handle network communication with server regarding city (wantToGo) handling
 */
public class CityFollowListViewModel extends ViewModel {
    private static final String TAG = "CityFollowListViewModel";

    private MutableLiveData<CityFollowListEvent> cityFollowList;

    // API CALLS
    public LiveData<CityFollowListEvent> getCityFollows(){
        if (cityFollowList == null) {
            cityFollowList = new MutableLiveData<>();
        }
        return cityFollowList;
    }

    public void sendWantToGo(String cityId, boolean wantToGo) {
        sendUserCityDetails(cityId, wantToGo);
    }

    /**
     * true maps to "w" and false to "n"; the been-there value is always sent as null from here.
     */
    private void sendUserCityDetails(final String cityId, final Boolean wantToGo) {
        String status = null;
        if(wantToGo != null){
            if(wantToGo){
                status = "w";
            }else{
                status = "n";
            }
        }
        final String finalStatus = status;
        NetworkUtils.getApi().updateUserCityDetails(NetworkUtils.getUserTokenHeader(), cityId, status, null).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    return;
                }

                CityFollowListEvent cityFollowListEvent = new CityFollowListEvent();
                cityFollowListEvent.cityId = cityId;

                // Through sendWantToGo the flag is a non-null boolean, so the event always carries
                // it.
                if(finalStatus != null){
                    cityFollowListEvent.wantToGo = wantToGo;
                }

                cityFollowList.setValue(cityFollowListEvent);

                Log.i(TAG, "onResponse -> ");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i(TAG, "sendUserCityDetails  -> " + t.getMessage());
            }
        });
    }

}
