package com.rallelio.sdk.internal.models;

import android.net.Uri;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the parts of a URL the SDK matches on.
 */
public final class UrlMatcher {

    private UrlMatcher() {
    }

    /**
     * @return the URL's query parameters, decoded, each with its first value
     */
    public static Map<String, String> splitQuery(URL url) {
        Uri uri = Uri.parse(url.toString());
        Map<String, String> query = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            query.put(name, uri.getQueryParameter(name));
        }
        return query;
    }
}
