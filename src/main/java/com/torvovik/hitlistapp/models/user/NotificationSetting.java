/*
 * One notification category as carried in JSON: its category string and label, plus push and email
 * flags, each as a can_ and do_ pair. Unknown keys are ignored on read, nulls are dropped on
 * write, and JsonPropertyOrder fixes the order of the output keys.
 */
package com.torvovik.hitlistapp.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "category",
        "label",
        "can_push",
        "do_push",
        "can_email",
        "do_email"
})
public class NotificationSetting {

    // Known category values, for comparing against getCategory; the field itself accepts any
    // string.
    public static final String CAT_FLIGHTS_FLEX = "flights-flex";
    public static final String CAT_FLIGHTS_WEEKLY = "flights-weekly";
    public static final String CAT_FRIENDS_ACTIVITY = "friends-activity";
    public static final String CAT_FRIENDS_JOINED = "friends-joined";
    public static final String CAT_FOLLOWERS = "followers";
    public static final String CAT_ANNOUNCEMENTS = "announcements";

    // The fields are private, so Jackson reaches them through the field annotations and the
    // annotated accessors, which all name the same key.
    @JsonProperty("category")
    private String category;
    @JsonProperty("label")
    private String label;
    // A boxed Boolean lets a missing key stay null instead of false, so callers must handle null
    // before unboxing.
    @JsonProperty("can_push")
    private Boolean canPush;
    // NotificationSettingUpdate carries only this do_push and the do_email flag, not the can_
    // pair.
    @JsonProperty("do_push")
    private Boolean doPush;
    @JsonProperty("can_email")
    private Boolean canEmail;
    @JsonProperty("do_email")
    private Boolean doEmail;

    @JsonProperty("category")
    public String getCategory() {
        return category;
    }

    @JsonProperty("category")
    public void setCategory(String category) {
        this.category = category;
    }

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @JsonProperty("can_push")
    public Boolean getCanPush() {
        return canPush;
    }

    @JsonProperty("can_push")
    public void setCanPush(Boolean canPush) {
        this.canPush = canPush;
    }

    @JsonProperty("do_push")
    public Boolean getDoPush() {
        return doPush;
    }

    @JsonProperty("do_push")
    public void setDoPush(Boolean doPush) {
        this.doPush = doPush;
    }

    @JsonProperty("can_email")
    public Boolean getCanEmail() {
        return canEmail;
    }

    @JsonProperty("can_email")
    public void setCanEmail(Boolean canEmail) {
        this.canEmail = canEmail;
    }

    @JsonProperty("do_email")
    public Boolean getDoEmail() {
        return doEmail;
    }

    @JsonProperty("do_email")
    public void setDoEmail(Boolean doEmail) {
        this.doEmail = doEmail;
    }

}
