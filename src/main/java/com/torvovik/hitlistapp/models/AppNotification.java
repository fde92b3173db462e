/*
 * Holds one notification that Jackson reads from and writes to JSON. Each field is bound to a
 * snake_case key, unknown keys are ignored on reading, and null fields are left out on writing.
 * The action string says what kind of notification it is, and the is*Action methods compare it
 * with the ACTION_ constants. The target_ fields carry what the notification points at: a user,
 * trip, list, flight deal or link.
 */
package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_NULL drops null object fields from the output. notification_id is a primitive int, so it is
 * always written, as 0 if it was never set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "notification_id",
    "action",
    "icon",
    "thumb",
    "age",
    "seen",
    "target_user",
    "target_trip",
    "target_list",
    "target_flight",
    "target_link",
    "text",
    "title",
    "subtitle"
})
@JsonIgnoreProperties(ignoreUnknown = true)

public class AppNotification {

    // A missing notification_id in the input leaves this at 0, since an int cannot hold null.
    @JsonProperty("notification_id")
    private int notificationId;
    @JsonProperty("action")
    private String action;
    @JsonProperty("icon")
    private String icon;
    @JsonProperty("thumb")
    private String thumb;
    // Kept as the raw JSON string, and nothing here parses it into a number or a time.
    @JsonProperty("age")
    private String age;
    @JsonProperty("title")
    private String title;
    @JsonProperty("subtitle")
    private String subtitle;

    // Boxed, so a missing seen key stays null, which is distinct from false. Callers that unbox it
    // must check for null first.
    @JsonProperty("seen")
    private Boolean seen;
    @JsonProperty("target_user")
    private TargetUser targetUser;
    @JsonProperty("target_trip")
    private TargetTrip targetTrip;
    // The target_list key is read as an ExploreList, and target_flight below is read as a Deal.
    @JsonProperty("target_list")
    private ExploreList targetList;
    @JsonProperty("target_flight")
    private Deal targetFlight;
    @JsonProperty("target_link")
    private String targetLink;

    @JsonProperty("text")
    private String text;

    // The is*Action methods compare these values exactly and case-sensitively, so "Follow" matches
    // none of them.
    public static final String ACTION_FOLLOW = "follow";
    public static final String ACTION_TRIP = "trip";
    public static final String ACTION_LIST = "list";
    public static final String ACTION_FLIGHT = "flight";
    public static final String ACTION_LINK = "link";
    public static final String ACTION_REVIEW = "review";
    public static final String ACTION_SYSTEM = "system";

    @JsonProperty("notification_id")
    public int getNotificationId() {
        return notificationId;
    }

    @JsonProperty("notification_id")
    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    @JsonProperty("action")
    public String getAction() {
        return action;
    }

    @JsonProperty("action")
    public void setAction(String action) {
        this.action = action;
    }

    @JsonProperty("icon")
    public String getIcon() {
        return icon;
    }

    @JsonProperty("icon")
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @JsonProperty("thumb")
    public String getThumb() {
        return thumb;
    }

    @JsonProperty("thumb")
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    @JsonProperty("seen")
    public Boolean getSeen() {
        return seen;
    }

    @JsonProperty("seen")
    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    @JsonProperty("target_user")
    public TargetUser getTargetUser() {
        return targetUser;
    }

    @JsonProperty("target_user")
    public void setTargetUser(TargetUser targetUser) {
        this.targetUser = targetUser;
    }

    @JsonProperty("target_trip")
    public TargetTrip getTargetTrip() {
        return targetTrip;
    }

    @JsonProperty("target_trip")
    public void setTargetTrip(TargetTrip targetTrip) {
        this.targetTrip = targetTrip;
    }

    @JsonProperty("target_list")
    public ExploreList getTargetList() {
        return targetList;
    }

    @JsonProperty("target_list")
    public void setTargetList(ExploreList targetList) {
        this.targetList = targetList;
    }

    @JsonProperty("target_flight")
    public Deal getTargetFlight() {
        return targetFlight;
    }

    @JsonProperty("target_flight")
    public void setTargetFlight(Deal targetFlight) {
        this.targetFlight = targetFlight;
    }

    @JsonProperty("target_link")
    public String getTargetLink() {
        return targetLink;
    }

    @JsonProperty("target_link")
    public void setTargetLink(String targetLink) {
        this.targetLink = targetLink;
    }

    @JsonProperty("text")
    public String getText() {
        return text;
    }

    @JsonProperty("text")
    public void setText(String text) {
        this.text = text;
    }

    @JsonProperty("age")
    public String getAge() {
        return age;
    }

    @JsonProperty("age")
    public void setAge(String age) {
        this.age = age;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return subtitle;
    }

    @JsonProperty("subtitle")
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    // Calls equals on action, so action must be set before any is*Action method is used, and a
    // null action throws NullPointerException. Because the seven constants differ, at most one of
    // these methods returns true, and an action outside them makes all seven return false.
    public boolean isFollowAction() {
        return action.equals(ACTION_FOLLOW);
    }

    public boolean isTripAction() {
        return action.equals(ACTION_TRIP);
    }


    public boolean isListAction() {
        return action.equals(ACTION_LIST);
    }

    public boolean isFlightAction() {
        return action.equals(ACTION_FLIGHT);
    }

    public boolean isLinkAction() {
        return action.equals(ACTION_LINK);
    }

    public boolean isReviewAction() {
        return action.equals(ACTION_REVIEW);
    }

    public boolean isSystemAction() {
        return action.equals(ACTION_SYSTEM);
    }
}
