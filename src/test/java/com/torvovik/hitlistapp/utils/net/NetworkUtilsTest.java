/*
 * Checks that API calls go to the test backend's URL and carry the token that is in the
 * preferences at the moment each call is made. A login saves a token, removing it makes the
 * profile call answer 401, and a second login's token makes the same call return the second user.
 * The answer helper turns Retrofit's callback into a return value by idling the main looper until
 * the response arrives.
 */
package com.torvovik.hitlistapp.utils.net;

import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.User;
import com.torvovik.hitlistapp.models.networkrequests.RegisterLogin;
import com.torvovik.hitlistapp.testing.Backend;
import com.torvovik.hitlistapp.testing.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void callsGoToTheSetUrlWithTheTokenSavedAtThatMoment() {
        logIn("ana@example.com", "ana-secret");
        // getUserTokenHeader is read when the call is built, so each profile request carries the
        // token saved by the latest logIn.
        Response<User> profile = answer(NetworkUtils.getApi().getProfile(NetworkUtils.getUserTokenHeader()));
        assertTrue(profile.raw().request().url().toString().startsWith(backend.baseUrl()));
        assertEquals("Ana", profile.body().getFirstName());

        Prefs.remove("hit_server_token");
        // Retrofit hands an HTTP error such as 401 to onResponse, not onFailure, so answer returns
        // it and its code can be checked.
        assertEquals(401, answer(NetworkUtils.getApi().getProfile(NetworkUtils.getUserTokenHeader())).code());

        logIn("ben@example.com", "ben-secret");
        // The same call now returns the second user, so the newer token has replaced the old one.
        assertEquals("Ben", answer(NetworkUtils.getApi().getProfile(NetworkUtils.getUserTokenHeader())).body().getFirstName());
    }

    /** Logs in as EmailLogInActivity does: the token of the answer is saved in the preferences. */
    private static void logIn(String email, String password) {
        RegisterLogin body = new RegisterLogin();
        body.email = email;
        body.password = password;
        // body() is null for an unsuccessful answer, so a failed login stops here with a
        // NullPointerException.
        Prefs.putString("hit_server_token", answer(NetworkUtils.getApi().logInToEmail(body)).body().getToken());
    }

    private static <T> Response<T> answer(Call<T> call) {
        // The callback runs on the main looper while Wait.until idles it, and the AtomicReference
        // carries the response from there back to this method.
        final AtomicReference<Response<T>> answer = new AtomicReference<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // The error is thrown while Wait idles the main looper, so a network failure fails
                // the test instead of only timing out.
                throw new AssertionError(t);
            }
        });
        // call.request() is available before the answer arrives, so the timeout message can name
        // the URL that was asked for.
        Wait.until("the answer to " + call.request().url(), new Wait.Condition() {
            @Override
            public boolean holds() {
                return answer.get() != null;
            }
        });
        return answer.get();
    }
}
