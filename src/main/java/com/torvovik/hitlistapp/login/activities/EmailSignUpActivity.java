/*
 * Runs a three-step email sign-up: the user enters a name, then an email, then a password, and
 * only one input panel is visible at a time. currentStep, savedName and savedEmail are shared by
 * the steps. moveToPage switches panels, and onBackPressed walks back one step before leaving the
 * screen. The name is checked locally; the email is checked for format and then against the
 * server; the password step sends the saved name and email with the password to register. A
 * successful registration stores the session in Prefs and opens the dashboard.
 */
package com.torvovik.hitlistapp.login.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torvovik.hitlistapp.fcm.MyFirebaseInstanceIDService;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.Snack;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.torvovik.hitlistapp.viewmodels.SocialViewModel;
import com.hitlistapp.android.login.R;
import com.pixplicity.easyprefs.library.Prefs;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class EmailSignUpActivity extends AppCompatActivity {

    private static final String TAG = "EmailSignUpActivity";
    private EditText etSignUpName;
    private EditText etSignUpEmail;
    private EditText etSignUpPass;

    private TextView tvSignUpHeader2;
    private TextView tvSignUpHeader3;

    /**
     * Index of the visible panel: 0 is name, 1 is email, 2 is password. onBackPressed reads it to
     * decide whether to step back or leave.
     */
    private int currentStep = 0;
    private View vwInputName;
    private View vwInputEmail;
    private View vwInputPass;
    /**
     * savedName and savedEmail are set only when their step passes validation, so by the time the
     * password panel is shown both hold accepted values for validatePassword to send.
     */
    private String savedName;
    private String savedEmail;
    private View mainParent;
    private MaterialDialog materialDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_email);

        mainParent = findViewById(R.id.mainParent);

        vwInputName = findViewById(R.id.vwInputName);
        vwInputEmail = findViewById(R.id.vwInputEmail);
        vwInputPass = findViewById(R.id.vwInputPass);

        tvSignUpHeader2 = findViewById(R.id.tvSignUpHeader2);
        tvSignUpHeader3 = findViewById(R.id.tvSignUpHeader3);
        etSignUpName = findViewById(R.id.etSignUpName);
        etSignUpEmail = findViewById(R.id.etSignUpEmail);
        etSignUpPass = findViewById(R.id.etSignUpPass);

        findViewById(R.id.btOpenMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etSignUpName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Next action is the only trigger for this step. Returning false
                // leaves the event unconsumed, so the editor still performs its default action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    validateName();
                }
                return false;
            }
        });

        etSignUpEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    validateEmail();
                }
                return false;
            }
        });

        etSignUpPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The password field listens for the Go action instead of Next, because this step
                // sends the registration request rather than moving to another panel.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    validatePassword();
                }
                return false;
            }
        });

        ((TextView) findViewById(R.id.tvSignUpHeader1))
                .setText(Html.fromHtml(getString(R.string.AUTH_SIGNUP_STEP_1)));
        ((TextView) findViewById(R.id.tvSignUpHeader3))
                .setText(Html.fromHtml(getString(R.string.AUTH_SIGNUP_STEP_3)));
    }

    private void validateName() {
        String newName = etSignUpName.getText().toString();
        // Names shorter than two characters are refused. For example, "A" gets the required error
        // and stays on step 0, while "Al" is saved and moves to step 1.
        if (newName.length() < 2) {
            etSignUpName.setError(getString(R.string.required));
        } else {
            savedName = newName;
            moveToPage(1);
        }
    }

    private void validateEmail() {
        final String newEmail = etSignUpEmail.getText().toString();
        // An empty field fails here; any other text must still match the platform email pattern
        // below before a request is made.
        if (newEmail.length() < 1) {
            etSignUpEmail.setError(getString(R.string.invalid_email));
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
            etSignUpEmail.setError(getString(R.string.invalid_email));
            return;
        }

        // Show loading dialog, do the request
        final MaterialDialog alertDialog = new MaterialDialog.Builder(this)
                .content(R.string.AUTH_SIGNUP_PROCESS)
                .progress(true, 0).build();
        // The dialog stays up until one of the callback methods dismisses it, which happens on
        // every outcome.
        alertDialog.show();

        retrofit2.Callback<ResponseBody> callback
                = new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {
                // Only the status code is read here; the response body is never parsed.
                if (response.code() == 200) {
                    // Server responded with 200, email not used
                    savedEmail = newEmail;
                    moveToPage(2);
                } else if (response.code() == 406) {
                    // Server responded with 406, email is used
                    Snack.show(mainParent, getString(R.string.AUTH_ERROR_EMAIL_USED), Snackbar.LENGTH_LONG);
                } else {
                    // Something else is wrong, show general error message
                    Snack.show(mainParent, getString(com.hitlistapp.android.R.string.there_was_an_error), Snackbar.LENGTH_LONG);
                }

                alertDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t) {
                alertDialog.dismiss();
                Log.e(TAG, "onFailure " + t.getMessage());
                // On a transport failure the throwable's message is shown as-is in the snackbar.
                Snack.show(mainParent, t.getMessage(), Snackbar.LENGTH_LONG);
            }
        };

        // enqueue runs the check asynchronously, and Retrofit on Android delivers the callback on
        // the main thread, so the callbacks can update views and move between panels directly.
        NetworkUtils.getApi().checkIfEmailUsed(newEmail).enqueue(callback);
    }

    private void validatePassword() {

        String newPassword = etSignUpPass.getText().toString();

        // Only emptiness is checked here; any non-empty password is sent, and the server decides
        // whether to accept it.
        if (TextUtils.isEmpty(newPassword)) {
            etSignUpPass.setError(getString(R.string.required));
            return;
        }

        // Show loading dialog, do the request
        final MaterialDialog alertDialog = new MaterialDialog.Builder(this)
                .content(R.string.AUTH_SIGNUP_PROCESS)
                .progress(true, 0).build();
        alertDialog.show();

        // Referral id stored earlier under ref_user_id. It is null when nothing was stored and is
        // passed to registration either way.
        String referredBy = Prefs.getString(PrefsKeys.KEY_REF_USER_ID, null);
        retrofit2.Callback<RegistrationResponse> callback
                = new retrofit2.Callback<RegistrationResponse>() {
            @Override
            public void onResponse(@NonNull Call<RegistrationResponse> call,
                                   @NonNull Response<RegistrationResponse> response) {

                RegistrationResponse regResp = response.body();
                // Success needs all three conditions: status 200, a parsed body and a non-empty
                // token. A 200 with an empty token falls through to the general error.
                if (response.code() == 200 && regResp != null && !TextUtils.isEmpty(regResp.getToken())) {

                    // Set token and activate sending of this token to the server
                    Prefs.putString(PrefsKeys.KEY_USER_TOKEN, regResp.getToken());
                    Prefs.putInt(PrefsKeys.KEY_USER_TYPE, PrefsKeys.USER_TYPE_EMAIL);
                    MyFirebaseInstanceIDService.sendTokenToServer();
                    regResp.getUser().save();

                    openDashboard();
                } else if (response.errorBody() != null && regResp == null) {
                    String errorString = SocialViewModel.getErrorString(response.errorBody());
                    Snack.show(mainParent, errorString, Snackbar.LENGTH_LONG);
                } else {
                    // Something else is wrong, show general error message
                    Snack.show(mainParent, getString(com.hitlistapp.android.R.string.there_was_an_error), Snackbar.LENGTH_LONG);

                }

                // Dismissed after every branch, including the success branch after openDashboard
                // has already finished the activity.
                alertDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<RegistrationResponse> call,
                                  @NonNull Throwable t) {
                alertDialog.dismiss();
                Log.e(TAG, "onFailure " + t.getMessage());
                Snack.show(mainParent, t.getMessage(), Snackbar.LENGTH_LONG);
            }
        };

        // The same password string is passed for both password arguments, so the user never types
        // a separate confirmation.
        NetworkUtils.getApi().registerWithEmail(savedEmail, newPassword, newPassword, savedName, referredBy).enqueue(callback);
    }

    /**
     * Each branch hides the other two panels before showing its own, so exactly one panel is
     * visible for steps 0 to 2. Any other value only changes currentStep.
     */
    private void moveToPage(int step) {
        currentStep = step;

        if (currentStep == 0) {

            vwInputEmail.setVisibility(View.GONE);
            vwInputPass.setVisibility(View.GONE);

            vwInputName.setVisibility(View.VISIBLE);

        } else if (currentStep == 1) {

            vwInputName.setVisibility(View.GONE);
            vwInputPass.setVisibility(View.GONE);

            // The second header is filled here rather than in onCreate because it formats
            // savedName into AUTH_SIGNUP_STEP_2. For example, a saved name of "Al" is inserted
            // each time step 1 is shown, including after stepping back from step 2.
            tvSignUpHeader2.setText(Html.fromHtml(String.format(getString(R.string.AUTH_SIGNUP_STEP_2), savedName)));
            vwInputEmail.setVisibility(View.VISIBLE);

        } else if (currentStep == 2) {

            vwInputName.setVisibility(View.GONE);
            vwInputEmail.setVisibility(View.GONE);

            vwInputPass.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the wizard in reverse: 2 goes to 1, 1 goes to 0, and only step 0
        // closes the activity. The top-left button also routes here.
        if (currentStep == 2) {
            moveToPage(1);
        } else if (currentStep == 1) {
            moveToPage(0);
        } else {
            super.onBackPressed();
        }
    }

    private void openDashboard() {
        ActivityHelper.openDashboard(this);
        // finish removes the sign-up screen, so Back from the dashboard does not return to it.
        finish();
    }
}
