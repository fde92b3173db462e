/*
 * Loads profile data (the user record, score stats and visited cities) either for the signed-in
 * user or for another user chosen through setId, and publishes each result through its own
 * LiveData. Each getter creates its LiveData once and then starts a fresh request on every call,
 * so calling it again refreshes the value. initialId picks the endpoint in all three requests:
 * null selects the signed-in user's own endpoints, and a number selects that user's. setId has to
 * run before the getters for the choice to apply, and a network failure publishes null.
 */
package com.torvovik.hitlistapp.main.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.city.CitiesResponse;
import com.torvovik.hitlistapp.models.user.UserProfileStats;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabProfileViewModel extends ViewModel {

  private static final String TAG = "TabProfileViewModel";
  private MutableLiveData<User> serverUser;
  private MutableLiveData<CitiesResponse> userCities;
  private MutableLiveData<UserProfileStats> userScores;
  /**
   * Null until setId is called; while null, every request targets the signed-in user's own data.
   */
  private Integer initialId;

  public LiveData<UserProfileStats> getMyScores() {
    if (userScores == null) {
      userScores = new MutableLiveData<>();
    }

    // Runs on every call, not only when the LiveData is first created, so each call triggers a new
    // network round trip.
    requestScores();

    return userScores;
  }

  public LiveData<CitiesResponse> getMyCities(User user, Integer limit) {
    if (userCities == null) {
      userCities = new MutableLiveData<>();
    }

    requestMyCities(user, limit);

    return userCities;
  }

  public LiveData<User> getUserData() {
    if (serverUser == null) {
      serverUser = new MutableLiveData<>();
    }

    requestUserData();

    return serverUser;
  }

  /**
   * Needs getMyScores to have run first, because the callback writes to userScores without
   * creating it.
   */
  public void requestScores() {

    Call<UserProfileStats> call;
    if (initialId == null) {
      call = NetworkUtils.getApi().getMyScores(NetworkUtils.getUserTokenHeader());
    } else {
      call = NetworkUtils.getApi().getUserScores(NetworkUtils.getUserTokenHeader(), initialId);
    }

    call.enqueue(new Callback<UserProfileStats>() {
      @Override public void onResponse(Call<UserProfileStats> call,
          Response<UserProfileStats> response) {
        // An HTTP error status arrives here rather than in onFailure, and body() is then null, so
        // observers get null in that case as well.
        userScores.setValue(response.body());
      }

      @Override public void onFailure(Call<UserProfileStats> call, Throwable t) {
        userScores.setValue(null);
        Log.e(TAG, "onFailure " + t.getMessage());
      }
    });
  }

  /**
   * user is read only when initialId is null; when an id is set, that user's cities are requested
   * and user is never dereferenced.
   */
  public void requestMyCities(User user, Integer limit) {

    Call<CitiesResponse> call;

    if (initialId == null) {
      call = NetworkUtils.getApi().getUserCities(NetworkUtils.getUserTokenHeader(), user.getId(), "b",
          null, limit);
    } else {
      call = NetworkUtils.getApi().getUserCities(NetworkUtils.getUserTokenHeader(), initialId, "b", null, limit);
    }

    call.enqueue(new Callback<CitiesResponse>() {
      @Override public void onResponse(Call<CitiesResponse> call,
          Response<CitiesResponse> response) {
        userCities.setValue(response.body());
      }

      @Override public void onFailure(Call<CitiesResponse> call, Throwable t) {
        userCities.setValue(null);
        Log.e(TAG, "onFailure " + t.getMessage());
      }
    });
  }

  public void requestUserData() {

    Call<User> call = null;

    if (initialId == null) {
      call = NetworkUtils.getApi().getProfile(NetworkUtils.getUserTokenHeader());
    } else {
      call = NetworkUtils.getApi().getUserProfile(NetworkUtils.getUserTokenHeader(), initialId);
    }

    call.enqueue(new Callback<User>() {
      @Override public void onResponse(Call<User> call, Response<User> response) {
        User user = response.body();

        // Unlike the other two callbacks, a null body keeps the previous value instead of
        // publishing null.
        if (user != null) {
          // Only the signed-in user's own profile is saved locally, as the one stored User.
          if (initialId == null) {
            user.save();
          }
          serverUser.setValue(user);
        }
        Log.i(TAG, "getProfile onResponse");
      }

      @Override public void onFailure(Call<User> call, Throwable t) {
        serverUser.setValue(null);
        Log.i(TAG, "onFailure " + t.getMessage());
      }
    });
  }

  /**
   * Affects only requests started after this call; values already published stay as they are.
   */
  public void setId(Integer id) {
    this.initialId = id;
  }
}
