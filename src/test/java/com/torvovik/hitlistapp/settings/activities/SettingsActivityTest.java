/*
 * Tests the settings hub opened from a deep link: the intent each row starts, connecting Facebook
 * and Google, the generic error when the server's answer cannot be read or never comes, and
 * log-out. openSignedInAsBen signs in, opens the screen and waits for the profile rows.
 * connectFacebook and connectGoogle then hand the screen the activity results the SDKs' sign-in
 * screens would return. The Backend rule's server is started before the @Before, which creates the
 * Facebook SDK's provider for each test. Checks that depend on a server answer poll through
 * Wait.until, because the screen updates only after that answer.
 */
package com.torvovik.hitlistapp.settings.activities;

import static com.torvovik.hitlistapp.testing.Accounts.storedUser;
import static com.torvovik.hitlistapp.testing.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.hitlistapp.android.settings.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.testing.Accounts;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Shown;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;

/** The settings hub (J17), connecting Facebook and Google (J18) and log-out (J19). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    /** What the system does for the manifest's provider when the app process starts on a phone. */
    @Before
    public void initFacebookSdk() {
        // The authority must match the provider's entry in the manifest; creating the provider
        // runs its onCreate, which initialises the Facebook SDK before any screen uses it.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.hitlistapp.android.FacebookInitProvider");
    }

    private static SettingsActivity openSignedInAsBen() {
        Accounts.signIn("ben@example.com", "ben-secret");
        final SettingsActivity settings = Screens.open(SettingsActivity.class, "settings");
        // Returns only once the profile rows are visible, so callers click the rows of a loaded
        // screen.
        Wait.until("the profile rows", new Wait.Condition() {
            @Override
            public boolean holds() {
                return settings.findViewById(R.id.vwProfileItems).getVisibility() == View.VISIBLE;
            }
        });
        return settings;
    }

    /**
     * Returns null when the click started nothing, which the tests use for rows that must start no
     * activity.
     */
    private static Intent clickAndGetStarted(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The Facebook row's log-in, answered as the SDK's FacebookActivity does, all permissions granted. */
    private static void connectFacebook(SettingsActivity settings, String token) throws Exception {
        settings.findViewById(R.id.relativeLayoutFacebook).performClick();
        // Robolectric records startActivityForResult without running the SDK's activity, so the
        // recorded intent provides the pending request to answer.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        Object request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The result factory is reached by reflection with setAccessible. The request object read
        // from the started intent is passed in, so the result answers that same login.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The token string is what the server receives. The user id is built from it, so token X
        // gives user id fb-X. The four listed permissions are all granted.
        AccessToken accessToken = new AccessToken(token, "app", "fb-" + token,
                Arrays.asList("email", "public_profile", "user_friends", "user_location"), null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // receiveResult delivers RESULT_OK for the original request intent, with the result under
        // the extra key the SDK's login fragment reads.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken)));
    }

    /** The Google row's sign-in, answered as the sign-in screen does, as GoogleSignInApi reads it. */
    private static void connectGoogle(SettingsActivity settings, String token) throws Exception {
        settings.findViewById(R.id.relativeLayoutGoogle).performClick();
        // expirationTime is in seconds: the current time in milliseconds divided by 1000, plus
        // 3600, so the account expires an hour after the test reads it.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\": \"g-ben\", \"tokenId\": \"" + token + "\","
                + " \"expirationTime\": \"" + (System.currentTimeMillis() / 1000 + 3600) + "\","
                + " \"obfuscatedIdentifier\": \"g-ben\", \"grantedScopes\": []}");
        // onActivityResult is called directly with RESULT_OK, and the account is put in the
        // intent's extras.
        shadowOf(settings).callOnActivityResult(10012, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    @Test
    public void eachRowOpensItsScreenOrLink() {
        SettingsActivity settings = openSignedInAsBen();
        // The currency row shows the currency's name, not its code.
        assertEquals("US Dollar", ((TextView) settings.findViewById(R.id.textViewCurrencyValue)).getText().toString());

        Intent homeAirport = clickAndGetStarted(settings, R.id.textViewHomeAirport);
        assertEquals(HomeAirportActivity.class.getName(), homeAirport.getComponent().getClassName());
        // The home airport screen receives the stored user's Airport under the extra key
        // "Airport"; the test expects its IATA code to be JFK.
        assertEquals("JFK", ((Airport) homeAirport.getSerializableExtra("Airport")).getIataCode());
        // linkRows and links are parallel arrays: clicking row i must start a VIEW intent for
        // links[i], so reordering one without the other breaks the loop.
        int[] linkRows = {R.id.textViewFavoriteAlliances, R.id.relativeLayoutCurrency, R.id.textViewNotifications,
                R.id.textViewEditProfile, R.id.textViewRateApp, R.id.textViewFollowOnTwitter, R.id.textViewLikeOnFacebook,
                R.id.textViewFollowOnInstagram, R.id.textViewTermsOfService, R.id.textViewPrivacyPolicy};
        String[] links = {"https://links.example/settingsAirlines?empty=false", "https://links.example/settingsCurrency",
                "https://links.example/settingsNotifications", "https://links.example/settingsEditProfile",
                "https://play.google.com/store/apps/details?id=com.hitlistapp.android", "https://twitter.com/sample_app",
                "https://www.facebook.com/sampleapp", "https://www.instagram.com/sampleapp/",
                "http://www.sample-app.example/terms/", "http://www.sample-app.example/privacy/"};
        for (int i = 0; i < linkRows.length; i++) {
            Intent started = clickAndGetStarted(settings, linkRows[i]);
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(links[i], started.getDataString());
            // the last six open in a custom tab
            assertEquals(i >= 4, started.hasExtra("android.support.customtabs.extra.SESSION"));
        }

        // The help row starts no activity; the proof that it ran is a log entry under the tag
        // checked next.
        assertNull(clickAndGetStarted(settings, R.id.textViewHelpAndFeedback));
        assertFalse(ShadowLog.getLogsForTag("UserVoice").isEmpty());
        // The mail intent is read from the started intent's EXTRA_INTENT, where a chooser intent
        // carries its target.
        Intent email = clickAndGetStarted(settings, R.id.textViewEmailUs).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:hello@sample-app.example", email.getDataString());
        Intent licences = clickAndGetStarted(settings, R.id.textViewOSSLicenses);
        assertEquals("com.google.android.gms.oss.licenses.OssLicensesMenuActivity", licences.getComponent().getClassName());
        assertEquals("Open source licences", licences.getStringExtra("title"));
        Intent system = clickAndGetStarted(settings, R.id.textViewSystemSettings);
        // Action and data are joined so one assertion checks both; the data is the package: scheme
        // with the app's package name.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.hitlistapp.android",
                system.getAction() + " " + system.getDataString());
    }

    @Test
    public void withNoStoredUserTheHomeAirportRowOpensNothing() {
        // signIn leaves the token in the preferences, and deleting the returned row removes only
        // the stored user, so the screen opens with a session but no User row.
        Accounts.signIn("ben@example.com", "ben-secret").delete();
        SettingsActivity settings = Screens.open(SettingsActivity.class, "settings");
        assertNull(clickAndGetStarted(settings, R.id.textViewHomeAirport));
    }

    @Test
    public void connectingFacebookAndGoogleAddsThemToTheAccountAndReloadsTheProfile() throws Exception {
        SettingsActivity settings = openSignedInAsBen();

        connectFacebook(settings, "ben-facebook");
        waitForText(settings, R.id.tvFacebookLabel, settings.getString(R.string.SETTINGS_FACEBOOK));
        // Once an account is connected its row loses its click listener, so it cannot be connected
        // twice.
        assertFalse(settings.findViewById(R.id.relativeLayoutFacebook).hasOnClickListeners());
        // storedUser reads the single User row, so this checks that the reloaded profile was saved
        // on the device.
        assertEquals("ben-facebook", storedUser().getProfile().getFacebookId());

        connectGoogle(settings, "ben-google");
        waitForText(settings, R.id.tvGoogleLabel, settings.getString(R.string.google));
        assertFalse(settings.findViewById(R.id.relativeLayoutGoogle).hasOnClickListeners());
        assertEquals("ben-google", storedUser().getGoogleProfile().getGoogleId());
        // The Facebook id is checked again after the Google reload, so that reload must keep the
        // earlier connection.
        assertEquals("ben-facebook", storedUser().getProfile().getFacebookId());
    }

    @Test
    public void aFacebookLoginOfAnotherAccountIsRefusedWithTheServersMessage() throws Exception {
        SettingsActivity settings = openSignedInAsBen();
        // The token is the other seeded account's email, a login the test expects the server to
        // refuse as belonging to someone else.
        connectFacebook(settings, "ana@example.com");
        Wait.until("the server's message", new Wait.Condition() {
            @Override
            public boolean holds() {
                // The trailing newline makes the check match the whole logged line, not just a
                // prefix of it.
                return Shown.log("Snack").contains("This Facebook login belongs to another account.\n");
            }
        });
        // Nothing is saved after the refusal, so the stored user still has no Facebook profile.
        assertNull(storedUser().getProfile());
    }

    @Test
    public void aConnectionWhoseAnswerCannotBeReadOrDoesNotComeShowsTheGenericError() throws Exception {
        SettingsActivity settings = openSignedInAsBen();
        String error = settings.getString(R.string.there_was_an_error_log);
        // First case: the server answers, but with a page no model can parse.
        backend.pointOutsideTheApi();
        connectFacebook(settings, "ben-facebook");
        Shown.waitForSnackbar(error);
        connectGoogle(settings, "ben-google");
        Shown.waitForSnackbar(error);

        // Second case: the API is pointed at a loopback address where the test expects no answer,
        // keeping the /api/7/ path so only the connection differs. The rule clears the property
        // after the test.
        System.setProperty(Backend.API_URL_PROPERTY, "http://127.0.0.1:9/api/7/");
        connectFacebook(settings, "ben-facebook");
        Shown.waitForSnackbar(error);
        connectGoogle(settings, "ben-google");
        Shown.waitForSnackbar(error);
        // After four failed connections the Facebook label still shows the connect text.
        assertEquals(settings.getString(R.string.connect_facebook), Screens.text(settings, R.id.tvFacebookLabel));
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensThePromo() {
        SettingsActivity settings = openSignedInAsBen();
        // The header is taken before log-out, because log-out removes the stored token that the
        // asserts below check.
        final String header = NetworkUtils.getUserTokenHeader();

        Intent promo = clickAndGetStarted(settings, R.id.textViewLogout);
        assertEquals("https://links.example/7xEc", promo.getDataString());
        assertTrue(settings.isFinishing());
        assertFalse(Prefs.contains("hit_server_token"));
        assertFalse(Prefs.contains("user_type"));
        Wait.until("the server to end the session", new Wait.Condition() {
            @Override
            public boolean holds() {
                // Polls with the old header until the server answers 401, since the server's
                // session may end after the screen has already finished.
                return Backend.answer(NetworkUtils.getApi().getProfile(header)).code() == 401;
            }
        });
    }
}
