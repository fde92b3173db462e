/*
 * Tests the log-in chooser, and the sign-in buttons that the dashboard's profile tab shares with
 * it. Each test clicks a sign-in button, so the SDK starts its own sign-in screen for a result.
 * answerFacebook and answerGoogle then deliver the result that screen would return, and the app
 * carries on against the backend rule. Outcomes are read from what the app leaves behind: the next
 * link it starts, the stored preferences, the User row saved with DBFlow, and the profile the
 * backend returns for a token.
 */
package com.torvovik.hitlistapp.login.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.hitlistapp.android.login.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Shown;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The log-in chooser and the Facebook and Google sign-ins (issue 5 jobs 4 and 8). The SDKs run;
 * their servers and Google Play services are not here, so each test answers the sign-in screen
 * the SDK opens as that screen would.
 */
@RunWith(RobolectricTestRunner.class)
public class LogInSignUpActivityTest {

    /**
     * With all four granted, sign-in goes on; the permissions test shows that a grant of only the
     * first two is turned away.
     */
    private static final String[] FACEBOOK_PERMISSIONS = {"email", "public_profile", "user_friends", "user_location"};

    @Rule
    public final Backend backend = new Backend();

    /**
     * A plain explicit intent with no data, so the chooser opens as a first screen and not from a
     * link; setup runs it through to resumed.
     */
    private static LogInSignUpActivity openFromPromo() {
        return Robolectric.buildActivity(LogInSignUpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LogInSignUpActivity.class)).setup().get();
    }

    /**
     * Answers the log-in the Facebook SDK started as its FacebookActivity does: a token for the
     * given id with the given permissions granted, for the request the SDK sent.
     */
    private static void answerFacebook(Activity activity, String facebookId, String... granted) throws Exception {
        // Takes the started log-in off the queue, so each answer consumes exactly one click; the
        // assert fails if the button started anything but FacebookActivity.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // The SDK matches a result to its pending log-in through this request, so the result has
        // to be built from it.
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The id serves as both the token string and the user id. The granted list becomes the
        // token's permissions, and the declined ones are left null.
        AccessToken token = new AccessToken(facebookId, FacebookSdk.getApplicationId(), facebookId,
                Arrays.asList(granted), null, AccessTokenSource.WEB_VIEW, null, null, null);
        // LoginClient.Result's factory is not public, so it is found by reflection, with the
        // request's runtime class as the parameter type, and invoked statically with a null
        // target.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        // receiveResult matches the result to the intent the activity started, so onActivityResult
        // gets the request code the SDK used.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, data);
    }

    /** Answers Google's sign-in screen as it does: the signed-in account with its id token. */
    private static void answerGoogle(Activity activity, String idToken) throws Exception {
        // zaa reads the account from its JSON form, the public way in to a GoogleSignInAccount.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject()
                .put("id", "google-" + idToken).put("tokenId", idToken).put("email", idToken)
                .put("expirationTime", Long.MAX_VALUE / 1000).put("obfuscatedIdentifier", idToken)
                .put("grantedScopes", new JSONArray()).toString());
        // The account and a success status are the two extras read back from the sign-in result.
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Unlike the Facebook answer, there is no started intent to match here, so
        // onActivityResult is called directly with request code 10012.
        shadowOf(activity).callOnActivityResult(10012, Activity.RESULT_OK, data);
    }

    /** The links started in a while, the Facebook SDK's own screens left out. */
    private static List<Intent> linksStartedAfterAWhile() {
        // The condition turns true on its 100th check, so this waits a fixed number of steps
        // rather than for an event, giving any second start time to appear.
        Wait.until("a while", new Wait.Condition() {
            int steps;

            @Override
            public boolean holds() {
                return ++steps == 100;
            }
        });
        // Only intents with data are kept; the SDK's own screens are started without a data URI,
        // so they drop out of the list.
        List<Intent> links = new ArrayList<>();
        for (Intent next : Shown.started()) {
            if (next.getData() != null) {
                links.add(next);
            }
        }
        return links;
    }

    private static void waitForText(final Activity activity, final String text) {
        Wait.until("\"" + text + "\"", new Wait.Condition() {
            @Override
            public boolean holds() {
                return Shown.texts(activity).contains(text);
            }
        });
    }

    /**
     * Facebook, then Google, answered from outside the API, where the web server answers with its
     * own HTML page, which no model reads: the generic error each time.
     */
    private void bothSignInsShowTheGenericErrorOnAPageOutsideTheApi(Activity activity) throws Exception {
        // From here on, both sign-ins reach a server answering outside the API.
        backend.pointOutsideTheApi();
        String error = activity.getString(com.hitlistapp.android.R.string.there_was_an_error_log);
        // Running Google after Facebook on the same screen shows that the first error leaves the
        // other button working.
        activity.findViewById(R.id.tvLoginFacebook).performClick();
        answerFacebook(activity, "zoe@example.com", FACEBOOK_PERMISSIONS);
        Shown.waitForSnackbar(error);
        activity.findViewById(R.id.tvLoginGoogle).performClick();
        answerGoogle(activity, "dev@example.com");
        Shown.waitForSnackbar(error);
    }

    @Test
    public void emailOpensTheEmailLogIn() {
        LogInSignUpActivity activity = openFromPromo();
        // The email button opens the next screen directly, with no network call.
        activity.findViewById(R.id.tvLoginEmail).performClick();
        assertEquals(EmailLogInActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewFacebookAccountMustGrantAllPermissionsAndThenChoosesItsAirport() throws Exception {
        LogInSignUpActivity activity = openFromPromo();

        activity.findViewById(R.id.tvLoginFacebook).performClick();
        // A canceled result with no data is reported by the SDK as a cancel, and the screen shows
        // it as text.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitForText(activity, "Log in cancelled");

        activity.findViewById(R.id.tvLoginFacebook).performClick();
        // With only two permissions granted, the screen asks for all of them instead of
        // registering.
        answerFacebook(activity, "zoe@example.com", "email", "public_profile");
        waitForText(activity, activity.getString(com.hitlistapp.android.R.string.please_allow_all_permissions));

        activity.findViewById(R.id.tvLoginFacebook).performClick();
        answerFacebook(activity, "zoe@example.com", FACEBOOK_PERMISSIONS);
        // A new account has no airport, so it is sent to airport selection with its registration
        // attached as JSON in the reg query parameter.
        Uri link = Shown.nextLink("airport selection").getData();
        assertEquals("/select_airport", link.getPath());
        // Parsing reg back with Jackson and using its token on the profile call shows the link
        // carries a working token for the new account.
        RegistrationResponse reg = new ObjectMapper().readValue(link.getQueryParameter("reg"), RegistrationResponse.class);
        assertEquals("Zoe", NetworkUtils.getApi().getProfile(NetworkUtils.addBearerPrefix(reg.getToken())).execute().body().getFirstName());
        // Type 1 is stored, but the server token is not yet in preferences; at this point it
        // travels only in the link.
        assertEquals(1, Prefs.getInt("user_type", -1));
        assertNull(Prefs.getString("hit_server_token", null));
    }

    @Test
    public void googleLogInToAnAccountWithAnAirportOpensTheDashboard() throws Exception {
        LogInSignUpActivity activity = openFromPromo();
        activity.findViewById(R.id.tvLoginGoogle).performClick();
        answerGoogle(activity, "dev@example.com");

        // This account already has an airport, so it goes straight to the dashboard and the
        // chooser finishes.
        assertEquals("https://links.example/main", Shown.nextLink("the dashboard").getDataString());
        assertTrue(activity.isFinishing());
        assertEquals(3, Prefs.getInt("user_type", -1));
        // querySingle reads the one stored User; its first name and airport show the server's
        // profile was saved locally.
        User user = SQLite.select().from(User.class).querySingle();
        assertEquals("Dev", user.getFirstName());
        assertEquals("SFO", user.getAirport().getIataCode());
        // getUserTokenHeader builds the header from the stored token, so this also proves the
        // token was saved.
        assertEquals("Dev", NetworkUtils.getApi().getProfile(NetworkUtils.getUserTokenHeader()).execute().body().getFirstName());
    }

    @Test
    public void anEmailAccountIsOfferedTheEmailLogInAndARetryLogsInOnce() throws Exception {
        LogInSignUpActivity activity = openFromPromo();
        activity.findViewById(R.id.tvLoginFacebook).performClick();
        answerFacebook(activity, "ben@example.com", FACEBOOK_PERMISSIONS);
        // This address already belongs to an email account, so sign-in stops at a dialog offering
        // the email log-in instead.
        Wait.until("the preferred method dialog", new Wait.Condition() {
            @Override
            public boolean holds() {
                return Shown.dialog().contains("An account with this email already exists.");
            }
        });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(com.hitlistapp.android.R.string.log_in_with_email),
                dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        // The positive button starts the email log-in link.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://links.example/email_login", shadowOf(activity).getNextStartedActivity().getDataString());
        // Dismissed so that the later check of the shown dialog concerns only the second sign-in.
        dialog.dismiss();

        activity.findViewById(R.id.tvLoginFacebook).performClick();
        answerFacebook(activity, "chloe@example.com", FACEBOOK_PERMISSIONS);
        // After the fixed wait, exactly one data link has started, the dashboard; the earlier
        // attempt added no second start.
        List<Intent> started = linksStartedAfterAWhile();
        assertEquals(1, started.size());
        assertEquals("https://links.example/main", started.get(0).getDataString());
        assertFalse(Shown.dialog().contains("An account with this email already exists."));
        assertEquals(1, Prefs.getInt("user_type", -1));
    }

    @Test
    public void theDashboardProfileTabConvertsTheAnonymousAccountToFacebook() throws Exception {
        // Sets up an anonymous account as airport selection leaves it (token in preferences, type
        // 0, user saved) before opening the dashboard by its main link.
        RegistrationResponse anonymous = NetworkUtils.getApi().registerAnon("LHR", null).execute().body();
        Prefs.putString("hit_server_token", anonymous.getToken());
        Prefs.putInt("user_type", 0);
        anonymous.getUser().save();
        DashboardActivity dashboard = Screens.open(DashboardActivity.class, "main");

        // The profile tab carries the same Facebook button id as the chooser.
        dashboard.findViewById(R.id.tvLoginFacebook).performClick();
        answerFacebook(dashboard, "zoe@example.com", FACEBOOK_PERMISSIONS);
        // Polls until the stored User has a profile, which is the sign that the conversion was
        // saved.
        Wait.until("the Facebook account to be saved", new Wait.Condition() {
            @Override
            public boolean holds() {
                User user = SQLite.select().from(User.class).querySingle();
                return user != null && user.getProfile() != null;
            }
        });
        assertEquals(1, Prefs.getInt("user_type", -1));
        // The anonymous token is kept and the server id matches the anonymous user's, so the
        // account is converted in place and now carries the Facebook email.
        assertEquals(anonymous.getToken(), Prefs.getString("hit_server_token", null));
        User onServer = NetworkUtils.getApi().getProfile(NetworkUtils.getUserTokenHeader()).execute().body();
        assertEquals(anonymous.getUser().getId(), onServer.getId());
        assertEquals("zoe@example.com", onServer.getEmail());
    }

    @Test
    public void anErrorAnswerThatCannotBeReadShowsTheGenericError() throws Exception {
        LogInSignUpActivity activity = openFromPromo();
        bothSignInsShowTheGenericErrorOnAPageOutsideTheApi(activity);
        // After both errors, the chooser stays open and no token is stored.
        assertFalse(activity.isFinishing());
        assertNull(Prefs.getString("hit_server_token", null));
    }

    @Test
    public void theProfileTabShowsTheGenericErrorWhenTheConversionAnswerCannotBeRead() throws Exception {
        // No user type is set here, unlike the conversion test; only the token and user are
        // stored.
        RegistrationResponse anonymous = NetworkUtils.getApi().registerAnon("LHR", null).execute().body();
        Prefs.putString("hit_server_token", anonymous.getToken());
        anonymous.getUser().save();
        DashboardActivity dashboard = Screens.open(DashboardActivity.class, "main");
        bothSignInsShowTheGenericErrorOnAPageOutsideTheApi(dashboard);
        // Both failed conversions leave the anonymous token untouched.
        assertEquals(anonymous.getToken(), Prefs.getString("hit_server_token", null));
    }
}
