/*
 * Shows and edits the user's notification preferences: a three-way deal quality choice and paired
 * email and push switches for six categories. onCreate finds the views and then starts three
 * independent loads: the local User row for the email label, a Retrofit call for the price
 * threshold, and the view model's LiveData list of notification settings. Loaded values are
 * written into the buttons first, and only then do listeners forward user changes to
 * NotificationSettingsViewModel. Every write goes through that model, as either a threshold update
 * or a single category and channel update.
 */
package com.torvovik.hitlistapp.settings.activities;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.user.NotificationSetting;
import com.torvovik.hitlistapp.settings.viewmodels.NotificationSettingsViewModel;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.hitlistapp.android.settings.R;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.functions.Consumer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings screen whose toggles mirror server state and push each user change back through the
 * view model.
 */
public class NotificationsActivity extends RxAppCompatActivity {

    private static final String TAG = NotificationsActivity.class.getSimpleName();

    private ToggleButton toggleButtonGood;
    private ToggleButton toggleButtonGreat;
    private ToggleButton toggleButtonSpectacular;
    private ToggleButton toggleButtonPushWeekendDeals;
    private ToggleButton toggleButtonEmailWeekendDeals;
    private ToggleButton toggleButtonEmailOtherTips;
    private ToggleButton toggleButtonPushOtherTips;
    private ToggleButton toggleButtonEmailFriendsOnHitlist;
    private ToggleButton toggleButtonPushFriendsOnHitlist;
    private ToggleButton toggleButtonEmailNewFollowers;
    private ToggleButton toggleButtonPushNewFollowers;
    private ToggleButton toggleButtonEmailFriendActivity;
    private ToggleButton toggleButtonPushFriendActivity;
    private ToggleButton toggleButtonEmailGeneralAnnouncements;
    private ToggleButton toggleButtonPushGeneralAnnouncements;
    private View cardViewDealSelector;
    private TextView textViewEmailsTo;

    /**
     * Comes from ViewModelProviders, so the same instance is returned across configuration changes
     * of this activity.
     */
    private NotificationSettingsViewModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // The model is fetched before any listener or observer is set up, because all of them call
        // into it.
        this.model = ViewModelProviders.of(this).get(NotificationSettingsViewModel.class);

        toggleButtonGood = findViewById(R.id.toggleButtonGood);
        toggleButtonGreat = findViewById(R.id.toggleButtonGreat);
        toggleButtonSpectacular = findViewById(R.id.toggleButtonSpectacular);

        toggleButtonPushWeekendDeals = findViewById(R.id.toggleButtonPushWeekendDeals);
        toggleButtonEmailWeekendDeals = findViewById(R.id.toggleButtonEmailWeekendDeals);

        toggleButtonEmailOtherTips = findViewById(R.id.toggleButtonEmailOtherTips);
        toggleButtonPushOtherTips = findViewById(R.id.toggleButtonPushOtherTips);

        toggleButtonEmailFriendsOnHitlist = findViewById(R.id.toggleButtonEmailFriendsOnHitlist);
        toggleButtonPushFriendsOnHitlist = findViewById(R.id.toggleButtonPushFriendsOnHitlist);

        toggleButtonEmailNewFollowers = findViewById(R.id.toggleButtonEmailNewFollowers);
        toggleButtonPushNewFollowers = findViewById(R.id.toggleButtonPushNewFollowers);

        toggleButtonEmailFriendActivity = findViewById(R.id.toggleButtonEmailFriendActivity);
        toggleButtonPushFriendActivity = findViewById(R.id.toggleButtonPushFriendActivity);

        toggleButtonEmailGeneralAnnouncements = findViewById(R.id.toggleButtonEmailGeneralAnnouncements);
        toggleButtonPushGeneralAnnouncements = findViewById(R.id.toggleButtonPushGeneralAnnouncements);

        cardViewDealSelector = findViewById(R.id.cardViewDealSelector);
        textViewEmailsTo = findViewById(R.id.textViewEmailsTo);

        // These bindings rely on the view fields found above. Binding them first would hit null
        // references.
        bindBackButton();
        bindDealOptionSelector();

        // Reads the single stored User through DBFlow's Rx wrapper. If the query errors, the error
        // is only logged and the email label stays as the layout defines it.
        RXSQLite.rx(SQLite.select().from(User.class)).querySingle().subscribe(new Consumer<User>() {
            @Override
            public void accept(User user) {
                bindEmail(user.getEmail());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e(TAG, "No user loaded", throwable);
            }
        });



        // Asks the API for the account settings with the user token header. The answer decides
        // which deal quality button starts checked.
        NetworkUtils.getApi().getSettings(NetworkUtils.getUserTokenHeader()).enqueue(new Callback<Settings>() {
            @Override
            public void onResponse(Call<Settings> call, Response<Settings> response) {
                Settings settingsResp = response.body();

                Log.i(TAG, "onResponse 1");
                // Threshold 0 checks Good, 1 checks Great and 2 checks Spectacular. Any other
                // non-null number leaves all three unchecked. Passing null as dealQuality only
                // moves the check mark and sends nothing back to the model.
                if (settingsResp != null && settingsResp.getPriceThreshold() != null) {
                    if(settingsResp.getPriceThreshold() == 0) {
                        selectDealOption(toggleButtonGood, null);
                    }
                    else if(settingsResp.getPriceThreshold() == 1) {
                        selectDealOption(toggleButtonGreat, null);
                    }
                    else if(settingsResp.getPriceThreshold() == 2) {
                        selectDealOption(toggleButtonSpectacular, null);
                    }
                } else {
                    // A missing body or missing threshold falls back to Good, again without
                    // writing to the model.
                    selectDealOption(toggleButtonGood, null);
                }
                // The three deal buttons are enabled only after a response arrives. The failure
                // path below never enables them.
                toggleButtonGood.setEnabled(true);
                toggleButtonGreat.setEnabled(true);
                toggleButtonSpectacular.setEnabled(true);
            }

            @Override
            public void onFailure(Call<Settings> call, Throwable t) {
                Log.i(TAG, "onFailure -> " + t.getMessage());
                // On a network failure Good is shown checked, but no update is sent.
                selectDealOption(toggleButtonGood, null);
            }
        });

        // Tied to this activity's lifecycle, so callbacks only arrive while it is started. A null
        // list changes nothing and binds no listeners.
        model.getNotificationSettings().observe(this, new Observer<List<NotificationSetting>>() {
            @Override
            public void onChanged(@Nullable List<NotificationSetting> notificationSettings) {
                if (notificationSettings != null) {
                    for (NotificationSetting notificationSetting : notificationSettings) {
                        // Each known category string maps to one email and push pair. A setting
                        // with any other category is skipped.
                        if (notificationSetting.getCategory().equals("flights-weekly")) {
                            updateToggleButton(notificationSetting, toggleButtonEmailWeekendDeals, toggleButtonPushWeekendDeals);
                        }
                        else if (notificationSetting.getCategory().equals("flights-flex")) {
                            updateToggleButton(notificationSetting, toggleButtonEmailOtherTips, toggleButtonPushOtherTips);
                        }
                        else if (notificationSetting.getCategory().equals("friends-joined")) {
                            updateToggleButton(notificationSetting, toggleButtonEmailFriendsOnHitlist, toggleButtonPushFriendsOnHitlist);
                        }
                        else if (notificationSetting.getCategory().equals("followers")) {
                            updateToggleButton(notificationSetting, toggleButtonEmailNewFollowers, toggleButtonPushNewFollowers);
                        }
                        else if (notificationSetting.getCategory().equals("friends-activity")) {
                            updateToggleButton(notificationSetting, toggleButtonEmailFriendActivity, toggleButtonPushFriendActivity);
                        }
                        else if (notificationSetting.getCategory().equals("announcements")) {
                            updateToggleButton(notificationSetting, toggleButtonEmailGeneralAnnouncements, toggleButtonPushGeneralAnnouncements);
                        }
                    }

                    // Listeners are attached after the loop, so the setChecked calls made while
                    // loading the first list do not reach the model as user changes.
                    bindNotificationsWeekendDeals();
                    bindNotificationsOtherTips();
                    bindNotificationsFriendsOnHitlist();
                    bindNotificationsNewFollowers();
                    bindNotificationsFriendActivity();
                    bindNotificationsGeneralAnnouncements();
                }
            }
        });
    }

    /**
     * Copies both channel flags of one setting onto its pair of toggles: getDoEmail sets the email
     * toggle and getDoPush sets the push toggle.
     */
    private void updateToggleButton(NotificationSetting notificationSetting, ToggleButton toggleButtonEmail, ToggleButton toggleButtonPush) {

        toggleButtonEmail.setChecked(notificationSetting.getDoEmail());
        toggleButtonPush.setChecked(notificationSetting.getDoPush());
    }

    /**
     * The back image button just finishes the activity. No pending request is cancelled.
     */
    private void bindBackButton() {
        findViewById(R.id.imageButtonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Click listeners send the fixed quality codes 0, 1 and 2. These are the same values
     * onResponse maps back to buttons.
     */
    private void bindDealOptionSelector() {
        toggleButtonGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDealOption(view, 0);
            }
        });
        toggleButtonGreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDealOption(view, 1);
            }
        });
        toggleButtonSpectacular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDealOption(view, 2);
            }
        });
    }

    /**
     * Unchecks all three and then checks the chosen one, so the buttons act as a single choice.
     * The View must be one of the three ToggleButtons, or the cast fails. For example, tapping
     * Great unchecks Good and Spectacular, checks Great and sends 1 to the model.
     */
    private void selectDealOption(View toggleButtonDealOption, Integer dealQuality) {
        toggleButtonGood.setChecked(false);
        toggleButtonGreat.setChecked(false);
        toggleButtonSpectacular.setChecked(false);
        ((ToggleButton) toggleButtonDealOption).setChecked(true);

        // A null dealQuality means the state came from the server, so there is nothing to save.
        if(dealQuality != null)
            model.updatePriceThreshold(dealQuality);
    }

    /**
     * In every category binding the push toggle passes its state as the second argument and the
     * email toggle passes it as the third. The other channel's slot is null, so each change
     * carries exactly one flag.
     */
    private void bindNotificationsWeekendDeals() {
        toggleButtonPushWeekendDeals.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // For example, switching weekend deal push on calls
                // updateNotificationSettings("flights-weekly", true, null).
                model.updateNotificationSettings("flights-weekly", checked, null);
            }
        });

        toggleButtonEmailWeekendDeals.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.updateNotificationSettings("flights-weekly", null, checked);
            }
        });
    }

    /**
     * Same pattern as above for the "flights-flex" category.
     */
    private void bindNotificationsOtherTips() {
        toggleButtonPushOtherTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.updateNotificationSettings("flights-flex", checked, null);
            }
        });

        toggleButtonEmailOtherTips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.updateNotificationSettings("flights-flex", null, checked);
            }
        });
    }

    /**
     * Same pattern for "friends-joined".
     */
    private void bindNotificationsFriendsOnHitlist() {
        toggleButtonPushFriendsOnHitlist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.updateNotificationSettings("friends-joined", checked, null);
            }
        });
        toggleButtonEmailFriendsOnHitlist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.updateNotificationSettings("friends-joined", null, checked);
            }
        });
    }

    /**
     * Same pattern for "followers".
     */
    private void bindNotificationsNewFollowers() {
        toggleButtonPushNewFollowers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.updateNotificationSettings("followers", checked, null);
            }
        });
        toggleButtonEmailNewFollowers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.updateNotificationSettings("followers", null, checked);
            }
        });
    }

    /**
     * Same pattern for "friends-activity".
     */
    private void bindNotificationsFriendActivity() {
        toggleButtonPushFriendActivity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.updateNotificationSettings("friends-activity", checked, null);
            }
        });
        toggleButtonEmailFriendActivity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.updateNotificationSettings("friends-activity", null, checked);
            }
        });
    }

    /**
     * Same pattern for "announcements".
     */
    private void bindNotificationsGeneralAnnouncements() {
        toggleButtonPushGeneralAnnouncements.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.updateNotificationSettings("announcements", checked, null);
            }
        });
        toggleButtonEmailGeneralAnnouncements.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                model.updateNotificationSettings("announcements", null, checked);
            }
        });
    }

    /**
     * The label is filled and shown only for a non-empty address. With null or empty input the
     * view is left untouched.
     */
    private void bindEmail(String email) {
        if(!TextUtils.isEmpty(email)) {
            textViewEmailsTo.setText(getString(R.string.SETTINGS_NOTIFICATIONS_EMAIL_ADDRESS, email));
            textViewEmailsTo.setVisibility(View.VISIBLE);
        }
    }
}
