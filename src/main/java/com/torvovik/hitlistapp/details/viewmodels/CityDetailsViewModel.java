/*
 * Loads one city's details, deals, hotels, the user's own status for it and friends linked to it,
 * each into its own LiveData for the details screen to observe. Each public getter creates its
 * LiveData on the first call and starts the matching request. The private request method then
 * posts the reply body into that LiveData. sendWantToGo and sendBeenThere push a status change to
 * the server. They patch the user details already held in memory rather than loading them again.
 */
package com.torvovik.hitlistapp.details.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.city.City;
import com.torvovik.hitlistapp.models.city.CityDeals;
import com.torvovik.hitlistapp.models.city.HotelResponse;
import com.torvovik.hitlistapp.models.city.UserCityDetails;
import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendResponse;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityDetailsViewModel extends ViewModel {
    private static final String TAG = "CityDetailsViewModel";

    /**
     * Each LiveData stays null until its getter is first called, and the request callbacks write
     * into these same fields.
     */
    private MutableLiveData<City> city;
    private MutableLiveData<CityDeals> cityDeals;
    private MutableLiveData<UserCityDetails> cityUserDetails;
    private MutableLiveData<AddressBookFriendResponse> cityFriends;
    private MutableLiveData<HotelResponse> cityHotels;

    /**
     * Plain flags held for the screen; no request here reads or writes them, and sendWantToGo and
     * sendBeenThere take their values as arguments instead.
     */
    public boolean wantToGo = false;
    public boolean beenThere = false;

    // API CALLS
    public LiveData<City> getCityDetails(String cityId, String entryPoint, String listId) {
        // Only the first call creates the LiveData and starts the request; later calls return the
        // same object, so a different cityId, entryPoint or listId passed later is ignored and
        // nothing is refetched.
        if (city == null) {
            city = new MutableLiveData<City>();
            requestCityDetails(cityId, entryPoint, listId);
        }
        return city;
    }

    /**
     * Returns null until getCityDetails has run once, because this getter never creates the
     * LiveData.
     */
    public LiveData<City> getLoadedCityDetails() {
        return city;
    }

    public LiveData<CityDeals> getCityDeals(String cityId) {
        if (cityDeals == null) {
            cityDeals = new MutableLiveData<CityDeals>();
            // Deals are always requested from offset "0"; this class asks for no other offset.
            requestCityDeals(cityId, "0");
        }
        return cityDeals;
    }

    public LiveData<CityDeals> getLoadedCityDeals() {
        return cityDeals;
    }

    public LiveData<HotelResponse> getCityHotels(String cityId) {
        if (cityHotels == null) {
            cityHotels = new MutableLiveData<HotelResponse>();
            requestCityHotels(cityId);
        }
        return cityHotels;
    }

    public LiveData<UserCityDetails> getCityUserDetails(String cityId) {
        if (cityUserDetails == null) {
            cityUserDetails = new MutableLiveData<UserCityDetails>();
            requestCityUserDetails(cityId);
        }
        return cityUserDetails;
    }

    public LiveData<AddressBookFriendResponse> getCityFriends(String cityId) {
        if (cityFriends == null) {
            cityFriends = new MutableLiveData<AddressBookFriendResponse>();
            requestCityUserFriends(cityId);
        }
        return cityFriends;
    }

    private void requestCityDetails(String cityId, String entryPoint, String listId) {
        // Retrofit on Android runs these callbacks on the main thread, which setValue requires.
        NetworkUtils.getApi().getCityDetails(NetworkUtils.getUserTokenHeader(), cityId, entryPoint, listId).enqueue(new Callback<City>() {
            @Override
            public void onResponse(Call<City> call, Response<City> response) {
                // For a non-2xx reply body() is null, and that null is posted as it is, so
                // observers must handle a null City.
                City cityData = response.body();
                city.setValue(cityData);

            }

            @Override
            public void onFailure(Call<City> call, Throwable t) {
                // A failure is only logged; the LiveData keeps its previous value and observers
                // get no callback.
                Log.i(TAG, "requestCityDetails onFailure -> " + t.getMessage());
            }
        });
    }

    private void requestCityDeals(String cityId, String offset) {
        NetworkUtils.getApi().getCityDeals(NetworkUtils.getUserTokenHeader(), cityId, offset).enqueue(new Callback<CityDeals>() {
            @Override
            public void onResponse(Call<CityDeals> call, Response<CityDeals> response) {

                CityDeals dealsData = response.body();
                cityDeals.setValue(dealsData);

            }

            @Override
            public void onFailure(Call<CityDeals> call, Throwable t) {
                Log.i(TAG, "requestCityDeals onFailure -> " + t.getMessage());
            }
        });
    }

    private void requestCityUserDetails(String cityId) {
        NetworkUtils.getApi().getCityUserDetails(NetworkUtils.getUserTokenHeader(), cityId).enqueue(new Callback<UserCityDetails>() {
            @Override
            public void onResponse(Call<UserCityDetails> call, Response<UserCityDetails> response) {
                UserCityDetails details = response.body();
                cityUserDetails.setValue(details);
                Log.i(TAG, "onResponse -> ");
            }

            @Override
            public void onFailure(Call<UserCityDetails> call, Throwable t) {
                Log.i(TAG, "requestCityUserDetails onFailure -> " + t.getMessage());
            }
        });
    }

    /**
     * Public, but it writes to cityFriends, which only getCityFriends creates, so that getter must
     * run first.
     */
    public void requestCityUserFriends(String cityId) {
        NetworkUtils.getApi().getCityFriends(NetworkUtils.getUserTokenHeader(), cityId).enqueue(new Callback<AddressBookFriendResponse>() {
            @Override
            public void onResponse(Call<AddressBookFriendResponse> call, Response<AddressBookFriendResponse> response) {
                AddressBookFriendResponse addressBookFriendResponse = response.body();
                cityFriends.setValue(addressBookFriendResponse);
                Log.i(TAG, "onResponse -> ");
            }

            @Override
            public void onFailure(Call<AddressBookFriendResponse> call, Throwable t) {
                Log.i(TAG, "requestCityUserFriends onFailure -> " + t.getMessage());
            }
        });
    }

    private void requestCityHotels(String cityId) {
        NetworkUtils.getApi().getCityHotels(NetworkUtils.getUserTokenHeader(), cityId).enqueue(new Callback<HotelResponse>() {
            @Override
            public void onResponse(Call<HotelResponse> call, Response<HotelResponse> response) {
                HotelResponse hotelResponse = response.body();
                cityHotels.setValue(hotelResponse);

                Log.i(TAG, "onResponse -> ");
            }

            @Override
            public void onFailure(Call<HotelResponse> call, Throwable t) {
                Log.i(TAG, "requestCityHotels onFailure -> " + t.getMessage());
            }
        });
    }

    public void sendWantToGo(String cityId, boolean wantToGo) {
        // Passing null for beenThere means only the status is sent.
        sendUserCityDetails(cityId, null, wantToGo);
    }

    public void sendBeenThere(String cityId, boolean beenThere) {
        sendUserCityDetails(cityId, beenThere, null);
    }

    /**
     * Turns the nullable flags into request values: sendBeenThere(id, true) gives beenThereInt 1
     * and status null; sendWantToGo(id, false) gives status "n" and beenThereInt null. A null
     * value is passed through for whichever field is not being set.
     */
    private void sendUserCityDetails(String cityId, Boolean beenThere, Boolean wantToGo) {
        String status = null;
        Integer beenThereInt = null;
        if(beenThere!=null) {
            beenThereInt = beenThere ? 1 : 0;
        }
        if(wantToGo !=null){
            if(wantToGo){
                status = "w";
            }else{
                status = "n";
            }
        }
        // Copied into a final local so the anonymous callback can read the status that was
        // actually sent.
        final String finalStatus = status;
        NetworkUtils.getApi().updateUserCityDetails(NetworkUtils.getUserTokenHeader(), cityId, status, beenThereInt).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // update value locally
                UserCityDetails newUserDetails = cityUserDetails == null ? null : cityUserDetails.getValue();
                // The local value is patched to match what was sent instead of being refetched,
                // once getCityUserDetails has loaded it and only if the server took the change.
                if (newUserDetails == null) {
                    return;
                }
                if(beenThere != null && response.isSuccessful()){
                    newUserDetails.getUserStatus().setBeenThere(beenThere);
                }
                if(finalStatus != null && response.isSuccessful()){
                    newUserDetails.getUserStatus().setStatus(finalStatus);
                }
                // Setting the same object again still notifies observers, so the screen redraws
                // with the patched status, or with the unchanged one when the server refused.
                cityUserDetails.setValue(newUserDetails);

                Log.i(TAG, "onResponse -> ");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i(TAG, "sendUserCityDetails  -> " + t.getMessage());
            }
        });
    }


    // getters and setters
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
