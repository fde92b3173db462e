/*
 * Turns incoming Firebase messages that carry a notification payload into system notifications.
 * The data payload's "action" value chooses the title, the channel and the notification id. A tap
 * on the notification opens a back stack built by getIntentsFromNotification: the dashboard first,
 * then a screen chosen by the same action. On Android O and later, the five channels these
 * notifications use are created once, and a preference flag records that this has happened.
 */
package com.torvovik.hitlistapp.app.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.torvovik.hitlistapp.details.activities.DealDetailsActivity;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.models.Deal;
import com.torvovik.hitlistapp.utils.ActivityHelper;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.hitlistapp.android.R;

import java.io.IOException;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * The trip, flight_details, list and follow action values double as channel ids, so they must
     * match the ids used in createNotificationChannels; friend_finder is posted on the follow
     * channel.
     */
    private static final String ACTION_FLIGHT_DETAILS = "flight_details";

    private static final String ACTION_FRIEND_FINDER = "friend_finder";

    private static final String ACTION_FOLLOW = "follow";

    private static final String ACTION_TRIP = "trip";
    private static final String ID = "id";
    private static final String TITLE = "title";

    private static final String ACTION_LIST = "list";

    private static final String CHANNEL_OTHER = "other";

    /**
     * These are keys read from the message's data payload.
     */
    private static final String ACTION = "action";
    private static final String NOTIFICATION_ID = "notification_id";
    private static final String ATTACHMENT_URL = "attachment-url";
    private static final String DEAL_KIND = "deal_kind";
    private static final String DEAL_ID = "deal_id";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "fcm 2 onMessageReceived! " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        // This runs on every message, but the preference flag inside limits the actual creation to
        // one time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels(getApplicationContext());
        }

        // Data-only messages post nothing here; they only reach the super call.
        if (notification != null) {
            Map<String, String> data = remoteMessage.getData();
            String title;
            String body = notification.getBody();
            String notificationChannelID = CHANNEL_OTHER;
            Integer mNotificationId;
            String thumbnailURL = null;
            int priority = NotificationCompat.PRIORITY_DEFAULT;
            // FLAG_ONE_SHOT lets the resulting PendingIntent be used only once.
            int intentFlag = PendingIntent.FLAG_ONE_SHOT;

            title = notification.getTitle();
            // Without an action, the id is the hash of the message id, so distinct messages
            // usually get separate notifications.
            mNotificationId = remoteMessage.getMessageId().hashCode();

            if (data != null && data.containsKey(ACTION)) {
                String action = data.get(ACTION);
                // With an action, the id comes from the notification_id data value; posting a
                // second notification with the same id replaces the earlier one.
                mNotificationId = Integer.valueOf(data.get(NOTIFICATION_ID));
                // Trip and list use the title from the data payload. Flight details keep the
                // notification title and add a thumbnail. Friend finder and follow use the app
                // name on the follow channel. Any other action, review included, goes to the other
                // channel.
                if (action.equals(ACTION_TRIP)) {
                    title = data.get(TITLE);
                    notificationChannelID = ACTION_TRIP;
                } else if (action.equals(ACTION_FLIGHT_DETAILS)) {
                    thumbnailURL = data.get(ATTACHMENT_URL);
                    notificationChannelID = ACTION_FLIGHT_DETAILS;
                } else if (action.equals(ACTION_LIST)) {
                    title = data.get(TITLE);
                    notificationChannelID = ACTION_LIST;
                } else if (action.equals(ACTION_FRIEND_FINDER)) {
                    title = getString(R.string.app_name);
                    notificationChannelID = ACTION_FOLLOW;
                } else if (action.equals(ACTION_FOLLOW)) {
                    title = getString(R.string.app_name);
                    notificationChannelID = ACTION_FOLLOW;
                } else if (action.equals("review")) {
                    notificationChannelID = CHANNEL_OTHER;
                } else {
                    notificationChannelID = CHANNEL_OTHER;
                }
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    Log.i(TAG, "fcm RemoteMessage " + key + " -> " + value);
                }
            }

            NotificationManager mNotificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);

            // The channel id chosen above ties the notification to one of the channels created
            // below. Auto-cancel removes the notification once it is tapped.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, notificationChannelID)
                            .setColor(getColor(R.color.colorAccent))
                            .setSmallIcon(R.drawable.ic_white)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setTicker(body)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(body))
                            .setPriority(priority)
                            .setAutoCancel(true);


            // The same data map that chose the channel also chooses the screen the tap opens.
            TaskStackBuilder stackBuilder = getIntentsFromNotification(getApplicationContext(), data);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, intentFlag);

            mBuilder.setContentIntent(resultPendingIntent);

            if (!TextUtils.isEmpty(thumbnailURL)) {
                try {
                    // Picasso's get() loads the image synchronously before the notification is
                    // built. The size comes from the platform's large-icon dimensions, centerCrop
                    // fills that box, and onlyScaleDown leaves smaller images at their own size.
                    Bitmap icon = Picasso.with(getApplicationContext()).load(thumbnailURL).
                            resizeDimen(android.R.dimen.notification_large_icon_width,
                                    android.R.dimen.notification_large_icon_height)
                            .centerCrop().onlyScaleDown().get();
                    mBuilder.setLargeIcon(icon);
                } catch (IOException e) {
                    // A failed download still posts the notification, just without a large icon.
                    e.printStackTrace();
                }

            }

            mNotificationManager.notify(mNotificationId, mBuilder.build());


            if (notification.getTitle() != null)
                Log.i(TAG, "fcm 3 onMessageReceived! title " + remoteMessage.getNotification().getTitle().toString());
            else
                Log.i(TAG, "fcm 3 onMessageReceived! NULL");
            if (notification.getBody() != null)
                Log.i(TAG, "fcm 4 onMessageReceived! body " + remoteMessage.getNotification().getBody().toString());
            else
                Log.i(TAG, "fcm 4 onMessageReceived! NULL");
        }

        // The superclass call runs for every message, after any notification has been posted.
        super.onMessageReceived(remoteMessage);
    }

    /**
     * The stack always starts with DashboardActivity's parent chain and the dashboard itself, so
     * Back from the target screen returns to the dashboard. Null data, a missing action, follow,
     * or an unknown action leave the dashboard as the top screen.
     */
    public static TaskStackBuilder getIntentsFromNotification(Context context, Map<String, String> data) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(DashboardActivity.class);
        stackBuilder.addNextIntent(new Intent(context, DashboardActivity.class));
        Intent resultIntent;

        if (data != null && data.containsKey(ACTION)) {
            String action = data.get(ACTION);
            resultIntent = null;
            if (action.equals(ACTION_TRIP)) {
                String id = data.get(ID);
                String title = data.get(TITLE);
                resultIntent = ActivityHelper.getSearchNotifShareTripIntent(id, title, null, true);
            } else if (action.equals(ACTION_FLIGHT_DETAILS)) {
                String dealKind = data.get(DEAL_KIND);
                String dealId = data.get(DEAL_ID);
                String thumbnailURL = data.get(ATTACHMENT_URL);
                // The details screen gets a Deal built only from the pushed id, kind and icon URL,
                // not a fully loaded deal.
                Deal deal = new Deal();
                deal.setFid(dealId);
                deal.setKind(dealKind);
                deal.setIcon(thumbnailURL);
                resultIntent = DealDetailsActivity.getIntent(context, deal);
            } else if (action.equals(ACTION_LIST)) {
                String id = data.get(ID);
                String title = data.get(TITLE);
                resultIntent = ActivityHelper.getSearchDestinationIntent("list", id, title, null, null, null, id, false);
            } else if (action.equals(ACTION_FRIEND_FINDER)) {
                resultIntent = ActivityHelper.getFriendInvitesIntent();
            } else if (action.equals(ACTION_FOLLOW)) {
                // follow opens the dashboard only
            } else if (action.equals("review")) {
                // The review action opens the app's store page through URLUtils instead of an
                // in-app screen.
                resultIntent = URLUtils.getOpenChromeTabIntent(context, "https://play.google.com/store/apps/details?id=com.hitlistapp.android");
            }

            // An intent is added only when a branch produced one, which keeps the dashboard on top
            // otherwise.
            if (resultIntent != null)
                stackBuilder.addNextIntent(resultIntent);

        }

        return stackBuilder;
    }

    /**
     * Creates the trip, flight_details, list, other and follow channels, all at default
     * importance, with names and descriptions from string resources. The flag is written only
     * after all five calls have returned, so a failure partway leaves it false and creation runs
     * again on the next message. Once the flag is true, later changes to the channel strings are
     * not re-applied here.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNotificationChannels(Context context) {

        boolean addedNotificationChannels = Prefs.getBoolean(PrefsKeys.KEY_NOTIF_CHANNELS, false);

        if (!addedNotificationChannels) {
            // Create channels

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            CharSequence name = context.getString(R.string.trip_notif_channel_name);
            String description = context.getString(R.string.trip_notif_channel_desc);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(ACTION_TRIP, name, importance);
            mChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(mChannel);

            //flight_details
            name = context.getString(R.string.flight_details_notif_channel_name);
            description = context.getString(R.string.flight_details_notif_channel_desc);
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(ACTION_FLIGHT_DETAILS, name, importance);
            mChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(mChannel);

            //list
            name = context.getString(R.string.list_notif_channel_name);
            description = context.getString(R.string.list_notif_channel_desc);
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(ACTION_LIST, name, importance);
            mChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(mChannel);

            //other
            name = context.getString(R.string.other_notif_channel_name);
            description = context.getString(R.string.other_notif_channel_desc);
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(CHANNEL_OTHER, name, importance);
            mChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(mChannel);

            //follow
            name = context.getString(R.string.follow_notif_channel_name);
            description = context.getString(R.string.follow_notif_channel_desc);
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(ACTION_FOLLOW, name, importance);
            mChannel.setDescription(description);
            mNotificationManager.createNotificationChannel(mChannel);


            Prefs.putBoolean(PrefsKeys.KEY_NOTIF_CHANNELS, true);
        }
    }

}
