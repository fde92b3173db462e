/*
 * Base for entry activities that resolve a Branch deep link on every start and then route the
 * user. onStart opens a Branch session on the current intent's data, and the callback reads the
 * link's feature to build the intent for the shared screen. checkCredentialsAndLogIn then chooses
 * between promo, airport selection and dashboard from the stored token and the saved User row.
 * Subclasses decide through openPromoIfAnon whether a logged-out user sees the
 * promo.
 */
package com.torvovik.hitlistapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class responsible for handling Branch Links.
 */
public abstract class HandleShareActivity extends AppCompatActivity {

    private final static String TAG = "HandleShareActivity";

    /**
     * Whether a user with no stored token should be sent to the promo screen.
     */
    protected abstract boolean openPromoIfAnon();

    @Override
    public void onStart() {
        super.onStart();

        Branch branch = Branch.getInstance();

        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {

                if (error == null) {

                    Intent intentToOpen = null;
                    boolean hasShare = false;

                    try {
                        // getString throws when the key is absent, which skips every branch below,
                        // so a link without a feature leaves hasShare false and intentToOpen null.
                        String feature = referringParams.getString("~feature");

                        String referringUserId = referringParams.optString("referring_user_id");
                        String ogTitle = referringParams.optString("$og_title");
                        String id;
                        String deal_kind;

                        // Referral links only store the referrer id, which optString makes empty
                        // text when absent, and open nothing, so hasShare stays false.
                        if (feature.equals("referral")) {

                            Prefs.putString(PrefsKeys.KEY_REF_USER_ID, referringUserId);

                        } else if (feature.equals("city_details")) {
                            // Each share branch sets hasShare only after its required keys were
                            // read; a missing key throws first and leaves the user on the default
                            // route.
                            String canonical_name = referringParams.getString("canonical_name");
                            intentToOpen = ActivityHelper.getCityDetailsIntent(HandleShareActivity.this, ogTitle, canonical_name, null, null);
                            hasShare = true;
                        } else if (feature.equals("lists")) {
                            id = referringParams.getString("id");
                            String ogDescription = referringParams.optString("$og_description");

                            intentToOpen = ActivityHelper.getDestinationListIntent(id, ogTitle, ogDescription);
                            hasShare = true;
                        } else if (feature.equals("trips")) {
                            id = referringParams.getString("id");
                            String ogDescription = referringParams.optString("$og_description");
                            intentToOpen = ActivityHelper.getSearchNotifShareTripIntent(id, ogTitle, ogDescription, true);
                            hasShare = true;

                        } else if (feature.equals("flight details")) {
                            deal_kind = referringParams.getString("deal_kind");
                            String dealID = referringParams.getString("deal_id");
                            intentToOpen = ActivityHelper.getOpenDealDetailsIntent(deal_kind, dealID, ogTitle);
                            hasShare = true;
                        } else if (feature.equals("deal")) {
                            String dealID = referringParams.getString("deal_id");
                            intentToOpen = ActivityHelper.getFlightDetailsIntent(dealID, null);
                            hasShare = true;
                        }

                        Log.i(TAG, "BRANCH LINK OPENED feature -> " + feature);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after a JSON error too, so a malformed link still reaches the login
                    // routing.
                    checkCredentialsAndLogIn(HandleShareActivity.this, hasShare, intentToOpen);

                } else {
                    Log.e(TAG, error.getMessage());

                    // A Branch error is routed like a launch without a link.
                    checkCredentialsAndLogIn(HandleShareActivity.this, false);
                }
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stores the new intent so getIntent().getData() in a later onStart hands the newest link
        // to Branch instead of the one that first launched the activity.
        this.setIntent(intent);
    }

    public void checkCredentialsAndLogIn(Activity activity, boolean hasShare) {
        checkCredentialsAndLogIn(activity, hasShare, null);
    }

    /**
     * Without a token only the promo may open; with a token the saved User row is read
     * asynchronously and the route depends on whether that user has an airport.
     */
    public void checkCredentialsAndLogIn(final Activity activity, final boolean hasShare, final Intent intentToOpen) {

        final String token = Prefs.getString(PrefsKeys.KEY_USER_TOKEN, null);

        if (TextUtils.isEmpty(token)) {
            // A logged-out user sees the promo, with or without a shared link.
            if (openPromoIfAnon()) {
                Log.i(TAG, "opening promo act");
                ActivityHelper.openPromo(activity);
            }
        } else {

            RXSQLite.rx(SQLite.select().from(User.class)).querySingle().subscribe(new Consumer<User>() {
                @Override
                public void accept(User user) {
                    if (user.getAirport() != null) {
                        // The dashboard is started first so the shared screen lands on top of it
                        // and Back returns to the dashboard; this activity finishes only when a
                        // shared screen was opened.
                        ActivityHelper.openDashboard(activity);
                        if (hasShare) {
                            activity.startActivity(intentToOpen);
                            activity.finish();
                        }
                    } else {
                        // A user without an airport is sent to airport selection with a response
                        // rebuilt from the stored token and the loaded user, and the shared link
                        // is not opened.
                        RegistrationResponse response = new RegistrationResponse();
                        response.setToken(token);
                        response.setUser(user);
                        ActivityHelper.openSelectAirport(HandleShareActivity.this, response);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed query only logs, so no screen is opened.
                    Log.e(TAG, "No user loaded", throwable);
                }
            });
        }
    }
}
