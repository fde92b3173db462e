/*
 * Runs the profile tab both for the signed-in user's own dashboard and, through a subclass, for
 * someone else's public profile; isDashboard() selects the behaviour. The constructor binds the
 * views and the stats pager, then either wires the login buttons or hides the parts that only the
 * owner sees. User data arrives through onUserData, from onLoggedIn, from the user observer that
 * onResume registers, or from subclasses. onUserData stores currentUser, switches the header
 * between logged-out and logged-in, and reloads visited cities and scores from
 * TabProfileViewModel. Each loader registers its LiveData observer once, guarded by a boolean
 * flag, and on later calls only asks the model to fetch again.
 */
package com.torvovik.hitlistapp.main;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.main.activities.MyCitiesVisitedActivity;
import com.torvovik.hitlistapp.main.adapters.ProfileStatsPagerAdapter;
import com.torvovik.hitlistapp.main.viewmodels.TabProfileViewModel;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.city.CitiesResponse;
import com.torvovik.hitlistapp.models.city.City;
import com.torvovik.hitlistapp.models.user.UserProfileStats;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.hitlistapp.android.main.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

public class TabProfileHelper extends TabHelper {

    private static final String TAG = "TabProfile";
    private ViewPager pagerProfileStats;
    private ProfileStatsPagerAdapter profileStatsPagerAdapter;
    private CirclePageIndicator pageIndicator;
    private View vwLoggedOutTop;
    private View vwLoggedInTop;
    private ImageView ivLoggedInAvatar;
    private TextView tvProfileHeadline;
    private TextView tvPointsValue;
    private TextView tvFollowersValue;
    private TextView tvFollowingValue;
    private View vwProfilePoints;
    private View vwProfileFollowers;
    private View vwProfileFollowing;
    private View vwNoWantToGo;
    private View vwNoPlacesBeen;
    private View vwWhereWantToGo;
    private View vwWhereBeen;
    private ImageView ivWhereWantToGo;
    private ImageView ivWhereBeen;
    private View vwPager;
    private TextView tvDestinationsSubtitle;

    /**
     * The last user shown. It is set by onUserData and by the user observer, and it is read by the
     * stats, headline, avatar and click code, so that code needs a user to have arrived first.
     */
    protected User currentUser;
    private boolean scoresLoaded = false;
    /**
     * Each of these flags records that the matching observer is registered, so a repeat load calls
     * the model's request method instead of adding a second observer, which would handle every
     * update twice.
     */
    private boolean citiesListen = false;
    private boolean userListen = false;
    private boolean scoresListening = false;
    protected TabProfileViewModel model;

    public TabProfileHelper(AppCompatActivity activity, View tabView, Integer id) {
        super(activity, tabView);

        model = ViewModelProviders.of(activity).get(TabProfileViewModel.class);
        // The id is handed over before any load starts in this constructor.
        model.setId(id);

        pagerProfileStats = view.findViewById(R.id.pagerProfileStats);
        pageIndicator = view.findViewById(R.id.pageIndicator);
        vwLoggedOutTop = view.findViewById(R.id.vwLoggedOutTop);
        vwLoggedInTop = view.findViewById(R.id.vwLoggedInTop);
        ivLoggedInAvatar = view.findViewById(R.id.ivLoggedInAvatar);
        tvProfileHeadline = view.findViewById(R.id.tvProfileHeadline);
        tvPointsValue = view.findViewById(R.id.tvPointsValue);
        tvFollowersValue = view.findViewById(R.id.tvFollowersValue);
        tvFollowingValue = view.findViewById(R.id.tvFollowingValue);
        vwProfilePoints = view.findViewById(R.id.vwProfilePoints);
        vwProfileFollowers = view.findViewById(R.id.vwProfileFollowers);
        vwProfileFollowing = view.findViewById(R.id.vwProfileFollowing);
        vwNoWantToGo = view.findViewById(R.id.vwNoWantToGo);
        vwNoPlacesBeen = view.findViewById(R.id.vwNoPlacesBeen);
        vwWhereWantToGo = view.findViewById(R.id.vwWhereWantToGo);
        vwWhereBeen = view.findViewById(R.id.vwWhereBeen);
        ivWhereWantToGo = view.findViewById(R.id.ivWhereWantToGo);
        ivWhereBeen = view.findViewById(R.id.ivWhereBeen);
        vwPager = view.findViewById(R.id.vwPager);
        tvDestinationsSubtitle = view.findViewById(R.id.tvDestinationsSubtitle);

        // The adapter must exist before onUserData can call clearScores or setScores on it.
        setUpStatsList();

        // The owner's dashboard gets the login and avatar buttons; a public profile gets the
        // owner-only parts hidden.
        if (isDashboard()) {
            bindLogin();
        } else {
            hideViewsForPublic();
        }
    }

    private void showDEBUGTip() {
    }

    /**
     * For another user's profile, the logged-in header is forced on, and the points box and both
     * empty-destination placeholders are hidden.
     */
    private void hideViewsForPublic() {
        hideAnonDetails(false);
        vwProfilePoints.setVisibility(View.GONE);
        hideNoLocations();
    }

    /**
     * The Facebook and Google buttons hand off to DashboardActivity, and the email buttons open
     * their own screens; the cast is valid because the constructor calls this only on the
     * dashboard.
     */
    private void bindLogin() {
        final DashboardActivity dashboardActivity = (DashboardActivity) activity;

        View vwLoggedInAvatar = view.findViewById(R.id.vwLoggedInAvatar);
        vwLoggedInAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAvatarUploadChoice();
            }
        });

        view.findViewById(R.id.tvLoginFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dashboardActivity.logInWithFacebook(false, false);
            }
        });

        view.findViewById(R.id.tvLoginGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dashboardActivity.logInWithGoogle(false, false);
            }
        });

        view.findViewById(R.id.tvLoginEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEmailLogIn();
            }
        });

        view.findViewById(R.id.tvSignUpWithEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEmailSignUp();
            }
        });
    }

    private void openEmailLogIn() {
        ActivityHelper.openEmailLogIn(activity);
    }

    private void openEmailSignUp() {
        ActivityHelper.openEmailSignUp(activity);
    }

    private void openAvatarUploadChoice() {
    }

    /**
     * The pager is given its adapter before the indicator is attached, because the indicator reads
     * the pager's adapter when it is attached.
     */
    private void setUpStatsList() {
        profileStatsPagerAdapter = new ProfileStatsPagerAdapter();
        pagerProfileStats.setAdapter(profileStatsPagerAdapter);
        pageIndicator.setViewPager(pagerProfileStats);
    }

    @Override
    public void select() {
        // No title is set here; the title comes from onUserData.
        activity.setSupportActionBar(toolbar);
        if (isDashboard()) {
            DashboardActivity dashboardActivity = (DashboardActivity) activity;
            dashboardActivity.tabExploreHelper.view.setVisibility(View.GONE);
            dashboardActivity.tabMyHitlistHelper.view.setVisibility(View.GONE);
            dashboardActivity.tabSearchHelper.view.setVisibility(View.GONE);
            dashboardActivity.tabNotificationsHelper.view.setVisibility(View.GONE);
            dashboardActivity.tabProfileHelper.view.setVisibility(View.VISIBLE);

            showDEBUGTip();
        }
    }

    /**
     * This tab supplies the profile_tab menu resource.
     */
    @Override
    public Integer getMenuId() {
        return R.menu.profile_tab;
    }

    public void onLoggedIn(RegistrationResponse regResponse) {
        // Falls back to the anonymous type when no user type has been stored yet.
        int userType = Prefs.getInt(PrefsKeys.KEY_USER_TYPE, PrefsKeys.USER_TYPE_ANON);
        onUserData(regResponse.getUser(), true, userType);
    }

    /**
     * Example: with an anonymous user type, the toolbar shows the generic profile title and the
     * logged-out header, and no user details are filled in, but cities and scores are still
     * requested for that user.
     */
    public void onUserData(User user, boolean local, int userType) {
        currentUser = user;
        if (userType == PrefsKeys.USER_TYPE_ANON) {
            toolbar.setTitle(R.string.MENU_PROFILE);
            hideAnonDetails(true);
        } else {
            setTitleFromUser(user);
            hideAnonDetails(false);
            populateUserInfo();
        }
        getCities();
        // Old stats are cleared and the pager hidden first, so a previous user's scores are not
        // shown while the new ones load.
        clearScores();
        getScores();
    }

    private void setTitleFromUser(User user) {
        toolbar.setTitle(user.getFirstName() + " " + user.getLastName());
    }

    /**
     * The headline, the avatar and the stats all read currentUser, which must already be set.
     */
    private void populateUserInfo() {
        showHeadline();
        setUpAvatar();
        showStats();
    }

    private void getLists() {
    }

    /**
     * The first call observes the model's city list; later calls only re-request it, and the same
     * observer handles the result.
     */
    private void getCities() {
        if(!citiesListen) {
            model.getMyCities(currentUser, 1).observe(activity, new Observer<CitiesResponse>() {
                @Override
                public void onChanged(@Nullable CitiesResponse citiesResponse) {
                    // A null or empty result changes nothing, so the section keeps whatever state
                    // it had; only the first city is used, as the card image.
                    if (citiesResponse != null && citiesResponse.getResults() != null && !citiesResponse.getResults().isEmpty()) {
                        // where I've been
                        City firstCity = citiesResponse.getResults().get(0);
                        showWhereIveBeen(firstCity);
                    }
                }
            });
            citiesListen = true;
        } else {
            model.requestMyCities(currentUser, 1);
        }
    }

    /**
     * Each update replaces currentUser and refreshes the header details. On a public profile it
     * also runs the full onUserData, so cities, scores and, in subclasses, follow state are
     * reloaded too.
     */
    private void getUser() {
        if(!userListen) {
            model.getUserData().observe(activity, new Observer<User>() {
                @Override
                public void onChanged(@Nullable User user) {
                    if (user != null) {
                        currentUser = user;
                        populateUserInfo();
                        if (!isDashboard()) {
                            // refresh when resuming from
                            // the View User page
                            onUserData(user, false, 99);
                        }
                    }
                }
            });
            userListen = true;
        } else {
            model.requestUserData();
        }
    }

    private void clearScores() {
        profileStatsPagerAdapter.setScores(null);
        vwPager.setVisibility(View.GONE);
    }

    /**
     * scoresLoaded is reset before the load and set true on any update, including a null one.
     */
    private void getScores() {
        scoresLoaded = false;
        if(!scoresListening) {
            model.getMyScores().observe(activity, new Observer<UserProfileStats>() {
                @Override
                public void onChanged(@Nullable UserProfileStats scores) {
                    // A null update leaves the pager in the state clearScores left it, hidden and
                    // without scores.
                    if (scores != null) {
                        profileStatsPagerAdapter.setScores(scores);
                        // re-attach the adapter so the pager rebuilds its pages, keeping the current page
                        int oldPos = pagerProfileStats.getCurrentItem();
                        pagerProfileStats.setAdapter(null);
                        pagerProfileStats.setAdapter(profileStatsPagerAdapter);
                        pagerProfileStats.setCurrentItem(oldPos);
                        vwPager.setVisibility(View.VISIBLE);
                    }
                    scoresLoaded = true;
                }
            });
            scoresListening = true;
        } else {
            model.requestScores();
        }
    }

    private void showWhereIveBeen(@NonNull City firstCity) {
        String pictureUrl = firstCity.getCardUrl();
        // The city's card image is scaled to fill the view and cropped at the centre.
        Picasso.with(activity).load(pictureUrl).fit().centerCrop().into(ivWhereBeen);
        vwWhereBeen.setVisibility(View.VISIBLE);
        vwWhereBeen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDashboard()) {
                    // The visited count is taken from the scores only if they have loaded,
                    // otherwise null is passed; the public variant also passes the viewed user's
                    // id.
                    MyCitiesVisitedActivity.open(activity, profileStatsPagerAdapter.getScores() != null ? profileStatsPagerAdapter.getScores().getVisited() : null);
                } else {
                    MyCitiesVisitedActivity.openPublic(activity, profileStatsPagerAdapter.getScores() != null ? profileStatsPagerAdapter.getScores().getVisited() : null, currentUser.getId());
                }
            }
        });

        // the section description depends on whether this is the own profile or a public one
        if (isDashboard()) {
            tvDestinationsSubtitle.setText(R.string.PROFILE_LIST_VISITED_DESCRIPTION);
        } else { // public
            tvDestinationsSubtitle.setText(R.string.PROFILE_LIST_FRIEND_VISITED_DESCRIPTION);
        }
        hideNoLocations();
    }


    private void hideNoLocations() {
        vwNoWantToGo.setVisibility(View.GONE);
        vwNoPlacesBeen.setVisibility(View.GONE);
    }

    /**
     * Example: if getPoints() is null and 3 invites were accepted, the points box shows "0", and a
     * tap on the dashboard opens the points screen with 0 and 3.
     */
    private void showStats() {
        int followers = currentUser.getFollowers();
        int following = currentUser.getFollowing();
        int points = currentUser.getPoints() == null ? 0 : currentUser.getPoints();
        int invitesAccepted = currentUser.getMyInvitesAccepted() == null ? 0 : currentUser.getMyInvitesAccepted();
        tvPointsValue.setText(String.valueOf(points));
        tvFollowersValue.setText(String.valueOf(followers));
        tvFollowingValue.setText(String.valueOf(following));

        // This method adds click listeners only on the dashboard.
        if (isDashboard()) {
            // Final copies let the click listener capture the values as they were when the stats
            // were bound; the next call to showStats binds a new listener.
            final int pointsCopy = points;
            final int invites = invitesAccepted;
            vwProfilePoints.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.openMyPointsIntent(activity, pointsCopy, invites);
                }
            });
            vwProfileFollowers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.openFollowersList(activity, true);
                }
            });
            vwProfileFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.openFollowersList(activity, false);
                }
            });
        }
    }

    /**
     * The headline in the settings takes priority. Example: if the settings headline is empty and
     * the user headline is "Traveler", "Traveler" is shown; if both are empty, the view is hidden.
     */
    private void showHeadline() {
        String headline = null;
        if (currentUser.getSettings() != null) {
            headline = currentUser.getSettings().getHeadline();
        }
        if (TextUtils.isEmpty(headline)) {
            headline = currentUser.getHeadline();
        }

        if (TextUtils.isEmpty(headline)) {
            tvProfileHeadline.setVisibility(View.GONE);
        } else {
            tvProfileHeadline.setText(headline);
            tvProfileHeadline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or null avatar URL shows the bundled placeholder instead of starting an image load.
     */
    private void setUpAvatar() {
        String url = currentUser.getAvatarUrl();
        if (TextUtils.isEmpty(url)) {
            ivLoggedInAvatar.setImageResource(com.hitlistapp.android.R.drawable.no_avatar);
        } else {
            Picasso.with(activity).load(url).fit().centerCrop().into(ivLoggedInAvatar);
        }

    }

    /**
     * true shows the logged-out header and hides the logged-in one; false does the reverse.
     */
    private void hideAnonDetails(boolean anon) {
        vwLoggedOutTop.setVisibility(anon ? View.VISIBLE : View.GONE);
        vwLoggedInTop.setVisibility(anon ? View.GONE : View.VISIBLE);
    }

    /**
     * Each resume refreshes the user. The first call registers the observer, and later calls
     * re-request the data.
     */
    public void onResume() {
        getUser();
    }

    @Override
    public void unselect() {

    }
}
