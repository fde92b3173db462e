/*
 * Opens HitlistCitiesActivity from a cities link for list 1 as the signed-in user and waits for
 * its five cities and its curator line. It then checks that tapping a city starts that city's page
 * with the list id attached, and that tapping a row's want-to-go icon saves that city.
 */
package com.torvovik.hitlistapp.details.activities;

import static com.torvovik.hitlistapp.testing.Screens.nextStarted;
import static com.torvovik.hitlistapp.testing.Screens.row;
import static com.torvovik.hitlistapp.testing.Screens.start;
import static com.torvovik.hitlistapp.testing.Screens.waitForSaved;
import static com.torvovik.hitlistapp.testing.Screens.waitForText;
import static com.torvovik.hitlistapp.testing.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.hitlistapp.android.R;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A curated hitlist (issue 7, job 4).
 */
@RunWith(RobolectricTestRunner.class)
public class HitlistCitiesActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aListShowsItsCitiesOpensOneAndSavesWantToGo() {
        Accounts.signInAna();
        HitlistCitiesActivity list = start(HitlistCitiesActivity.class, "cities?id=1&title=Weekend%20escapes").get();
        RecyclerView rows = list.findViewById(com.hitlistapp.android.details.R.id.rvDestinationList);
        waitForTexts(rows, R.id.tvDestinationName, "Paris", "Lisbon", "Rome", "Barcelona", "Berlin");
        waitForText(list, R.id.tvCuratorName, "Hitlist Editors");

        // Rows are found by their destination name, not by position.
        row(rows, R.id.tvDestinationName, "Paris").performClick();
        Uri city = nextStarted().getData();
        assertEquals("/city", city.getPath());
        assertEquals("paris", city.getQueryParameter("id"));
        // refListId carries the id of the list the city was opened from.
        assertEquals("1", city.getQueryParameter("refListId"));

        row(rows, R.id.tvDestinationName, "Rome").findViewById(R.id.ivIWantToGo).performClick();
        // The icon click is confirmed through the saved state of rome, not through the icon
        // itself.
        waitForSaved("rome", "w", null);
    }
}
