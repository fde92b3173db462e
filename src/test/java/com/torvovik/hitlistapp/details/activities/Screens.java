package com.torvovik.hitlistapp.details.activities;

import static org.junit.Assert.assertEquals;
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
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starting the details screens by their links, and reading what they show and start.
 */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, String pathAndQuery) {
        return Robolectric.buildActivity(type, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://links.example/" + pathAndQuery)).setPackage("com.hitlistapp.android")).setup();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void waitForText(final Activity activity, final int id, final String text) {
        Wait.until(text, new Wait.Condition() {
            @Override
            public boolean holds() {
                return text.equals(text(activity, id));
            }
        });
    }

    static void waitShown(final View view) {
        Wait.until("a view shown", new Wait.Condition() {
            @Override
            public boolean holds() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Lays the list out tall enough for every row. */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
    }

    /** The texts of the view with that id in each row of the list. */
    static List<String> texts(RecyclerView list, int id) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The row whose view with that id shows the text, once the list has it. */
    static View row(final RecyclerView list, final int id, final String text) {
        Wait.until(text, new Wait.Condition() {
            @Override
            public boolean holds() {
                return texts(list, id).contains(text);
            }
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(((TextView) view).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    static void waitForTexts(final RecyclerView list, final int id, final String... expected) {
        Wait.until(Arrays.toString(expected), new Wait.Condition() {
            @Override
            public boolean holds() {
                return texts(list, id).equals(Arrays.asList(expected));
            }
        });
    }

    /** Waits until the backend holds the city's want-to-go status and, unless null, been there. */
    static void waitForSaved(final String city, final String status, final Boolean beenThere) {
        Wait.until(city + " saved", new Wait.Condition() {
            @Override
            public boolean holds() {
                try {
                    UserStatus saved = NetworkUtils.getApi().getCityUserDetails(NetworkUtils.getUserTokenHeader(), city)
                            .execute().body().getUserStatus();
                    return saved.getStatus().equals(status) && (beenThere == null || beenThere.equals(saved.getBeenThere()));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    /** The hotel drop-in is shown and its click opens the partner SDK's merchant action screen. */
    static void assertDropInOpensMerchantAction(Activity page) {
        waitShown(page.findViewById(R.id.vwUseButtonParent));
        page.findViewById(R.id.btUseButton).performClick();
        Intent action = nextStarted();
        assertEquals(MerchantActionActivity.class.getName(), action.getComponent().getClassName());
        assertTrue(action.hasExtra("extra_merchant_action"));
    }

    static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        Wait.until("a started screen", new Wait.Condition() {
            @Override
            public boolean holds() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
