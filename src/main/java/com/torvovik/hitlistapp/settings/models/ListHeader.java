package com.torvovik.hitlistapp.settings.models;

import java.io.Serializable;

/**
 * A section title row of the currency picker, which keeps its rows in one List<Serializable>.
 */
public class ListHeader implements Serializable {

    private String title;

    public ListHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
