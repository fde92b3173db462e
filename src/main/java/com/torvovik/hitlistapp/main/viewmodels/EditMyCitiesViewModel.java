/*
 * Backs the city-editing screen with two LiveData lists: the user's sample cities, fetched once,
 * and results of free-text city searches. Call order matters: getSampleSearches(User) stores the
 * user and creates the sample LiveData before its request runs, and getQuerySearches must create
 * the query LiveData before requestSearchResults, whose callbacks write into it. removeAddCity
 * edits the sample list in place and republishes it. Failures and empty bodies publish null, so
 * observers must handle null.
 */
package com.torvovik.hitlistapp.main.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.DealsCityResponse;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.city.CitySearch;
import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditMyCitiesViewModel extends ViewModel   {

    private MutableLiveData<List<HitlistCity>> sampleSearches;
    private MutableLiveData<List<HitlistCity>> querySearches;
    private static final String TAG = "EditMyCitiesViewModel";
    private User currentUser;


    /**
     * The user is replaced on every call, but the request is sent only when the LiveData is first
     * created, so a later, different user does not trigger a refetch.
     */
    public MutableLiveData<List<HitlistCity>> getSampleSearches(User currentUser) {
        this.currentUser = currentUser;
        if (sampleSearches == null) {
            sampleSearches = new MutableLiveData<>();
            requestSearchSample();
        }
        return sampleSearches;
    }

    /**
     * Returns null until the User overload has run once.
     */
    public MutableLiveData<List<HitlistCity>> getSampleSearches(){
        return sampleSearches;
    }

    public MutableLiveData<List<HitlistCity>> getQuerySearches() {
        if (querySearches == null) {
            querySearches = new MutableLiveData<>();
        }
        return querySearches;
    }

    private void requestSearchSample(){
        Call<DealsCityResponse> call;
        // currentUser must be non-null here; getSampleSearches(User) sets it just before this
        // call.
        call = NetworkUtils.getApi().getAllUserCities(NetworkUtils.getUserTokenHeader(), currentUser.getId(), "b", null, null);

        call.enqueue(new Callback<DealsCityResponse>() {
            @Override
            public void onResponse(Call<DealsCityResponse> call, Response<DealsCityResponse> response) {
                DealsCityResponse citiesResponse = response.body();
                if(citiesResponse != null){
                    // Retrofit on Android delivers callbacks on the main thread, which setValue
                    // requires.
                    sampleSearches.setValue(citiesResponse.getResults());
                }
                else {
                    sampleSearches.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<DealsCityResponse> call, Throwable t) {
                sampleSearches.setValue(null);
                Log.e(TAG, "onFailure " + t.getMessage());
            }
        });

    }

    public void requestSearchResults(String query){

        Call<CitySearch> call;

        call = NetworkUtils.getApi().getCitiesSearchResult(NetworkUtils.getUserTokenHeader(), query);

        call.enqueue(new Callback<CitySearch>() {
            @Override
            public void onResponse(Call<CitySearch> call, Response<CitySearch> response) {
                CitySearch citySearch = response.body();

                if(citySearch != null){
                    // A body whose city list is empty is published as that list, not as null, so
                    // observers can tell no matches from a failed request.
                    List<HitlistCity>  resultInterfaces= citySearch.getCities();
                    if(!resultInterfaces.isEmpty()){
                    }
                    querySearches.setValue(resultInterfaces);
                }
                else {
                    querySearches.setValue(null);
                }

            }

            @Override
            public void onFailure(Call<CitySearch> call, Throwable t) {
                Log.i(TAG, "requestSearchResults onFailure -> " + t.getMessage());
                querySearches.setValue(null);
            }
        });
    }

    public void removeAddCity(HitlistCity hitlistCity, boolean isChecked){
        // Does nothing while the sample list has not loaded or was published as null.
        List<HitlistCity> sampleCities = sampleSearches.getValue();
        if(sampleCities != null){
            if(!isChecked){
                // remove from array
                for( int i = 0; i < sampleCities.size(); i++){
                    // Matches by canonical name and removes only the first match; unchecking a
                    // city that is not in the list changes nothing.
                    if(sampleCities.get(i).getCanonicalName().equals(hitlistCity.getCanonicalName())){
                        sampleCities.remove(i);
                        break;
                    }
                }
            }
            else {
                // Add Array Item
                sampleCities.add(hitlistCity);
            }

            // Republishes the same list instance so observers are notified of the in-place change;
            // adding does not look for an existing entry, so checking a city twice adds it twice.
            sampleSearches.setValue(sampleCities);
        }
    }
}
