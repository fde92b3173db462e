package com.rallelio.sdk.models;

/**
 * A destination to open: callers give an app link and a web URL, and the web view opens the URL.
 */
public class Link {

    private final String url;

    public Link(String appLink, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
