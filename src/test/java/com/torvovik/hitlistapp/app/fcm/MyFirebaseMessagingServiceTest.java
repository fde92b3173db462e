/*
 * Feeds MyFirebaseMessagingService hand-built RemoteMessages and inspects, through Robolectric's
 * notification manager shadow, what it posts under each notification id: channel, title, text and
 * large icon. A tap sends the notification's content PendingIntent and collects the started
 * screens, where index 0 is the dashboard and index 1 is the action's own screen. The service is
 * built once per test instance and handles every message in that test.
 */
package com.torvovik.hitlistapp.app.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.torvovik.hitlistapp.details.activities.DealDetailsActivity;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Shown;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/**
 * Push messages (issue 11 job 1): the notification each action posts, and the screens its tap
 * opens on top of the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Rule
    public final Backend backend = new Backend();

    /**
     * JUnit makes a fresh instance for each test, so each test gets its own created service.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    /** A message as Firebase delivers it: its notification payload, then the data pairs. */
    private static RemoteMessage message(String title, String body, String... data) {
        // The gcm.notification keys make Firebase treat title and body as the notification
        // payload. The message id is built from the body, and the plain message below relies on
        // that for its notification id.
        Bundle bundle = new Bundle();
        bundle.putString("from", "hitlist-server");
        bundle.putString("google.message_id", "message-" + body);
        bundle.putString("gcm.notification.title", title);
        bundle.putString("gcm.notification.body", body);
        // Data is read two at a time, key then value.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    /** The screens the notification's tap starts, the dashboard first. */
    private static List<Intent> tap(Notification notification) throws PendingIntent.CanceledException {
        // send() fires the notification's intent as a tap would, and Shown.started() then lists
        // the screens it started.
        notification.contentIntent.send();
        return Shown.started();
    }

    @Test
    public void aDealMessageShowsItsThumbnailAndOpensTheDealOnTheDashboard() throws Exception {
        // The thumbnail URL is built from the backend's base URL by swapping its /api/7/ part for
        // the media path, so the same backend serves the image.
        final RemoteMessage deal = message("Spectacular deal", "Paris from London for 39",
                "action", "flight_details", "notification_id", "7", "deal_kind", "fixed", "deal_id", "1",
                "attachment-url", backend.baseUrl().replace("/api/7/", "/media/deal-1.png"));
        // Firebase delivers on a worker thread, where Picasso may load the thumbnail.
        Thread delivery = new Thread(new Runnable() {
            @Override
            public void run() {
                service.onMessageReceived(deal);
            }
        });
        // join() waits for onMessageReceived to return on that thread, so the checks below see its
        // result.
        delivery.start();
        delivery.join();

        // The channel count is checked after a single message. The notification lands on the
        // flight_details channel, named after the action.
        assertEquals(5, notifications.getNotificationChannels().size());
        // Looked up by 7, the notification_id from the data.
        Notification notification = notifications.getNotification(7);
        assertEquals("flight_details", notification.getChannelId());
        assertEquals("Spectacular deal", shadowOf(notification).getContentTitle());
        assertEquals("Paris from London for 39", shadowOf(notification).getContentText());
        // The large icon is where the fetched thumbnail is expected.
        assertNotNull(notification.getLargeIcon());

        List<Intent> started = tap(notification);
        assertEquals(2, started.size());
        assertEquals(DashboardActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(DealDetailsActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("fixed", started.get(1).getData().getQueryParameter("kind"));
        assertEquals("1", started.get(1).getData().getQueryParameter("id"));
    }

    @Test
    public void eachActionHasItsTitleChannelAndScreen() throws Exception {
        // For a trip, the data's title replaces the payload title, and a tap opens /destination
        // with type trip and the trip id as refTripId.
        service.onMessageReceived(message("Trip update", "Prices dropped",
                "action", "trip", "notification_id", "1", "id", "2", "title", "Europe on a budget"));
        Notification trip = notifications.getNotification(1);
        assertEquals("trip", trip.getChannelId());
        assertEquals("Europe on a budget", shadowOf(trip).getContentTitle());
        Uri tripScreen = tap(trip).get(1).getData();
        assertEquals("/destination", tripScreen.getPath());
        assertEquals("trip", tripScreen.getQueryParameter("type"));
        assertEquals("2", tripScreen.getQueryParameter("refTripId"));

        service.onMessageReceived(message("New list", "Have a look",
                "action", "list", "notification_id", "2", "id", "1", "title", "Weekend escapes"));
        Notification list = notifications.getNotification(2);
        assertEquals("list", list.getChannelId());
        assertEquals("Weekend escapes", shadowOf(list).getContentTitle());
        Uri listScreen = tap(list).get(1).getData();
        assertEquals("list", listScreen.getQueryParameter("type"));
        assertEquals("1", listScreen.getQueryParameter("refListId"));

        service.onMessageReceived(message("Friends", "Your friends are on Hitlist",
                "action", "friend_finder", "notification_id", "3"));
        Notification friends = notifications.getNotification(3);
        assertEquals("follow", friends.getChannelId());
        // friend_finder posts on the follow channel under the title Hitlist instead of the payload
        // title.
        assertEquals("Hitlist", shadowOf(friends).getContentTitle());
        assertEquals("https://links.example/invite_friends", tap(friends).get(1).getDataString());

        service.onMessageReceived(message("Follow", "Ben follows you", "action", "follow", "notification_id", "4"));
        assertEquals("follow", notifications.getNotification(4).getChannelId());
        // A follow tap starts only one screen, so nothing opens beyond the dashboard.
        assertEquals(1, tap(notifications.getNotification(4)).size());

        service.onMessageReceived(message("Enjoying Hitlist?", "Tell us in a review", "action", "review", "notification_id", "5"));
        Notification review = notifications.getNotification(5);
        assertEquals("other", review.getChannelId());
        // A review tap opens, as its second screen, a VIEW intent for the app's Play Store page.
        Intent store = tap(review).get(1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.hitlistapp.android", store.getDataString());

        service.onMessageReceived(message("Welcome", "Hello from Hitlist"));
        // With no notification_id in the data, the id is the hash code of the message id, which
        // message() built as "message-" plus the body.
        Notification plain = notifications.getNotification("message-Hello from Hitlist".hashCode());
        assertEquals("other", plain.getChannelId());
        assertEquals("Welcome", shadowOf(plain).getContentTitle());
        // Only one screen opens, as with follow.
        assertEquals(1, tap(plain).size());
    }
}
