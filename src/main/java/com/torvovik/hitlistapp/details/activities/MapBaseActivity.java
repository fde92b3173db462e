/*
 * Shows a city on a Google map and, in landscape, links it to the user's last known location, next
 * to a horizontal hotel list. Subclasses call setUpMap to attach the map fragment, whose
 * onMapReady stores the map and tries to draw; setMarkerLocation supplies the city, and
 * getUserLocation fetches the device location asynchronously. The map, city and user location can
 * arrive in any order, so each path stores its piece in a shared field and retries drawing.
 * Drawing only proceeds once the fields it needs are non-null.
 */
package com.torvovik.hitlistapp.details.activities;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torvovik.hitlistapp.details.adapters.CityHotelsAdapter;
import com.torvovik.hitlistapp.models.city.HotelResponse;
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
import com.hitlistapp.android.details.R;

/**
 * The subclass layout must hold either the map fragment R.id.map or the container
 * R.id.vwMapParent, depending on which setUpMap branch applies.
 */
public abstract class MapBaseActivity extends AppCompatActivity implements OnMapReadyCallback {

	private static final String TAG = "MapBaseActivity";
	/**
	 * Null until onMapReady runs, so every drawing method checks it first.
	 */
	protected GoogleMap map;
	protected FusedLocationProviderClient mFusedLocationClient;
	/**
	 * Null until setMarkerLocation is called; while null, no marker, line or listener callback
	 * happens.
	 */
	protected LatLng cityLocation = null;
	/**
	 * Set only when a location fetch returns a non-null result, and kept for replay by
	 * setMarkerLocation.
	 */
	protected Location userLocation;
	protected CityHotelsAdapter cityHotelsAdapter;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, so getUserLocation must not be called before onCreate.
		mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
	}

	@Override public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.getUiSettings().setMapToolbarEnabled(false);
		Log.i(TAG, "onMapReady!");
		addMarkerToMap();
	}

	protected void addMarkerToMap() {
		String label = getMarkerLabel();
		// Returns silently when any piece is missing; for example, if onMapReady comes first,
		// nothing is drawn until setMarkerLocation supplies the city and calls this again. Each
		// successful call adds another red marker.
		if (map != null && cityLocation != null && label != null) {
			int orientation = this.getResources().getConfiguration().orientation;
			// Landscape uses the full interactive map, so it also draws the user link and locks
			// tilt and rotation; portrait, which uses lite mode, gets only the city marker.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				map.addMarker(new MarkerOptions().position(cityLocation).title(label)
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(cityLocation, 5));
				updateMapWithUserLocation();
				map.getUiSettings().setTiltGesturesEnabled(false);
				map.getUiSettings().setRotateGesturesEnabled(false);
			} else {
				map.addMarker(new MarkerOptions().position(cityLocation).title(label)
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(cityLocation, 5));
				map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override public void onMapClick(LatLng latLng) {
					}
				});
			}
		}
	}

	protected abstract String getMarkerLabel();

	protected void setUpMap() {
		GoogleMapOptions options = new GoogleMapOptions();
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			options.mapType(GoogleMap.MAP_TYPE_NORMAL);
		} else {
			// Portrait gets a lite-mode map, which draws a static image instead of an interactive
			// map.
			options.mapType(GoogleMap.MAP_TYPE_NORMAL).liteMode(true);
		}
		MapFragment mapFragment = null;
		/* init map*/
		if (this instanceof DealDetailsActivity) {
			mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		} else {
			mapFragment = MapFragment.newInstance(options);
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.vwMapParent, mapFragment);
			fragmentTransaction.commit();
			// Runs the queued add at once instead of later on the main thread.
			getFragmentManager().executePendingTransactions();
		}

		mapFragment.getMapAsync(this);
	}

	protected abstract View getMapParent();

	protected void getUserLocation() {
		// Without coarse location permission nothing is requested and userLocation stays null; no
		// permission prompt is made here.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
				@Override
				public void onComplete(@NonNull Task<Location> task) {
					Log.i(TAG, "Got user location onComplete -> " + task.isSuccessful());
					// A failed task is ignored. A successful task can still carry a null result
					// when no last location exists; updateUserLocation handles that case.
					if (task.isSuccessful()) {
						updateUserLocation(task, task.getResult());
					}
				}
			});
		}
	}

	protected void setMarkerLocation(LatLng position) {
		this.cityLocation = position;
		addMarkerToMap();
		// Covers the case where the user location arrived before the city; it is wrapped in a
		// completed Task so the listener gets the same type as from a real fetch.
		if (userLocation != null && getLocationListener() != null) {
			getLocationListener().onComplete(Tasks.forResult(userLocation));
		}
	}

	/**
	 * The location is kept even when the city is not yet known. setMarkerLocation then hands it
	 * to the subclass listener, and addMarkerToMap draws it.
	 */
	private void updateUserLocation(Task<Location> task, Location userLocation) {
		if (userLocation != null) {
			this.userLocation = userLocation;
			// Without a city there is nothing to link, so the location is only stored.
			if (cityLocation != null) {
				Log.i(TAG, "Got user location! -> " + userLocation.getLatitude() + " | " + userLocation.getLongitude());
				if (getLocationListener() != null) {
					getLocationListener().onComplete(task);
				}
				int orientation = this.getResources().getConfiguration().orientation;
				// In portrait only the listener is told, and the map stays unchanged.
				if (orientation != Configuration.ORIENTATION_PORTRAIT) {
					updateMapWithUserLocation();
				}
			}
		}
	}

	protected abstract OnCompleteListener<Location> getLocationListener();

	/**
	 * Adds a green user marker and a geodesic line to the city, then fits both points in view with
	 * landscape edge padding. Each call adds another marker and line. The bounds are fitted to the
	 * screen's size, which the landscape map fills, so the camera moves even before the map is
	 * laid out.
	 */
	private void updateMapWithUserLocation() {
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_PORTRAIT && map != null && userLocation != null) {
			LatLng userLocationLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
			map.addMarker(new MarkerOptions().position(userLocationLatLng)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
			map.addPolyline(new PolylineOptions().clickable(false)
					.geodesic(true)
					.color(ContextCompat.getColor(this, com.hitlistapp.android.R.color.colorAccent_80))
					.width(getResources().getDimensionPixelSize(com.hitlistapp.android.R.dimen.map_line_width))
					.add(userLocationLatLng, cityLocation));

			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(userLocationLatLng);
			builder.include(cityLocation);
			LatLngBounds bounds = builder.build();
			DisplayMetrics screen = getResources().getDisplayMetrics();
			// Padding is a pixel size from a dimension resource and keeps both markers away from
			// the map edges.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, screen.widthPixels, screen.heightPixels, getResources().getDimensionPixelSize(com.hitlistapp.android.R.dimen.map_edge_padding_landscape));
			map.moveCamera(cameraUpdate);
		}
	}

	protected void setUpHotelList(RecyclerView rvHotels) {
		cityHotelsAdapter = new CityHotelsAdapter(this);
		// Hotels scroll sideways in a single row.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		rvHotels.setLayoutManager(linearLayoutManager);
		rvHotels.setAdapter(cityHotelsAdapter);
		rvHotels.setHasFixedSize(true);
	}

	protected void fillOutHotels(HotelResponse hotelResponse, View hotelListParent, RecyclerView rvHotels, TextView tvMoreHotels) {
		// Requires setUpHotelList to have run first, because cityHotelsAdapter is used below. A
		// null or empty list changes no views, so they keep their layout visibility.
		if (hotelResponse.getHotels() != null && hotelResponse.getHotels().size() > 0) {
			hotelListParent.setVisibility(View.VISIBLE);
			cityHotelsAdapter.setItems(hotelResponse.getHotels());
			rvHotels.setVisibility(View.VISIBLE);
			// The "more" label is only ever shown here and is never hidden again by this method.
			if (hotelResponse.getMoreAvailable()) {
				tvMoreHotels.setVisibility(View.VISIBLE);
				tvMoreHotels.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
					}
				});
			}
		}
	}
}
