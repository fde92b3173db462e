/*
 * Maps twenty JSON keys onto a user: identity and contact strings, picture URLs, follower and
 * point counts, state flags, and four nested objects for the Facebook profile, settings, airport
 * and Google profile. Every field is boxed or an object, so a key the server omits stays null, and
 * NON_NULL drops it again on output; unknown keys are ignored. Extending DBFlow's BaseModel gives
 * it database calls. Serializable lets it be passed as a whole Java object, which succeeds only if
 * each non-null nested object is Serializable too.
 */
package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.io.Serializable;

/**
 * The signed-in user, or one whose public profile is shown; a JSON body and a stored DBFlow model
 * keyed by id. Saving it saves its profile, settings, airport and Google profile first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "username",
    "first_name",
    "last_name",
    "email",
    "headline",
    "profile_url",
    "profile_picture",
    "profile_picture_thumb",
    "followers",
    "following",
    "is_following",
    "is_registered",
    "access_token_expired",
    "points",
    "my_invites_accepted",
    "profile",
    "settings",
    "airport",
    "google_profile"
})
public class User extends BaseModel implements Serializable {

    // Null until the server supplies it; as the key, it decides which stored row a save writes to.
    @JsonProperty("id")
    private Integer id;

    // The username, names and email are stored exactly as sent; nothing here trims or checks them.
    @JsonProperty("username")
    private String username;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("email")
    private String email;

    @JsonProperty("headline")
    private String headline;

    // Kept as a plain string; no URL parsing happens here.
    @JsonProperty("profile_url")
    private String profileUrl;

    @JsonProperty("profile_picture")
    private String profilePicture;

    // Also returned by getAvatarUrl, so changing this field changes the avatar.
    @JsonProperty("profile_picture_thumb")
    private String profilePictureThumb;

    // Followers and following are counts; they are boxed, so a missing key reads as null rather
    // than 0.
    @JsonProperty("followers")
    private Integer followers;

    @JsonProperty("following")
    private Integer following;

    @JsonProperty("is_following")
    private Boolean isFollowing;

    // The Java name drops the is_ prefix; the annotation keeps the JSON key is_registered.
    @JsonProperty("is_registered")
    private Boolean registered;

    // Null when the reply omits it; isAccessTokenExpired returns that null, not false.
    @JsonProperty("access_token_expired")
    private Boolean accessTokenExpired;

    // Points and my_invites_accepted are plain counts from the reply; nothing here computes them.
    @JsonProperty("points")
    private Integer points;

    @JsonProperty("my_invites_accepted")
    private Integer myInvitesAccepted;

    // The related rows are read and written directly by User_Table.
    @JsonProperty("profile")
    UserProfile profile;

    @JsonProperty("settings")
    Settings settings;

    @JsonProperty("airport")
    Airport airport;

    @JsonProperty("google_profile")
    GoogleProfile googleProfile;

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    // Setters only assign: they neither save the model nor touch the database, so a changed user
    // stays unsaved until its BaseModel save is called.
    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    @JsonProperty("username")
    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("first_name")
    public String getFirstName() {
        return firstName;
    }

    @JsonProperty("first_name")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @JsonProperty("last_name")
    public String getLastName() {
        return lastName;
    }

    @JsonProperty("last_name")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty("headline")
    public String getHeadline() {
        return headline;
    }

    @JsonProperty("headline")
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    @JsonProperty("profile_url")
    public String getProfileUrl() {
        return profileUrl;
    }

    @JsonProperty("profile_url")
    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    @JsonProperty("profile_picture")
    public String getProfilePicture() {
        return profilePicture;
    }

    @JsonProperty("profile_picture")
    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    @JsonProperty("profile_picture_thumb")
    public String getProfilePictureThumb() {
        return profilePictureThumb;
    }

    @JsonProperty("profile_picture_thumb")
    public void setProfilePictureThumb(String profilePictureThumb) {
        this.profilePictureThumb = profilePictureThumb;
    }

    @JsonProperty("followers")
    public Integer getFollowers() {
        return followers;
    }

    @JsonProperty("followers")
    public void setFollowers(Integer followers) {
        this.followers = followers;
    }

    @JsonProperty("following")
    public Integer getFollowing() {
        return following;
    }

    @JsonProperty("following")
    public void setFollowing(Integer following) {
        this.following = following;
    }

    // Returns Boolean, not boolean, so using it straight in a condition throws
    // NullPointerException when is_following was absent; callers check for null first.
    @JsonProperty("is_following")
    public Boolean isFollowing() {
        return isFollowing;
    }

    // Overloads setFollowing(Integer). Java chooses between the two by argument type and Jackson
    // by the annotation. So setFollowing(5) sets the count, setFollowing(true) sets the flag, and
    // a bare null does not compile without a cast.
    @JsonProperty("is_following")
    public void setFollowing(Boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    // The same rule as isFollowing applies: null is returned as is when is_registered was absent.
    @JsonProperty("is_registered")
    public Boolean isRegistered() {
        return registered;
    }

    @JsonProperty("is_registered")
    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    @JsonProperty("access_token_expired")
    public Boolean isAccessTokenExpired() {
        return accessTokenExpired;
    }

    @JsonProperty("access_token_expired")
    public void setAccessTokenExpired(Boolean accessTokenExpired) {
        this.accessTokenExpired = accessTokenExpired;
    }

    @JsonProperty("points")
    public Integer getPoints() {
        return points;
    }

    @JsonProperty("points")
    public void setPoints(Integer points) {
        this.points = points;
    }

    @JsonProperty("my_invites_accepted")
    public Integer getMyInvitesAccepted() {
        return myInvitesAccepted;
    }

    @JsonProperty("my_invites_accepted")
    public void setMyInvitesAccepted(Integer myInvitesAccepted) {
        this.myInvitesAccepted = myInvitesAccepted;
    }

    // Returns the nested profile as parsed; null when the reply carried no profile key.
    @JsonProperty("profile")
    public UserProfile getProfile() {
        return profile;
    }

    @JsonProperty("settings")
    public Settings getSettings() {
        return settings;
    }

    // Replaces the nested settings object outright; nothing is merged into the old one.
    @JsonProperty("settings")
    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    // The Airport object as parsed, null when absent; NearbyAirport wraps the same type.
    @JsonProperty("airport")
    public Airport getAirport() {
        return airport;
    }

    @JsonProperty("airport")
    public void setAirport(Airport airport) {
        this.airport = airport;
    }

    @JsonProperty("google_profile")
    public GoogleProfile getGoogleProfile() {
        // Null when the reply carried no google_profile key.
        return googleProfile;
    }

    // The avatar is the small copy of the profile picture; null when the user has none.
    @JsonIgnore
    public String getAvatarUrl() {
        return profilePictureThumb;
    }

    // Kept out of JSON so that serializing the user does not walk the database adapter.
    @JsonIgnore
    @Override
    public ModelAdapter getModelAdapter() {
        return super.getModelAdapter();
    }
}
