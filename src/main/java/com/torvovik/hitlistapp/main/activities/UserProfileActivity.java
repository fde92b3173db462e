/*
 * Opens a public user profile from a hierarchical deep-link URI, taking the user id and toolbar
 * title from its id and name query parameters, and hosts the profile tab through
 * TabPublicProfileHelper, which it creates with that id, selects, and forwards onResume to.
 */
package com.torvovik.hitlistapp.main.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torvovik.hitlistapp.main.TabPublicProfileHelper;
import com.hitlistapp.android.main.R;

public class UserProfileActivity extends AppCompatActivity {

    private static final String TAG = "UserProfileActivity";

    private Toolbar toolbar;

    private int initialId;
    private String initialName;

    public TabPublicProfileHelper tabProfileHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_profile);

        toolbar = findViewById(R.id.toolbar);
        Uri data = getIntent().getData();
        if (data != null && data.isHierarchical()) {
            // A missing or non-numeric "id", like a URI that is not usable, leaves the id 0; without
            // a usable URI the name stays null too.
            try {
                initialId = Integer.parseInt(data.getQueryParameter("id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            initialName = data.getQueryParameter("name");
        }
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, otherwise getSupportActionBar returns null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is null when the activity was not started from a usable URI.
        setTitle(initialName);

        // Set up the tab
        View vwTabProfile = findViewById(R.id.vwTabProfile);
        tabProfileHelper = new TabPublicProfileHelper(this, vwTabProfile, initialId);
        tabProfileHelper.select();

        vwTabProfile.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tabProfileHelper is created in onCreate, which always runs before onResume, so it is set
        // by this point.
        tabProfileHelper.onResume();
    }
}
