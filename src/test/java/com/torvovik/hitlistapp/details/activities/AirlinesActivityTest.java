/*
 * Tests for the airline picker, opened by deep link in two modes. With empty=false, switches and
 * Clear all change the favourites stored on the server, which waitForFavourites polls. With
 * empty=true the picker is in selection mode. pickerWithFavouriteBA first stores BA on the server,
 * then waits until the use-favourites menu entry shows the favourites have been read. The
 * selection-mode tests check that the returned Settings holds only the stored favourites and that
 * Clear all leaves the server untouched.
 */
package com.torvovik.hitlistapp.details.activities;

import static com.torvovik.hitlistapp.testing.Screens.row;
import static com.torvovik.hitlistapp.testing.Screens.start;
import static com.torvovik.hitlistapp.testing.Screens.waitForTexts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.hitlistapp.android.details.R;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.db.Converters;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Favourite airlines and alliances (issue 7, job 7); the selection mode is driven from the deal
 * page (DealDetailsActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AirlinesActivityTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Polls the server's settings until both lists match exactly; List.equals also requires the
     * same order.
     */
    private static void waitForFavourites(final List<Integer> alliances, final List<String> carriers) {
        Wait.until("saved " + alliances + " " + carriers, new Wait.Condition() {
            @Override
            public boolean holds() {
                Settings saved = Accounts.serverSettings();
                return saved.getFavoriteAlliances().equals(alliances) && saved.getFavoriteCarriers().equals(carriers);
            }
        });
    }

    /**
     * The switches write through to the server, so the same screen checks saving, search narrowing
     * and clearing in sequence.
     */
    @Test
    public void favouritesAreSavedSearchedAndCleared() {
        Accounts.signInAna();
        AirlinesActivity airlines = start(AirlinesActivity.class, "settingsAirlines?empty=false").get();
        RecyclerView alliances = airlines.findViewById(R.id.rvAlliances);
        RecyclerView carriers = airlines.findViewById(R.id.recyclerViewAirlines);

        // row finds the list row by its title text, and the click goes to that row's switch.
        row(alliances, R.id.textViewTitle, "oneworld").findViewById(R.id.switchCompat).performClick();
        row(carriers, R.id.textViewTitle, "British Airways").findViewById(R.id.switchCompat).performClick();
        // The oneworld switch is stored as alliance id 2 and British Airways as carrier code BA,
        // giving [2] and ["BA"].
        waitForFavourites(Arrays.asList(2), Arrays.asList("BA"));

        ((SearchView) airlines.findViewById(R.id.searchView)).setQuery("air", false);
        waitForTexts(carriers, R.id.textViewTitle, "Air France", "ITA Airways", "American Airlines", "British Airways",
                "Japan Airlines", "Thai Airways", "TAP Air Portugal", "Ryanair");

        airlines.findViewById(R.id.textViewClearAll).performClick();
        // Clear all empties only the carriers; the alliance list stays [2].
        waitForFavourites(Arrays.asList(2), Collections.<String>emptyList());
    }

    /** The picker in selection mode, once it has read Ana's stored favourite carrier BA. */
    private static AirlinesActivity pickerWithFavouriteBA() {
        // BA is saved to the server before the picker starts, so the picker reads it as the stored
        // favourite.
        Accounts.signInAna();
        Settings favourites = new Settings();
        favourites.setFavoriteCarriers(new Converters.TypedStringList());
        favourites.getFavoriteCarriers().add("BA");
        Backend.answer(NetworkUtils.getApi().saveSettings(NetworkUtils.getUserTokenHeader(), favourites));
        // empty=true opens the picker in selection mode, where it returns its choice in the result
        // intent.
        final AirlinesActivity picker = start(AirlinesActivity.class, "settingsAirlines?empty=true").get();
        Wait.until("the use-favourites entry", new Wait.Condition() {
            @Override
            public boolean holds() {
                return ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_use_fav_airlines) != null;
            }
        });
        return picker;
    }

    /**
     * SkyTeam, Air France and Delta are switched on first to show that use-favourites ignores the
     * on-screen choice and returns only the stored favourites.
     */
    @Test
    public void useMyFavouritesReturnsExactlyTheFavourites() {
        AirlinesActivity picker = pickerWithFavouriteBA();
        row((RecyclerView) picker.findViewById(R.id.rvAlliances), R.id.textViewTitle, "SkyTeam")
                .findViewById(R.id.switchCompat).performClick();
        RecyclerView carriers = picker.findViewById(R.id.recyclerViewAirlines);
        row(carriers, R.id.textViewTitle, "Air France").findViewById(R.id.switchCompat).performClick();
        row(carriers, R.id.textViewTitle, "Delta").findViewById(R.id.switchCompat).performClick();

        shadowOf(picker).clickMenuItem(R.id.menu_use_fav_airlines);
        // The result intent carries a Settings under the AirlinesActivity.SETTINGS key.
        Settings chosen = (Settings) shadowOf(picker).getResultIntent().getSerializableExtra(AirlinesActivity.SETTINGS);
        assertEquals(Collections.emptyList(), chosen.getFavoriteAlliances());
        assertEquals(Arrays.asList("BA"), chosen.getFavoriteCarriers());
    }

    @Test
    public void clearAllInSelectionModeKeepsTheStoredFavourites() {
        AirlinesActivity picker = pickerWithFavouriteBA();
        picker.findViewById(R.id.textViewClearAll).performClick();
        // forAnswers lets any server call started by Clear all finish before the stored carriers
        // are read, so an unwanted write would show.
        Wait.forAnswers();
        assertEquals(Arrays.asList("BA"), Accounts.serverSettings().getFavoriteCarriers());
    }
}
