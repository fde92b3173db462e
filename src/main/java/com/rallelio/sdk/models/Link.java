package com.rallelio.sdk.models;

/**
 * A destination to open: the app link when an app takes it, else the web URL.
 */
public class Link {

    private final String appLink;
    private final String url;

    public Link(String appLink, String url) {
        this.appLink = appLink;
        this.url = url;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getUrl() {
        return url;
    }
}
