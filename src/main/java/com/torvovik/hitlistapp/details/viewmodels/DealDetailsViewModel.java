/*
 * Loads a deal's details and its legs, hotels for a city, and a "remind me" request for the deal,
 * each into its own LiveData. The deal id is shared across these steps: loading the details or the
 * legs records it, and the legs and reminder requests send it. Error replies for details are
 * parsed into a DealDetails, so observers get one type either way. getDetails returns the last
 * non-null details, or the object passed in before any reply arrives. Settings carry a stop limit
 * that survives a settings replacement.
 */
package com.torvovik.hitlistapp.details.viewmodels;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.details.models.ui.DealReminderState;
import com.torvovik.hitlistapp.models.Deal;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.city.HotelResponse;
import com.torvovik.hitlistapp.models.flights.DealDetails;
import com.torvovik.hitlistapp.models.flights.DealLegResponse;
import com.torvovik.hitlistapp.models.flights.ReminderDealBody;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

public class DealDetailsViewModel extends ViewModel {
    private static final String TAG = "DealDetailsViewModel";

    private MutableLiveData<DealDetails> dealDetails;
    private MutableLiveData<DealLegResponse> dealLegs;
    private MutableLiveData<HotelResponse> cityHotels;
    private MutableLiveData<DealReminderState> dealReminder;

    /**
     * Set by requestDealDetails and on the first getDealLegs call; requestListOfSubDeals and
     * requestReminders send whatever value it holds at that moment.
     */
    private String dealId;

    /**
     * Starts null; until setNumStops runs, setSettings copies null onto a new Settings.
     */
    private Integer numStops;
    private Settings settings = new Settings();
    private DealDetails initDealDetails;

    // API CALLS
    public LiveData<DealDetails> getDealDetails(Deal deal) {
        if (dealDetails == null) {
            dealDetails = new MutableLiveData<DealDetails>();
            requestDealDetails(deal.getKind(), deal.getFid());
        }
        return dealDetails;
    }

    /**
     * This overload always asks for kind "fixed" and serves the passed object from getDetails()
     * until a non-null reply replaces it.
     */
    public LiveData<DealDetails> getDealDetails(DealDetails deal) {
        if (dealDetails == null) {
            dealDetails = new MutableLiveData<DealDetails>();
            initDealDetails = deal;
            requestDealDetails("fixed", deal.getFid());
        }
        return dealDetails;
    }

    public LiveData<DealLegResponse> getDealLegs(Deal deal) {
        if (dealLegs == null) {
            dealId = deal.getFid();
            dealLegs = new MutableLiveData<>();
        }
        // Unlike the other getters, this one requests on every call, so each call refreshes the
        // legs; only the first call takes the deal's id.
        requestListOfSubDeals();
        return dealLegs;
    }

    private void requestDealDetails(String kind, final String dealId) {
        this.dealId = dealId;
        NetworkUtils.getApi().getDealDetails(NetworkUtils.getUserTokenHeader(), kind, dealId).enqueue(new Callback<DealDetails>() {
            @Override
            public void onResponse(Call<DealDetails> call, Response<DealDetails> response) {
                DealDetails newDealDetails = response.body();
                // A non-2xx reply has no body, so its error body is read with the same DealDetails
                // converter. Observers then receive either shape through one type.
                if (newDealDetails == null && response.errorBody() != null) {
                    newDealDetails = getErrorDealDetails(response);
                }

                // Only non-null results replace initDealDetails, so when the error body can't be
                // parsed getDetails() keeps the previous value while observers still get null.
                if(newDealDetails!=null){
                    initDealDetails = newDealDetails;
                }

                dealDetails.setValue(newDealDetails);

                Log.i(TAG, "onResponse");
            }

            @Override
            public void onFailure(Call<DealDetails> call, Throwable t) {
                Log.i(TAG, "requestCityDetails onFailure -> " + t.getMessage());
            }
        });
    }

    /**
     * Asks the shared Retrofit instance for its registered DealDetails converter and runs it on
     * the error body; an IOException while reading yields null.
     */
    public static DealDetails getErrorDealDetails(Response<DealDetails> response) {
        DealDetails errorDetails = null;
        try {
            Converter<ResponseBody, DealDetails>
                    errorConverter = NetworkUtils.getRetrofit().responseBodyConverter(DealDetails.class, DealDetails.class.getAnnotations());
            errorDetails = errorConverter.convert(response.errorBody());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return errorDetails;
    }

    public void requestListOfSubDeals() {
        NetworkUtils.getApi().getListOfSubDeals(NetworkUtils.getUserTokenHeader(), dealId).enqueue(new Callback<DealLegResponse>() {
            @Override
            public void onResponse(Call<DealLegResponse> call, Response<DealLegResponse> response) {
                DealLegResponse dealLegResponse = response.body();
                dealLegs.setValue(dealLegResponse);

                Log.i(TAG, "onResponse");
            }

            @Override
            public void onFailure(Call<DealLegResponse> call, Throwable t) {
                Log.i(TAG, "requestCityDetails onFailure -> " + t.getMessage());
            }
        });
    }

    public LiveData<HotelResponse> getCityHotels(String cityId) {
        if (cityHotels == null) {
            cityHotels = new MutableLiveData<HotelResponse>();
            requestCityHotels(cityId);
        }
        return cityHotels;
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

    public Settings getSettings() {
        return settings;
    }

    /**
     * Reapplies the stored stop limit to the new settings object so it is not lost when settings
     * are replaced.
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
        this.settings.setNumStops(numStops);
    }

    public void setNumStops(Integer numStops) {
        this.numStops = numStops;
        this.settings.setNumStops(numStops);
    }

    public MutableLiveData<DealReminderState> getReminder(){
        if (dealReminder == null) {
            dealReminder = new MutableLiveData<>();

            // Seeding an empty state here lets requestReminders read getValue() fields without a
            // null check.
            DealReminderState emptyState = new DealReminderState();
            dealReminder.setValue(emptyState);
        }

        return dealReminder;
    }

    public void requestReminders() {
        // Nothing happens if getReminder was never called, while a request is in flight, or once
        // done. For example, a failure leaves requesting and done false, so another call retries.
        // A non-200 reply sets done, so later calls do nothing.
        if (dealReminder != null && !dealReminder.getValue().requesting && !dealReminder.getValue().done) {

            DealReminderState newState = new DealReminderState();
            // Posting requesting=true before enqueueing makes a second call during the request
            // fall through the guard above.
            newState.requesting = true;
            dealReminder.setValue(newState);

            ReminderDealBody reminderDealBody = new ReminderDealBody();
            reminderDealBody.id = dealId;
            reminderDealBody.type = ReminderDealBody.DEAL;

            NetworkUtils.getApi().remindMeAboutDeal(NetworkUtils.getUserTokenHeader(), reminderDealBody).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    DealReminderState newState = new DealReminderState();
                    newState.done = true;

                    // Any code other than 200, including another 2xx, is recorded as an error
                    // while done is still set.
                    if (response.code() != 200) {
                        newState.exception = new Exception("Error #"+response.code());
                    }

                    dealReminder.setValue(newState);

                    Log.i(TAG, "onResponse -> ");
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    DealReminderState newState = new DealReminderState();
                    newState.exception = (Exception)t;
                    dealReminder.setValue(newState);
                    Log.i(TAG, "requestCityHotels onFailure -> " + t.getMessage());
                }
            });
        }
    }

    public DealDetails getDetails() {
        return initDealDetails;
    }

    // API CALLS END

}
