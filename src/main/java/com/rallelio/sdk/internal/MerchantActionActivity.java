/*
 * Shows a bottom loading sheet while asking Button for an app action for a merchant action, then
 * runs that action or falls back to opening the merchant URL in WebViewActivity. The background
 * fade and sheet slide-up start together, and the request is sent only when the slide-up ends. The
 * slide-down must end before the result is acted on and the activity closes. The animate helper
 * chains each step through an end-of-animation callback, and the activity itself is the
 * ActionListener that receives onAction or onNoAction.
 */
package com.rallelio.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rallelio.sdk.Button;
import com.rallelio.sdk.R;
import com.rallelio.sdk.models.AppAction;
import com.rallelio.sdk.models.Link;
import com.rallelio.sdk.models.MerchantAction;

import java.net.URL;

public class MerchantActionActivity extends Activity implements Button.ActionListener {

    static final String EXTRA_MERCHANT_ACTION = "extra_merchant_action";

    private View background;
    private View loading;
    private MerchantAction merchantAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_action);
        // The query URL comes from tryUrlForAction; when it is null no request can be sent and the
        // activity closes.
        merchantAction = getIntent().getParcelableExtra(EXTRA_MERCHANT_ACTION);
        final URL url = merchantAction.tryUrlForAction();
        final String pubRef = merchantAction.getPublisherReference();
        if (url != null) {
            background = findViewById(R.id.install_sheet_background);
            loading = findViewById(R.id.install_sheet_loading);
            animate(background, R.anim.fade_in, null);
            animate(loading, R.anim.slide_up, new OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(View view) {
                    // This activity is passed as the listener, so the reply arrives in onAction or
                    // onNoAction, which reuse the loading view fetched above.
                    Button.getButton(MerchantActionActivity.this).getAction(url, pubRef, MerchantActionActivity.this);
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onAction(final AppAction action) {
        animate(loading, R.anim.slide_down, new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(View view) {
                // A finished view animation leaves the view at its laid-out position, so the sheet
                // is set GONE explicitly before the action runs and the activity finishes.
                view.setVisibility(View.GONE);
                action.invokeAction(MerchantActionActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onNoAction() {
        animate(loading, R.anim.slide_down, new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(View view) {
                view.setVisibility(View.GONE);
                // With no app action, the fallback link wraps the merchant action's URL and is
                // opened in WebViewActivity through ButtonPrivate.safelyOpenIntent.
                Link fallbackLink = new Link(null, merchantAction.getUrl());
                ButtonPrivate.safelyOpenIntent(MerchantActionActivity.this,
                        WebViewActivity.createIntent(MerchantActionActivity.this, fallbackLink));
                finish();
            }
        });
    }

    protected void animate(final View view, int anim, final OnAnimationEndListener listener) {
        Animation animation = AnimationUtils.loadAnimation(this, anim);
        // With a null listener the animation still runs, only without a completion callback, as
        // for the background fade.
        if (listener != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    listener.onAnimationEnd(view);
                }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
        }
        view.startAnimation(animation);
    }

    interface OnAnimationEndListener {
        void onAnimationEnd(View view);
    }


    /**
     * Creates the Intent for creating an MerchantActionActivity.
     *
     * @param context the Context of the Application invoking this Activity
     * @param merchantAction the MerchantAction this Activity should act upon
     * @return the Intent to start the Activity
     */
    public static Intent createIntent(Context context, MerchantAction merchantAction) {
        Intent intent = new Intent(context, MerchantActionActivity.class);
        // setFlags replaces any existing flags, so NEW_TASK is the only flag set; it allows
        // starting from an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MerchantActionActivity.EXTRA_MERCHANT_ACTION, merchantAction);
        return intent;
    }
}
