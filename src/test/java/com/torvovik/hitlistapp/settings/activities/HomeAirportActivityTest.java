package com.torvovik.hitlistapp.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hitlistapp.android.settings.R;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.HitlistApplication;
import com.torvovik.hitlistapp.login.activities.SearchAirportActivity;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Home and secondary airports (J20). */
@RunWith(RobolectricTestRunner.class)
public class HomeAirportActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private static HomeAirportActivity open(User user) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/settingsHomeAirport?airport="
                + Uri.encode(new ObjectMapper().writeValueAsString(user.getAirport())))).setPackage("com.hitlistapp.android");
        return Robolectric.buildActivity(HomeAirportActivity.class, link).setup().get();
    }

    /** The row of the nearby airport list showing the text, once the list shows it. */
    private static View nearbyRow(HomeAirportActivity activity, final String text) {
        final RecyclerView list = activity.findViewById(R.id.recyclerViewNearbyAirports);
        final View[] row = new View[1];
        Wait.until("the nearby airport " + text, new Wait.Condition() {
            @Override
            public boolean holds() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView name = list.getChildAt(i).findViewById(R.id.textViewSetting);
                    if (name != null && text.contentEquals(name.getText())) {
                        row[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return row[0];
    }

    private static boolean checked(View row) {
        return row.findViewById(R.id.ivCheck).getVisibility() == View.VISIBLE;
    }

    private static Settings serverSettings() throws Exception {
        return NetworkUtils.getApi().getSettings(NetworkUtils.getUserTokenHeader()).execute().body();
    }

    @Test
    public void secondaryAirportsAreTickedAndSavedOnLeaving() throws Exception {
        HitlistApplication.refreshExploreScreen = false;
        HomeAirportActivity activity = open(Accounts.signInAna());
        assertEquals("London Heathrow (LHR)", ((TextView) activity.findViewById(R.id.textViewHomeAirport)).getText().toString());

        View gatwick = nearbyRow(activity, "London Gatwick (LGW)");
        assertTrue(checked(gatwick));
        gatwick.findViewById(R.id.textViewSetting).performClick();
        nearbyRow(activity, "London Stansted (STN)").findViewById(R.id.textViewSetting).performClick();
        activity.findViewById(R.id.imageButtonBack).performClick();

        Wait.until("the explore tab to be told to refresh", new Wait.Condition() {
            @Override
            public boolean holds() {
                return HitlistApplication.refreshExploreScreen;
            }
        });
        assertEquals(Arrays.asList("STN"), serverSettings().getSecondaryAirports());
        assertEquals(Arrays.asList("STN"), RXSQLite.rx(SQLite.select().from(Settings.class)).querySingle().blockingGet()
                .getSecondaryAirports());
    }

    @Test
    public void anotherHomeAirportIsSearchedSavedAndItsNearbyAirportsShown() throws Exception {
        HitlistApplication.refreshExploreScreen = false;
        final HomeAirportActivity activity = open(Accounts.signInAna());
        nearbyRow(activity, "London Gatwick (LGW)");

        final Intent[] search = new Intent[1];
        Wait.until("the airport search to open", new Wait.Condition() {
            @Override
            public boolean holds() {
                activity.findViewById(R.id.textViewHomeAirport).performClick();
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                search[0] = started == null ? null : started.intent;
                return search[0] != null;
            }
        });
        assertEquals("https://links.example/search_airport", search[0].getDataString());

        final SearchAirportActivity searchScreen = Robolectric.buildActivity(SearchAirportActivity.class, new Intent(search[0])).setup().get();
        final RecyclerView results = searchScreen.findViewById(com.hitlistapp.android.login.R.id.rvSearch);
        ((SearchView) searchScreen.findViewById(com.hitlistapp.android.login.R.id.searchViewAirport)).setQuery("Charles", false);
        Wait.until("one search result", new Wait.Condition() {
            @Override
            public boolean holds() {
                return results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1;
            }
        });
        results.getChildAt(0).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(activity).receiveResult(search[0], Activity.RESULT_OK, shadowOf(searchScreen).getResultIntent());

        assertEquals("Paris Charles de Gaulle (CDG)", ((TextView) activity.findViewById(R.id.textViewHomeAirport)).getText().toString());
        View orly = nearbyRow(activity, "Paris Orly (ORY)");
        assertTrue(!checked(orly));
        assertTrue(HitlistApplication.refreshExploreScreen);
        assertEquals("CDG", serverSettings().getAirport());
        assertTrue(serverSettings().getSecondaryAirports().isEmpty());
        User stored = RXSQLite.rx(SQLite.select().from(User.class)).querySingle().blockingGet();
        assertEquals("CDG", stored.getAirport().getIataCode());
        assertEquals("CDG", stored.getSettings().getAirport());
    }
}
