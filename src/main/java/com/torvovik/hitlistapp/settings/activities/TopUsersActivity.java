/*
 * Shows a ranked table of users. onCreate sets up a toolbar with an up arrow and an empty list,
 * then calls getScoreTable once with a fixed 100 and hands the returned rows to ScoreTableAdapter.
 * The progress view is hidden on each outcome, and a null body or a network failure shows a
 * snackbar. The up arrow finishes the activity.
 */
package com.torvovik.hitlistapp.settings.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.torvovik.hitlistapp.models.ScoreTableResponse;
import com.torvovik.hitlistapp.models.Table;
import com.torvovik.hitlistapp.settings.adapters.ScoreTableAdapter;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.hitlistapp.android.settings.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TopUsersActivity extends AppCompatActivity {

    private static final String TAG = "TopUsersActivity";

    private Toolbar toolbar;
    private ScoreTableAdapter scoreTableAdapter;
    private View pbLoading;
    private RecyclerView rvTopUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top_users);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is not null here because the toolbar was just set as the support action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pbLoading = findViewById(R.id.pbLoading);
        rvTopUsers = findViewById(R.id.rvTopUsers);

        setUpList();
        getData();
    }

    private void setUpList() {
        scoreTableAdapter = new ScoreTableAdapter();
        rvTopUsers.setLayoutManager(new LinearLayoutManager(this));
        rvTopUsers.setAdapter(scoreTableAdapter);
        rvTopUsers.setNestedScrollingEnabled(false);
    }

    private void getData() {
        // The request runs once per onCreate, so a recreated activity fetches the table again.
        NetworkUtils.getApi()
                .getScoreTable(NetworkUtils.getUserTokenHeader(), 100)
                .enqueue(new retrofit2.Callback<ScoreTableResponse>() {
                    @Override
                    public void onResponse(Call<ScoreTableResponse> call, Response<ScoreTableResponse> response) {
                        ScoreTableResponse scoreTableResponse = response.body();
                        // A null body, like a network failure, hides the progress view and shows
                        // an error.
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
                        // A failure shows the throwable's own message, while a null body shows the
                        // fixed error string.
                        Snack.show(rvTopUsers, t.getMessage());
                    }
                });
    }

    private void displayUserTable(List<Table> users) {
        // The adapter gets the rows before the progress view is hidden.
        scoreTableAdapter.setUsers(users);
        pbLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home; after finish the item is still passed to the
        // superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
