/*
 * Drives the points screen from a deep link whose query carries the point and invite figures,
 * against a backend run for each test, and checks the figures, the leaderboard rows, and the
 * intents its rows start. The FreshBranch rule gives each test a new Branch instance, and the
 * @Before then turns tracking off on it so the invite flow can build its link on the device.
 * waitForRows is shared by the points screen and the full list it opens, and checks both the same
 * way. Each test signs in before it opens a screen.
 */
package com.torvovik.hitlistapp.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hitlistapp.android.settings.R;
import io.branch.referral.Branch;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.FreshBranch;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Points and the leaderboard (J24). */
@RunWith(RobolectricTestRunner.class)
public class PointsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Rule
    public final FreshBranch freshBranch = new FreshBranch();

    /**
     * Branch builds links only in a session its servers started, which can't be reached here; with
     * tracking turned off (the user's opt-out) it builds the long link on the device instead. It
     * also wants the INTERNET permission, which a phone grants at install.
     */
    @Before
    public void linksWithoutBranchServers() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Branch.getInstance().disableTracking(true);
    }

    @After
    public void restoreBranch() {
        // Tracking is turned back on so the opt-out set here does not stay on the instance after
        // the test.
        Branch.getInstance().disableTracking(false);
    }

    /** Waits for the four registered people, and checks the second row: Ben, invites included. */
    private static void waitForRows(final RecyclerView list) {
        Wait.until("the leaderboard", new Wait.Condition() {
            @Override
            public boolean holds() {
                // Equality rather than at least four, so a list still filling does not pass; the
                // count is of laid-out child views, not adapter items.
                return list.getChildCount() == 4;
            }
        });
        View second = list.getChildAt(1);
        // Rank, name and points are joined with single spaces so one assertion reports all three,
        // for example "2." then the name then "235".
        assertEquals("2. Ben Ortiz 235", ((TextView) second.findViewById(R.id.tvRank)).getText() + " "
                + ((TextView) second.findViewById(R.id.tvName)).getText() + " " + ((TextView) second.findViewById(R.id.tvPoints)).getText());
    }

    @Test
    public void pointsLeaderboardFaqAndInvite() {
        Accounts.signInAna();
        // The screen shows the figures from the query as given: points=340 becomes "340", and
        // invites=2 becomes the invite sentence with 2.
        final PointsActivity points = Screens.open(PointsActivity.class, "myPoints?points=340&invites=2");
        assertEquals("340", ((TextView) points.findViewById(R.id.tvPointValue)).getText().toString());
        assertEquals("You invited 2 friends", ((TextView) points.findViewById(R.id.tvInvitedXUsers)).getText().toString());

        waitForRows((RecyclerView) points.findViewById(R.id.rvTopUsers));
        assertEquals(View.GONE, points.findViewById(R.id.pbLoading).getVisibility());

        points.findViewById(R.id.tvShowAllUsers).performClick();
        // getNextStartedActivity removes the intent it returns, so the FAQ click below reads only
        // its own intent.
        Intent all = shadowOf(points).getNextStartedActivity();
        assertEquals(TopUsersActivity.class.getName(), all.getComponent().getClassName());
        // Robolectric records a started intent without launching it, so the full list is built
        // here from that intent to check its rows too.
        TopUsersActivity topUsers = Robolectric.buildActivity(TopUsersActivity.class, all).setup().get();
        waitForRows((RecyclerView) topUsers.findViewById(R.id.rvTopUsers));

        points.findViewById(R.id.tvReadFaq).performClick();
        Intent faq = shadowOf(points).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("https://google.com", faq.getDataString());

        Wait.until("the invite share flow", new Wait.Condition() {
            @Override
            public boolean holds() {
                // The click is repeated on every poll until the latest dialog is a MaterialDialog,
                // so the check passes once any click has produced it.
                points.findViewById(R.id.btInviteFriends).performClick();
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog;
            }
        });
        assertEquals("Invite friends", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void aLinkWithoutPointsOrWithOtherTextOpensTheLeaderboard() {
        Accounts.signInAna();
        // A link with no query, and one whose points value is not a number, both leave the points
        // text empty and still load the leaderboard.
        for (String link : new String[]{"myPoints", "myPoints?points=many&invites=2"}) {
            PointsActivity points = Screens.open(PointsActivity.class, link);
            assertEquals("", ((TextView) points.findViewById(R.id.tvPointValue)).getText().toString());
            waitForRows((RecyclerView) points.findViewById(R.id.rvTopUsers));
        }
    }
}
