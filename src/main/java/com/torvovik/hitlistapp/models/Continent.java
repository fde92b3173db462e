/*
 * A Country whose search-result type reads "continent". Every other field and getter is inherited
 * from Country.
 */
package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Continent extends Country implements SearchResultInterface {

    @Override
    public String getType() {
        return "continent";
    }
}
