/*
 * Runs a Google Sign-In flow for a host activity and reports the outcome to a GoogleLoginListener.
 * On first use, login() builds a GoogleApiClient that the activity manages automatically. The
 * client's onConnected callback signs out and launches the sign-in intent; later calls either
 * reconnect or launch the intent directly. The host must forward its onActivityResult here, which
 * hands the GoogleSignInResult to the listener, while a connection failure reports null instead.
 * clear() disconnects and drops the client so the next login() builds a fresh one.
 */
package com.torvovik.hitlistapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.hitlistapp.android.R;

public class GoogleLogin implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = GoogleLogin.class.getSimpleName();
    /**
     * Request code that tags the sign-in activity; onActivityResult only consumes results carrying
     * this value, so it must not clash with other request codes the host activity uses.
     */
    private static final int REQ_GOOGLE_LOGIN = 10012;
    private boolean cleared = false;
    private GoogleApiClient googleApiClient;
    private GoogleLoginListener googleLoginListener;
    private FragmentActivity activity;

    /**
     * Has three paths. With no client yet, it builds one and the connection then triggers sign-in.
     * A disconnected client reconnects and continues in onConnected. A connected client goes
     * straight to step2Login.
     */
    public void login(final FragmentActivity activity) {
        cleared = false;
        //connect to Google to get sign in and access token
        if (googleApiClient == null) {
            googleApiClient = setUpGoogleLogin(activity, this);
        } else {
            if (!googleApiClient.isConnected()) {
                googleApiClient.connect();
            } else if (googleApiClient != null && googleApiClient.isConnected()) {
                step2Login(activity);
            }
        }
    }

    public GoogleLogin(FragmentActivity activity, GoogleLoginListener googleLoginListener) {
        this.activity = activity;
        this.googleLoginListener = googleLoginListener;
    }

    /**
     * Signs out first so the sign-in intent starts without the account the client last remembered,
     * then launches the intent; both steps run only while the client exists and is connected.
     */
    private void step2Login(FragmentActivity activity) {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            logOutOfSdk();
        }

        Log.d(TAG, "Step 1: getting Google token and profile data");

        if (googleApiClient != null && googleApiClient.isConnected()) {
            signInGoogle(activity, googleApiClient, REQ_GOOGLE_LOGIN);
        }
    }

    private void signInGoogle(Activity activity, GoogleApiClient googleApiClient, int RC_SIGN_IN) {
        // FOR GOOGLE SIGN IN - let the user sign in.
        // Will be attached to the intent and launched with startActivityForResult
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Returns true when the request code matched and the result was handled, and false so the host
     * can route other results elsewhere.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_GOOGLE_LOGIN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
            return true;
        }
        return false;
    }

    //this handles the google token for us, we can get an access token or id token from it
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            Log.d(TAG, "Step 2: logging in to app's API");
        }
        // Called for success and failure alike, so the listener must check result.isSuccess()
        // itself.
        googleLoginListener.onGoogleLoginDone(result);
    }

    /**
     * Builds the client but does not connect it explicitly; enableAutoManage ties connecting to
     * the activity's lifecycle and routes unresolved connection errors to onConnectionFailed.
     */
    private GoogleApiClient setUpGoogleLogin(final FragmentActivity fragmentActivity, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                        // gets the id token
                .requestIdToken(fragmentActivity.getString(R.string.google_server_client_id))
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        return new GoogleApiClient.Builder(fragmentActivity)
                .enableAutoManage(fragmentActivity, onConnectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        logOutOfSdk();
                        step2Login(fragmentActivity);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed " + connectionResult.getErrorMessage());
        // A null result tells the listener the client could not connect, so onGoogleLoginDone must
        // accept null.
        googleLoginListener.onGoogleLoginDone(null);
    }

    /**
     * Callback target for the host; onGoogleLoginDone receives the sign-in result, or null when
     * the connection failed.
     */
    public interface GoogleLoginListener {
        void onGoogleTokenAcquired(String token);

        void onGoogleLoginDone(GoogleSignInResult result);
    }

    private void logOutOfSdk() {
        // Does nothing when no client exists, for example after clear().
        if (googleApiClient != null) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }
    }

    /**
     * Call when the host is done with sign-in: it disconnects, releases the auto-management
     * registered on the constructor's activity, and nulls the client so a later login() rebuilds
     * it.
     */
    public void clear() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient.stopAutoManage(activity);

        }
        cleared = true;
        googleApiClient = null;

    }
}
