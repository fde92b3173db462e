/*
 * Holds one user entry from JSON: an id, a name, a headline, a small picture string and a
 * following flag, all with plain accessors and no logic.
 */
package com.torvovik.hitlistapp.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "name",
        "headline",
        "pic_small",
        "is_following"
})
public class AddressBookUser {

    // Boxed, so a missing id is null; compare ids with equals rather than ==, since Integer values
    // outside the small cache are distinct objects.
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("headline")
    private String headline;
    @JsonProperty("pic_small")
    private String picSmall;
    // Primitive, so a missing is_following reads as false, and the key is always written rather
    // than omitted by NON_NULL.
    @JsonProperty("is_following")
    private boolean isFollowing;

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("headline")
    public String getHeadline() {
        return headline;
    }

    @JsonProperty("headline")
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    @JsonProperty("pic_small")
    public String getPicSmall() {
        return picSmall;
    }

    @JsonProperty("pic_small")
    public void setPicSmall(String picSmall) {
        this.picSmall = picSmall;
    }

    // The is_following key comes from the @JsonProperty bindings, not from the getIsFollowing
    // method name.
    @JsonProperty("is_following")
    public boolean getIsFollowing() {
        return isFollowing;
    }

    @JsonProperty("is_following")
    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }
}
