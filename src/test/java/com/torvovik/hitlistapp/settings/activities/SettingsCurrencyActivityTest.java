/*
 * Tests the currency screen: a popular list and a full list shown one after the other in a single
 * RecyclerView, a search that narrows them to the yen, and where the choice is saved. shownRows
 * reads each laid-out row as its header text or its currency text; waitForBothLists waits until
 * the full list has begun, and chooseTheYen searches and clicks the only result. A successful
 * choice closes the screen and is saved on the device and the server. A failed save keeps the
 * screen open and the stored currency unchanged.
 */
package com.torvovik.hitlistapp.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.hitlistapp.android.settings.R;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Display currency (J21). */
@RunWith(RobolectricTestRunner.class)
public class SettingsCurrencyActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private static List<String> shownRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.textViewSettingHeader);
            TextView row = list.getChildAt(i).findViewById(R.id.textViewSetting);
            // A row has either a header or a currency TextView; the header is read when present.
            rows.add((header != null ? header : row).getText().toString());
        }
        return rows;
    }

    private static void waitForBothLists(final RecyclerView list) {
        Wait.until("both lists", new Wait.Condition() {
            @Override
            public boolean holds() {
                // Row order is 0 the popular header, 1 to 3 the popular currencies, 4 the
                // full-list header, and 5 its first entry, US Dollar. So row 5 equal to US Dollar
                // means both lists are in.
                return shownRows(list).size() >= 6 && shownRows(list).get(5).equals("US Dollar");
            }
        });
    }

    private static void chooseTheYen(SettingsCurrencyActivity activity, final RecyclerView list) {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("yen", false);
        Wait.until("the search result", new Wait.Condition() {
            @Override
            public boolean holds() {
                // Exactly one row must remain, so child 0 below is the yen.
                return shownRows(list).equals(Arrays.asList("Japanese Yen"));
            }
        });
        list.getChildAt(0).findViewById(R.id.textViewSetting).performClick();
    }

    private static Settings storedSettings() {
        // querySingle returns the first Settings row, and blockingGet waits for the query on the
        // test's thread.
        return RXSQLite.rx(SQLite.select().from(Settings.class)).querySingle().blockingGet();
    }

    @Test
    public void popularAndAllCurrenciesAreListedAndTheChosenOneIsSaved() throws Exception {
        Accounts.signInAna();
        final SettingsCurrencyActivity activity = Screens.open(SettingsCurrencyActivity.class, "settingsCurrency");
        final RecyclerView list = activity.findViewById(R.id.recyclerViewCurrencies);
        waitForBothLists(list);
        assertEquals(Arrays.asList("Popular currencies", "US Dollar", "Euro", "British Pound", "All currencies"),
                shownRows(list).subList(0, 5));

        chooseTheYen(activity, list);
        Wait.until("the screen to close", new Wait.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });

        Settings stored = storedSettings();
        assertEquals("JPY", stored.getCurrency());
        assertEquals("Japanese Yen", stored.getCurrencyName());
        // The choice must reach the server as well, read back with the signed-in token.
        assertEquals("JPY", Accounts.serverSettings().getCurrency());
    }

    @Test
    public void aChoiceTheServerRefusesIsNotSavedAndTheScreenStays() {
        Accounts.signInAna();
        SettingsCurrencyActivity activity = Screens.open(SettingsCurrencyActivity.class, "settingsCurrency");
        RecyclerView list = activity.findViewById(R.id.recyclerViewCurrencies);
        waitForBothLists(list);
        // The API is redirected only after both lists have loaded, so that only the save of the
        // choice fails.
        backend.pointOutsideTheApi();
        chooseTheYen(activity, list);
        Wait.until("the answer", new Wait.Condition() {
            @Override
            public boolean holds() {
                // Waits until the latest dialog is no longer showing, which the test takes to mean
                // the answer has come.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(activity.isFinishing());
        // GBP is the currency the signed-in account held before the refused choice.
        assertEquals("GBP", storedSettings().getCurrency());
    }
}
