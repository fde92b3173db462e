package com.torvovik.hitlistapp.models;

/**
 * Common view of a search hit: type, thumbnail, title, subtitle and string id.
 */
public interface SearchResultInterface {
    public abstract String getType();

    public abstract String getThumbnail();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getStringId();
}
