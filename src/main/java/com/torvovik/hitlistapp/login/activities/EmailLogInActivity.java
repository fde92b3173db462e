/*
 * Signs a user in with e-mail and password, and uses the Google credentials API to sign in with a
 * saved credential, to offer an e-mail hint and to save the credential after a login. onCreate
 * wires the views and starts a credential request. A stored password credential signs in at once;
 * otherwise the code starts the status resolution or opens the hint picker, and onActivityResult
 * routes each answer back by request code. A successful login stores the token, user type and
 * user, then tries to save the credential, and every outcome of that save opens the dashboard and
 * finishes this screen. mCredentialsApiClient is shared by the request, hint and save steps.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.fcm.MyFirebaseInstanceIDService;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.networkrequests.RegisterLogin;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailLogInActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "EmailLogInActivity";

    private static final int KEY_REQ_ACCOUNT = 100; //Request code for identifying and analysing credentials result
    private static final int KEY_REQ_HINT = 101; //Request code for identifying and analysing hint result
    private static final int KEY_REQ_SAVE = 103; //Request code for identifying and analysing save result


    private View mainParent;
    private EditText etEmail;
    private EditText etPassword;
    private TextView tvForgotPassword;
    private Button btLoginEmail;

    /**
     * Built in setUpSmartLock during onCreate. The hint and save steps reuse it, so they depend on
     * onCreate having run.
     */
    private GoogleApiClient mCredentialsApiClient;
    private CredentialRequest mCredentialRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.hitlistapp.android.login.R.layout.activity_email_log_in);

        mainParent = findViewById(com.hitlistapp.android.login.R.id.mainParent);
        etEmail = findViewById(com.hitlistapp.android.login.R.id.etEmail);
        etPassword = findViewById(com.hitlistapp.android.login.R.id.etPassword);
        tvForgotPassword = findViewById(com.hitlistapp.android.login.R.id.tvForgotPassword);
        btLoginEmail = findViewById(com.hitlistapp.android.login.R.id.btLoginEmail);

        findViewById(com.hitlistapp.android.login.R.id.btOpenMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForgotPassword();
            }
        });

        btLoginEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmitLogin();
            }
        });

        // Only the GO action submits. Returning false leaves the action unconsumed, so the
        // keyboard still applies its default handling.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    validateAndSubmitLogin();
                }

                return false;
            }
        });

        // Runs on every creation of the activity, so a saved password credential leads straight
        // into signInWithPassword without a tap.
        setUpSmartLock();
    }

    private void setUpSmartLock() {
        // enableAutoManage ties the client's connection to this activity's lifecycle and routes
        // unresolved connection failures to onConnectionFailed.
        mCredentialsApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        // Asks only for password credentials and Google account credentials.
        mCredentialRequest = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .setAccountTypes("https://accounts.google.com")
                .build();

        PendingResult<CredentialRequestResult> pendingResult = Auth.CredentialsApi.request(mCredentialsApiClient,
                mCredentialRequest);

        pendingResult.setResultCallback(new ResultCallback<CredentialRequestResult>() {
            @Override
            public void onResult(CredentialRequestResult credentialRequestResult) {
                // Success hands the credential to onCredentialRetrieved. Any other status goes to
                // resolveResult, which picks between a resolution and the hint picker.
                if (credentialRequestResult.getStatus().isSuccess()) {
                    onCredentialRetrieved(credentialRequestResult.getCredential());

                } else {
                    resolveResult(credentialRequestResult.getStatus());
                }
            }
        });
    }

    /**
     * Both fields are checked before deciding, so both errors can show at once. The request is
     * sent only when neither check failed.
     */
    private void validateAndSubmitLogin() {
        String email = etEmail.getText().toString();
        String pass = etPassword.getText().toString();

        boolean error = false;

        if (!isValidEmail(email)) {
            error = true;
            etEmail.setError(getString(com.hitlistapp.android.login.R.string.invalid_email));
            Log.i(TAG, "Invalid email");
        }

        if (TextUtils.isEmpty(pass)) {
            error = true;
            etPassword.setError(getString(com.hitlistapp.android.login.R.string.required));
            Log.i(TAG, "Invalid pass");
        }

        Log.i(TAG, "error is " + error);
        if (!error) {
            signInWithPassword(email, pass);
        }
    }

    private void openForgotPassword() {
        // Forwards the e-mail field text as it is, even when empty or invalid.
        String potentialEmail = etEmail.getText().toString();

        Intent i = new Intent(this, ForgotPasswordActivity.class);
        i.putExtra(ForgotPasswordActivity.KEY_EMAIL, potentialEmail);

        startActivity(i);
    }

    private void signInWithPassword(final String email, final String password) {
        // The indeterminate progress dialog stays up until a callback dismisses it. Each branch of
        // both callbacks reaches a dismiss call.
        final MaterialDialog alertDialog = new MaterialDialog.Builder(this)
                .content(com.hitlistapp.android.R.string.logging_in)
                .progress(true, 0)
                .build();
        alertDialog.show();

        RegisterLogin registerLogin = new RegisterLogin();
        registerLogin.email = email;
        registerLogin.password = password;
        registerLogin.platform = "android";
        registerLogin.version = "1.1.5";
        // Null when no referring user id is stored.
        registerLogin.invited_by = Prefs.getString(PrefsKeys.KEY_REF_USER_ID, null);

        NetworkUtils.getApi().logInToEmail(registerLogin).enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                RegistrationResponse loginResponse = response.body();

                // There are four outcomes. A body with status 200 completes the login. A body with
                // any other status shows its detail. No body but an error body shows that JSON's
                // detail field. Anything else shows the generic error.
                if (loginResponse != null) {

                    if (response.code() == 200) {
                        onLoginDone(loginResponse, email, password);

                    } else {
                        Snack.show(mainParent, loginResponse.getDetail(), Snackbar.LENGTH_LONG);
                    }

                } else if (response.errorBody() != null) {
                    try {
                        String errorBodyString = response.errorBody().string();

                        // An error body that is not JSON, or has no detail key, throws
                        // JSONException and falls back to the generic message.
                        JSONObject jObjError = new JSONObject(errorBodyString);
                        Snack.show(mainParent, jObjError.getString("detail"), Snackbar.LENGTH_LONG);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Snack.show(mainParent, com.hitlistapp.android.R.string.there_was_an_error_log, Snackbar.LENGTH_LONG);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snack.show(mainParent, com.hitlistapp.android.R.string.there_was_an_error_log, Snackbar.LENGTH_LONG);
                    }

                } else {
                    Snack.show(mainParent, com.hitlistapp.android.R.string.there_was_an_error_log, Snackbar.LENGTH_LONG);
                }

                alertDialog.dismiss();
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Log.e(TAG, "onFailure " + t.getMessage());
                Snack.show(mainParent, t.getMessage());

                alertDialog.dismiss();
            }
        });
    }

    private void onLoginDone(RegistrationResponse loginResponse, final String email, final String password) {
        // The token, user type and user are stored before the credential save, so they stay stored
        // whatever the save outcome.
        Prefs.putString(PrefsKeys.KEY_USER_TOKEN, loginResponse.getToken());
        Prefs.putInt(PrefsKeys.KEY_USER_TYPE, PrefsKeys.USER_TYPE_EMAIL);

        MyFirebaseInstanceIDService.sendTokenToServer();
        loginResponse.getUser().save();

        // The credential holds the e-mail as id plus the password, the same pair
        // onCredentialRetrieved needs for an automatic sign-in.
        Credential mCredential = new Credential.Builder(email)
                .setPassword(password)
                .build();

        try {
            Auth.CredentialsApi.save(mCredentialsApiClient, mCredential).setResultCallback(
                    new ResultCallback() {
                        @Override
                        public void onResult(@NonNull Result result) {
                            Status mStatus = result.getStatus();

                            // Each path here ends on the dashboard. That happens directly on
                            // success, when there is no resolution or it cannot start, or through
                            // onActivityResult with KEY_REQ_SAVE once the resolution finishes.
                            if (mStatus.isSuccess()) {
                                openDashboard();

                            } else {
                                // Try to resolve the save request.
                                if (mStatus.hasResolution()) {
                                    try {
                                        mStatus.startResolutionForResult(EmailLogInActivity.this, KEY_REQ_SAVE);

                                    } catch (IntentSender.SendIntentException e) {
                                        // Could not resolve the request
                                        e.printStackTrace();
                                        openDashboard();
                                    }

                                } else {
                                    // Request has no resolution
                                    openDashboard();
                                }
                            }
                        }
                    }
            );

        } catch (Exception e) {
            // An exception from the save call itself still opens the dashboard, so a credential
            // problem does not hold back a completed login.
            e.printStackTrace();
            openDashboard();
        }
    }

    private void openDashboard() {
        // finish removes this screen from the back stack, so pressing back on the dashboard does
        // not return to the login form.
        ActivityHelper.openDashboard(this);
        finish();
    }

    private void onCredentialRetrieved(Credential credential) {
        String accountType = credential.getAccountType();
        String potentialEmail = credential.getId();
        String potentialPassword = credential.getPassword();

        // Signs in only when both id and password are non-empty. A credential without a password
        // changes nothing here.
        if (!TextUtils.isEmpty(potentialEmail) && !TextUtils.isEmpty(potentialPassword)) {
            signInWithPassword(credential.getId(), credential.getPassword());
        }
    }

    /**
     * Handles hint picker results. Only the id and password are used, and both go to fillInHint.
     */
    private void showHintFromCredential(Credential credential) {
        String accountType = credential.getAccountType();
        String potentialEmail = credential.getId();
        String potentialPassword = credential.getPassword();
        String potentialName = credential.getName();

        fillInHint(potentialEmail, potentialPassword);
    }

    private void fillInHint(String potentialEmail, String potentialPassword) {
        // An id that is not a valid e-mail leaves both fields untouched.
        if (isValidEmail(potentialEmail)) {
            etEmail.setText(potentialEmail);

            etPassword.requestFocus();
            etPassword.setText(potentialPassword);
        }
    }

    private void resolveResult(Status status) {
        // RESOLUTION_REQUIRED starts the resolution, whose answer comes back under
        // KEY_REQ_ACCOUNT. Any other unsuccessful status falls back to the e-mail hint picker.
        if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
            try {
                status.startResolutionForResult(this, KEY_REQ_ACCOUNT);

            } catch (IntentSender.SendIntentException e) {
                // If the resolution cannot start, neither a picker nor a hint is shown and the
                // form stays as the user left it.
                Log.e(TAG, "STATUS: Failed to send resolution.", e);
            }

        } else {
            Log.e(TAG, "STATUS: Unsuccessful credential request.");
            showSignInHint();
        }
    }

    private void showSignInHint() {
        // The picker shows a cancel button and asks for e-mail identifiers of Google accounts. The
        // choice comes back under KEY_REQ_HINT.
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build())
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes("https://accounts.google.com")
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(mCredentialsApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), KEY_REQ_HINT, null, 0, 0, 0);

        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "Could not start hint picker Intent", e);
        }
    }

    /**
     * The connection callbacks do nothing. The credential calls in this class are made without
     * waiting for onConnected.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code. A picked saved credential signs in, and a picked hint
        // fills the form. The save resolution opens the dashboard whatever resultCode is. With
        // RESULT_OK, the credential is read from Credential.EXTRA_KEY.
        if (requestCode == KEY_REQ_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                Log.i(TAG, "credential -> " + credential.toString());
                onCredentialRetrieved(credential);

            } else {
                Log.e(TAG, "Credential Read: NOT OK");
            }

        } else if (requestCode == KEY_REQ_HINT) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                Log.i(TAG, "credential -> " + credential.toString());
                showHintFromCredential(credential);

            } else {
                Log.e(TAG, "Hint Read: NOT OK");
            }

        } else if (requestCode == KEY_REQ_SAVE) {
            openDashboard();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public final static boolean isValidEmail(CharSequence target) {
        return TextUtils.isEmpty(target) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
