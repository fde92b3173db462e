/*
 * Tests what the launcher does with a resolved shared link. launch() starts
 * SplashInstalledActivity and pulls the app's init listener out of Branch's private request queue
 * by reflection. open() feeds that listener a link's parameters and polls Shown until at least one
 * started intent appears. sharedScreen() expects the main screen first and the shared screen
 * second. One test answers the same listener several times, one link after another.
 */
package com.torvovik.hitlistapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.hitlistapp.android.login.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.login.activities.EmailSignUpActivity;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.FreshBranch;
import com.torvovik.hitlistapp.testing.Shown;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import io.branch.referral.Branch;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared links (issue 11 job 3). Branch's server can't be reached here: each test takes the
 * listener the launcher handed Branch's initSession and answers it with a link's referring
 * parameters, as Branch does once it has resolved the link.
 */
@RunWith(RobolectricTestRunner.class)
public class HandleShareActivityTest {

    @Rule
    public final Backend backend = new Backend();

    @Rule
    public final FreshBranch freshBranch = new FreshBranch();

    private SplashInstalledActivity launcher;

    /**
     * Launches the app and takes the app's listener off Branch's pending session request, which
     * keeps Branch from answering it again with its offline error.
     */
    private Branch.BranchReferralInitListener launch() throws Exception {
        // The session request must already be in Branch's queue when setup() returns, since the
        // scan below starts right away.
        launcher = Robolectric.buildActivity(SplashInstalledActivity.class).setup().get();
        Field queueField = Branch.class.getDeclaredField("requestQueue_");
        queueField.setAccessible(true);
        Object queue = queueField.get(Branch.getInstance());
        Method peekAt = queue.getClass().getDeclaredMethod("peekAt", int.class);
        peekAt.setAccessible(true);
        // Walks the queue from index 0 with no upper bound. A request whose class lacks a
        // callback_ field throws NoSuchFieldException and the scan moves to the next index, so the
        // first request that has the field is taken.
        for (int i = 0; ; i++) {
            Object request = peekAt.invoke(queue, i);
            try {
                Field callback = request.getClass().getDeclaredField("callback_");
                callback.setAccessible(true);
                Branch.BranchReferralInitListener listener = (Branch.BranchReferralInitListener) callback.get(request);
                // getMethod finds only public methods, inherited ones included. setAccessible
                // still matters when the declaring class itself is not public.
                Method clearCallbacks = request.getClass().getMethod("clearCallbacks");
                clearCallbacks.setAccessible(true);
                clearCallbacks.invoke(request);
                return listener;
            } catch (NoSuchFieldException notASessionRequest) {
                // the next request
            }
        }
    }

    /** Hands the listener a link's parameters; returns the screens then opened, the first first. */
    private List<Intent> open(Branch.BranchReferralInitListener listener, String params) throws Exception {
        // A null error is the success case. org.json accepts the single-quoted strings the tests
        // pass.
        listener.onInitFinished(new JSONObject(params), null);
        final List<Intent> started = new ArrayList<>();
        Wait.until("the link to be routed", new Wait.Condition() {
            @Override
            public boolean holds() {
                // Every poll adds whatever Shown.started() returns, and the wait ends once the
                // list is non-empty.
                started.addAll(Shown.started());
                return !started.isEmpty();
            }
        });
        return started;
    }

    private Uri sharedScreen(Branch.BranchReferralInitListener listener, String params) throws Exception {
        List<Intent> started = open(listener, params);
        // Exactly two screens are expected: the main screen, then the shared one over it. The
        // second one's URI is returned for the caller's checks.
        assertEquals(2, started.size());
        assertEquals("https://links.example/main", started.get(0).getDataString());
        return started.get(1).getData();
    }

    @Test
    public void aSignedInUserGetsTheSharedScreenOnTopOfTheDashboard() throws Exception {
        Accounts.signInAna();
        Branch.BranchReferralInitListener listener = launch();

        Uri city = sharedScreen(listener, "{'~feature': 'city_details', 'canonical_name': 'paris', '$og_title': 'Paris'}");
        assertEquals("/city", city.getPath());
        assertEquals("paris", city.getQueryParameter("id"));
        // After routing, the launcher has finished, so only the opened screens remain.
        assertTrue(launcher.isFinishing());

        Uri list = sharedScreen(listener, "{'~feature': 'lists', 'id': '1', '$og_title': 'Weekend escapes'}");
        // The title is added as a query parameter, with its space percent-encoded as %20.
        assertEquals("https://links.example/cities?id=1&title=Weekend%20escapes", list.toString());
        Uri trip = sharedScreen(listener, "{'~feature': 'trips', 'id': '2', '$og_title': 'Europe on a budget'}");
        assertEquals("/destination", trip.getPath());
        assertEquals("2", trip.getQueryParameter("refTripId"));
        // Feature "flight details" leads to /dealDetails, while feature "deal" below leads to
        // flight_details. Each expectation follows the feature value exactly as given.
        Uri deals = sharedScreen(listener, "{'~feature': 'flight details', 'deal_kind': 'fixed', 'deal_id': '1'}");
        assertEquals("/dealDetails", deals.getPath());
        assertEquals("fixed", deals.getQueryParameter("kind"));
        Uri flight = sharedScreen(listener, "{'~feature': 'deal', 'deal_id': '1'}");
        assertEquals("https://links.example/flight_details?id=1", flight.toString());
    }

    @Test
    public void aSignedOutUserWithASharedLinkSeesThePromo() throws Exception {
        List<Intent> started = open(launch(), "{'~feature': 'city_details', 'canonical_name': 'paris', '$og_title': 'Paris'}");
        // Without a signed-in user only one screen opens. It is the links.example/7xEc link, the
        // same one StartTest's launcher opens when there is no token.
        assertEquals(1, started.size());
        assertEquals("https://links.example/7xEc", started.get(0).getDataString());
    }

    @Test
    public void aReferralIsSentAsInvitedByWhenTheInvitedUserSignsUp() throws Exception {
        List<Intent> started = open(launch(), "{'~feature': 'referral', 'referring_user_id': '1'}");
        assertEquals("https://links.example/7xEc", started.get(0).getDataString());
        // Routing stores the referring user id in Prefs under ref_user_id, and the sign-up below
        // is expected to send it.
        assertEquals("1", Prefs.getString("ref_user_id", null));

        // Fills the sign-up form step by step. Name and email are each confirmed with
        // IME_ACTION_NEXT, then the password is entered once its step is shown and sent with
        // IME_ACTION_GO.
        final Activity signUp = Robolectric.buildActivity(EmailSignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.etSignUpName)).setText("Zoe");
        ((EditText) signUp.findViewById(R.id.etSignUpName)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ((EditText) signUp.findViewById(R.id.etSignUpEmail)).setText("zoe@example.com");
        ((EditText) signUp.findViewById(R.id.etSignUpEmail)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        Wait.until("the password step", new Wait.Condition() {
            @Override
            public boolean holds() {
                return signUp.findViewById(R.id.vwInputPass).isShown();
            }
        });
        ((EditText) signUp.findViewById(R.id.etSignUpPass)).setText("zoe-secret");
        ((EditText) signUp.findViewById(R.id.etSignUpPass)).onEditorAction(EditorInfo.IME_ACTION_GO);
        // The activity finishing is the signal that sign-up has completed.
        Wait.until("the sign-up", new Wait.Condition() {
            @Override
            public boolean holds() {
                return signUp.isFinishing();
            }
        });
        // Reads user 1's profile from the backend, using the bearer header built from the token
        // that sign-up stored. One accepted invite shows that the referral reached the server.
        assertEquals(Integer.valueOf(1), NetworkUtils.getApi()
                .getUserProfile(NetworkUtils.getUserTokenHeader(), 1).execute().body().getMyInvitesAccepted());
    }
}
