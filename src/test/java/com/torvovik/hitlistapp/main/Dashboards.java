package com.torvovik.hitlistapp.main;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import com.hitlistapp.android.main.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.main.activities.DashboardActivity;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Screens;
import com.torvovik.hitlistapp.testing.Wait;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.robolectric.android.controller.ActivityController;

/** What the dashboard area's tests share: the dashboard opened by its link on a tab, an anonymous account. */
public final class Dashboards {

    private Dashboards() {
    }

    public static ActivityController<DashboardActivity> start(int tabItemId) {
        ActivityController<DashboardActivity> dashboard = Screens.start(DashboardActivity.class, "main");
        dashboard.get().findViewById(tabItemId).performClick();
        return dashboard;
    }

    public static DashboardActivity open(int tabItemId) {
        return start(tabItemId).get();
    }

    /** An anonymous account at LHR, as the airport selection leaves it (user type 0). */
    public static void registerAnonymously() {
        RegistrationResponse answer = Backend.answer(NetworkUtils.getApi().registerAnon("LHR", null)).body();
        Prefs.putString("hit_server_token", answer.getToken());
        answer.getUser().save();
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
