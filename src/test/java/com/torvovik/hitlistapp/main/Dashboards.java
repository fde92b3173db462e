package com.torvovik.hitlistapp.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.hitlistapp.android.main.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import retrofit2.Call;

/** What the dashboard area's tests share: the dashboard opened by its link, rows, texts, waits. */
public final class Dashboards {

    private Dashboards() {
    }

    public static ActivityController<DashboardActivity> start(int tabItemId) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/main"))
                .setPackage("com.hitlistapp.android");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, link).setup();
        dashboard.get().findViewById(tabItemId).performClick();
        return dashboard;
    }

    public static DashboardActivity open(int tabItemId) {
        return start(tabItemId).get();
    }

    /** The backend's answer to a call, to set it up or see what it now holds. */
    public static <T> T answer(Call<T> call) {
        return Backend.answer(call).body();
    }

    /** An anonymous account at LHR, as the airport selection leaves it (user type 0). */
    public static void registerAnonymously() {
        RegistrationResponse answer = answer(NetworkUtils.getApi().registerAnon("LHR", null));
        Prefs.putString("hit_server_token", answer.getToken());
        answer.getUser().save();
    }

    public static Intent started(final Activity activity) {
        final Intent[] next = new Intent[1];
        Wait.until("a screen to start", new Wait.Condition() {
            @Override
            public boolean holds() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The link of the next screen started, checked to open one of the app's activities. */
    public static Uri startedLink(Activity activity) {
        Intent intent = started(activity);
        assertNotNull(intent.getDataString(), activity.getPackageManager().resolveActivity(intent, 0));
        return intent.getData();
    }

    public static View row(final RecyclerView list, final int position) {
        list.scrollToPosition(position);
        Wait.until("row " + position, new Wait.Condition() {
            @Override
            public boolean holds() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void waitForCount(String what, final RecyclerView list, final int count) {
        Wait.until(what, new Wait.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
    }

    public static void waitUntilShown(final View view) {
        Wait.until("a view shown", new Wait.Condition() {
            @Override
            public boolean holds() {
                return view.isShown();
            }
        });
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void waitForText(final View parent, final int id, final String text) {
        Wait.until(text, new Wait.Condition() {
            @Override
            public boolean holds() {
                return parent.findViewById(id).isShown() && text(parent, id).equals(text);
            }
        });
    }

    /** The home airport code in the tab's top bar, once the menu shows it. */
    public static String airportCode(Activity dashboard, int tabId) {
        final Toolbar toolbar = dashboard.findViewById(tabId).findViewById(R.id.toolbar);
        Wait.until("the airport code", new Wait.Condition() {
            @Override
            public boolean holds() {
                return toolbar.getMenu().findItem(R.id.menu_airport) != null;
            }
        });
        return toolbar.getMenu().findItem(R.id.menu_airport).getTitle().toString();
    }
}
