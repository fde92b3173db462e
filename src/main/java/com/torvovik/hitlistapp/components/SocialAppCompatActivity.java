/*
 * Runs Facebook or Google sign-in for a screen, then either logs into the app's server with the
 * social token or merges that social account into the current user. Each logInWith method records
 * its flags, lazily gets the ViewModel and builds one login helper whose listener reads those
 * flags when the result arrives, then starts the login. onActivityResult must forward results to
 * the helpers, or the listeners never fire. A login response with a token goes through
 * openAirportRegOrMain, a merge goes through getUserData, and subclasses learn of success through
 * onLoggedIn. Failures become a snackbar on getLoadingViewParent or a dialog, and a shared loading
 * dialog covers each server call.
 */
package com.torvovik.hitlistapp.components;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.fcm.MyFirebaseInstanceIDService;
import com.torvovik.hitlistapp.models.FBLoginResult;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.FacebookLogin;
import com.torvovik.hitlistapp.utils.GoogleLogin;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.torvovik.hitlistapp.viewmodels.SocialViewModel;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.hitlistapp.android.R;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Subclasses supply onLoggedIn and the view that anchors snackbars; everything else is driven by
 * the two logInWith entry points.
 */
public abstract class SocialAppCompatActivity extends AppCompatActivity {

    private static final String TAG = "SocialAppCompatAct";
    /**
     * One progress dialog, built on first use and reused for every later call.
     */
    private MaterialDialog logInDialog;
    /**
     * Created on the first Facebook call and kept for the activity's lifetime, so onActivityResult
     * can route results to it.
     */
    private FacebookLogin facebookLogin;
    private GoogleLogin googleLogin;
    /**
     * Taken from ViewModelProviders on first use, so it is scoped to this activity.
     */
    private SocialViewModel socialViewModel;
    // The flags of the latest Facebook and Google calls, read by their listeners, which are built once.
    private boolean facebookFromLogin, facebookConnectMerge, googleFromLogin, googleConnectMerge;

    /**
     * Runs after a login response with a token or after a merged profile is saved; when the
     * response has no airport code, the token and user have not been stored yet.
     */
    protected abstract void onLoggedIn(@NonNull final RegistrationResponse registrationResponse);

    /**
     * Every snackbar here is shown on this view.
     */
    protected abstract View getLoadingViewParent();

    /**
     * The short form never merges; it always does a plain login.
     */
    public void logInWithFacebook(final boolean fromLogin) {
        logInWithFacebook(fromLogin, false);
    }

    /**
     * Flags are stored in fields before the helper is reused, because the listener was built on
     * the first call and reads the fields only when its result arrives.
     */
    public void logInWithFacebook(final boolean fromLogin, final boolean connectMerge) {

        if (socialViewModel == null)
            socialViewModel = ViewModelProviders.of(this).get(SocialViewModel.class);

        facebookFromLogin = fromLogin;
        facebookConnectMerge = connectMerge;
        if (facebookLogin == null)
            facebookLogin = new FacebookLogin(this, new FacebookLogin.FacebookLoginListener() {
                @Override
                public void onFacebookLoginDone(final FBLoginResult fbLoginResult) {
                    // A null result counts as the user cancelling.
                    if (fbLoginResult != null) {
                        if (fbLoginResult.getException() == null) {

                            final String token = fbLoginResult.getAccessToken().getToken();

                            // Shown before either request; every branch below dismisses it once
                            // the server answers.
                            showLoadingDialog();

                            // Merge path: success is signalled only by a response with a null error
                            // code, after which the profile is reloaded so the stored user reflects
                            // the merge; null means the request failed.
                            if (facebookConnectMerge) {
                                socialViewModel.mergeFacebookAccount(token).observe(SocialAppCompatActivity.this, new Observer<RegistrationResponse>() {
                                    @Override
                                    public void onChanged(@Nullable RegistrationResponse registrationResponse) {
                                        // A response that carries any error code counts as a
                                        // failure, even though it is not null.
                                        if (registrationResponse != null && registrationResponse.getErrorCode() == null)
                                            getUserData(registrationResponse);
                                        else {
                                            hideLoadingDialog();
                                            showError(registrationResponse != null ? registrationResponse.getDetail() : null);
                                        }
                                    }
                                });
                            } else {
                                // fromLogin is sent to the server and also decides later whether a
                                // 406 offers the sign-up path.
                                socialViewModel.logInServerFacebook(token, facebookFromLogin).observe(SocialAppCompatActivity.this, new Observer<RegistrationResponse>() {
                                    @Override
                                    public void onChanged(@Nullable RegistrationResponse registrationResponse) {
                                        if (registrationResponse != null) {
                                            // A non-empty token means success; a response without
                                            // one is a refusal, passed to the overload that
                                            // inspects the error code.
                                            if (!TextUtils.isEmpty(registrationResponse.getToken())) {
                                                openAirportRegOrMain(registrationResponse, PrefsKeys.USER_TYPE_FB);
                                            } else {
                                                showError(registrationResponse, facebookFromLogin, PrefsKeys.USER_TYPE_FB);
                                            }
                                        } else
                                            showError(getString(R.string.there_was_an_error_log));

                                        // Dismissed after every outcome of the login branch,
                                        // including after onLoggedIn has run.
                                        hideLoadingDialog();
                                    }
                                });
                            }
                        } else showError(fbLoginResult.getException().getMessage());
                    } else
                        showError("Log in cancelled");
                }

                @Override
                public void onFacebookTokenAcquired(final String facebookToken) {
                    if (!TextUtils.isEmpty(facebookToken)) {
                    }
                }
            });

        // The result comes back through onActivityResult, which hands it to this helper.
        facebookLogin.login(this);
    }

    /**
     * Reloads the profile with the current user token after a merge, saves it and tells the
     * screen through onLoggedIn; either way the loading dialog is closed.
     */
    private void getUserData(final RegistrationResponse registrationResponse) {
        // The request is authorised by NetworkUtils.getUserTokenHeader(), not by anything in the
        // merge response.
        Call<User> call = NetworkUtils.getApi().getProfile(NetworkUtils.getUserTokenHeader());
        call.enqueue(new retrofit2.Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                // Retrofit leaves the body null for a non-2xx status, so that case shows the text
                // that SocialViewModel.getErrorString builds from the error body.
                User user = response.body();
                if (user != null) {
                    saveUser(user);
                    showSuccessMerge();
                    // The merge response is passed on unchanged; only the stored user is
                    // refreshed.
                    onLoggedIn(registrationResponse);
                } else
                    Snack.show(getLoadingViewParent(), SocialViewModel.getErrorString(response.errorBody()));

                hideLoadingDialog();

                Log.i(TAG, "getProfile onResponse");
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.i(TAG, "onFailure " + t.getMessage());
                hideLoadingDialog();

                Snack.show(getLoadingViewParent(), t.getMessage());
            }
        });
    }

    /**
     * Handles a login response that came back without a token: only error code 406 gets a dialog,
     * and every other code shows the detail text. Example: 406 with preferred method "google"
     * shows the detail with a Google button that restarts Google login.
     */
    private void showError(final RegistrationResponse registrationResponse, final boolean fromLogin, final int loginType) {
        // The null check must come first, because comparing the Integer with 406 unboxes it.
        if (registrationResponse.getErrorCode() != null && registrationResponse.getErrorCode() == 406) {

            // With no preferred method, a call from the login screen offers an OK button leading
            // to sign-up; elsewhere only a snackbar is shown.
            if (TextUtils.isEmpty(registrationResponse.getPreferredAuthMethod())) {
                if (fromLogin) {

                    new MaterialDialog.Builder(SocialAppCompatActivity.this)
                            .content(registrationResponse.getDetail())
                            .positiveText(R.string.OK)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // With authConflict false, openSignUp finishes this screen and
                                    // opens airport selection.
                                    openSignUp(fromLogin, false);
                                }
                            }).cancelable(true).build().show();
                } else {
                    showError(registrationResponse.getDetail());
                }
            } else {
                int stringRes;
                final int type;
                // Any value other than "google" or "facebook" falls to email login; the type codes
                // 0, 1 and 2 exist only for the button callback below.
                if (registrationResponse.getPreferredAuthMethod().equals("google")) {
                    stringRes = R.string.log_in_with_google;
                    type = 0;
                } else if (registrationResponse.getPreferredAuthMethod().equals("facebook")) {
                    stringRes = R.string.connect_with_facebook;
                    type = 1;
                } else {
                    stringRes = R.string.log_in_with_email;
                    type = 2;
                }

                new MaterialDialog.Builder(SocialAppCompatActivity.this)
                        .content(registrationResponse.getDetail())
                        .positiveText(stringRes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The retry keeps fromLogin but passes connectMerge false, so it
                                // is always a plain login.
                                if (type == 0)
                                    logInWithGoogle(fromLogin, false);
                                else if (type == 1)
                                    logInWithFacebook(fromLogin, false);
                                else if (type == 2)
                                    ActivityHelper.openEmailLogIn(SocialAppCompatActivity.this);
                            }
                        })

                        .negativeText(R.string.CLOSE)
                        .cancelable(false)
                        .build().show();
            }
        } else {
            showError(registrationResponse.getDetail());
        }
    }

    /**
     * Does nothing unless fromLogin; it finishes this activity and, when authConflict is false,
     * opens airport selection.
     */
    private void openSignUp(boolean fromLogin, boolean authConflict) {
        if (fromLogin) {
            finish();
            if (!authConflict)
                ActivityHelper.openSelectAirport(SocialAppCompatActivity.this);
        }
    }

    private void showError(final String errorDetail) {
        // A null or empty detail is replaced by the generic error text.
        String message = errorDetail;
        if (TextUtils.isEmpty(errorDetail))
            message = getString(R.string.there_was_an_error_log);
        Snack.show(getLoadingViewParent(), message, Snackbar.LENGTH_LONG);
    }

    private void saveUser(User newLoggedInUser) {
        // Stores the user through the model's own save.
        newLoggedInUser.save();
    }

    public void logInWithGoogle(final boolean fromLogin) {
        logInWithGoogle(fromLogin, false);
    }

    /**
     * Follows the Facebook flow, but sends the Google ID token, ignores a cancelled sign-in and
     * clears the helper after each result.
     */
    public void logInWithGoogle(final boolean fromLogin, final boolean connectMerge) {

        if (socialViewModel == null)
            socialViewModel = ViewModelProviders.of(this).get(SocialViewModel.class);


        googleFromLogin = fromLogin;
        googleConnectMerge = connectMerge;
        if (googleLogin == null) {
            googleLogin = new GoogleLogin(SocialAppCompatActivity.this, new GoogleLogin.GoogleLoginListener() {
                @Override
                public void onGoogleLoginDone(GoogleSignInResult result) {
                    if (result != null) {

                        if (result.isSuccess()) {
                            GoogleSignInAccount account = result.getSignInAccount();
                            // The ID token, not an access token, is what goes to the server.
                            final String googleToken = account.getIdToken();

                            showLoadingDialog();

                            if (googleConnectMerge) {
                                socialViewModel.mergeGoogleAccount(googleToken).observe(SocialAppCompatActivity.this, new Observer<RegistrationResponse>() {
                                    @Override
                                    public void onChanged(@Nullable RegistrationResponse registrationResponse) {
                                        if (registrationResponse != null && registrationResponse.getErrorCode() == null)
                                            getUserData(registrationResponse);
                                        else {
                                            hideLoadingDialog();
                                            showError(registrationResponse != null ? registrationResponse.getDetail() : null);
                                        }
                                    }
                                });
                            } else {
                                socialViewModel.logInServerGoogle(googleToken, googleFromLogin).observe(SocialAppCompatActivity.this, new Observer<RegistrationResponse>() {
                                    @Override
                                    public void onChanged(@Nullable RegistrationResponse registrationResponse) {
                                        if (registrationResponse != null) {
                                            if (!TextUtils.isEmpty(registrationResponse.getToken())) {
                                                openAirportRegOrMain(registrationResponse, PrefsKeys.USER_TYPE_GOOGLE);
                                            } else {
                                                showError(registrationResponse, googleFromLogin, PrefsKeys.USER_TYPE_GOOGLE);
                                            }
                                        } else
                                            showError(getString(R.string.there_was_an_error_log) + " #3");

                                        hideLoadingDialog();
                                    }
                                });
                            }

                            // Logged as soon as the server request is set up, before its result
                            // arrives.
                            Log.d(TAG, "Step 2: logging in to app's API");
                        } else {
                            // A cancelled sign-in shows nothing; any other failure shows its
                            // status message.
                            if (result.getStatus().getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
                                showError("Error -> " + result.getStatus().getStatusMessage());
                        }
                    } else {
                        showError(getString(R.string.there_was_an_error_log) + " #1");
                    }

                    // Runs after every result, whether success, failure or null.
                    googleLogin.clear();
                }

                @Override
                public void onGoogleTokenAcquired(final String googleToken) {
                    if (!TextUtils.isEmpty(googleToken)) {
                    }
                }
            });
        }

        googleLogin.login(this);
    }

    /**
     * The user type is always stored (airport selection keeps it); the token and user are stored,
     * and the push token sent, only when the response has an airport code; otherwise the caller
     * decides what comes next.
     */
    private void openAirportRegOrMain(@NonNull final RegistrationResponse registrationResponse, int userType) {
        Prefs.putInt(PrefsKeys.KEY_USER_TYPE, userType);
        // Example: a response with a token and an empty airport code stores only the user type and
        // calls onLoggedIn, leaving the token and user unsaved.
        if (!TextUtils.isEmpty(registrationResponse.getAirportIata())) {
            Prefs.putString(PrefsKeys.KEY_USER_TOKEN, registrationResponse.getToken());
            // Sent only after the user token has been stored.
            MyFirebaseInstanceIDService.sendTokenToServer();
            saveUser(registrationResponse.getUser());
            onLoggedIn(registrationResponse);
        } else
            onLoggedIn(registrationResponse);
    }

    private void showSuccessMerge() {
        Snack.show(getLoadingViewParent(), R.string.account_connected, Snackbar.LENGTH_LONG);
    }

    private void showLoadingDialog() {
        // Built once as an indeterminate progress dialog and reused.
        if (logInDialog == null) {
            logInDialog = new MaterialDialog.Builder(this)
                    .content(R.string.logging_in)
                    .progress(true, 0)
                    .build();
        }
        logInDialog.show();
    }

    private void hideLoadingDialog() {
        // Does nothing if the dialog was never built.
        if (logInDialog != null)
            logInDialog.dismiss();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Google's helper gets the result first, then Facebook's, then the superclass; a null
        // helper means that provider was never used on this screen.
        if (googleLogin == null || !googleLogin.onActivityResult(requestCode, resultCode, data)) {
            if (facebookLogin == null || !facebookLogin.onActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
