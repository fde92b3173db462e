/*
 * Shows the user's point total and invite count, a leaderboard of top users loaded from the API,
 * and actions to read the FAQ or share an invite link. onCreate wires the toolbar, header and
 * footer. It reads points and invites from the launching link's query, then calls setUpList before
 * getData so the adapter exists when the score table response arrives. getData also creates
 * ShareUtils, and its user-loaded callback is what gives the invite button its click action.
 */
package com.torvovik.hitlistapp.settings.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvovik.hitlistapp.models.ScoreTableResponse;
import com.torvovik.hitlistapp.models.Table;
import com.torvovik.hitlistapp.settings.adapters.ScoreTableAdapter;
import com.torvovik.hitlistapp.utils.ShareUtils;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.hitlistapp.android.settings.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointsActivity extends AppCompatActivity {

    private static final String TAG = "PointsActivity";
    private Toolbar toolbar;

    private ShareUtils shareUtils;

    /**
     * Header
     */
    private TextView tvPointValue;
    private TextView tvInvitedXUsers;
    /**
     * Table
     */
    private View pbLoading;
    private View vwTable;
    private RecyclerView rvTopUsers;
    /**
     * Created in setUpList. displayUserTable feeds it the response rows.
     */
    private ScoreTableAdapter scoreTableAdapter;
    private View tvShowAllUsers;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow. onOptionsItemSelected turns its android.R.id.home click into
        // finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /**
         * Header
         */
        tvPointValue = findViewById(R.id.tvPointValue);
        tvInvitedXUsers = findViewById(R.id.tvInvitedXUsers);

        /**
         * Table
         */
        pbLoading = findViewById(R.id.pbLoading);
        vwTable = findViewById(R.id.vwTable);

        rvTopUsers = findViewById(R.id.rvTopUsers);
        tvShowAllUsers = findViewById(R.id.tvShowAllUsers);

        /**
         * Footer
         */
        findViewById(R.id.tvEarnPointsText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFAQ();
            }
        });

        findViewById(R.id.tvReadFaq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFAQ();
            }
        });

        // The link data is only read when the activity was started with a hierarchical URI.
        // Otherwise the header keeps its layout text.
        Uri launchURL = getIntent().getData();

        // Points and invites are read from the launch link's query. Integer.parseInt throws if
        // either parameter is missing or not a number; the header then stays empty.
        if(launchURL != null && launchURL.isHierarchical()) {
            try {
                //get the parameter
                int points = Integer.parseInt(launchURL.getQueryParameter("points"));
                int invites = Integer.parseInt(launchURL.getQueryParameter("invites"));
                // For example, a query of points=250&invites=3 shows "250" and the plural invite
                // text formatted with 3.
                displayPointAmount(points, invites);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        setUpList();
        getData();

    }

    /**
     * Nested scrolling is switched off, so the RecyclerView does not take part in a scrolling
     * parent's nested scroll handling.
     */
    private void setUpList() {
        scoreTableAdapter = new ScoreTableAdapter();
        rvTopUsers.setLayoutManager(new LinearLayoutManager(this));
        rvTopUsers.setAdapter(scoreTableAdapter);
        rvTopUsers.setNestedScrollingEnabled(false);
    }

    private void getData() {
        // Requests the score table with the user token header and the fixed argument 10, exactly
        // as written.
        Call<ScoreTableResponse> getScoreTableCall = NetworkUtils.getApi().getScoreTable(NetworkUtils.getUserTokenHeader(), 10);

        getScoreTableCall.enqueue(new Callback<ScoreTableResponse>() {
            @Override
            public void onResponse(Call<ScoreTableResponse> call, Response<ScoreTableResponse> response) {
                ScoreTableResponse scoreTableResponse = response.body();

                // On an empty body or a failed call the spinner goes, an error shows and the table
                // stays hidden.
                if (scoreTableResponse != null) {
                    List<Table> users = scoreTableResponse.getTable();
                    displayUserTable(users);
                } else {
                    pbLoading.setVisibility(View.GONE);
                    Snack.show(rvTopUsers, getString(com.hitlistapp.android.R.string.there_was_an_error));
                }

                Log.i(TAG, "onResponse");
            }

            @Override
            public void onFailure(Call<ScoreTableResponse> call, Throwable t) {
                Log.e(TAG, "onFailure -> " + t.getMessage());
                pbLoading.setVisibility(View.GONE);
                Snack.show(rvTopUsers, t.getMessage());
            }
        });

        // The invite button gets no click listener until ShareUtils reports the user as loaded.
        shareUtils = new ShareUtils(this);
        shareUtils.setUserLoaded(new ShareUtils.UserLoaded() {
            @Override
            public void userLoaded() {
                generateShareURL();
            }
        });
    }

    /**
     * Hides the spinner and reveals the table only once rows are set. "Show all" becomes clickable
     * only here, so it does nothing before a successful load.
     */
    private void displayUserTable(List<Table> users) {
        scoreTableAdapter.setUsers(users);

        pbLoading.setVisibility(View.GONE);
        vwTable.setVisibility(View.VISIBLE);

        tvShowAllUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PointsActivity.this, TopUsersActivity.class);
                startActivity(i);
            }
        });
    }

    private void shareInviteUrl() {

    }

    /**
     * Both footer texts route here and open the same page in a Chrome custom tab.
     */
    private void openFAQ() {
        URLUtils.openChromeTab(this, "https://google.com");
    }

    /**
     * Exactly one invite uses the singular string. Any other count, including 0, is formatted into
     * the plural string. Both are parsed as HTML.
     */
    private void displayPointAmount(int points, int invites) {
        tvPointValue.setText(String.valueOf(points));
        if (invites == 1) {
            tvInvitedXUsers.setText(Html.fromHtml(getString(R.string.you_invited_1)));
        } else {
            tvInvitedXUsers.setText(Html.fromHtml(String.format(getString(R.string.you_invited_x), invites)));
        }
    }

    /**
     * The home item closes the screen, and the call still falls through to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls getUserInviteURL on ShareUtils, then binds the invite button to shareLink. It runs
     * from the user-loaded callback, so sharing happens only after the user is available.
     */
    private void generateShareURL() {
        shareUtils.getUserInviteURL();

        findViewById(R.id.btInviteFriends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUtils.shareLink();
            }
        });
    }

}
