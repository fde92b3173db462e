/*
 * Offers three ways into an account. The email button opens EmailLogInActivity, while the Facebook
 * and Google buttons start the social log-ins inherited from SocialAppCompatActivity. Two hooks of
 * that base class are filled in here: onLoggedIn decides where a signed-in user goes, and
 * getLoadingViewParent supplies the root view, mainParent.
 */
package com.torvovik.hitlistapp.login.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.torvovik.hitlistapp.components.SocialAppCompatActivity;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.hitlistapp.android.login.R;

public class LogInSignUpActivity extends SocialAppCompatActivity {

    private View mainParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_log_in);

        findViewById(R.id.tvLoginEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEmailLogin();
            }
        });

        findViewById(R.id.tvLoginFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInWithFacebook(true, false);
            }
        });

        findViewById(R.id.tvLoginGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInWithGoogle(true, false);
            }
        });

        findViewById(R.id.btOpenMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mainParent = findViewById(R.id.mainParent);
    }

    private void openDashboard() {
        ActivityHelper.openDashboard(this);
        finish();
    }

    private void openEmailLogin() {
        Intent i = new Intent(this, EmailLogInActivity.class);
        // This chooser is not finished, so Back from the email log-in returns here.
        startActivity(i);
    }

    @Override
    protected void onLoggedIn(@NonNull RegistrationResponse regResp) {

        // Accounts without an airport have to pick one first
        if (!TextUtils.isEmpty(regResp.getAirportIata())) {
            openDashboard();
        } else {
            ActivityHelper.openSelectAirport(this, regResp);
        }

    }

    @Override
    protected View getLoadingViewParent() {
        // Returns null until onCreate has assigned mainParent.
        return mainParent;
    }
}
