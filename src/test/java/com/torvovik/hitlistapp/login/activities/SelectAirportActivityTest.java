/*
 * Tests airport selection through three ways in: opened plainly for an anonymous start, opened by
 * a link carrying a registration, and opened by a link without one. Each test first waits for the
 * airport list to be stored in the database. It then picks an airport, either from a location
 * reading or through the search screen, and submits. Checks cover the dashboard link, the
 * preferences, the stored User and the server's profile. searchAndChoose runs the search screen as
 * its own activity and hands its result back, as a real return would.
 */
package com.torvovik.hitlistapp.login.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.hitlistapp.android.login.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Shown;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

/**
 * Airport selection (issue 5 jobs 1-3): the anonymous start at a nearby airport, the airport
 * search, and a signed-in account without an airport.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAirportActivityTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Later steps choose among stored airports, so the count must pass 15 rows before the test
     * acts.
     */
    private static SelectAirportActivity openWithAirportsLoaded(Intent intent) {
        SelectAirportActivity activity = Robolectric.buildActivity(SelectAirportActivity.class, intent).setup().get();
        Wait.until("the airports to be stored", new Wait.Condition() {
            @Override
            public boolean holds() {
                return SQLite.selectCountOf().from(Airport.class).count() > 15;
            }
        });
        return activity;
    }

    private static Intent fromPromo() {
        return new Intent(RuntimeEnvironment.getApplication(), SelectAirportActivity.class);
    }

    /** Runs the search screen the way airport selection opens it and hands its result back. */
    private static void searchAndChoose(SelectAirportActivity activity, String query) {
        activity.findViewById(R.id.tvSearchAirports).performClick();
        // The search screen must be started for a result with request code 2, so its answer can be
        // delivered back under that code.
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, search.requestCode);

        // Built from the very intent selection started, so it gets whatever extras selection
        // passes.
        SearchAirportActivity searchScreen = Robolectric.buildActivity(SearchAirportActivity.class, search.intent).setup().get();
        final RecyclerView list = searchScreen.findViewById(R.id.rvSearch);
        ((SearchView) searchScreen.findViewById(R.id.searchViewAirport)).setQuery(query, false);
        Wait.until("one airport to match", new Wait.Condition() {
            @Override
            public boolean holds() {
                // Both the adapter count and the laid-out children must reach one, because the
                // click goes to a child view and filtering may finish after the query is set.
                return list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1;
            }
        });
        list.getChildAt(0).performClick();
        assertTrue(searchScreen.isFinishing());
        // Delivers the search screen's result code and data to selection, matched to the intent
        // selection started.
        shadowOf(activity).receiveResult(search.intent, shadowOf(searchScreen).getResultCode(), shadowOf(searchScreen).getResultIntent());
    }

    /**
     * Returns the airport text only when both it and its check mark are shown, else null, so a
     * hidden or unchecked row fails the comparison.
     */
    private static String shown(SelectAirportActivity activity, int text, int check) {
        TextView airport = activity.findViewById(text);
        return airport.isShown() && activity.findViewById(check).isShown() ? airport.getText().toString() : null;
    }

    private static void submitAndWaitForTheError(final SelectAirportActivity activity) {
        activity.findViewById(R.id.btSubmitAirport).performClick();
        Wait.until("the registration error", new Wait.Condition() {
            @Override
            public boolean holds() {
                return Shown.texts(activity).contains("Registration error!");
            }
        });
    }

    @Test
    public void anonymousStartRegistersAtANearbyAirportAndOpensTheDashboard() throws Exception {
        // A push token stored before the screen opens gives registration one to send; the last
        // wait in this test checks that it was sent.
        Prefs.putString("fcm_token", "device-push-token");
        final SelectAirportActivity activity = openWithAirportsLoaded(fromPromo());

        // With the permission already granted, the location click goes on without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.findViewById(R.id.tvUseMyCurrentLocation).performClick();
        // Google Play services can't check the location settings here: the test goes on where
        // their success leads, and hands the fused client's callback a fix near Heathrow.
        Method startLocationUpdates = SelectAirportActivity.class.getDeclaredMethod("startLocationUpdates");
        startLocationUpdates.setAccessible(true);
        startLocationUpdates.invoke(activity);
        // The callback field is read after startLocationUpdates has run; calling its
        // onLocationResult delivers one location, as the fused client would.
        Field callback = SelectAirportActivity.class.getDeclaredField("mLocationCallback");
        callback.setAccessible(true);
        Location heathrow = new Location("fused");
        heathrow.setLatitude(51.47);
        heathrow.setLongitude(-0.45);
        ((LocationCallback) callback.get(activity)).onLocationResult(LocationResult.create(Collections.singletonList(heathrow)));

        Wait.until("the nearest airport to be shown and checked", new Wait.Condition() {
            @Override
            public boolean holds() {
                return "LHR - London Heathrow".equals(shown(activity, R.id.tvAirport1, R.id.ivCheck1));
            }
        });
        // A second nearby airport row is shown alongside the checked one.
        assertTrue(activity.findViewById(R.id.llAirport2).isShown());
        activity.findViewById(R.id.btSubmitAirport).performClick();

        assertEquals("https://links.example/main", Shown.nextLink("the dashboard").getDataString());
        assertTrue(activity.isFinishing());
        // An anonymous registration stores user type 0.
        assertEquals(0, Prefs.getInt("user_type", -1));
        String token = Prefs.getString("hit_server_token", null);
        User user = SQLite.select().from(User.class).querySingle();
        assertEquals("LHR", user.getAirport().getIataCode());
        // The server's profile, fetched with the stored token, has the same id and airport as the
        // local User.
        User onServer = NetworkUtils.getApi().getProfile(NetworkUtils.addBearerPrefix(token)).execute().body();
        assertEquals(user.getId(), onServer.getId());
        assertEquals("LHR", onServer.getAirport().getIataCode());
        // The stand-in answers 200 only once it holds the push token for the new account.
        Wait.until("the push token to be sent", new Wait.Condition() {
            @Override
            public boolean holds() {
                return Shown.log("MyFirebaseIIDService").contains("push token sent -> 200");
            }
        });
    }

    @Test
    public void aSignedInAccountWithoutAirportSavesTheOneSearchedForAndKeepsItsType() throws Exception {
        // Signed up by email, as EmailSignUpActivity leaves it; the launcher then sends it here.
        RegistrationResponse signUp = NetworkUtils.getApi()
                .registerWithEmail("zoe@example.com", "zoe-secret", "zoe-secret", "Zoe", null).execute().body();
        // Preferences as email sign-up leaves them: the token, type 2 and the saved user.
        Prefs.putString("hit_server_token", signUp.getToken());
        Prefs.putInt("user_type", 2);
        signUp.getUser().save();
        // The registration is rebuilt from the token and stored User, then serialized with Jackson
        // into the reg parameter, the same form the chooser's link carries.
        RegistrationResponse reg = new RegistrationResponse();
        reg.setToken(signUp.getToken());
        reg.setUser(SQLite.select().from(User.class).querySingle());
        Uri link = Uri.parse("https://links.example/select_airport").buildUpon()
                .appendQueryParameter("reg", new ObjectMapper().writeValueAsString(reg)).build();

        // ACTION_VIEW limited to the app's package, as a link the app opens for itself.
        final SelectAirportActivity activity = openWithAirportsLoaded(
                new Intent(Intent.ACTION_VIEW, link).setPackage("com.hitlistapp.android"));
        // The menu is hidden and back does not finish, so this account cannot leave without
        // choosing an airport.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btOpenMenu).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        searchAndChoose(activity, "gatwick");
        // The searched airport appears in the third row, checked.
        assertEquals("LGW - London Gatwick", shown(activity, R.id.tvAirport3, R.id.ivCheck3));
        activity.findViewById(R.id.btSubmitAirport).performClick();

        assertEquals("https://links.example/main", Shown.nextLink("the dashboard").getDataString());
        // The type stays 2; choosing an airport does not turn the account anonymous.
        assertEquals(2, Prefs.getInt("user_type", -1));
        assertEquals("LGW", SQLite.select().from(User.class).querySingle().getAirport().getIataCode());
        User onServer = NetworkUtils.getApi().getProfile(NetworkUtils.getUserTokenHeader()).execute().body();
        assertEquals("LGW", onServer.getAirport().getIataCode());
    }

    @Test
    public void aRetryAfterAFailedRegistrationRegistersOnce() {
        final SelectAirportActivity activity = openWithAirportsLoaded(fromPromo());
        searchAndChoose(activity, "Manchester");

        // The API address is changed before this submit so that registration fails, and is set
        // back to the backend's base URL before the retry.
        System.setProperty(Backend.API_URL_PROPERTY, "http://127.0.0.1:9/api/7/");
        submitAndWaitForTheError(activity);

        System.setProperty(Backend.API_URL_PROPERTY, backend.baseUrl());
        activity.findViewById(R.id.btSubmitAirport).performClick();
        // A fixed 50-step wait, then a count of dashboard starts: exactly one shows the failed
        // attempt left no second registration behind.
        Wait.until("the dashboard, and a while for a second one", new Wait.Condition() {
            int steps;

            @Override
            public boolean holds() {
                return ++steps == 50;
            }
        });
        int dashboards = 0;
        for (Intent next : Shown.started()) {
            dashboards += "https://links.example/main".equals(next.getDataString()) ? 1 : 0;
        }
        assertEquals(1, dashboards);
    }

    @Test
    public void theLinkWithoutARegistrationStartsTheAnonymousSetUp() {
        // A select_airport link with no reg parameter is treated as the anonymous start, so the
        // menu button is visible.
        SelectAirportActivity activity = openWithAirportsLoaded(Screens.link("select_airport"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btOpenMenu).getVisibility());
    }

    @Test
    public void aRegistrationAnsweredWithAnErrorStatusShowsTheError() {
        SelectAirportActivity activity = openWithAirportsLoaded(fromPromo());
        searchAndChoose(activity, "Manchester");
        // Pointed away only after the search, so the airport list and search use the real backend
        // and only registration gets the outside answer.
        backend.pointOutsideTheApi();
        submitAndWaitForTheError(activity);
    }
}
