package com.torvovik.hitlistapp.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.hitlistapp.android.settings.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.models.User;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/** The settings hub (J17), connecting Facebook and Google (J18) and log-out (J19). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    /** What the system does for the manifest's provider when the app process starts on a phone. */
    @Before
    public void initFacebookSdk() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.hitlistapp.android.FacebookInitProvider");
    }

    private static SettingsActivity openSignedInAsBen() {
        Accounts.signIn("ben@example.com", "ben-secret");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/settings"))
                .setPackage("com.hitlistapp.android");
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, link).setup().get();
        Wait.until("the profile rows", new Wait.Condition() {
            @Override
            public boolean holds() {
                return settings.findViewById(R.id.vwProfileItems).getVisibility() == View.VISIBLE;
            }
        });
        return settings;
    }

    private static Intent clickAndGetStarted(Activity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static User storedUser() {
        return RXSQLite.rx(SQLite.select().from(User.class)).querySingle().blockingGet();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void eachRowOpensItsScreenOrLink() {
        SettingsActivity settings = openSignedInAsBen();
        assertEquals("US Dollar", ((TextView) settings.findViewById(R.id.textViewCurrencyValue)).getText().toString());

        Intent homeAirport = clickAndGetStarted(settings, R.id.textViewHomeAirport);
        assertEquals(HomeAirportActivity.class.getName(), homeAirport.getComponent().getClassName());
        assertEquals("JFK", ((com.torvovik.hitlistapp.models.Airport) homeAirport.getSerializableExtra("Airport")).getIataCode());

        assertEquals("https://links.example/settingsAirlines?empty=false",
                clickAndGetStarted(settings, R.id.textViewFavoriteAlliances).getDataString());
        assertEquals("https://links.example/settingsCurrency", clickAndGetStarted(settings, R.id.relativeLayoutCurrency).getDataString());
        assertEquals("https://links.example/settingsNotifications", clickAndGetStarted(settings, R.id.textViewNotifications).getDataString());
        assertEquals("https://links.example/settingsEditProfile", clickAndGetStarted(settings, R.id.textViewEditProfile).getDataString());

        assertNull(clickAndGetStarted(settings, R.id.textViewHelpAndFeedback));
        assertFalse(ShadowLog.getLogsForTag("UserVoice").isEmpty());

        Intent email = clickAndGetStarted(settings, R.id.textViewEmailUs);
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        assertEquals("mailto:hello@sample-app.example",
                ((Intent) email.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        int[] tabRows = {R.id.textViewRateApp, R.id.textViewFollowOnTwitter, R.id.textViewLikeOnFacebook,
                R.id.textViewFollowOnInstagram, R.id.textViewTermsOfService, R.id.textViewPrivacyPolicy};
        List<String> tabUrls = Arrays.asList("https://play.google.com/store/apps/details?id=com.hitlistapp.android",
                "https://twitter.com/sample_app", "https://www.facebook.com/sampleapp", "https://www.instagram.com/sampleapp/",
                "http://www.sample-app.example/terms/", "http://www.sample-app.example/privacy/");
        for (int i = 0; i < tabRows.length; i++) {
            Intent tab = clickAndGetStarted(settings, tabRows[i]);
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
            assertEquals(tabUrls.get(i), tab.getDataString());
        }

        Intent licences = clickAndGetStarted(settings, R.id.textViewOSSLicenses);
        assertEquals("com.google.android.gms.oss.licenses.OssLicensesMenuActivity", licences.getComponent().getClassName());
        assertEquals("Open source licences", licences.getStringExtra("title"));

        Intent system = clickAndGetStarted(settings, R.id.textViewSystemSettings);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:com.hitlistapp.android", system.getDataString());
    }

    @Test
    public void connectingFacebookAndGoogleAddsThemToTheAccountAndReloadsTheProfile() throws Exception {
        final SettingsActivity settings = openSignedInAsBen();

        // Facebook: the SDK's FacebookActivity answers the request it was started with.
        settings.findViewById(R.id.relativeLayoutFacebook).performClick();
        ShadowActivity.IntentForResult facebook = shadowOf(settings).getNextStartedActivityForResult();
        Object request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("ben-facebook", "app", "fb-ben",
                Arrays.asList("email", "public_profile", "user_friends", "user_location"), null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Class<?> resultClass = Class.forName("com.facebook.login.LoginClient$Result");
        Method tokenResult = resultClass.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (android.os.Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(settings).receiveResult(facebook.intent, Activity.RESULT_OK, answer);
        Wait.until("the reloaded profile with Facebook", new Wait.Condition() {
            @Override
            public boolean holds() {
                return storedUser().getProfile() != null;
            }
        });
        assertEquals("ben-facebook", storedUser().getProfile().getFacebookId());
        Wait.until("the snackbar", new Wait.Condition() {
            @Override
            public boolean holds() {
                return shows(settings.getWindow().getDecorView(), "Account connected");
            }
        });

        // Google: the sign-in screen's answer, as GoogleSignInApi reads it.
        settings.findViewById(R.id.relativeLayoutGoogle).performClick();
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\": \"g-ben\", \"tokenId\": \"ben-google\","
                + " \"expirationTime\": \"" + (System.currentTimeMillis() / 1000 + 3600) + "\", \"obfuscatedIdentifier\": \"g-ben\", \"grantedScopes\": []}");
        shadowOf(settings).callOnActivityResult(10012, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        Wait.until("the reloaded profile with Google", new Wait.Condition() {
            @Override
            public boolean holds() {
                return storedUser().getGoogleProfile() != null;
            }
        });
        assertEquals("ben-google", storedUser().getGoogleProfile().getGoogleId());
        assertEquals("ben-facebook", storedUser().getProfile().getFacebookId());
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensThePromo() throws Exception {
        SettingsActivity settings = openSignedInAsBen();
        final String header = NetworkUtils.getUserTokenHeader();

        Intent promo = clickAndGetStarted(settings, R.id.textViewLogout);
        assertEquals("https://links.example/7xEc", promo.getDataString());
        assertTrue(settings.isFinishing());
        assertFalse(Prefs.contains("hit_server_token"));
        assertFalse(Prefs.contains("user_type"));
        Wait.until("the server to end the session", new Wait.Condition() {
            @Override
            public boolean holds() {
                try {
                    return NetworkUtils.getApi().getProfile(header).execute().code() == 401;
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }
}
