/*
 * Launch activity that first checks for a push-notification payload and otherwise falls back to
 * the Branch and login routing of HandleShareActivity. For a logged-in user whose extras carry an
 * action, it builds a back stack with the dashboard under the notification's target, starts that
 * stack and finishes itself.
 */
package com.torvovik.hitlistapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.torvovik.hitlistapp.models.Deal;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.pixplicity.easyprefs.library.Prefs;

public class SplashInstalledActivity extends HandleShareActivity {
  private static final String TAG = "SplashInstalledActivity";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    boolean isLogged = !TextUtils.isEmpty(Prefs.getString(PrefsKeys.KEY_USER_TOKEN, null));

    // Notification extras are ignored when no token is stored; the activity then stays open and
    // onStart handles routing.
    if (isLogged && handleNotification()) {
      finish();
    }
  }

  private boolean handleNotification() {
    boolean serviceCalled = false;
    Bundle msgBundle = getIntent().getExtras();

    // Only extras holding an action key count as a notification; other launch extras fall through
    // to normal routing.
    if (msgBundle != null && !msgBundle.isEmpty() && msgBundle.containsKey("action")) {
      TaskStackBuilder stackBuilder = getIntentsFromNotification(this, msgBundle);

      stackBuilder.startActivities();
      serviceCalled = true;
    }
    return serviceCalled;
  }

  public static TaskStackBuilder getIntentsFromNotification(Context context, Bundle msgBundle) {
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    // The dashboard is always the bottom entry, so Back from the notification's screen returns
    // there, and a follow or unknown action opens only the dashboard.
    stackBuilder.addNextIntent(ActivityHelper.getDashboardIntent());

    Intent notificationIntent = null;

    if (msgBundle != null && msgBundle.containsKey("action")) {

      String action = msgBundle.getString("action");
      String title;

      if (action.equals("trip")) {
        String tripId = msgBundle.getString("id");
        title = msgBundle.getString("title");

        notificationIntent = ActivityHelper.getSearchNotifShareTripIntent(tripId, title, null, true);

      } else if (action.equals("flight_details")) {
        String deal_kind = msgBundle.getString("deal_kind");
        String dealID = msgBundle.getString("deal_id");
        String deal_thumbnail = msgBundle.getString("attachment-url");

        Deal theDeal = new Deal();
        theDeal.setFid(dealID);
        theDeal.setKind(deal_kind);
        theDeal.setIcon(deal_thumbnail);

        notificationIntent = ActivityHelper.getOpenDealDetailsIntent(deal_kind, dealID, "");

      } else if (action.equals("list")) {
        String tripId = msgBundle.getString("id");
        title = msgBundle.getString("title");
        notificationIntent = ActivityHelper.getSearchDestinationIntent("list", tripId, title, null, null, null, tripId, false);

      } else if (action.equals("friend_finder")) {

        notificationIntent = ActivityHelper.getFriendInvitesIntent();

      } else if (action.equals("follow")) {
        // Follow notifications only open the dashboard.

      } else if (action.equals("review")) {
        // Review notifications put the store listing, built by URLUtils.getOpenChromeTabIntent, on
        // top of the dashboard.
        notificationIntent = URLUtils.getOpenChromeTabIntent(context, "https://play.google.com/store/apps/details?id=com.hitlistapp.android");
      }

      if (notificationIntent != null) {
        stackBuilder.addNextIntent(notificationIntent);
      }
    }
    return stackBuilder;
  }

    @Override
    protected boolean openPromoIfAnon() {
        // Anonymous users are sent to the promo screen.
        return true;
    }
}
