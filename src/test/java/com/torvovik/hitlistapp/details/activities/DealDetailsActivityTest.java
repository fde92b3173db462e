/*
 * Tests a deal page opened by deep link: it shows its route and a list of date options. Tapping an
 * option starts the flight page. Change airlines starts the airline picker in selection mode
 * (empty=true). Its result is fed back to the deal page, which narrows the options to the chosen
 * airline while leaving the server's favourite carriers unchanged.
 */
package com.torvovik.hitlistapp.details.activities;

import static com.torvovik.hitlistapp.testing.Screens.nextStarted;
import static com.torvovik.hitlistapp.testing.Screens.row;
import static com.torvovik.hitlistapp.testing.Screens.start;
import static com.torvovik.hitlistapp.testing.Screens.waitForText;
import static com.torvovik.hitlistapp.testing.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.hitlistapp.android.details.R;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A deal and its date options (issue 7, job 5), narrowed by the airline picker's selection mode
 * (job 7).
 */
@RunWith(RobolectricTestRunner.class)
public class DealDetailsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theDateOptionsOpenTheFlightAndNarrowToTheChosenAirline() {
        Accounts.signInAna();
        DealDetailsActivity deal = start(DealDetailsActivity.class, "dealDetails?kind=fixed&id=1&title=Paris").get();
        waitForText(deal, R.id.tvDealRoute, "London - Paris");
        RecyclerView options = deal.findViewById(R.id.rvSubDeals);
        // The three date options appear in this order, each price followed by " >".
        waitForTexts(options, R.id.tvDealPrice, "£49 >", "£67 >", "£55 >");

        // The first child is the £49 option; building FlightDetailsActivity from the started
        // intent checks it opens the LHR - CDG flight.
        options.getChildAt(0).findViewById(R.id.vwClickableParent).performClick();
        FlightDetailsActivity flight = Robolectric.buildActivity(FlightDetailsActivity.class, nextStarted()).setup().get();
        assertEquals("LHR - CDG", flight.getTitle().toString());

        deal.findViewById(R.id.tvChangeAirlines).performClick();
        Intent pick = nextStarted();
        assertEquals("true", pick.getData().getQueryParameter("empty"));
        // The picker is built from a copy of the request intent, so pick stays unchanged for
        // receiveResult below.
        AirlinesActivity picker = Robolectric.buildActivity(AirlinesActivity.class, new Intent(pick)).setup().get();
        row((RecyclerView) picker.findViewById(R.id.recyclerViewAirlines), R.id.textViewTitle, "British Airways")
                .findViewById(R.id.switchCompat).performClick();
        // Pressing back is what sets the picker's result intent to the British Airways choice.
        picker.onBackPressed();
        // The result is delivered against the same intent that started the picker, so the deal
        // page matches it to its request.
        shadowOf(deal).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Only the £67 option is left once the choice is applied.
        waitForTexts(options, R.id.tvDealPrice, "£67 >");
        // The choice is for this search only.
        assertTrue(Accounts.serverSettings().getFavoriteCarriers().isEmpty());
    }
}
