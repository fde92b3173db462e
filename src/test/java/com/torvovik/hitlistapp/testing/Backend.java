package com.torvovik.hitlistapp.testing;

import com.hitlistapp.backend.BackendServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs the backend stand-in in-process on a free port for each test and points the app at it
 * through the system property hitlist.api.url, which NetworkUtils reads on every call.
 */
public class Backend extends ExternalResource {

    public static final String API_URL_PROPERTY = "hitlist.api.url";

    private BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
        System.setProperty(API_URL_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty(API_URL_PROPERTY);
        server.stop();
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    /**
     * Points the app outside the API, where the web server answers 404 with its own HTML page,
     * which no model reads.
     */
    public void pointOutsideTheApi() {
        System.setProperty(API_URL_PROPERTY, baseUrl().replace("/api/7/", "/api/6/"));
    }

    /** Runs a call to the stand-in on the test's thread, to set up or check what it holds. */
    public static <T> Response<T> answer(Call<T> call) {
        try {
            return call.execute();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
