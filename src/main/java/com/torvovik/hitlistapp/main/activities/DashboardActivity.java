/*
 * Hosts five tabs behind a bottom navigation bar, each driven by its own TabHelper built in
 * onCreate around a view from the layout. Every selection goes through onTabSelected, which swaps
 * currentTab and rebuilds the options menu, and back presses, menu content and menu clicks are
 * then resolved against that tab. Each resume reloads the single stored User and hands it to the
 * hitlist and profile tabs, after which the menu can show the user's home airport code. currentTab
 * is set at the end of onCreate, and the menu and back handling rely on it being non-null.
 */
package com.torvovik.hitlistapp.main.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.torvovik.hitlistapp.components.SocialAppCompatActivity;
import com.torvovik.hitlistapp.main.TabExploreHelper;
import com.torvovik.hitlistapp.main.TabHelper;
import com.torvovik.hitlistapp.main.TabMyHitlistHelper;
import com.torvovik.hitlistapp.main.TabNotificationsHelper;
import com.torvovik.hitlistapp.main.TabProfileHelper;
import com.torvovik.hitlistapp.main.TabSearchHelper;
import com.torvovik.hitlistapp.main.utils.BottomNavigationViewHelper;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.hitlistapp.android.main.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends SocialAppCompatActivity {

    private static final String TAG = "DashboardActivity";

    /**
     * Returns the root view found in onCreate, so it is null until setContentView and the lookup
     * have run.
     */
    @Override
    protected View getLoadingViewParent() {
        return viewParent;
    }

    public TabMyHitlistHelper tabMyHitlistHelper;
    public TabExploreHelper tabExploreHelper;
    public TabSearchHelper tabSearchHelper;
    public TabNotificationsHelper tabNotificationsHelper;
    public TabProfileHelper tabProfileHelper;

    /**
     * The tab whose menu and back handling are active; it starts as the explore tab.
     */
    private TabHelper currentTab;
    private View viewParent;
    /**
     * Null until the first successful user query in getUserData; the airport menu item depends on
     * it.
     */
    protected User currentUser;

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        // Fetched before the tab helpers are built so the loading-view parent is available to
        // anything they trigger.
        viewParent = findViewById(R.id.viewParent);

        View vwTabExplore = findViewById(R.id.vwTabExplore);
        View vwTabMyHitlist = findViewById(R.id.vwTabMyHitlist);
        View vwTabSearch = findViewById(R.id.vwTabSearch);
        View vwTabNotifications = findViewById(R.id.vwTabNotifications);
        View vwTabProfile = findViewById(R.id.vwTabProfile);

        tabExploreHelper = new TabExploreHelper(this, vwTabExplore);
        tabMyHitlistHelper = new TabMyHitlistHelper(this, vwTabMyHitlist);
        tabSearchHelper = new TabSearchHelper(this,vwTabSearch);
        tabNotificationsHelper = new TabNotificationsHelper(this, vwTabNotifications);

        // Unlike the other helpers, the profile tab takes a third argument, passed here as null.
        tabProfileHelper = new TabProfileHelper(this, vwTabProfile, null);

        BottomNavigationView navigation = findViewById(R.id.navigation);

        // The listener is attached before inflateMenu, so it is already in place when the menu
        // items exist; it always returns true, which lets the bar show the tapped item as
        // selected.
        navigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        if (item.getItemId() == R.id.home_explore) {
                            onTabSelected(tabExploreHelper);
                        } else if (item.getItemId() == R.id.home_my_hitlist) {
                            onTabSelected(tabMyHitlistHelper);
                        } else if (item.getItemId() == R.id.home_search) {
                            onTabSelected(tabSearchHelper);
                        } else if (item.getItemId() == R.id.home_notifications) {
                            onTabSelected(tabNotificationsHelper);
                        } else if (item.getItemId() == R.id.home_profile) {
                            onTabSelected(tabProfileHelper);
                        }
                        return true;
                    }
                });
        navigation.inflateMenu(R.menu.dashboard_navigation);
        navigation.setItemIconTintList(getResources().getColorStateList(R.drawable.home_text_selector));
        navigation.setItemTextColor(getResources().getColorStateList(R.drawable.home_text_selector));

        // Called after the menu is inflated, since it acts on the items the bar already holds.
        BottomNavigationViewHelper.removeShiftMode(navigation);

        // Assigned directly rather than through onTabSelected, because there is no previous tab to
        // unselect yet.
        currentTab = tabExploreHelper;
        tabExploreHelper.select();
    }

    public void openProfile() {
        // Selecting the bar's item runs its listener, which shows the tab.
        ((BottomNavigationView) findViewById(R.id.navigation)).setSelectedItemId(R.id.home_profile);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so user changes made in other screens are picked up on return.
        getUserData();
    }

    private void getUserData() {

        // Reads the one User row from the local database; if no row is found, the error consumer
        // only logs and currentUser keeps its old value.
        RXSQLite.rx( SQLite.select().from(User.class) )
                .querySingle()
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(User user) {

                        currentUser = user;

                        // inject user's data into fragments already loaded
                        tabMyHitlistHelper.onUserData(currentUser);

                        // The user type is read from preferences, defaulting to 0 when it was
                        // never stored.
                        int userType = Prefs.getInt(PrefsKeys.KEY_USER_TYPE, PrefsKeys.USER_TYPE_ANON);
                        tabProfileHelper.onUserData(currentUser, true, userType);

                        // changes the menu for airport code
                        invalidateOptionsMenu();

                        Log.e(TAG, "user loaded" );
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "No user loaded", throwable );
                    }
                });


        // These run right after subscribing and do not wait for the query's result.
        tabProfileHelper.onResume();
        tabExploreHelper.onResume();
    }

    /**
     * Unselects the old tab before selecting the new one; picking the same tab again unselects and
     * reselects it.
     */
    private void onTabSelected(TabHelper tabHelper) {

        if (currentTab != null) {
            currentTab.unselect();
        }

        currentTab = tabHelper;
        currentTab.select();

        // Makes the system call onCreateOptionsMenu again so the menu matches the new tab.
        invalidateOptionsMenu();
    }


    private void sendDebugPushCommand() {

        NetworkUtils.getApi()
                .DEBUGSENDPUSH(NetworkUtils.getUserTokenHeader())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() == 200) {
                        }
                        Log.i(TAG, "onResponse DEBUGSENDPUSH");

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.i(TAG, "onFailure DEBUGSENDPUSH");
                    }
                });
    }

    @Override
    public void onBackPressed() {

        // The tab gets first chance; only when it returns false does the default behaviour close
        // the activity.
        if (currentTab.onBackPressed()) {
            // consume
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the search tab receives new intents.
        tabSearchHelper.onNewIntent(intent);
    }

    /**
     * Shows the current tab's menu, or the home airport code on the
     * explore and hitlist tabs.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning false means no menu is shown, which happens when the tab has no menu id and is
        // not explore or hitlist with a loaded user.
        boolean hasMenu = false;

        // A tab's own menu takes precedence over the airport code.
        if (currentTab.getMenuId() != null) {
            hasMenu = true;
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(currentTab.getMenuId(), menu);
        }
        else if ((currentTab instanceof TabExploreHelper || currentTab instanceof TabMyHitlistHelper) && currentUser != null) {

            // The menu counts as present even when the user has no airport, so an empty menu is
            // still reported.
            hasMenu = true;

            Airport airport = currentUser.getAirport();

            if (airport != null) {
                MenuItem menuItem = menu.add(0, R.id.menu_airport, 0, airport.getIataCode());
                menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
        }

        return hasMenu;
    }



    /**
     * Invoked when a menu item has been invoked.  This is the first code
     * that is executed; if it returns true, no other callbacks will be
     * executed.
     *
     * @param item The menu item that was invoked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, including ones matched by none of the branches, so each
        // click is treated as handled here.
        if (item.getItemId() == R.id.add_friend) {
            // open friend invites
            ActivityHelper.openFriendInvites(this);

        } else if (item.getItemId() == R.id.open_settings) {

            ActivityHelper.openSettings(this);
        }
        else if (item.getItemId() == R.id.menu_airport) {

            // This item is added only when currentUser and its airport are non-null, so both are
            // set when it is clicked.
            ActivityHelper.openSettingsHomeAirport(this, currentUser.getAirport());
        }

        return true;
    }

    @Override
    protected void onLoggedIn(@NonNull RegistrationResponse registrationResponse) {
        // Only the profile tab is told about the login.
        tabProfileHelper.onLoggedIn(registrationResponse);
    }

}
