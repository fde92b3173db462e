/*
 * Final airport-choice screen: the user picks a home airport, either from up to two nearby
 * airports found from the device location or from one chosen on the search screen, and then
 * submits it. When the launch URI carries a JSON RegistrationResponse, the user is already
 * registered: the menu button is hidden, back is ignored, and submit saves the airport through the
 * settings API; without it, submit observes the view model's registration LiveData instead. Shared
 * state lives in SelectAirportViewModel: a three-slot shownAirports array (slots 0 and 1 nearby,
 * slot 2 from search), the selected airport and the loading flags. The location path is permission
 * check, then settings check, then a single location update, then a nearby-airport query, then the
 * row buttons.
 */
package com.torvovik.hitlistapp.login.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.fcm.MyFirebaseInstanceIDService;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.torvovik.hitlistapp.viewmodels.SelectAirportViewModel;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.hitlistapp.android.login.R;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectAirportActivity extends AppCompatActivity {

    private static final String TAG = "SelectAirportActivity";
    private SelectAirportViewModel model;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Non-null only when the launch URI held valid JSON; every branch between registering and
     * updating an existing user tests this field.
     */
    private RegistrationResponse registrationResponse;

    private View mainParent;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private TextView tvSearchAirports;
    private TextView tvUseMyCurrentLocation;
    private TextView btSubmitAirport;
    private View llAirport1;
    private View llAirport2;
    private View llAirport3;
    private TextView tvAirport1;
    private TextView tvAirport2;
    private TextView tvAirport3;
    private ImageView ivCheck1;
    private ImageView ivCheck2;
    private ImageView ivCheck3;
    private View vwAirportsSelect;
    private View vwSearchLocationParent;
    private View pbLoadingLocation;
    /**
     * Codes matched in onActivityResult and onRequestPermissionsResult to tell the
     * settings-resolution and permission results apart.
     */
    private static final int REQUEST_CHECK_SETTINGS = 11;
    private static final int REQUEST_LOCATION_PERMISSION = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_airport);

        model = ViewModelProviders.of(this).get(SelectAirportViewModel.class);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        Uri launchUri = getIntent().getData();

        // The isHierarchical check matters because Uri.getQueryParameter throws
        // UnsupportedOperationException on opaque URIs.
        if(launchUri != null && launchUri.isHierarchical()){
            try {
                String registrationJSONString = launchUri.getQueryParameter(ActivityHelper.KEY_REG);
                ObjectMapper mapper = new ObjectMapper();
                if (registrationJSONString != null)
                    registrationResponse = mapper.readValue(registrationJSONString, RegistrationResponse.class);
            } catch (IOException e) {
                // Malformed JSON is only printed; registrationResponse stays null and the screen
                // falls back to the first-time registration flow.
                e.printStackTrace();
            }
        }

        mainParent = findViewById(R.id.mainParent);
        tvSearchAirports = findViewById(R.id.tvSearchAirports);
        tvUseMyCurrentLocation = findViewById(R.id.tvUseMyCurrentLocation);
        btSubmitAirport = findViewById(R.id.btSubmitAirport);
        llAirport1 = findViewById(R.id.llAirport1);
        llAirport2 = findViewById(R.id.llAirport2);
        llAirport3 = findViewById(R.id.llAirport3);
        tvAirport1 = findViewById(R.id.tvAirport1);
        tvAirport2 = findViewById(R.id.tvAirport2);
        tvAirport3 = findViewById(R.id.tvAirport3);
        ivCheck1 = findViewById(R.id.ivCheck1);
        ivCheck2 = findViewById(R.id.ivCheck2);
        ivCheck3 = findViewById(R.id.ivCheck3);
        vwAirportsSelect = findViewById(R.id.vwAirportsSelect);
        vwSearchLocationParent = findViewById(R.id.vwSearchLocationParent);
        pbLoadingLocation = findViewById(R.id.pbLoadingLocation);

        tvSearchAirports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchAirports();
            }
        });

        tvUseMyCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a permission, settings or location request is running, so two
                // chains cannot overlap.
                if (!model.isRequestingLocation()) {
                    checkLocationPermission(true);
                }
            }
        });

        btSubmitAirport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAirportChoice();
            }
        });

        // Without a registration response the menu button acts as back; with one it is hidden,
        // matching onBackPressed, which then does nothing.
        if(registrationResponse == null){
            findViewById(R.id.btOpenMenu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } else {
            findViewById(R.id.btOpenMenu).setVisibility(View.INVISIBLE);
        }

        requestAllAirports();
    }

    @Override
    public void onBackPressed() {
        //can't go back if not logged in
        if(registrationResponse == null){
            // super runs only in registration mode; when a registration response was passed in,
            // back presses are dropped.
            super.onBackPressed();
        }
    }

    private void requestAllAirports() {

        // This only watches the data: airportsLoaded turns true on the first non-empty list, and
        // openSearchAirports refuses to open the search screen until then.
        model.getAllAirports().observe(this, new Observer<List<Airport>>() {
            @Override
            public void onChanged(@Nullable List<Airport> allAirports) {
                Log.i(TAG, "onChanged! allAirports");
                if (allAirports != null && allAirports.size() > 0) {
                    model.setAirportsLoaded(true);
                }
            }
        });
    }

    private void onNewAirports(@Nullable List<Airport> nearbyAirports) {

        // Clears the two nearby slots but keeps slot 2, so a search pick survives a new location
        // lookup.
        model.getShownAirports()[0] = null;
        model.getShownAirports()[1] = null;

        // With a null or empty list the slots are cleared but nothing is redrawn or selected.
        if (nearbyAirports != null && !nearbyAirports.isEmpty()) {

            // Takes at most the first two results: a list of five fills slots 0 and 1; a list of
            // one leaves slot 1 null, and its row is hidden.
            for (int i = 0; i < nearbyAirports.size() && i < 2; i++) {
                model.getShownAirports()[i] = nearbyAirports.get(i);
            }

            updateLocationSearchDisplay();

            // updateLocationSearchDisplay has just set the selection to null, so this selects the
            // first nearby airport and shows the submit button.
            setAirportChecked(model.getShownAirports()[0], ivCheck1);
        }
    }

    private void submitAirportChoice() {

        // A tap with nothing selected does nothing; setAirportChecked makes the button visible
        // only once a choice exists.
        if (model.getSelectedAirport() != null) {

            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .progress(true, 0)
                    .content(R.string.working)
                    .build();

            dialog.show();

            if(registrationResponse == null) {

                //in setup we do registration

                model.getRegistrationLiveData().observe(this, new Observer<Response<RegistrationResponse>>() {
                    @Override
                    public void onChanged(@Nullable Response<RegistrationResponse> response) {
                        dialog.dismiss();

                        if (response != null) {

                            if (response.errorBody() == null) {

                                RegistrationResponse registrationResponse = response.body();
                                if (registrationResponse.getDetail().equals("created")) {
                                    // All good!
                                    registrationComplete(registrationResponse);
                                } else {
                                    showRegistrationError("Registration error!");
                                }
                            } else {
                                showRegistrationError("Registration error!");
                            }
                        } else {
                            showRegistrationError("Registration error!");
                        }

                    }
                });
            } else {

                //If we have a registration response we only update the airport

                NetworkUtils.getApi().saveSettingsAirport(NetworkUtils.addBearerPrefix(registrationResponse.getToken()), model.getSelectedAirport().getIataCode())
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                // Only status 200 counts as success; any other code, including
                                // other 2xx codes, shows the error snackbar.
                                if (response.code() == 200) {

                                    //Save hits token
                                    Prefs.putString(PrefsKeys.KEY_USER_TOKEN, registrationResponse.getToken());

                                    //start FCM
                                    MyFirebaseInstanceIDService.sendTokenToServer();
                                    //Save the user to the database
                                    registrationResponse.getUser().setAirport(model.getSelectedAirport());
                                    registrationResponse.getUser().getSettings().setAirport(model.getSelectedAirport().getIataCode());
                                    registrationResponse.getUser().save();

                                    // Unlike openDashboard(), this path does not finish this
                                    // activity.
                                    ActivityHelper.openDashboard(SelectAirportActivity.this);
                                } else {
                                    Log.e(TAG, "onResponse ERROR");
                                    Snack.show(mainParent, "There was an error saving airport");
                                }

                                // The progress dialog closes after the dashboard launch or the
                                // error snackbar, on both non-failure paths.
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e(TAG, "onFailure " + t.getMessage());
                                dialog.dismiss();
                                Snack.show(mainParent, t.getMessage());
                            }
                        });
            }
        }
    }

    private void showRegistrationError(String message) {
        Snack.show(mainParent, message);
        Log.e(TAG, "Showing error -> " + message);
    }

    /**
     * The user is saved, then the token is stored, FCM started and the account type set to
     * anonymous, before navigating away.
     */
    private void registrationComplete(RegistrationResponse registrationResponse) {

        User user = registrationResponse.getUser();
        user.save();

        //Save hits token
        Prefs.putString(PrefsKeys.KEY_USER_TOKEN, registrationResponse.getToken());
        //start FCM
        MyFirebaseInstanceIDService.sendTokenToServer();
        //Save hits account type
        Prefs.putInt(PrefsKeys.KEY_USER_TYPE, PrefsKeys.USER_TYPE_ANON);

        openDashboard();
    }

    private void openDashboard() {
        //open dashboard
        ActivityHelper.openDashboard(this);
        finish();
    }

    private void openSearchAirports() {
        // Guards against opening the search screen before requestAllAirports has seen a non-empty
        // airport list.
        if (model.isAirportsLoaded()) {
            SearchAirportActivity.open(this);
        } else {
            showAirportsNotLoadedError();
        }
    }


    private void showAirportsNotLoadedError() {
        Snack.show(mainParent, "Airports still loading");
    }

    /**
     * requestIfFail is false when returning from app settings, so the user is not prompted again
     * automatically; if permission is already granted, the flow goes straight to the settings
     * check.
     */
    private void checkLocationPermission(boolean requestIfFail) {

        //Check permission
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            if (requestIfFail) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_LOCATION_PERMISSION);
            }
        } else {
            createLocationRequest();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:

                // An empty grantResults array, such as from an interrupted request, is treated as
                // a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    createLocationRequest();

                } else {

                    // permission denied; if it can't be asked again, point to the app settings
                    boolean permissionDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION);

                    // The dialog appears only when the system will no longer prompt; after an
                    // ordinary denial nothing is shown and the user can tap again.
                    if (permissionDenied) {
                        new MaterialDialog.Builder(this)
                                .title(R.string.cant_access_location)
                                .content(R.string.cant_access_location_body)
                                .negativeText(com.hitlistapp.android.R.string.OK)
                                .positiveText(com.hitlistapp.android.R.string.app_settings)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        ActivityHelper.openAppSettings(SelectAirportActivity.this);
                                    }
                                })
                                .build()
                                .show();
                    }

                    // Clears requestingLocation and the spinner so the current-location button
                    // works again.
                    stopLocationUpdates();
                }
                return;
        }
    }

    protected void createLocationRequest() {

        // Set before the asynchronous settings check so repeated taps are ignored while it runs.
        model.setRequestingLocation(true);

        // The request is built once and reused; setNumUpdates(1) makes the provider deliver a
        // single fix and then stop.
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1500);
            mLocationRequest.setFastestInterval(1500);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            mLocationRequest.setNumUpdates(1);
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied. The client can initialize
                // location requests here.
                startLocationUpdates();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The cast assumes the failure is an ApiException; status codes other than the two
                // below fall through with no message.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(SelectAirportActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }

                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        Snack.show(mainParent, "There was an error changing settings");
                        break;
                }
                // Cleared in every failure case, including when the resolution dialog is shown;
                // onActivityResult restarts the chain if the user fixes the settings.
                model.setRequestingLocation(false);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_CHECK_SETTINGS) {

            // Checked again only once the user has changed the settings; after a refusal the
            // check would show the same dialog again.
            if (resultCode == RESULT_OK)
                createLocationRequest();

        } else if (requestCode == ActivityHelper.GET_AIRPORT && resultCode == RESULT_OK) {

            // SearchAirportActivity always returns an intent with RESULT_OK, so data is non-null
            // on this branch.
            Airport airport = (Airport) data.getSerializableExtra(SearchAirportActivity.KEY_AIRPORT);
            onSelectedSearchAirport(airport);
        } else if (requestCode == ActivityHelper.OPEN_APP_SETTINGS) {
            // Returning from app settings re-checks the permission without prompting; if it is now
            // granted, the location flow starts.
            checkLocationPermission(false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onSelectedSearchAirport(Airport airport) {
        // Only slot 2 is replaced, so nearby airports already shown stay as they are, and the
        // searched airport is selected straight away.
        model.getShownAirports()[2] = airport;

        updateLocationSearchDisplay();

        setAirportChecked(model.getShownAirports()[2], ivCheck3);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {

        model.setRequestingLocation(true);

        // The callback is created once so that stopLocationUpdates and onPause remove the same
        // instance that was registered.
        if (mLocationCallback == null) {
            mLocationCallback = new LocationCallback() {

                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Log.i(TAG, "got location !!!");

                    // only the first location is used
                    for (Location location : locationResult.getLocations()) {
                        // Only the first location is passed on; the break skips any others in the
                        // batch.
                        onLocationFound(location);
                        break;
                    }
                    // Removes the callback even with numUpdates set to 1, and also resets the flag
                    // and the spinner.
                    stopLocationUpdates();
                }
            };
        }

        showLocationLoading(true);

        // A null Looper delivers the callback on the calling thread's looper, here the main
        // thread, so the UI can be updated directly.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);


    }

    private void showLocationLoading(boolean load) {
        // The button and the progress spinner are swapped so that only one of them is visible.
        tvUseMyCurrentLocation.setVisibility(load ? View.INVISIBLE : View.VISIBLE);
        pbLoadingLocation.setVisibility(load ? View.VISIBLE : View.INVISIBLE);
    }

    private void onLocationFound(Location location) {

        double lat = location.getLatitude();
        double lng = location.getLongitude();

        Log.i(TAG, "got location " + lat + ", " + lng);
        launchLocationSearchJob(lat, lng);
    }

    private void launchLocationSearchJob(double lat, double lng) {

        // A new observer is added for each location fix; the result is passed to onNewAirports.
        model.getNearbyAirports(lat, lng).observe(this, new Observer<List<Airport>>() {
            @Override
            public void onChanged(@Nullable List<Airport> nearbyAirports) {
                Log.i(TAG, "onChanged! nearbyAirports");
                onNewAirports(nearbyAirports);
            }
        });

    }

    private void updateLocationSearchDisplay() {

        // Rows are rebuilt only when model.allAirportsNull() is false; requestingLocation is
        // cleared either way.
        if (!model.allAirportsNull()) {

            setUpAirportButton(model.getShownAirports()[0], llAirport1, tvAirport1, ivCheck1);
            setUpAirportButton(model.getShownAirports()[1], llAirport2, tvAirport2, ivCheck2);
            setUpAirportButton(model.getShownAirports()[2], llAirport3, tvAirport3, ivCheck3);

            // The selection is reset because the rows were rebuilt; both callers then select an
            // airport themselves.
            model.setSelectedAirport(null);
            vwAirportsSelect.setVisibility(View.VISIBLE);
            // Swaps the search and location panel for the airport list once there is something to
            // show.
            vwSearchLocationParent.setVisibility(View.GONE);
        }

        model.setRequestingLocation(false);
    }

    private void setUpAirportButton(final Airport airport, View parent, TextView textView, final ImageView ivCHeck) {
        // A null slot hides its row. Otherwise the row shows "IATA - name" and selects its own
        // airport when tapped.
        if (airport != null) {
            textView.setText(airport.getIataCode() + " - " + airport.getAirportName());

            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setAirportChecked(airport, ivCHeck);
                }
            });

            // The check mark starts hidden because the selection was just reset; setAirportChecked
            // shows it again.
            ivCHeck.setVisibility(View.GONE);
            parent.setVisibility(View.VISIBLE);
        } else {
            parent.setVisibility(View.GONE);
        }
    }

    private void setAirportChecked(Airport airport, ImageView checkView) {
        // Works like a radio group: all three check marks are hidden first, then only checkView is
        // shown.
        ivCheck1.setVisibility(View.GONE);
        ivCheck2.setVisibility(View.GONE);
        ivCheck3.setVisibility(View.GONE);

        model.setSelectedAirport(airport);
        btSubmitAirport.setVisibility(View.VISIBLE);
        checkView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        // Any pending location request is removed when the activity goes to the background, so the
        // user has to tap again afterwards.
        stopLocationUpdates();
        super.onPause();
    }

    private void stopLocationUpdates() {

        // Updates are removed only if a callback was ever created; the flag and the spinner are
        // reset in every case.
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        model.setRequestingLocation(false);
        showLocationLoading(false);

    }
}
