/*
 * One section of an ExploreResponse: a name, a kind string, its ExploreContent cards and its own
 * next string, all bound by Jackson with no logic here.
 */
package com.torvovik.hitlistapp.models.explore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "name",
        "kind",
        "explore_contents",
        "next"
})
public class Section {

    @JsonProperty("name")
    private String name;
    @JsonProperty("kind")
    private String kind;
    // Null when explore_contents is absent and an empty list when it is an empty array, so both
    // cases need handling.
    @JsonProperty("explore_contents")
    private List<ExploreContent> exploreContents = null;
    // Separate from the next on ExploreResponse; the two are stored independently and may differ
    // or be null.
    @JsonProperty("next")
    private String next;

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("kind")
    public String getKind() {
        return kind;
    }

    @JsonProperty("kind")
    public void setKind(String kind) {
        this.kind = kind;
    }

    @JsonProperty("explore_contents")
    public List<ExploreContent> getExploreContents() {
        return exploreContents;
    }

    @JsonProperty("explore_contents")
    public void setExploreContents(List<ExploreContent> exploreContents) {
        this.exploreContents = exploreContents;
    }

    @JsonProperty("next")
    public String getNext() {
        return next;
    }

    @JsonProperty("next")
    public void setNext(String next) {
        this.next = next;
    }
}
