/*
 * Asks the server to email a password reset for an address the user enters. The address can arrive
 * prefilled through the KEY_EMAIL extra. When that extra is missing or invalid, setUpSmartLock
 * builds a Google API client and opens the credentials hint picker; its result comes back through
 * onActivityResult and fillInHint copies it into the field. Submitting validates the address with
 * isValidEmail, shows a progress dialog and sends the request. A successful response leads to a
 * confirmation dialog that closes the screen; an error status shows the server's detail and a
 * network failure its message in a snackbar.
 */
package com.torvovik.hitlistapp.login.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.torvovik.hitlistapp.viewmodels.SocialViewModel;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.hitlistapp.android.login.R;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "ForgotPasswordActivity";

    private View mainParent;
    private EditText etEmail;
    private Button btLoginEmail;

    // Request codes used when launching the credential activities
    private static final int KEY_REQ_ACCOUNT = 100;
    /**
     * This class launches only the hint picker, with KEY_REQ_HINT; onActivityResult handles both
     * request codes the same way.
     */
    private static final int KEY_REQ_HINT = 101;

    private GoogleApiClient mCredentialsApiClient;
    /**
     * Intent extra key under which callers pass an email string to prefill.
     */
    public static final String KEY_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);

        mainParent = findViewById(R.id.mainParent);

        etEmail = findViewById(R.id.etEmail);
        btLoginEmail = findViewById(R.id.btLoginEmail);

        findViewById(R.id.btOpenMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btLoginEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmitLogin();
            }
        });

        String potentialEmail = null;
        // The extra is read only when present. A missing or invalid value fails isValidEmail
        // below, so the hint picker is shown instead of prefilling.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(KEY_EMAIL)) {
            potentialEmail = getIntent().getExtras().getString(KEY_EMAIL);
        }
        if (isValidEmail(potentialEmail)) {
            fillInHint(potentialEmail);
        } else {
            setUpSmartLock();
        }
    }

    private void setUpSmartLock() {
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes connection failures to onConnectionFailed.
        mCredentialsApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        showSignInHint();
    }

    private void validateAndSubmitLogin() {
        String email = etEmail.getText().toString();
        boolean error = false;
        // The error flag keeps the request from being sent: with an invalid address the field
        // shows the error and nothing else happens.
        if (!isValidEmail(email)) {
            error = true;
            etEmail.setError(getString(R.string.invalid_email));
            Log.i(TAG, "Invalid email");
        }

        Log.i(TAG, "error is " + error);
        if (!error) {
            sendForgotPasswordEmail(email);
        }
    }

    private void sendForgotPasswordEmail(String email) {

        final MaterialDialog alertDialog
                = new MaterialDialog.Builder(this).title(R.string.AUTH_LOGIN_PROCESS).progress(true, 0).build();
        // Shown before the request is enqueued and dismissed in both callbacks.
        alertDialog.show();

        retrofit2.Callback<ResponseBody> callback
                = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {

                ResponseBody resp = response.body();

                // The progress dialog is closed before the confirmation is shown. The confirmation
                // is not cancelable, so the only way out is its positive button, which finishes
                // the activity.
                alertDialog.dismiss();
                if (!response.isSuccessful()) {
                    Snack.show(mainParent, SocialViewModel.getErrorString(response.errorBody()), Snackbar.LENGTH_LONG);
                    return;
                }
                new MaterialDialog.Builder(
                        ForgotPasswordActivity.this)
                        .title(R.string.AUTH_LOGIN_RESET_PASSWORD_TITLE)
                        .content(R.string.AUTH_LOGIN_RESET_PASSWORD_SUCCESS)
                        .positiveText(R.string.AUTH_LOGIN_AUTH_FAILURE_BUTTON)
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t) {
                // After a transport failure the screen stays open with the entered address, so the
                // user can submit again.
                Log.i(TAG, "onFailure -> " + t.getMessage());
                alertDialog.dismiss();
                Snack.show(mainParent, t.getMessage(), Snackbar.LENGTH_LONG);
            }
        };

        NetworkUtils.getApi().sendForgotPasswordReset(email).enqueue(callback);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    //This function is the OnResult function whatever intent was started.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For either code, a non-OK result such as a cancel is only logged, and the field keeps
        // whatever it held.
        if (requestCode == KEY_REQ_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                // A Credential was selected by the user and returned in the intent data
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                Log.i(TAG, "credential -> " + credential.toString());
                showHintFromCredential(credential);
            } else {
                // Otherwise the user has aborted the read operation
                Log.e(TAG, "Credential Read: NOT OK");
            }
        } else if (requestCode == KEY_REQ_HINT) {
            if (resultCode == RESULT_OK) {
                //If the result is resultOK, get the credential and fill in the email
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                Log.i(TAG, "credential -> " + credential.toString());
                showHintFromCredential(credential);
            } else {
                Log.e(TAG, "Hint Read: NOT OK");
            }
        }
        // Passed on to the superclass after local handling, so results for other request codes
        // still reach it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showHintFromCredential(@NonNull Credential credential) {
        credential.getAccountType();
        // For a hint, the credential id is the selected account identifier. It reaches the field
        // only if it passes isValidEmail in fillInHint.
        final String potentialEmail = credential.getId();
        fillInHint(potentialEmail);
    }

    private void fillInHint(String potentialEmail) {

        // A null or malformed value leaves the field untouched, so anything the user already typed
        // is kept.
        if (isValidEmail(potentialEmail)) {
            etEmail.setText(potentialEmail);
        }
    }

    private void resolveResult(Status status) {
    }

    //This shows the Email hint in a dialog window
    private void showSignInHint() {


        // Asks only for email identifiers of Google accounts and shows a cancel button in the
        // picker. The choice arrives in onActivityResult under KEY_REQ_HINT.
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes(IdentityProviders.GOOGLE)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                mCredentialsApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), KEY_REQ_HINT,
                    null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // If the picker cannot be started, the error is only logged and the user types the
            // address by hand.
            Log.e(TAG, "Could not start hint picker Intent", e);
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
