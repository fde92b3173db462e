/*
 * Extends the profile tab for viewing another user and adds a follow button to the inherited
 * profile loading. The button's state comes from currentUser, which the parent sets in onUserData;
 * this override redraws and reveals the button after each user update. A click flips the local
 * following flag, passes the new state to UserProfileViewModel and redraws right after handing it
 * off.
 */
package com.torvovik.hitlistapp.main;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.widget.TextView;

import com.torvovik.hitlistapp.main.activities.UserProfileActivity;
import com.torvovik.hitlistapp.main.viewmodels.UserProfileViewModel;
import com.torvovik.hitlistapp.models.User;
import com.hitlistapp.android.main.R;

public class TabPublicProfileHelper extends TabProfileHelper {

    private static final String TAG = "TabPublicProfileHelper";
    private View vwFollow;
    private TextView tvFollow;
    private UserProfileViewModel userProfileViewModel;

    public TabPublicProfileHelper(UserProfileActivity activity, View tabView, Integer userId) {
        // userId is passed to the parent, which gives it to TabProfileViewModel.
        super(activity, tabView, userId);

        // A second view model scoped to the same activity, used here for the follow action.
        userProfileViewModel = ViewModelProviders.of(activity).get(UserProfileViewModel.class);

        vwFollow = view.findViewById(R.id.vwFollow);
        tvFollow = view.findViewById(R.id.tvFollow);

        // Updates from this subscription are not used here; the follow state is read from
        // currentUser.
        userProfileViewModel.getUserData(userId).observe(activity, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
            }
        });

        vwFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the view model receives the new state and the
                // redraw shows it.
                currentUser.setFollowing(!currentUser.isFollowing());

                userProfileViewModel.followUnfollowUser(currentUser.isFollowing());

                setFollowStatus();
            }
        });


    }

    @Override
    public void onUserData(User user, boolean local, int userType) {
        // The parent updates currentUser first, so the follow button reflects the user just
        // received.
        super.onUserData(user, local, userType);
        setFollowStatus();
    }

    private void setFollowStatus() {
        setFollowButtonVisual(currentUser.isFollowing());

        vwFollow.setVisibility(View.VISIBLE);
    }

    private void setFollowButtonVisual(boolean isFollowing) {
        if (isFollowing) {
            tvFollow.setText(com.hitlistapp.android.R.string.FOLLOWING);
            vwFollow.setBackgroundResource(com.hitlistapp.android.R.drawable.login_green_bg);
            Drawable drawable = VectorDrawableCompat.create(activity.getResources(), com.hitlistapp.android.R.drawable.ic_check_white_18dp, activity.getTheme());
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            tvFollow.setText(com.hitlistapp.android.R.string.FOLLOW);
            vwFollow.setBackgroundResource(com.hitlistapp.android.R.drawable.login_email_bg);
            // Zero resource ids remove the check icon set in the following state.
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }


}
