package com.torvovik.hitlistapp.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import org.robolectric.Robolectric;

/** Opens settings screens by their links and reads what the app and the backend stand-in hold. */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen, String pathAndQuery) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/" + pathAndQuery))
                .setPackage("com.hitlistapp.android");
        return Robolectric.buildActivity(screen, link).setup().get();
    }

    static User storedUser() {
        return RXSQLite.rx(SQLite.select().from(User.class)).querySingle().blockingGet();
    }

    /** The signed-in account's settings as the backend holds them now. */
    static Settings serverSettings() {
        return Backend.answer(NetworkUtils.getApi().getSettings(NetworkUtils.getUserTokenHeader())).body();
    }

    /** The backend's answer to the call, made now. */
}
