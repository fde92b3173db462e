/*
 * Tests the explore tab's two levels of paging. There is an outer list of sections that loads more
 * as it nears its end, and inside each section a horizontal row of cards that pages the same way.
 * Both tests use the signed-in fixture account, so the feed starts at 4 sections and grows to 7
 * after one more page. The first test also covers pull-to-refresh and the link each card opens.
 * The second covers a page that answers after its row has been rebound to a different section.
 */
package com.torvovik.hitlistapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.hitlistapp.android.main.R;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.main.adapters.ExploreContentAdapter;
import com.torvovik.hitlistapp.main.adapters.ExploreSectionAdapter;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Issue 6, job 2: the explore feed. Ana's has 7 sections, 4 a page, and 5 cards a page a row. */
@RunWith(RobolectricTestRunner.class)
public class TabExploreHelperTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * Polls the adapter's exploreRows, the sections loaded so far, until there are exactly count;
     * reading the adapter only after the wait returns the one in use then.
     */
    private static ExploreSectionAdapter waitForSections(final RecyclerView rvExplore, final int count) {
        Wait.until(count + " sections", new Wait.Condition() {
            @Override
            public boolean holds() {
                return ((ExploreSectionAdapter) rvExplore.getAdapter()).exploreRows.size() == count;
            }
        });
        return (ExploreSectionAdapter) rvExplore.getAdapter();
    }

    @Test
    public void sectionsAndCardsPageInWhileScrollingPullingRefreshesAndACardOpensItsCityTripOrList() {
        Accounts.signInAna();
        DashboardActivity dashboard = Dashboards.open(R.id.home_explore);
        final RecyclerView rvExplore = dashboard.findViewById(R.id.rvExplore);
        ExploreSectionAdapter sections = waitForSections(rvExplore, 4);
        assertEquals("Cheapest from London", sections.exploreRows.get(0).getName());

        RecyclerView firstRow = Screens.row(rvExplore, 0).findViewById(R.id.rvExploreRows);
        final ExploreContentAdapter cards = (ExploreContentAdapter) firstRow.getAdapter();
        // getItemCountRaw counts the loaded cards; scrolling to the row's last position is what
        // asks for the next page.
        assertEquals(5, cards.getItemCountRaw());
        firstRow.scrollToPosition(cards.getItemCount() - 1);
        Wait.until("more cards", new Wait.Condition() {
            @Override
            public boolean holds() {
                return cards.getItemCountRaw() > 5;
            }
        });

        // Reaching the last section loads the second page: 4 becomes 7.
        rvExplore.scrollToPosition(sections.getItemCount() - 1);
        waitForSections(rvExplore, 7);

        rvExplore.scrollToPosition(0);
        // Waits for the top because the refresh gesture is only taken while the list cannot scroll
        // up.
        Wait.until("the top of the feed", new Wait.Condition() {
            @Override
            public boolean holds() {
                return !rvExplore.canScrollVertically(-1);
            }
        });
        SwipeRefreshLayout swipeContainer = dashboard.findViewById(R.id.swipeContainer);
        long now = SystemClock.uptimeMillis();
        // One down, two moves and an up at x 100, with y at 10, 140, 270 and 400 (i times 130 plus
        // 10): a 390-pixel pull downward.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            swipeContainer.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 100, 10 + 130 * i, 0));
        }
        assertTrue(swipeContainer.isRefreshing());
        // The layout calls its listener at the end of the spinner's view animation, which
        // Robolectric does not draw: the listener is called as that end would call it.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipeContainer, "mListener")).onRefresh();
        // A refresh reloads from the first page, so the feed drops back to 4 sections.
        waitForSections(rvExplore, 4);
        assertFalse(swipeContainer.isRefreshing());

        // The first card in each of the first three sections opens its own path: city,
        // destination, then cities.
        String[] paths = {"/city", "/destination", "/cities"};
        for (int section = 0; section < paths.length; section++) {
            RecyclerView row = Screens.row(rvExplore, section).findViewById(R.id.rvExploreRows);
            Screens.row(row, 0).performClick();
            assertEquals(paths[section], Screens.startedLink().getPath());
        }
    }

    @Test
    public void aPageAnsweringAfterItsRowShowsAnotherSectionStaysOutOfIt() {
        Accounts.signInAna();
        RecyclerView rvExplore = Dashboards.open(R.id.home_explore).findViewById(R.id.rvExplore);
        // Scrolling to position 4 brings in the second page, giving 7 sections.
        rvExplore.scrollToPosition(4);
        ExploreSectionAdapter sections = waitForSections(rvExplore, 7);
        // Europe's row reaches its end and asks for its next page; before the answer the row is
        // recycled for the hand-picked lists (3 cards, no next page).
        RecyclerView.ViewHolder holder = rvExplore.getChildViewHolder(Screens.row(rvExplore, 5));
        RecyclerView row = holder.itemView.findViewById(R.id.rvExploreRows);
        ExploreContentAdapter cards = (ExploreContentAdapter) row.getAdapter();
        row.scrollToPosition(cards.getItemCount() - 1);
        // Laying out the row lets the scroll reach its end, so the next-page request goes out
        // before the rebind.
        Screens.layOut(row);
        // Rebinding the same holder at position 2 swaps the row's section in place while the page
        // request is still unanswered.
        sections.onBindViewHolder(holder, 2);

        // Once every answer is in, the row still holds 3 cards, so the late page was not added to
        // the new section.
        Wait.forAnswers();
        assertEquals(3, cards.getItemCount());
    }
}
