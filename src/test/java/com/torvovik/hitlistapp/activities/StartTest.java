/*
 * Checks the launcher's first routing decision, made from what is saved locally. No token leads to
 * the promo link, and a saved user with an airport leads to the main link. A user without an
 * airport goes to /select_airport, with the registration carried as JSON. The promo test goes on
 * into PromoActivity and checks its five pages and where its two buttons lead.
 */
package com.torvovik.hitlistapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hitlistapp.android.login.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.login.activities.LogInSignUpActivity;
import com.torvovik.hitlistapp.login.activities.PromoActivity;
import com.torvovik.hitlistapp.login.activities.SelectAirportActivity;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.testing.FreshBranch;
import com.torvovik.hitlistapp.testing.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher's routing (issue 2): promo without a token, the dashboard for a user with an
 * airport, airport selection for one without.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final FreshBranch freshBranch = new FreshBranch();

    /**
     * Screens.nextStarted() supplies the first screen the launcher starts; the activity itself is
     * not kept.
     */
    private Intent launchAndWaitForNextScreen() {
        Robolectric.buildActivity(SplashInstalledActivity.class).setup();
        return Screens.nextStarted();
    }

    /**
     * Saves a token and a user with id 7. The airport is set only for a non-null IATA code, and
     * save() persists the user for the launcher to read.
     */
    private static void saveUser(String airportIata) {
        Prefs.putString("hit_server_token", "token-1");
        User user = new User();
        user.setId(7);
        if (airportIata != null) {
            Airport airport = new Airport();
            airport.setIataCode(airportIata);
            user.setAirport(airport);
        }
        user.save();
    }

    @Test
    public void withoutTokenThePromoOpensAndLeadsToLogInAndAirportSelection() {
        Intent promoLink = launchAndWaitForNextScreen();
        assertEquals("https://links.example/7xEc", promoLink.getDataString());

        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, promoLink).setup().get();
        ViewPager pager = promo.findViewById(R.id.pagerPromo);
        assertEquals(5, pager.getAdapter().getCount());

        promo.findViewById(R.id.tvLogin).performClick();
        // The login button's start is read from PromoActivity's own shadow, while the get-started
        // button below is checked through Screens.
        assertEquals(LogInSignUpActivity.class.getName(),
                shadowOf(promo).getNextStartedActivity().getComponent().getClassName());

        promo.findViewById(R.id.tvGetStarted).performClick();
        assertEquals(SelectAirportActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aUserWithAnAirportGoesToTheDashboard() {
        saveUser("LHR");
        assertEquals("https://links.example/main", launchAndWaitForNextScreen().getDataString());
    }

    @Test
    public void aUserWithoutAnAirportIsSentToAirportSelectionWithTokenAndUser() throws Exception {
        saveUser(null);
        Uri link = launchAndWaitForNextScreen().getData();
        assertEquals("/select_airport", link.getPath());

        // The reg parameter holds a RegistrationResponse as JSON. Jackson reads it back so the
        // test can check the token, user id 7 and a null airport.
        String reg = link.getQueryParameter("reg");
        assertNotNull(reg);
        RegistrationResponse response = new ObjectMapper().readValue(reg, RegistrationResponse.class);
        assertEquals("token-1", response.getToken());
        assertEquals(Integer.valueOf(7), response.getUser().getId());
        assertTrue(response.getUser().getAirport() == null);
    }
}
