/*
 * Loads travel deals for a preview screen, either across a destination scope (getCities) or for a
 * single city (getCityDeals). Each getter stores its parameters in fields, creates a new LiveData
 * and fetches the first page with a null cursor. requestData and requestCityDeals can then be
 * called again with a next token, and the later pages go into the same LiveData. setFilters must
 * run before either getter, because both request builders read filters without a null check and
 * send its map as query options.
 */
package com.torvovik.hitlistapp.main.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;
import android.util.Log;

import com.torvovik.hitlistapp.models.DealsCityResponse;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.city.CityDeals;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripPlannerPreviewViewModel extends ViewModel {

  private static final String TAG = "TripPlannerPrevVM";
  private MutableLiveData<DealsCityResponse> deals;
  private MutableLiveData<CityDeals> cityDeals;
  /**
   * These hold the scope of the current query between calls, so paging requests reuse it.
   */
  private String type, id, refListId, refTripId;
  private Filters filters;

  public LiveData<DealsCityResponse> getCities(String type, String id, String listId, String tripId) {

    this.type = type;
    this.id = id;
    this.refListId = listId;
    this.refTripId = tripId;

    // A new LiveData is created on each call, so observers of an earlier one get no further
    // updates.
    deals = new MutableLiveData<>();
    requestData(null);

    return deals;
  }

  public LiveData<CityDeals> getCityDeals(String type, String id) {

    this.type = type;
    this.id = id;

    cityDeals = new MutableLiveData<>();
    requestCityDeals(null);

    return cityDeals;
  }

  public void setFilters(Filters filters) {
    // A null argument is replaced with a new Filters, so later getMap calls always have an object
    // to read.
    this.filters = filters != null ? filters : new Filters();
  }

  public void requestData(String next) {

    Call<DealsCityResponse> call = null;
    boolean hasContinent = false,
        hasCountry = false,
        hasList = false,
        hasAll = false,
        hasCity = false;
    // list starts as the referring list id, so continent and country queries are scoped to that
    // list. A "list" type replaces it with id.
    String continent = null, country = null, city = null, list = refListId;

    if (!TextUtils.isEmpty(type)) {
      if (type.equals("continent")) {
        hasContinent = true;
        continent = id;
      } else if (type.equals("country")) {
        hasCountry = true;
        country = id;
      } else if (type.equals("list")) {
        hasList = true;
        list = id;
      } else if (type.equals("city")) {
        hasCity = true;
        city = id;
      } else {
        hasCountry = true;
        country = id;
      }
    } else {
      hasAll = true;
    }

    if (hasList) {
      HashMap<String, String> map = filters.getMap();
      call = NetworkUtils.getApi()
          .getAllDealsForList(NetworkUtils.getUserTokenHeader(), list, next, map);
    } else if (hasCity) {
      HashMap<String, String> map = filters.getMap();
      call = NetworkUtils.getApi()
          .getAllDealsByDestination(NetworkUtils.getUserTokenHeader(), city, next, map);
    } else if (hasContinent || hasCountry || (id != null && id.equals("all"))) {
      HashMap<String, String> map = filters.getMap();
      call = NetworkUtils.getApi()
          .getAllDealsByDestination(NetworkUtils.getUserTokenHeader(), country, continent, list,
              null, next, map);
    } else if (hasAll) {
      HashMap<String, String> map = filters.getMap();
      call = NetworkUtils.getApi().getAllDeals(NetworkUtils.getUserTokenHeader(), next, map);
    }

    call.enqueue(new Callback<DealsCityResponse>() {
      @Override public void onResponse(Call<DealsCityResponse> call,
          Response<DealsCityResponse> response) {
        DealsCityResponse result = response.body();
        deals.setValue(result);
        Log.i(TAG, "onResponse");
      }

      @Override public void onFailure(Call<DealsCityResponse> call, Throwable t) {
        t.printStackTrace();
        deals.setValue(null);
        Log.i(TAG, "onFailure");
      }
    });
  }

  /**
   * Uses id from the last getCityDeals call and refListId from the last getCities call, if one was
   * made. type is not read here.
   */
  public void requestCityDeals(String next) {

    HashMap<String, String> map = filters.getMap();

    NetworkUtils.getApi()
        .getCityDeals(NetworkUtils.getUserTokenHeader(), id, next, refListId,
            map)
        .enqueue(new Callback<CityDeals>() {
          @Override public void onResponse(Call<CityDeals> call, Response<CityDeals> response) {
            CityDeals result = response.body();
            cityDeals.setValue(result);
            Log.i(TAG, "onResponse");
          }

          @Override public void onFailure(Call<CityDeals> call, Throwable t) {
            t.printStackTrace();
            cityDeals.setValue(null);
            Log.i(TAG, "onFailure");
          }
        });
  }

  public Filters getFilters() {
    return filters;
  }
}
