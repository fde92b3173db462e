/*
 * Holds the id of the profile being viewed and sends follow or unfollow requests for it.
 * getUserData creates the LiveData once and records the id, but starts no request. It has to be
 * called before followUnfollowUser, otherwise userId is still 0.
 */
package com.torvovik.hitlistapp.main.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileViewModel extends ViewModel {

  private static final String TAG = "UserProfileViewModel";
  private MutableLiveData<User> serverUser;
  private int userId;

  public LiveData<User> getUserData(int userId) {
    if (serverUser == null) {
      serverUser = new MutableLiveData<>();
    }
    this.userId = userId;
    return serverUser;
  }

  /**
   * true follows and false unfollows. The outcome is only logged, so callers are not told whether
   * the request succeeded.
   */
  public void followUnfollowUser(boolean followAction) {

    Call<ResponseBody> call;
    if (followAction) {
      call = NetworkUtils.getApi().followUser(NetworkUtils.getUserTokenHeader(), String.valueOf(userId));
    } else {
      call = NetworkUtils.getApi().unfollowUser(NetworkUtils.getUserTokenHeader(), String.valueOf(userId));
    }

    call.enqueue(new Callback<ResponseBody>() {
      @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.i(TAG, "onResponse -> ");
      }

      @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.i(TAG, "sendUserCityDetails  -> " + t.getMessage());
      }
    });
  }
}
