/*
 * Tests the city page, opened by deep link with native graphics so the price chart can be drawn to
 * real pixels. The first test sets a user location before creation, then checks distance, travel
 * time, friends, hotels, the green bar of the cheapest month, the want-to-go and been-there
 * toggles, and the photo gallery. The second loads friends through the page's ViewModel before
 * setup. The rest check the hotel drop-in and a page opened with trip and list references. open
 * waits for the price graph area as the sign that the city has loaded.
 */
package com.torvovik.hitlistapp.details.activities;

import static com.torvovik.hitlistapp.testing.Screens.assertDropInOpensMerchantAction;
import static com.torvovik.hitlistapp.testing.Screens.link;
import static com.torvovik.hitlistapp.testing.Screens.nextStarted;
import static com.torvovik.hitlistapp.testing.Screens.start;
import static com.torvovik.hitlistapp.testing.Screens.text;
import static com.torvovik.hitlistapp.testing.Screens.waitForSaved;
import static com.torvovik.hitlistapp.testing.Screens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hitlistapp.android.details.R;
import com.torvovik.hitlistapp.details.viewmodels.CityDetailsViewModel;
import com.torvovik.hitlistapp.models.explore.BestPrice;
import com.torvovik.hitlistapp.models.networkrequests.AddressBookFriendResponse;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The city page (issue 7, job 1) and its hotel drop-in (issue 12).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DestinationDetailsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void signIn() {
        Accounts.signInAna();
    }

    private static DestinationDetailsActivity open(String query) {
        DestinationDetailsActivity city = start(DestinationDetailsActivity.class, "city?" + query).get();
        waitShown(city.findViewById(R.id.vwPriceGraphParent));
        return city;
    }

    @Test
    public void cityPageShowsPricesHotelsFriendsDistanceAndSavesItsToggles() throws Exception {
        // Without Google Play services no location fix arrives here: it is kept before the city
        // loads, as when the fused location client answers first.
        ActivityController<DestinationDetailsActivity> page = Robolectric.buildActivity(DestinationDetailsActivity.class,
                link("city?id=lisbon&title=Lisbon"));
        Location heathrow = new Location("fused");
        heathrow.setLatitude(51.47);
        heathrow.setLongitude(-0.4543);
        page.get().userLocation = heathrow;
        DestinationDetailsActivity city = page.setup().get();
        waitShown(city.findViewById(R.id.vwPriceGraphParent));
        // From the Heathrow point above, Lisbon shows as 975 miles and 3 hours away.
        assertEquals("975 miles away", text(city, R.id.tvXMilesAway));
        assertEquals("Be there in 3 hours", text(city, R.id.tvBeThereInXHours));

        assertEquals("1 friend wants to go", text(city, R.id.tvNumFollowers));
        waitShown(city.findViewById(R.id.vwFriendsBlock));
        waitShown(city.findViewById(R.id.vwHotelsParent));
        assertEquals(1, ((RecyclerView) city.findViewById(R.id.rvHotels)).getAdapter().getItemCount());
        // Lisbon's page hides the hotel drop-in's use button, unlike the London page checked
        // later.
        assertEquals(View.GONE, city.findViewById(R.id.vwUseButtonParent).getVisibility());

        // The cheapest month's bar is the green one, wherever the month stands in the graph.
        BestPrice cheapest = null;
        for (BestPrice month : NetworkUtils.getApi().getCityUserDetails(NetworkUtils.getUserTokenHeader(), "lisbon").execute().body().getPriceGraph()) {
            if (cheapest == null || Double.parseDouble(month.getPrice()) < Double.parseDouble(cheapest.getPrice())) {
                cheapest = month;
            }
        }
        View chart = city.findViewById(R.id.chartPrices);
        // Drawing the chart into an ARGB bitmap lets each bar's colour be read back pixel by
        // pixel.
        Bitmap bars = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bars));
        for (int month = 1; month <= 12; month++) {
            // Samples the bottom pixel row at the centre of the month's twelfth of the width;
            // month 1 samples at 0.5/12 of the width and month 12 at 11.5/12.
            int colour = bars.getPixel((int) ((month - 0.5f) / 12 * chart.getWidth()), chart.getHeight() - 1);
            assertEquals("month " + month, month == cheapest.getMonth() ? Color.parseColor("#4bd964") : Color.parseColor("#c7c7cb"), colour);
        }
        assertTrue(text(city, R.id.tvGraphTitle).startsWith("Cheapest in "));

        assertEquals("On my hitlist", text(city, R.id.tvWantToGo));
        // The page opens with the city on the hitlist; marking been-there leaves the want-to-go
        // label at Add to my hitlist.
        city.findViewById(R.id.vwWantToGo).performClick();
        city.findViewById(R.id.vwBeenThere).performClick();
        assertEquals("Add to my hitlist", text(city, R.id.tvWantToGo));
        // Waits until the server holds the toggled state for lisbon.
        waitForSaved("lisbon", "n", true);

        city.findViewById(R.id.ivFullImage).performClick();
        Intent gallery = nextStarted();
        ImageGalleryActivity photos = Robolectric.buildActivity(ImageGalleryActivity.class, gallery).setup().get();
        // The gallery built from the started intent opens on the first of two photos.
        assertEquals("1 of 2", text(photos, R.id.tvGalleryTextIndicator));
    }

    @Test
    public void friendsAnsweringBeforeTheCityStillShowTheirBlock() {
        ActivityController<DestinationDetailsActivity> page = Robolectric.buildActivity(DestinationDetailsActivity.class,
                link("city?id=lisbon&title=Lisbon"));
        // The ViewModel comes from the unstarted activity's store, so the friends request starts
        // and is answered before the page loads its city.
        final LiveData<AddressBookFriendResponse> friends = ViewModelProviders.of(page.get())
                .get(CityDetailsViewModel.class).getCityFriends("lisbon");
        Wait.until("the friends", new Wait.Condition() {
            @Override
            public boolean holds() {
                return friends.getValue() != null;
            }
        });
        // The friends block must still appear even though the friends arrived before setup.
        waitShown(page.setup().get().findViewById(R.id.vwFriendsBlock));
    }

    @Test
    public void theHotelDropInShowsWhereTheCityAsksAndOpensTheMerchantAction() {
        assertDropInOpensMerchantAction(open("id=london&title=London"));
    }

    @Test
    public void openedFromATripAndAListTheCityLoads() {
        // With refTripId and refListId in the link, the page only has to load, which the shown
        // scroll parent confirms.
        waitShown(start(DestinationDetailsActivity.class, "city?id=barcelona&title=Barcelona&refTripId=5&refListId=2").get()
                .findViewById(R.id.nsvScrollingParent));
    }
}
