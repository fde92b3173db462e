/*
 * Builds the settings screen. onCreate wires a click handler to each row once, while onStart and
 * onLoggedIn re-read the single stored User from the local database and refresh the parts that
 * depend on it. The loaded user is kept in currentUser, which the home-airport row reads when
 * tapped, and its Settings supply the currency row. Whether profile rows appear depends on the
 * user type stored in preferences, not on the User record. The Facebook and Google rows switch
 * between showing a connected value and offering a connect action through the base class login,
 * while most other rows open another screen, a browser tab, an email chooser or the UserVoice help
 * view.
 */
package com.torvovik.hitlistapp.settings.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovik.hitlistapp.HitlistApplication;
import com.torvovik.hitlistapp.components.SocialAppCompatActivity;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.torvovik.hitlistapp.utils.UserUtils;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.instantapps.InstantApps;
import com.hitlistapp.android.settings.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;

import io.reactivex.functions.Consumer;

public class SettingsActivity extends SocialAppCompatActivity {
	private static final String TAG = SettingsActivity.class.getSimpleName();

	/**
	 * Written by every call to fillInUserData(User), including a null user, and read by the
	 * home-airport row when tapped.
	 */
	private User currentUser;

	private TextView textViewCurrencyValue;

	/**
	 * Returned from getLoadingViewParent, so the base class places its loading view inside this
	 * view.
	 */
	private View mainParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Runs before any row is bound, so the help row's UserVoice launch finds the library
		// already configured.
		initUserVoice();
		textViewCurrencyValue = findViewById(R.id.textViewCurrencyValue);
		mainParent = findViewById(R.id.mainParent);

		// The install row is made visible only when running as an instant app; otherwise it keeps
		// whatever visibility the layout gives it.
		if (InstantApps.isInstantApp(this)) {
			View vwInstallAppParent = findViewById(R.id.vwInstallAppParent);
			vwInstallAppParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The prompt gets this activity, a fixed request code and the application's
					// adverId value as passed.
					InstantApps.showInstallPrompt(
							SettingsActivity.this,
							99,
							HitlistApplication.adverId);
				}
			});
			vwInstallAppParent.setVisibility(View.VISIBLE);
		}

		// Each bind method looks up its view and sets a listener once; the user-dependent parts
		// (profile block, social rows, currency text and listener) are filled later from
		// loadUserSettings.
		bindBackButton();
		bindHomeAirport();
		bindAlliancesAndAirlines();
		bindNotifications();
		bindEditProfile();
		bindHelpAndFeedback();
		bindEmailUs();
		bindRateApp();
		bindFollowOnTwitter();
		bindLikeOnFacebook();
		bindFollowOnInstagram();
		bindTermsOfService();
		bindPrivacyPolicy();
		bindLicenses();
		bindSystemSettings();
		bindLogout();
		bindVersion();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloading on every start means values changed on screens opened from here are shown
		// again when the user returns.
		loadUserSettings();
	}

	private void loadUserSettings() {
		// Queries the first User row through DBFlow's Rx wrapper; on success both overloads of
		// fillInUserData run, refreshing the profile rows and then the currency row, and on error
		// the screen is left as it was and the error is logged.
		RXSQLite.rx(SQLite.select().from(User.class))
				.querySingle()
				.subscribe(new Consumer<User>() {
					@Override public void accept(User user) {
						fillInUserData(user);
						fillInUserData(user.getSettings());
					}
				}, new Consumer<Throwable>() {
					@Override public void accept(Throwable throwable) throws Exception {
						Log.e(TAG, "No user loaded", throwable);
					}
				});
	}

	/**
	 * Switches off the forum, contact and idea sections, then initialises UserVoice with this
	 * activity as the context.
	 */
	private void initUserVoice() {
		Config config = new Config("YOUR_SUBDOMAIN.uservoice.com");
		config.setShowForum(false);
		config.setShowContactUs(false);
		config.setShowPostIdea(false);
		UserVoice.init(config, this);
	}

	/**
	 * Example: a non-anonymous type with getProfile non-null and getGoogleProfile null makes the
	 * Facebook row show its value with no connect action, while the Google row shows the connect
	 * label and starts Google login when tapped; both rows sit in the profile block, which is then
	 * shown.
	 */
	private void fillInUserData(User user) {
		currentUser = user;
		if (user != null) {
			// user type 0 is an anonymous user without a profile
			int userType = Prefs.getInt(PrefsKeys.KEY_USER_TYPE, PrefsKeys.USER_TYPE_ANON);
			if (userType == PrefsKeys.USER_TYPE_ANON) {
				showProfileItems(false);
			} else {
				if (user.getProfile() != null) {
					showFBConnected(true);
				} else {
					showFBConnected(false);
				}
				if (user.getGoogleProfile() != null) {
					showGoogleConnected(true);
				} else {
					showGoogleConnected(false);
				}

				showProfileItems(true);
			}
		}
	}

	private void showProfileItems(boolean show) {
		// GONE removes the whole profile block from the layout instead of leaving empty space.
		findViewById(R.id.vwProfileItems).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void showFBConnected(boolean isVisible) {
		// INVISIBLE hides the value but keeps its space, so the row does not change size when its
		// connected state flips.
		findViewById(R.id.textViewFacebookValue).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

		((TextView) findViewById(R.id.tvFacebookLabel)).setText(isVisible ? R.string.SETTINGS_FACEBOOK : R.string.connect_facebook);
		// A connected row gets a null listener, replacing any connect handler set by an earlier
		// refresh, so a tap no longer starts a login.
		findViewById(R.id.relativeLayoutFacebook).setOnClickListener(isVisible ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectFacebook();
			}
		});

	}

	private void showGoogleConnected(boolean isVisible) {
		// Works the same way as the Facebook row, but is driven by the Google profile.
		findViewById(R.id.textViewGoogleValue).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

		((TextView) findViewById(R.id.tvGoogleLabel)).setText(isVisible ? R.string.google : R
				.string.connect_google);
		findViewById(R.id.relativeLayoutGoogle).setOnClickListener(isVisible ? null : new View
				.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectGoogle();
			}
		});
	}

	private void connectFacebook() {
		// Both connect actions call the base class login with the same (false, true) flags;
		// onLoggedIn below then refreshes the rows.
		logInWithFacebook(false, true);
	}

	private void connectGoogle() {
		logInWithGoogle(false, true);
	}

	/**
	 * Only the currency row depends on the Settings part of the user.
	 */
	private void fillInUserData(Settings settings) {
		bindCurrency(settings);
	}

	private void bindBackButton() {
		ImageButton imageButtonBack = findViewById(R.id.imageButtonBack);
		imageButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	private void bindHomeAirport() {
		TextView textViewHomeAirport = findViewById(R.id.textViewHomeAirport);
		textViewHomeAirport.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// currentUser is only set after the async load in onStart, so a tap before it
				// arrives, or when no user is stored, finds it null and opens nothing.
				if (currentUser != null)
					HomeAirportActivity.open(SettingsActivity.this, currentUser.getAirport());
			}
		});
	}

	private void bindAlliancesAndAirlines() {
		TextView textViewFavoriteAlliances = findViewById(R.id.textViewFavoriteAlliances);
		textViewFavoriteAlliances.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ActivityHelper.openSettingsAirlines(SettingsActivity.this);
			}
		});
	}

	/**
	 * The currency text is set only when settings is non-null. The listener is attached on each
	 * load, so the row opens the currency screen only after a user has been loaded.
	 */
	private void bindCurrency(Settings settings) {
		if (settings != null) {
			textViewCurrencyValue.setText(settings.getCurrencyName());
		}

		RelativeLayout relativeLayoutCurrency = findViewById(R.id.relativeLayoutCurrency);
		relativeLayoutCurrency.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ActivityHelper.openSettingsCurrency(SettingsActivity.this);
			}
		});
	}

	private void bindNotifications() {
		TextView textViewNotifications = findViewById(R.id.textViewNotifications);
		textViewNotifications.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ActivityHelper.openSettingsNotifications(SettingsActivity.this);
			}
		});
	}

	private void bindEditProfile() {
		TextView textViewEditProfile = findViewById(R.id.textViewEditProfile);
		textViewEditProfile.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ActivityHelper.openEditProfile(SettingsActivity.this);
			}
		});
	}

	private void bindHelpAndFeedback() {
		TextView textViewHelpAndFeedback = findViewById(R.id.textViewHelpAndFeedback);
		textViewHelpAndFeedback.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Opens the UserVoice view with the sections configured in initUserVoice.
				UserVoice.launchUserVoice(SettingsActivity.this);
			}
		});
	}

	private void bindEmailUs() {
		TextView textViewEmailUs = findViewById(R.id.textViewEmailUs);
		textViewEmailUs.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				sendEmail();
			}
		});
	}

	/**
	 * Targets a mailto URI with SENDTO, also puts the same address in EXTRA_EMAIL, and wraps it in
	 * a chooser titled with the email string; any exception while building or starting it is
	 * printed and swallowed, leaving the screen unchanged.
	 */
	private void sendEmail() {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setType("plain/text");
			emailIntent.setData(Uri.parse("mailto:hello@sample-app.example"));
			emailIntent.putExtra(Intent.EXTRA_EMAIL, "hello@sample-app.example");
			startActivity(Intent.createChooser(emailIntent, getString(R.string.SETTINGS_EMAIL)));
		}
		catch (Exception e){
			e.printStackTrace();
		}


	}

	private void bindRateApp() {
		TextView textViewRateApp = findViewById(R.id.textViewRateApp);
		textViewRateApp.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The store page address is built by appending this package name as the id
				// parameter.
				final String appPackageName = "com.hitlistapp.android";
				URLUtils.openChromeTab(SettingsActivity.this, "https://play.google.com/store/apps/details?id=" + appPackageName);
			}
		});
	}

	private void bindFollowOnTwitter() {
		TextView textViewFollowOnTwitter = findViewById(R.id.textViewFollowOnTwitter);
		textViewFollowOnTwitter.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The social and legal rows each open a fixed web page through
				// URLUtils.openChromeTab.
				URLUtils.openChromeTab(SettingsActivity.this, "https://twitter.com/sample_app");
			}
		});
	}

	private void bindLikeOnFacebook() {
		TextView textViewLikeOnFacebook = findViewById(R.id.textViewLikeOnFacebook);
		textViewLikeOnFacebook.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				URLUtils.openChromeTab(SettingsActivity.this, "https://www.facebook.com/sampleapp");
			}
		});
	}

	private void bindFollowOnInstagram() {
		TextView textViewFollowOnInstagram = findViewById(R.id.textViewFollowOnInstagram);
		textViewFollowOnInstagram.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				URLUtils.openChromeTab(SettingsActivity.this, "https://www.instagram.com/sampleapp/");
			}
		});
	}

	private void bindTermsOfService() {
		TextView textViewTermsOfService = findViewById(R.id.textViewTermsOfService);
		textViewTermsOfService.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				URLUtils.openChromeTab(SettingsActivity.this, "http://www.sample-app.example/terms/");
			}
		});
	}

	private void bindPrivacyPolicy() {
		TextView textViewPrivacyPolicy = findViewById(R.id.textViewPrivacyPolicy);
		textViewPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				URLUtils.openChromeTab(SettingsActivity.this, "http://www.sample-app.example/privacy/");
			}
		});
	}

	private void bindLicenses() {
		TextView textViewOSSLicenses = findViewById(R.id.textViewOSSLicenses);
		textViewOSSLicenses.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, OssLicensesMenuActivity.class);
				String title = getString(R.string.licenses);
				// The "title" extra carries the localized licenses string to the licenses menu
				// screen.
				intent.putExtra("title", title);
				SettingsActivity.this.startActivity(intent);
			}
		});
	}

	private void bindSystemSettings() {
		TextView textViewSystemSettings = findViewById(R.id.textViewSystemSettings);
		textViewSystemSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.openAppSettings(SettingsActivity.this);
			}
		});
	}

	private void bindLogout() {
		TextView textViewLogout = findViewById(R.id.textViewLogout);
		textViewLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the user's data is left entirely to UserUtils; this handler neither
				// finishes the activity nor refreshes the rows.
				UserUtils.clearAllUserData(SettingsActivity.this);
			}
		});
	}

	private void bindVersion() {
		TextView textViewVersion = findViewById(R.id.textViewVersion);
		// The version label is a literal, so it changes only when this line is edited.
		textViewVersion.setText("Hitlist v1.1.5 (150)");
	}

	@Override
	protected void onLoggedIn(@NonNull RegistrationResponse response) {
		loadUserSettings();
	}

	@Override
	protected View getLoadingViewParent() {
		return mainParent;
	}
}
