/*
 * Base screen that shows a list of city locations on a Google map, joined to the user's last known
 * position, for subclasses that supply the points. A subclass calls setUpMap to attach a map
 * fragment, and calls getUserLocation and setMarkerLocations in any order. Whichever of the map,
 * the cities and the location arrives last triggers the drawing, because each entry point
 * re-checks the shared fields map, cityLocations and userLocation. Markers, lines and the camera
 * fit are drawn only in landscape. Portrait gets a lite-mode map with none of them.
 */
package com.torvovik.hitlistapp.main.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.hitlistapp.android.R;

import java.util.List;

/**
 * Subclasses must return marker labels in the same order as the list given to setMarkerLocations.
 * They may return a listener that receives the user location once cities are known.
 */
public abstract class SimpleMapBaseActivity extends AppCompatActivity implements OnMapReadyCallback{
    private static final String TAG = "SimpleMapBaseActivity";
    protected GoogleMap map;
    /**
     * Null until setMarkerLocations runs; every drawing path treats null as "cities not loaded
     * yet" and draws nothing.
     */
    protected List<LatLng> cityLocations = null;
    /**
     * Last non-null location from getLastLocation, kept even before cities load so it can be
     * replayed later.
     */
    protected Location userLocation;
    protected FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so getUserLocation can be called any time after onCreate.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);
        Log.i(TAG, "onMapReady!");
        // If setMarkerLocations already ran before the map was ready, this draws the waiting
        // cities. Otherwise addMarkerToMap returns without drawing and runs again when the cities
        // arrive.
        addMarkerToMap();
    }

    protected void addMarkerToMap(){
        List<String> cityMarkerNames = getMarkerLabels();
        // Labels are read by the same index as locations, so the label list must be at least as
        // long as cityLocations. Nothing is drawn in portrait.
        if (map != null
                && cityLocations != null
                && cityMarkerNames != null
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

            for (int i = 0; i < cityLocations.size(); i++){
                map.addMarker(new MarkerOptions()
                        .position(cityLocations.get(i))
                        .title(cityMarkerNames.get(i))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                );
            }

            // Centres on the first city at zoom 5, so the list must not be empty. The
            // user-location step below may then replace this view with one that fits every point.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(cityLocations.get(0), 5f));
            updateMapWithUserLocation();
            map.getUiSettings().setTiltGesturesEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);
        }
    };

    protected abstract List<String> getMarkerLabels();

    protected void setUpMap() {
        GoogleMapOptions options = new GoogleMapOptions();
        // Landscape gets the full interactive map, the only orientation where markers are drawn.
        // Portrait gets lite mode, a static rendering.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            options.mapType(GoogleMap.MAP_TYPE_NORMAL);
        }else{
            options.mapType(GoogleMap.MAP_TYPE_NORMAL)
                    .liteMode(true);
        }

        MapFragment mapFragment = MapFragment.newInstance(options);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.vwMapParent, mapFragment);
        fragmentTransaction.commit();
        // Runs the commit at once so the fragment is already added to vwMapParent when getMapAsync
        // is requested.
        getFragmentManager().executePendingTransactions();
        mapFragment.getMapAsync(this);
    }

    @SuppressLint("MissingPermission")
    protected void getUserLocation(){
        // Without coarse-location permission nothing happens and no permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            Log.i(TAG, "Got user location onComplete -> " + task.isSuccessful());
                            // A failed task is ignored. A successful one may still carry a null
                            // location, which updateUserLocation drops.
                            if (task.isSuccessful()) {
                                updateUserLocation(task, task.getResult());
                            }
                        }
                    });
        }
    }

    protected abstract OnCompleteListener<Location> getLocationListener();

    protected void setMarkerLocations(List<LatLng>  latLngs){
        cityLocations = latLngs;
        addMarkerToMap();
        // Replays a location that arrived before the cities, wrapped as an already-completed task,
        // so the subclass listener sees it. For example, location first and cities second:
        // updateUserLocation stores the location but skips the listener, and this call delivers
        // it.
        if (userLocation != null && getLocationListener() != null) getLocationListener().onComplete(Tasks.forResult(userLocation));
    }

    /**
     * The location is stored even if the cities are not loaded yet, so a later addMarkerToMap can
     * still draw it and setMarkerLocations hands it to the subclass listener.
     */
    private void updateUserLocation(Task<Location> task, Location location) {
        // getLastLocation can return null when the device has no cached fix; then nothing is
        // stored or drawn.
        if (location != null){
            userLocation = location;
            if (cityLocations != null){
                Log.i(TAG, "Got user location! -> " + location.getLatitude() + " | " + location.getLongitude());
                if (getLocationListener() != null) getLocationListener().onComplete(task);
                // The location is drawn only outside portrait, matching the guard inside
                // updateMapWithUserLocation.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) updateMapWithUserLocation();
            }
        }
    }

    private void updateMapWithUserLocation(){
        // Callers reach this only after checking cityLocations for null, which the loop below
        // relies on.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                && map != null
                && userLocation != null){
            LatLng userLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            map.addMarker(new MarkerOptions()
                    .position(userLatLng)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
            );

            // The bounds start from the user point and take in every city, so the final camera
            // shows the whole route.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(userLatLng);
            LatLng lastLatLng = userLatLng;

            // draw a line from the user's current location all the way
            // to the first trip point
            // and from trip point to trip point
            for (int i = 0; i < cityLocations.size(); i++){
                // Each pass draws one geodesic segment from the previous point to city i. With
                // cities A and B this gives user→A, then A→B: N cities give N segments.
                PolylineOptions polylineOptions = new PolylineOptions()
                        .clickable(false)
                        .geodesic(true)
                        .color(ContextCompat.getColor(this, R.color.colorAccent_80))
                        .width(getResources().getDimensionPixelSize(R.dimen.map_line_width))
                        .add(lastLatLng, cityLocations.get(i));
                map.addPolyline(polylineOptions);

                // for each truple, update the last LatLng
                // for use in the next line
                lastLatLng = cityLocations.get(i);
                builder.include(cityLocations.get(i));
            }

            LatLngBounds bounds = builder.build();
            // Replaces the zoom-5 camera set in addMarkerToMap. The padding is a pixel size from
            // dimens, kept between the bounds and the map edge.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDimensionPixelSize(R.dimen.map_edge_padding_landscape));
            map.moveCamera(cu);
        }
    }
}
