/*
 * Helpers shared by screen tests. They turn a path and query into a VIEW intent on a fixed host
 * limited to the app's package, start an activity with it through Robolectric, and read or wait
 * for what views and RecyclerView rows show. Waits go through Wait.until with a condition that is
 * checked again on each poll. List helpers first lay the RecyclerView out at a fixed 480 by 8000
 * size so rows beyond the screen get bound. nextStarted reads starts from the application's
 * shadow, and waitForSaved queries the backend through Backend.answer on the test's thread.
 */
package com.torvovik.hitlistapp.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hitlistapp.android.details.R;
import com.rallelio.sdk.internal.MerchantActionActivity;
import com.torvovik.hitlistapp.models.city.UserStatus;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starting screens by their links, reading what they show, waiting for it, and the screens they
 * start.
 */
public final class Screens {

    private Screens() {
    }

    public static Intent link(String pathAndQuery) {
        // setPackage limits resolution of the link to the app's own activities.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/" + pathAndQuery))
                .setPackage("com.hitlistapp.android");
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, String pathAndQuery) {
        // setup takes the activity through create, start, postCreate, resume and visible, so the
        // returned screen is already shown.
        return Robolectric.buildActivity(type, link(pathAndQuery)).setup();
    }

    public static <T extends Activity> T open(Class<T> type, String pathAndQuery) {
        return start(type, pathAndQuery).get();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void waitForText(Activity activity, int id, String text) {
        waitForText(activity.getWindow().getDecorView(), id, text);
    }

    public static void waitForText(final View parent, final int id, final String text) {
        Wait.until(text, new Wait.Condition() {
            @Override
            public boolean holds() {
                // isShown is checked too, so matching text in a hidden view does not pass.
                return parent.findViewById(id).isShown() && text.equals(text(parent, id));
            }
        });
    }

    public static void waitShown(final View view) {
        Wait.until("a view shown", new Wait.Condition() {
            @Override
            public boolean holds() {
                return view.isShown();
            }
        });
    }

    /** Lays the list out tall enough for every row. */
    public static void layOut(RecyclerView list) {
        // Both sizes are EXACTLY: at 8000 pixels tall, rows of 100 pixels would fit 80 rows, and
        // any rows past that height are not laid out and are missing from getChildCount.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    /** The texts of the view with that id in each row of the list. */
    public static List<String> texts(RecyclerView list, int id) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // Rows without a view of that id, such as headers, are skipped rather than failing the
            // cast.
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The row whose view with that id shows the text, once the list has it. */
    public static View row(final RecyclerView list, final int id, final String text) {
        Wait.until(text, new Wait.Condition() {
            @Override
            public boolean holds() {
                // texts lays the list out again on each poll, so rows that arrived since the last
                // check are bound.
                return texts(list, id).contains(text);
            }
        });
        // This scan reuses the children from the last layout, where the wait found the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(((TextView) view).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Reached only if the list changed between the wait and this scan.
        throw new AssertionError(text);
    }

    /** The row at that position, scrolled to. */
    public static View row(final RecyclerView list, final int position) {
        // The holder is bound on a later layout pass, not by the scroll itself, so its presence is
        // awaited before it is read.
        list.scrollToPosition(position);
        Wait.until("row " + position, new Wait.Condition() {
            @Override
            public boolean holds() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void waitForTexts(final RecyclerView list, final int id, final String... expected) {
        Wait.until(Arrays.toString(expected), new Wait.Condition() {
            @Override
            public boolean holds() {
                return texts(list, id).equals(Arrays.asList(expected));
            }
        });
    }

    public static void waitForCount(String what, final RecyclerView list, final int count) {
        Wait.until(what, new Wait.Condition() {
            @Override
            public boolean holds() {
                // Counts adapter items, not child views, so rows not laid out still count; a list
                // with no adapter yet does not match.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    public static Intent nextStarted() {
        // A one-element array lets the anonymous condition hand back the intent found on the poll
        // that succeeded.
        final Intent[] next = new Intent[1];
        Wait.until("a started screen", new Wait.Condition() {
            @Override
            public boolean holds() {
                // The application's shadow sees starts from any context. Each call removes the
                // intent it returns, so an intent read here cannot be read again.
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The link of the next screen started, checked to open one of the app's activities. */
    public static Uri startedLink() {
        Intent intent = nextStarted();
        // resolveActivity is null when none of the app's activities handles the link, and the link
        // text is then the failure message.
        assertNotNull(intent.getDataString(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent.getData();
    }

    /** Waits until the backend holds the city's want-to-go status and, unless null, been there. */
    public static void waitForSaved(final String city, final String status, final Boolean beenThere) {
        Wait.until(city + " saved", new Wait.Condition() {
            @Override
            public boolean holds() {
                UserStatus saved = Backend.answer(NetworkUtils.getApi().getCityUserDetails(NetworkUtils.getUserTokenHeader(), city))
                        .body().getUserStatus();
                // The status must match exactly; a null beenThere skips that part of the check.
                return saved.getStatus().equals(status) && (beenThere == null || beenThere.equals(saved.getBeenThere()));
            }
        });
    }

    /** The hotel drop-in is shown and its click opens the partner SDK's merchant action screen. */
    public static void assertDropInOpensMerchantAction(Activity page) {
        // The drop-in's parent must be shown before the click, or the click could land on a view
        // that is not displayed yet.
        waitShown(page.findViewById(R.id.vwUseButtonParent));
        page.findViewById(R.id.btUseButton).performClick();
        Intent action = nextStarted();
        assertEquals(MerchantActionActivity.class.getName(), action.getComponent().getClassName());
        assertTrue(action.hasExtra("extra_merchant_action"));
    }
}
