/*
 * Extends City with two extra keys, count and is_hidden, so one object carries all the city fields
 * plus these two. Both are boxed and stay null when absent.
 */
package com.torvovik.hitlistapp.models.city;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"count", "is_hidden"})
public class CityAllDealsSearch extends City {

    @JsonProperty("count")
    private Integer count;
    @JsonProperty("is_hidden")
    private Boolean isHidden;

    @JsonProperty("count")
    public Integer getCount() {
        return count;
    }

    @JsonProperty("count")
    public void setCount(Integer count) {
        this.count = count;
    }

    // The Java name is getHidden, but the annotation keeps the JSON key is_hidden for both reading
    // and writing.
    @JsonProperty("is_hidden")
    public Boolean getHidden() {
        return isHidden;
    }

    @JsonProperty("is_hidden")
    public void setHidden(Boolean hidden) {
        isHidden = hidden;
    }


}
