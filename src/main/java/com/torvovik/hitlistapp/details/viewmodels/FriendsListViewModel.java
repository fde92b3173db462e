/*
 * Loads one page of people into a single LiveData shared by two kinds of list: a trip's followers
 * or a city's friends, and the user's own followers or following. getFriends and getFollowers
 * ignore their arguments and only create and return that LiveData. A request starts only when
 * requestFriends or requestFollowers is called, and that must come after one of the getters
 * because both write to it. Each reply replaces the previous value.
 */
package com.torvovik.hitlistapp.details.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.details.activities.FriendsListActivity;
import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendResponse;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsListViewModel extends ViewModel {
    private static final String TAG = "FriendsListViewModel";

    private MutableLiveData<AddressBookFriendResponse> friends;

    // API CALLS
    public LiveData<AddressBookFriendResponse> getFriends(String kind, String tripCityId){
        // Arguments are unused here; kind and id only matter when passed to requestFriends.
        if (friends == null) {
            friends = new MutableLiveData<AddressBookFriendResponse>();
        }
        return friends;
    }

    /**
     * offset is handed to the API unchanged.
     */
    public void requestFriends(String kind, String id, String offset) {
        Call<AddressBookFriendResponse> request = null;
        // kind must be "trip" or "city"; any other value, or none, loads nothing and posts null.
        if("trip".equals(kind)){
            request = NetworkUtils.getApi().getSingleTripFollowers(NetworkUtils.getUserTokenHeader(), id, offset);
        }else if("city".equals(kind)){
            request = NetworkUtils.getApi().getCityFriends(NetworkUtils.getUserTokenHeader(), id, offset);
        }else{
            friends.setValue(null);
            return;
        }

        request.enqueue(new Callback<AddressBookFriendResponse>() {
            @Override
            public void onResponse(Call<AddressBookFriendResponse> call, Response<AddressBookFriendResponse> response) {
                AddressBookFriendResponse addressBookFriendResponse = response.body();
                friends.setValue(addressBookFriendResponse);

                Log.i(TAG, "onResponse requestFriends");
            }

            @Override
            public void onFailure(Call<AddressBookFriendResponse> call, Throwable t) {
                Log.i(TAG, "requestFriends onFailure -> " + t.getMessage());
                // Failure posts null, the same value a non-2xx reply or an unknown kind produces,
                // so observers see one null case for all three.
                friends.setValue(null);
            }
        });
    }


    // API CALLS
    public LiveData<AddressBookFriendResponse> getFollowers(int followMode){
        // Returns the same LiveData as getFriends, so within one ViewModel both lists arrive
        // through one stream.
        if (friends == null) {
            friends = new MutableLiveData<AddressBookFriendResponse>();
        }
        return friends;
    }

    /**
     * offset is handed to the API unchanged, as in requestFriends.
     */
    public void requestFollowers(int followMode, String offset) {
        Call<AddressBookFriendResponse> request = null;
        // MODE_FOLLOWERS loads the user's followers and MODE_FOLLOWING the accounts the user
        // follows; any other value leaves request null.
        if(followMode==FriendsListActivity.MODE_FOLLOWERS){
            request = NetworkUtils.getApi().getMyFollowers(NetworkUtils.getUserTokenHeader(), offset);
        }if(followMode==FriendsListActivity.MODE_FOLLOWING){
            request = NetworkUtils.getApi().getMyFollowing(NetworkUtils.getUserTokenHeader(), offset);
        }

        request.enqueue(new Callback<AddressBookFriendResponse>() {
            @Override
            public void onResponse(Call<AddressBookFriendResponse> call, Response<AddressBookFriendResponse> response) {
                AddressBookFriendResponse addressBookFriendResponse = response.body();
                friends.setValue(addressBookFriendResponse);

                Log.i(TAG, "onResponse requestFriends");
            }

            @Override
            public void onFailure(Call<AddressBookFriendResponse> call, Throwable t) {
                Log.i(TAG, "requestFriends onFailure -> " + t.getMessage());
                // As in requestFriends, failure posts null so observers still get a callback.
                friends.setValue(null);
            }
        });
    }


    // API CALLS END

}
