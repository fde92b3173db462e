package com.torvovik.hitlistapp.utils.net;

import com.pixplicity.easyprefs.library.Prefs;
import com.torvovik.hitlistapp.utils.PrefsKeys;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Retrofit clients for the backend. The base URL is the system property hitlist.api.url when set,
 * else API.URL_BASE; the clients are built on first use and again whenever the property changes.
 */
public class NetworkUtils {

    private static final String KEY_API_URL = "hitlist.api.url";

    private static String baseUrl;
    private static Retrofit retrofit;
    private static API api;
    private static API jsonApi;

    public static synchronized Retrofit getRetrofit() {
        String url = System.getProperty(KEY_API_URL, API.URL_BASE);
        if (retrofit == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient();
            OkHttpClient jsonClient = client.newBuilder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            return chain.proceed(chain.request().newBuilder()
                                    .header("Accept", "application/json")
                                    .build());
                        }
                    })
                    .build();

            baseUrl = url;
            retrofit = buildRetrofit(client);
            api = retrofit.create(API.class);
            jsonApi = buildRetrofit(jsonClient).create(API.class);
        }
        return retrofit;
    }

    public static synchronized API getApi() {
        getRetrofit();
        return api;
    }

    // The same API on a client that asks for JSON replies.
    public static synchronized API getJsonApi() {
        getRetrofit();
        return jsonApi;
    }

    // Read on every call, so it follows log-in and log-out; null when no one is logged in.
    public static String getUserTokenHeader() {
        String token = Prefs.getString(PrefsKeys.KEY_USER_TOKEN, null);
        return token == null ? null : addBearerPrefix(token);
    }

    public static String addBearerPrefix(String token) {
        return "Bearer " + token;
    }

    private static Retrofit buildRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }
}
