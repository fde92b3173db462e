/*
 * Shows one hitlist: a collapsing header with its photo, title and description, above a paged list
 * of cities that can be opened or marked as want-to-go. The id, title and description come from
 * the launching URI, and the title and description are shown at once. Two independent loads fill
 * in the rest. City pages arrive through a HitlistViewModel LiveData, fillOutDetails appends them,
 * and ProgressScrollHelper asks the model for each further page. Separately, a Retrofit call
 * fetches the list's ExploreContent, which fillOutHeader uses for the header image, the photo
 * credit, the curator block shown as the list's header row, and the share menu.
 */
package com.torvovik.hitlistapp.details.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.adapters.CityAdapter;
import com.torvovik.hitlistapp.details.models.ui.CityFollowListEvent;
import com.torvovik.hitlistapp.details.utils.DestinationAppBarLayoutHelper;
import com.torvovik.hitlistapp.details.viewmodels.CityFollowListViewModel;
import com.torvovik.hitlistapp.details.viewmodels.HitlistViewModel;
import com.torvovik.hitlistapp.models.DealsCityResponse;
import com.torvovik.hitlistapp.models.city.HitlistCity;
import com.torvovik.hitlistapp.models.explore.ExploreContent;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.ProgressScrollHelper;
import com.torvovik.hitlistapp.utils.ShareUtils;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.hitlistapp.android.details.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HitlistCitiesActivity extends AppCompatActivity {
    private static final String TAG = "HitlistCitiesActivity";

    private HitlistViewModel model;
    private CityFollowListViewModel cityFollowListViewModel;

    private Toolbar toolbar;
    private AppBarLayout vwTop;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView ivFullImage;
    private TextView tvCuratorName;
    private TextView tvCuratorLink;
    private TextView tvCuratorBy;
    private ImageView ivCuratorImage;
    private TextView tvContent;
    private TextView tvAuthorCredit;
    private RecyclerView rvDestinationList;
    private DestinationAppBarLayoutHelper destinationAppBarLayoutHelper;
    private View vwCuratorBlock;
    private View pbLoading;
    private TextView tvError;

    /**
     * Read once from the URI, and null if the activity was started without hierarchical data.
     */
    private String hitlistId;
    private String hitlistName;
    private String hitlistDesc;
    /**
     * Created in setUpList and given each page response so it can request the next one.
     */
    private ProgressScrollHelper progressScrollHelper;

    private CityAdapter cityAdapter;
    /**
     * Null until header content with a source link has loaded; only then does onCreateOptionsMenu
     * show the share item.
     */
    private ShareUtils shareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hitlist_cities);

        model = ViewModelProviders.of(this).get(HitlistViewModel.class);
        cityFollowListViewModel = ViewModelProviders.of(this).get(CityFollowListViewModel.class);

        Uri data = getIntent().getData();

        if (data != null && data.isHierarchical()) {
            hitlistId = data.getQueryParameter("id");
            hitlistName = data.getQueryParameter("title");
            hitlistDesc = data.getQueryParameter("description");




        }

        toolbar = findViewById(R.id.toolbar);
        vwTop = findViewById(R.id.vwTop);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        ivFullImage = findViewById(R.id.ivFullImage);
        tvContent = findViewById(R.id.tvContent);
        tvAuthorCredit = findViewById(R.id.tvAuthorCredit);
        rvDestinationList = findViewById(R.id.rvDestinationList);
        rvDestinationList.setLayoutManager(new LinearLayoutManager(this));

        // Inflated against the list to get its layout params but not attached. It is handed to
        // cityAdapter as a header only once curator data exists.
        vwCuratorBlock = getLayoutInflater().inflate(R.layout.curated_by_block, rvDestinationList, false);
        ivCuratorImage = vwCuratorBlock.findViewById(R.id.ivCuratorImage);
        tvCuratorBy = vwCuratorBlock.findViewById(R.id.tvCuratorBy);
        tvCuratorName = vwCuratorBlock.findViewById(R.id.tvCuratorName);
        tvCuratorLink = vwCuratorBlock.findViewById(R.id.tvCuratorLink);

        pbLoading = findViewById(R.id.pbLoading);
        tvError = findViewById(R.id.tvError);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before requestData, because the page observer writes into cityAdapter and
        // progressScrollHelper.
        setUpList();

        destinationAppBarLayoutHelper = new DestinationAppBarLayoutHelper(this, toolbar, vwTop, collapsingToolbar, com.hitlistapp.android.R.drawable.ic_action_share, R.id.menu_share, false);
        destinationAppBarLayoutHelper.setTitle(hitlistName);

        tvContent.setText(hitlistDesc);


        // Starts both loads. The header call and the city pages can complete in either order.
        requestData();
        listenForCityFollows();
    }

    private void listenForCityFollows() {
        cityFollowListViewModel.getCityFollows().observe(this,new Observer<CityFollowListEvent>(){
            @Override
            public void onChanged (@Nullable CityFollowListEvent cityFollowListEvent) {
            }});
    }

    private void requestData() {

        // This LiveData delivers the first page, and every later page requested through
        // requestTripDestinations, into fillOutDetails.
        model.getTripDestinations(hitlistId).observe(this,new Observer<DealsCityResponse>(){

            @Override
            public void onChanged (@Nullable DealsCityResponse response) {
                fillOutDetails(response);
            }});


        // The header data is fetched directly rather than through the view model. Retrofit on
        // Android delivers enqueue callbacks on the main thread, so views can be updated in them.
        NetworkUtils.getApi().getSingleListData(NetworkUtils.getUserTokenHeader(), hitlistId)
                .enqueue(new Callback<ExploreContent>() {
                    @Override
                    public void onResponse(
                            Call<ExploreContent> call,
                            Response<ExploreContent> response) {

                        // body() is null for an unsuccessful HTTP response, and fillOutHeader then
                        // leaves the header unchanged.
                        ExploreContent content = response.body();

                        fillOutHeader(HitlistCitiesActivity.this, content);
                        Log.i(TAG, "onResponse getSingleListData");


                    }

                    @Override
                    public void onFailure(Call<ExploreContent> call, Throwable t) {
                        // A failed header load is only logged; the city list is unaffected.
                        Log.i(TAG, "onFailure");
                    }
                });


    }

    private void fillOutHeader(Context context, final ExploreContent content) {

        // With null content nothing in the header changes, so the image stays empty.
        if (content != null) {
            Picasso.with(context).load(content.getPhoto()).fit().centerCrop().into(ivFullImage);

            tvAuthorCredit.setText(content.getPhotoCitation());

            tvAuthorCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    URLUtils.openChromeTab(v.getContext(), content.getPhotoLink());
                }
            });

            ivFullImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the header photo opens a destination search for this content.
                    ActivityHelper.openSearchDestination(v.getContext(), content, true);
                }
            });

            // The curator block, its header row and the share menu all depend on a non-empty
            // source link. Without one, none of them appear.
            if (!TextUtils.isEmpty(content.getSourceLink())) {
                final String curatorUrl = content.getSourceLink();
                final String curatorName = content.getSourceName();
                final String curatedBy = content.getSourceLabel();
                final String displayLink = content.getSourceLinkDisplay();
                final String curatorIcon = content.getSourcePhoto();

                if (!TextUtils.isEmpty(curatorIcon)) {
                    // Clears the layout's tint so the loaded photo shows in its own colours.
                    // Without an icon, the default image and its tint remain.
                    ivCuratorImage.setImageTintList(null);
                    Picasso.with(context).load(curatorIcon).fit().centerCrop().into(ivCuratorImage);
                }

                tvCuratorBy.setText(curatedBy);
                tvCuratorName.setText(curatorName);
                tvCuratorLink.setText(displayLink);

                vwCuratorBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        URLUtils.openChromeTab(v.getContext(), curatorUrl);
                    }
                });

                // Adding a header row at the top can leave the list scrolled below it when cities
                // have already loaded, so the list scrolls back to position 0.
                cityAdapter.showHeader(vwCuratorBlock);
                rvDestinationList.getLayoutManager().scrollToPosition(0);



                // Rebuilding the menu makes onCreateOptionsMenu inflate the share item now that
                // shareUtils exists.
                shareUtils = new ShareUtils(this, content, false);
                invalidateOptionsMenu();
            }
        }
    }


    private void fillOutDetails(DealsCityResponse response) {
                    pbLoading.setVisibility(View.GONE);
            // A null response on any page replaces the screen with the error view. Otherwise rows
            // are always appended and never cleared.
            if (response == null) {
                showErrorViews();
                return;
            }
            List<HitlistCity> items = response.getResults();
        cityAdapter.addItems(items);
            // Lets the scroll helper decide from this response whether another page can be
            // requested.
            progressScrollHelper.setNextHasDataResp(response);
    }



    private void showErrorViews() {
        tvError.setVisibility(View.VISIBLE);
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go back
                finish();
            }
        });
        // Header and list are both hidden, leaving only the error text, and tapping it closes the
        // screen.
        vwTop.setVisibility(View.GONE);
        rvDestinationList.setVisibility(View.GONE);
    }

    private void setUpList() {
        cityAdapter = new CityAdapter(this, new CityAdapter.OnCityClickedListener() {
            @Override
            public void onCitySelected(HitlistCity city) {
                // Passes the city's title and canonical name, together with this hitlist's id, to
                // the city details screen.
                ActivityHelper.openCityDetails(HitlistCitiesActivity.this, city.getTitle(), city.getCanonicalName(), null, hitlistId);
            }

            @Override
            public void onCityToggleFollow(HitlistCity city, boolean follow) {
                // The follow change goes through the city follow view model, keyed by canonical
                // name. The adapter is not refreshed here.
                cityFollowListViewModel.sendWantToGo(city.getCanonicalName(), follow);
            }
        });

        rvDestinationList.setAdapter(cityAdapter);
        progressScrollHelper = new ProgressScrollHelper(rvDestinationList, cityAdapter, new ProgressScrollHelper.OnRequestMoreDataListener() {
            @Override
            public void onRequestMoreData(String nextRel) {
                // Requests the next page with the helper's token. The results arrive through the
                // observer set up in requestData.
                model.requestTripDestinations(hitlistId, nextRel);
            }
        }, false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated until shareUtils is set, but the method still returns true.
        if (shareUtils != null) {
            getMenuInflater().inflate(R.menu.share, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_share) {
            shareUtils.shareLink();
        }

        // Both handled items still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
