/*
 * Tests a flight page opened by its deep link id; open waits for the scroll area to show before
 * anything is checked. Flight 9 shows its route and both legs, opens a booking link with currency
 * and passenger count after a confirm dialog, sets a reminder and offers the hotel drop-in. With
 * user_type stored as 0, flight 1 hides the reminder button and the drop-in's use button.
 */
package com.torvovik.hitlistapp.details.activities;

import static com.torvovik.hitlistapp.testing.Screens.assertDropInOpensMerchantAction;
import static com.torvovik.hitlistapp.testing.Screens.nextStarted;
import static com.torvovik.hitlistapp.testing.Screens.start;
import static com.torvovik.hitlistapp.testing.Screens.text;
import static com.torvovik.hitlistapp.testing.Screens.waitForText;
import static com.torvovik.hitlistapp.testing.Screens.waitShown;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hitlistapp.android.details.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A flight by its link (issue 7, job 6) and its hotel drop-in (issue 12).
 */
@RunWith(RobolectricTestRunner.class)
public class FlightDetailsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void signIn() {
        Accounts.signInAna();
    }

    private static FlightDetailsActivity open(String id) {
        FlightDetailsActivity flight = start(FlightDetailsActivity.class, "flight_details?id=" + id).get();
        waitShown(flight.findViewById(R.id.vwScrollParent));
        return flight;
    }

    @Test
    public void aFlightShowsItsItineraryBooksForPassengersRemindsAndOffersHotels() {
        FlightDetailsActivity flight = open("9");
        // The title shows airport codes only, while each leg's route adds city names.
        assertEquals("LHR - JFK", flight.getTitle().toString());
        assertEquals("London (LHR) to New York (JFK)",
                text(flight.findViewById(R.id.vwOutboundFlights), R.id.tvFlightExpandedRoute));
        assertEquals("New York (JFK) to London (LHR)",
                text(flight.findViewById(R.id.vwInboundFlights), R.id.tvFlightExpandedRoute));

        // Booking asks for confirmation first; only the positive button starts the link, which
        // carries currency=GBP and passengers=1.
        flight.findViewById(R.id.btOpenBooking).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://links.example/book/9?currency=GBP&passengers=1", nextStarted().getDataString());

        flight.findViewById(R.id.btRemindMeLater).performClick();
        // The button's text turns to Reminder set once the reminder has been stored.
        waitForText(flight, R.id.btRemindMeLater, "Reminder set");

        assertDropInOpensMerchantAction(flight);
    }

    @Test
    public void anonymousUsersGetNoReminderAndOtherCitiesNoHotelDropIn() {
        // user_type is written before the page opens, so it is read when the page sets up its
        // buttons.
        Prefs.putInt("user_type", 0);
        FlightDetailsActivity flight = open("1");
        assertEquals(View.GONE, flight.findViewById(R.id.btRemindMeLater).getVisibility());
        // Flight 1 does not go to a city with the hotel drop-in, so its use button stays hidden.
        assertEquals(View.GONE, flight.findViewById(R.id.vwUseButtonParent).getVisibility());
    }
}
