/*
 * Shows a list of destination cities, opened from a link whose query parameters pick the
 * destination, type, list or trip that scope the search. onResume reads saved search filters and
 * passes them to getData, which asks the view model for cities; parseData fills the adapter and
 * the no-results view, and ProgressScrollHelper requests later pages. For a list or trip, separate
 * network calls fill the collapsing header and, for trips, a followers row and a want-to-go
 * button. These callbacks can finish in any order, so shared flags (imageSet, headerLoaded,
 * isEmpty) and the nullable headerData and friends fields decide when each piece of UI is shown.
 */
package com.torvovik.hitlistapp.details.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.details.adapters.ListFollowersAdapter;
import com.torvovik.hitlistapp.details.adapters.SearchDestinationListAdapter;
import com.torvovik.hitlistapp.details.utils.DestinationAppBarLayoutHelper;
import com.torvovik.hitlistapp.details.viewmodels.SearchDestinationViewModel;
import com.torvovik.hitlistapp.models.DealsCityResponse;
import com.torvovik.hitlistapp.models.Filters;
import com.torvovik.hitlistapp.models.city.City;
import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.models.explore.Photo;
import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendResponse;
import com.torvovik.hitlistapp.models.user.AddressBookUser;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.NoResultsHelper;
import com.torvovik.hitlistapp.utils.ProgressScrollHelper;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.torvovik.hitlistapp.viewmodels.GoBeenViewModel;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hitlistapp.android.details.R;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchDestinationActivity
		extends AppCompatActivity
		implements SearchDestinationListAdapter.OnSearchResultSelectedListener {

	private static final String TAG = "SearchDestinationAct";
	private String desc;
	private String title;
	private View coordinatorLayoutTripDestination;
	private AppBarLayout appBarLayoutSlidingHeader;
	private CollapsingToolbarLayout collapsingToolbarLayout;
	private Toolbar toolbar;
	private ImageView imageViewFullImage;
	private TextView textViewAuthorCredit;
	private RecyclerView recyclerViewDestinationList;
	private TextView textViewDestinationCount;
	private FloatingActionButton fabSearchFilter;

	private String destinationId;
	private String type;
	private String destinationCount;
	private DestinationAppBarLayoutHelper destinationAppBarLayoutHelper;
	private SearchDestinationViewModel model;
	private SearchDestinationListAdapter searchDestinationListAdapter;
	private ProgressScrollHelper progressScrollHelper;
	/**
	 * Set by the first setHeaderImage call so that whichever image source answers first (list,
	 * trip or first city photo) keeps the header.
	 */
	private boolean imageSet = false;
	private boolean openOnSingleDestination = false;
	private String refTripId;
	/**
	 * Header response from the list or trip call; stays null in plain search mode, which turns off
	 * the followers row and the search link.
	 */
	private ExploreContent headerData;
	private List<AddressBookUser> friends;
	/**
	 * Together with isEmpty, gates showSearchLinkIfNeeded so the fallback link appears only when
	 * the header has arrived and the city list came back empty.
	 */
	private boolean headerLoaded;
	private boolean isEmpty;
	private GoBeenViewModel goBeenViewModel;
	private String refListId;
	private TextView tvWantToGo;
	private ImageView ivWantToGo;
	private View vwWantToGo;
	private View pbLoading;
	private NoResultsHelper noResultsHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every parameter comes from the link's query string. Without a hierarchical URI, all of
		// them stay null and the screen runs a plain search with no list or trip header.
		Uri data = getIntent().getData();
		if (data != null && data.isHierarchical()) {
			destinationId = data.getQueryParameter("id");
			title = data.getQueryParameter("title");
			desc = data.getQueryParameter("description");
			type = data.getQueryParameter("type");
			destinationCount = data.getQueryParameter("count");
			refListId = data.getQueryParameter("refListId");
			refTripId = data.getQueryParameter("refTripId");
			openOnSingleDestination = data.getBooleanQueryParameter("open_single", false);

			// Links can carry the literal text "null". For type only that exact text is cleared,
			// while an empty destination id is cleared as well.
			if ("null".equals(type)) {
				type = null;
			}
			if (TextUtils.isEmpty(destinationId) || destinationId.equals("null")) {
				destinationId = null;
			}
		}

		model = ViewModelProviders.of(this).get(SearchDestinationViewModel.class);
		goBeenViewModel = ViewModelProviders.of(this).get(GoBeenViewModel.class);
		setContentView(R.layout.activity_search_results);

		noResultsHelper = new NoResultsHelper(this, com.hitlistapp.android.R.string.flights_blank_destination_fixed, null, false);

		toolbar = findViewById(R.id.toolbar);
		appBarLayoutSlidingHeader = findViewById(R.id.appBarLayoutSlidingHeader);
		collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);

		coordinatorLayoutTripDestination = findViewById(R.id.coordinatorLayoutTripDestination);
		recyclerViewDestinationList = findViewById(R.id.recyclerViewDestinationList);
		imageViewFullImage = findViewById(R.id.imageViewFullImage);
		textViewAuthorCredit = findViewById(R.id.textViewAuthorCredit);
		textViewDestinationCount = findViewById(R.id.textViewDestinationCount);
		fabSearchFilter = findViewById(R.id.fabSearchFilter);
		vwWantToGo = findViewById(R.id.vwWantToGo);
		tvWantToGo = findViewById(R.id.tvWantToGo);
		ivWantToGo = findViewById(R.id.ivWantToGo);
		pbLoading = findViewById(R.id.pbLoading);

		setSupportActionBar(toolbar);
		if (!TextUtils.isEmpty(title)) {
			getSupportActionBar().setTitle(title);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		destinationAppBarLayoutHelper = new DestinationAppBarLayoutHelper(this, toolbar, appBarLayoutSlidingHeader, collapsingToolbarLayout, com.hitlistapp.android.R.drawable.ic_briefcase_24dp, R.id.menu_main_add, true);
		destinationAppBarLayoutHelper.setTitle(title);

		// A description takes priority over the count. For example, count=12 with no description
		// shows the num_destinations text formatted with 12.
		if (!TextUtils.isEmpty(desc)) {
			textViewDestinationCount.setText(desc);
		} else if (!TextUtils.isEmpty(destinationCount)) {
			textViewDestinationCount.setText(String.format(getString(R.string.num_destinations), destinationCount));
		}

		// Filters are ignored for trips (getData replaces them), so the filter button is hidden
		// there from the start.
		if (!TextUtils.isEmpty(refTripId)) {
			fabSearchFilter.setVisibility(View.GONE);
		}
		// Builds the adapter and progressScrollHelper here because getData, which runs from
		// onResume after onCreate, uses both.
		setUpList();

		if (!TextUtils.isEmpty(refTripId)) {
			getTripData();
		}
		if (!TextUtils.isEmpty(refListId)) {
			getListData();
		}
	}

	/**
	 * Loads the list behind refListId to fill the header. A null body or a failed call leaves the
	 * header as set in onCreate.
	 */
	private void getListData() {
		Call<ExploreContent> exploreContentCall = NetworkUtils.getApi().getSingleListData(NetworkUtils.getUserTokenHeader(), refListId);
		exploreContentCall.enqueue(new Callback<ExploreContent>() {
			@Override
			public void onResponse(Call<ExploreContent> call, Response<ExploreContent> response) {
				ExploreContent exploreContent = response.body();
				if (exploreContent != null) {
					headerData = exploreContent;
					fillOutTopFromList(exploreContent);
				}
				Log.i(TAG, "onResponse getSingleListData");
				// Runs even when the body is null, because the city list may already have come
				// back empty and is waiting for headerData.
				showSearchLinkIfNeeded();
			}

			@Override
			public void onFailure(Call<ExploreContent> call, Throwable t) {
				Log.i(TAG, "onFailure");
			}
		});
	}

	/**
	 * Replaces the count text with the list's own destinations count and makes the header image
	 * open that list's destination screen.
	 */
	private void fillOutTopFromList(@NonNull final ExploreContent exploreContent) {
		if (!TextUtils.isEmpty(exploreContent.getPhoto())) {
			setHeaderImage(exploreContent.getPhoto(), exploreContent.getPhotoCitation(), exploreContent.getPhotoLink());
		}
		textViewDestinationCount.setText(String.format(getString(R.string.num_destinations_x), exploreContent.getDestinationsCount()));
		imageViewFullImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityHelper.openDestinationList(SearchDestinationActivity.this, String.valueOf(exploreContent.getId()), exploreContent.getTitle(), exploreContent.getDescription());
			}
		});
		headerLoaded = true;
	}

	/**
	 * Fires two independent calls for the trip: its details and its followers. Each callback calls
	 * showFriendsListIfLoaded, so the followers row appears once both have arrived, whichever
	 * comes last.
	 */
	private void getTripData() {
		Call<ExploreContent> call = NetworkUtils.getApi().getSingleTripData(NetworkUtils.getUserTokenHeader(), refTripId);
		call.enqueue(new Callback<ExploreContent>() {
			@Override
			public void onResponse(Call<ExploreContent> call, Response<ExploreContent> response) {
				ExploreContent exploreContent = response.body();
				if (exploreContent != null) {
					headerData = exploreContent;

					// With open_single set and a destination city present, goes straight to that
					// city's deals and finishes this screen.
					if (openOnSingleDestination && !TextUtils.isEmpty(exploreContent.getDestinationCity())) {
						ActivityHelper.openCityDeals(SearchDestinationActivity.this, "city", exploreContent.getDestinationCity(), exploreContent.getTitle(), String.valueOf(exploreContent.getId()), exploreContent.getIsOwner());
						finish();
					}

					showFriendsListIfLoaded();

					// Initialises the button from the server's following state before it becomes
					// clickable, so the first toggle flips the right value.
					setWantToGo(exploreContent.getIsFollowing());
					vwWantToGo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							toggleWantToGo();
						}
					});
					vwWantToGo.setVisibility(View.VISIBLE);

					setHeaderImage(exploreContent.getPhoto(), exploreContent.getPhotoCitation(), exploreContent.getPhotoLink());
					headerLoaded = true;
				}
				showSearchLinkIfNeeded();
				Log.i(TAG, "onResponse getSingleListData");
			}

			@Override
			public void onFailure(Call<ExploreContent> call, Throwable t) {
				Log.i(TAG, "onFailure");
			}

		});

		NetworkUtils.getApi().getSingleTripFollowers(NetworkUtils.getUserTokenHeader(), refTripId).enqueue(new Callback<AddressBookFriendResponse>() {
			@Override
			public void onResponse(Call<AddressBookFriendResponse> call, Response<AddressBookFriendResponse> response) {
				AddressBookFriendResponse addressBookFriendResponse = response.body();
				if (addressBookFriendResponse != null && addressBookFriendResponse.getResults() != null && !addressBookFriendResponse.getResults().isEmpty()) {
					friends = addressBookFriendResponse.getResults();
					showFriendsListIfLoaded();
				}
				Log.i(TAG, "onResponse getSingleTripFollowers");
			}

			@Override
			public void onFailure(Call<AddressBookFriendResponse> call, Throwable t) {
				Log.i(TAG, "onFailure");
			}
		});
	}

	/**
	 * Needs both friends and headerData. The followers callback sets friends only when the result
	 * list is non-empty, so a trip with no followers never gets this header row.
	 */
	private void showFriendsListIfLoaded() {
		if (friends != null && headerData != null) {
			View header = getLayoutInflater().inflate(R.layout.list_followers, recyclerViewDestinationList, false);
			setupFriendsList(this, header, friends, true, "trip", refTripId, headerData);
			header.setVisibility(View.VISIBLE);
			// The inflated view becomes the adapter's header row. Scrolling to position 0 keeps it
			// in sight when it arrives after cities were listed.
			searchDestinationListAdapter.setHeader(header);
			recyclerViewDestinationList.scrollToPosition(0);
		}
	}

	/**
	 * Serialises the trip or list with Jackson so the friends screen can receive it as a string.
	 * If serialisation fails, the stack trace is printed and null is passed on as the data.
	 */
	public static void setupFriendsList(final Context context, View friendsView, List<AddressBookUser> friends, boolean changeLabel, String type, String id, ExploreContent data) {
		String stringData = null;
		try {
			stringData = new ObjectMapper().writeValueAsString(data);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		setupFriendsList(context, friendsView, friends, changeLabel, type, id, stringData);
	}

	/**
	 * Same as the ExploreContent overload, but for a city.
	 */
	public static void setupFriendsList(final Context context, View friendsView, List<AddressBookUser> friends, boolean changeLabel, String type, String id, City data) {
		String stringData = null;
		try {
			stringData = new ObjectMapper().writeValueAsString(data);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		setupFriendsList(context, friendsView, friends, changeLabel, type, id, stringData);
	}

	/**
	 * Sets up a horizontal followers row inside friendsView, which must contain rvFriends and,
	 * when changeLabel is true, tvNumFollowers. Tapping a follower or the whole view opens the
	 * friends list with the given type, id and data.
	 */
	public static void setupFriendsList(final Context context, View friendsView, List<AddressBookUser> friends, boolean changeLabel, final String type, final String id, final String data) {
		RecyclerView rvFriends = friendsView.findViewById(R.id.rvFriends);
		rvFriends.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		rvFriends.setHasFixedSize(true);
		View.OnClickListener openFriendsList = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityHelper.openFriendsList(context, type, id, data);
			}
		};

		ListFollowersAdapter listFollowersAdapter = new ListFollowersAdapter(friends, openFriendsList);
		rvFriends.setAdapter(listFollowersAdapter);
		if (changeLabel) {
			TextView tvNumFollowers = friendsView.findViewById(R.id.tvNumFollowers);
			// One follower gets a label with that person's name. Any other size, including zero,
			// uses the count text, for example 3 followers are formatted with the number 3.
			if (friends.size() == 1) {

				tvNumFollowers.setText(String.format(context.getString(com.hitlistapp.android.R.string.FRIEND_WANTS_TO_GO), friends.get(0).getName()));
			} else {
				tvNumFollowers.setText(String.format(context.getString(com.hitlistapp.android.R.string.FRIENDS_COUNT_GO_1_P), friends.size()));
			}

			tvNumFollowers.setVisibility(View.VISIBLE);
		}

		friendsView.setOnClickListener(openFriendsList);
	}

	/**
	 * Both queries read the Filters table. The first passes the stored row to getData, and the
	 * second, when the table has no rows, supplies a default Filters with current time 0. Either
	 * way, getData runs when a resume needs a new load.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		RXSQLite.rx(SQLite.select().from(Filters.class)).querySingle().subscribe(new Consumer<Filters>() {
			@Override
			public void accept(Filters filters) {
				Log.i(TAG, "filters loaded");
				getData(filters);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				Log.e(TAG, "No filters loaded", throwable);
			}
		});
		RXSQLite.rx(SQLite.select().from(Filters.class)).count().subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long count) throws Exception {
				if (count == 0) {
					Filters filters = new Filters();
					filters.setCurrentTime(0);
					getData(filters);
				}
			}
		});
	}

	/**
	 * Stores the filters in the view model and tints the filter button: accent colour when no
	 * filter is active, red when one is.
	 */
	private void setFilters(Filters filters) {
		model.setFilters(filters);
		if (filters.isEmpty()) {
			fabSearchFilter.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(com.hitlistapp.android.R.color.colorAccent)));
		} else {
			fabSearchFilter.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(com.hitlistapp.android.R.color.colorRed)));
		}
	}

	private void setWantToGo(boolean wantToGo) {
		goBeenViewModel.wantToGo = wantToGo;
		CityDealsActivity.setWantToGoButton(this, tvWantToGo, ivWantToGo, wantToGo);
	}

	/**
	 * Flips the flag held in the view model, updates the button at once, then sends the new follow
	 * state for this trip.
	 */
	private void toggleWantToGo() {
		goBeenViewModel.wantToGo = !goBeenViewModel.wantToGo;
		CityDealsActivity.setWantToGoButton(this, tvWantToGo, ivWantToGo, goBeenViewModel.wantToGo);
		goBeenViewModel.sendTripFollow(refTripId, goBeenViewModel.wantToGo);
	}

	/**
	 * Reloads only when the filters differ from the model's current ones, first by reference and
	 * then by equals. Resuming with the same instance, or an equal one, keeps the current list and
	 * its paging position.
	 */
	private void getData(Filters filters) {
		if (model.getFilters() == null || filters != model.getFilters()) {
			// Trip mode always searches with a fresh default Filters, so saved filters never
			// affect a trip's cities.
			if (!TextUtils.isEmpty(refTripId)) {
				filters = new Filters();
				filters.setCurrentTime(0);
			}
			Filters oldFilters = model.getFilters();
			if (oldFilters == null || !oldFilters.equals(filters)) {
				setFilters(filters);
				// Clearing the adapter and the next-page link before the new request stops pages
				// from the old filters mixing with the new results.
				searchDestinationListAdapter.clear();
				progressScrollHelper.setNextRel(null);

				model.getCities(type, destinationId, refListId, refTripId).observe(this, new Observer<DealsCityResponse>() {
					@Override
					public void onChanged(@Nullable DealsCityResponse response) {
						parseData(response);
					}
				});
				noResultsHelper.hide();
			}
		}
	}

	/**
	 * Handles every city response from the view model. The filter button only gets its click
	 * handler once a first response arrives.
	 */
	private void parseData(DealsCityResponse response) {
		fabSearchFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.openSearchFilter(SearchDestinationActivity.this);
			}
		});

		pbLoading.setVisibility(View.GONE);
		if (response != null && response.getResults() != null && !response.getResults().isEmpty()) {
			isEmpty = false;
			List<HitlistCity> cities = response.getResults();
			// The first city's first photo is offered as the header image, but setHeaderImage
			// ignores it if a list or trip photo already set it.
			HitlistCity firstCity = cities.get(0);
			if (firstCity.getPhotos() != null && !firstCity.getPhotos().isEmpty()) {
				Photo photo = firstCity.getPhotos().get(0);

				setHeaderImage(photo.getBestBigPictureUrl(), photo.getCitation(), photo.getLink());
			}

			searchDestinationListAdapter.addItems(cities);
			// Hands the response to the scroll helper so it can ask for the next page through
			// model.requestData when the user scrolls down.
			progressScrollHelper.setNextHasDataResp(response);
			showSearchLinkIfNeeded();
		} else {
			isEmpty = true;
			noResultsHelper.show(model.getFilters(), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The reset action deletes the saved filters and reloads with a new Filters
					// object. getData reloads only if that object is not equal to the model's
					// current filters.
					Filters filters = new Filters();
					filters.delete();
					getData(filters);
				}
			});
			// An empty result hides the filter button when no filters are active or in trip mode,
			// since resetting could not help there.
			showResetFiltersIfNeeded();
			showSearchLinkIfNeeded();
		}
	}

	/**
	 * Only the first call has any effect. The photo credit appears only with a non-empty citation,
	 * and it is clickable only with a non-empty link, which opens in a custom tab.
	 */
	private void setHeaderImage(String url, String citation, final String link) {
		if (!imageSet) {
			imageSet = true;
			Picasso.with(this)
					.load(url)
					.fit()
					.centerCrop()
					.into(imageViewFullImage);

			if (!TextUtils.isEmpty(citation)) {
				textViewAuthorCredit.setText(citation);
				if (!TextUtils.isEmpty(link)) {
					textViewAuthorCredit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							URLUtils.openChromeTab(SearchDestinationActivity.this, link);
						}
					});
				}
				textViewAuthorCredit.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showResetFiltersIfNeeded() {
		if (model.getFilters() == null || model.getFilters().isEmpty() || !TextUtils.isEmpty(refTripId)) {
			fabSearchFilter.setVisibility(View.GONE);
		}
	}

	/**
	 * The adapter's selection listener is this activity. The false flag is passed unchanged to
	 * ProgressScrollHelper.
	 */
	private void setUpList() {
		searchDestinationListAdapter = new SearchDestinationListAdapter(this);
		recyclerViewDestinationList.setLayoutManager(new LinearLayoutManager(this));
		recyclerViewDestinationList.setAdapter(searchDestinationListAdapter);
		progressScrollHelper = new ProgressScrollHelper(recyclerViewDestinationList, searchDestinationListAdapter, new ProgressScrollHelper.OnRequestMoreDataListener() {
			@Override
			public void onRequestMoreData(String nextRel) {
				model.requestData(nextRel);
			}
		}, false);
	}

	@Override
	public void onSearchResultSelected(HitlistCity city) {
		// Opens the chosen city's deals and passes refTripId along, which is null outside trip
		// mode.
		ActivityHelper.openCityDeals(this, "city", city.getCanonicalName(), city.getCityDisplayName(), refTripId, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes this screen, and the item is still passed to the base
		// class.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called from both header callbacks and parseData, because the header and the empty city list
	 * can arrive in either order. The provider fallback link is shown only when a search link
	 * exists.
	 */
	private void showSearchLinkIfNeeded() {
		if (headerData != null && headerLoaded && isEmpty && !TextUtils.isEmpty(headerData.getSearchLink())) {
			String link = headerData.getSearchLink();
			String linkLabel = headerData.getSearchLinkLabel();
			noResultsHelper.showProviderFallback(link, linkLabel);
		}
	}
}
