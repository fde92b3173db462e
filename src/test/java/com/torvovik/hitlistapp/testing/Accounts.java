package com.torvovik.hitlistapp.testing;

import com.pixplicity.easyprefs.library.Prefs;
import com.raizlabs.android.dbflow.rx2.language.RXSQLite;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.Settings;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.networkrequests.RegisterLogin;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;

/**
 * Signs a seeded account of the backend stand-in in, leaving what EmailLogInActivity leaves: the
 * server token and user type in the preferences and the User row saved; and reads what the app and
 * the stand-in then hold.
 */
public final class Accounts {

    private Accounts() {
    }

    public static User signIn(String email, String password) {
        RegisterLogin body = new RegisterLogin();
        body.email = email;
        body.password = password;
        RegistrationResponse answer = Backend.answer(NetworkUtils.getApi().logInToEmail(body)).body();
        Prefs.putString("hit_server_token", answer.getToken());
        Prefs.putInt("user_type", 2);
        answer.getUser().save();
        return answer.getUser();
    }

    public static User signInAna() {
        return signIn("ana@example.com", "ana-secret");
    }

    public static User storedUser() {
        return RXSQLite.rx(SQLite.select().from(User.class)).querySingle().blockingGet();
    }

    /** The signed-in account's settings as the backend holds them now. */
    public static Settings serverSettings() {
        return Backend.answer(NetworkUtils.getApi().getSettings(NetworkUtils.getUserTokenHeader())).body();
    }
}
