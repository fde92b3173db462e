/*
 * Shows the onboarding pager over a slowly panning background photo. Each page selection swaps the
 * background to that page's image and prefetches the next page's image into Picasso's cache, so
 * later swaps find it already loaded. Page 4 is a trigger rather than content: selecting it hides
 * the background and runs openAirportSelectionAct, which opens SelectAirportActivity and then
 * moves the pager back to page 3. The log-in link opens LogInSignUpActivity instead.
 */
package com.torvovik.hitlistapp.login.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.activities.HandleShareActivity;
import com.torvovik.hitlistapp.login.adapters.PromoPagerAdapter;
import com.torvovik.hitlistapp.login.components.PromoTransitionGenerator;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.hitlistapp.android.login.R;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

public class PromoActivity extends HandleShareActivity {

    private static final String TAG = "PromoActivity";
    /**
     * Passed as the duration argument to PromoTransitionGenerator, which drives the background's
     * pan transitions.
     */
    public static final int DEFAULT_TRANSITION_DURATION = 12000;
    private ViewPager pagerPromo;
    private PromoPagerAdapter promoPagerAdapter;

    private TextView tvLogin;
    private TextView tvGetStarted;
    private CirclePageIndicator pageIndicator;
    private KenBurnsView kbvBG;
    private ImageView ivSomething;

    /**
     * Each flag makes its prefetch happen only once per activity instance, however often the user
     * swipes back and forth.
     */
    private boolean loaded3;
    private boolean loaded4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);

        pagerPromo = findViewById(R.id.pagerPromo);
        tvLogin = findViewById(R.id.tvLogin);
        tvGetStarted = findViewById(R.id.tvGetStarted);
        pageIndicator = findViewById(R.id.pageIndicator);
        pagerPromo = findViewById(R.id.pagerPromo);
        kbvBG = findViewById(R.id.kbvBG);
        ivSomething = findViewById(R.id.ivSomething);


        promoPagerAdapter = new PromoPagerAdapter();
        pagerPromo.setAdapter(promoPagerAdapter);
        pageIndicator.setViewPager(pagerPromo);
        pagerPromo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Reaching the last position immediately starts the airport flow. The code below
                // still runs and hides the background for page 4.
                if (position == 4) {
                    openAirportSelectionAct();
                }

                // Prefetch the image of the upcoming page
                if (position == 1 && !loaded3) {
                    Picasso.with(PromoActivity.this)
                            .load(R.drawable.intro3)
                            .fetch();
                    loaded3 = true;
                } else if (position == 2 && !loaded4) {
                    Picasso.with(PromoActivity.this)
                            .load(R.drawable.intro4)
                            .fetch();
                    loaded4 = true;
                }

                changeBackgroundPhoto(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLoginAct();
            }
        });

        tvGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAirportSelectionAct();
            }
        });

        setupBGPhoto();

        Picasso.with(this)
                .load(R.drawable.intro2)
                .fetch();
    }

    private void setupBGPhoto() {
        final PromoTransitionGenerator generator = new PromoTransitionGenerator(DEFAULT_TRANSITION_DURATION, new AccelerateDecelerateInterpolator());
        kbvBG.setTransitionGenerator(generator);
        changeBackgroundPhoto(0);
    }

    private void changeBackgroundPhoto(int page) {
        // -1 means no image: for page 4 or any other position the current picture stays, and only
        // the visibility below changes.
        int drawableRes = -1;
        if (page == 0) {
            drawableRes = R.drawable.intro1;

        } else if (page == 1) {
            drawableRes = R.drawable.intro2;

        } else if (page == 2) {
            drawableRes = R.drawable.intro3;

        } else if (page == 3) {
            drawableRes = R.drawable.intro4;

        }

        if (drawableRes != -1) {
            // noFade swaps the picture without Picasso's crossfade.
            Picasso.with(this)
                    .load(drawableRes)
                    .noFade()
                    .into(kbvBG);
        }

        if (page == 4) {
            // INVISIBLE rather than GONE keeps the layout unchanged while the last page is shown.
            kbvBG.setVisibility(View.INVISIBLE);
            ivSomething.setVisibility(View.INVISIBLE);
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            kbvBG.setVisibility(View.VISIBLE);
            ivSomething.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected boolean openPromoIfAnon() {
        return false;
    }

    private void openLoginAct() {
        Intent i = new Intent(this, LogInSignUpActivity.class);
        startActivity(i);
    }

    private void openAirportSelectionAct() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                pagerPromo.setCurrentItem(3);

            }
        }, 1000);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(PromoActivity.this, SelectAirportActivity.class);
                startActivity(i);
            }
        }, 300);

    }

}
