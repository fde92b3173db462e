/*
 * Binds a user's Facebook profile: ids and names, a gender string, four pic sizes, two profile
 * picture URLs and a nested current location. Each string is reached through a getter and setter
 * that repeat its JSON key. The location key is not in the property order, so Jackson writes it
 * after the ten listed keys. Extending DBFlow's BaseModel gives it database calls, and
 * Serializable lets it travel inside a serialized User. Unknown keys are skipped when reading, and
 * null fields are omitted when writing.
 */
package com.torvovik.hitlistapp.models;

import com.torvovik.hitlistapp.models.user.FBCurrentLocation;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.io.Serializable;

/**
 * The Facebook profile of a user; a JSON body and a stored DBFlow model, keyed by facebook_id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "facebook_id",
    "facebook_name",
    "facebook_username",
    "gender",
    "pic",
    "pic_big",
    "pic_square",
    "pic_small",
    "profile_picture",
    "profile_picture_thumb"
})
public class UserProfile extends BaseModel implements Serializable {

    // Read and written directly by UserProfile_Table.
    @JsonProperty("current_location_fb")
    FBCurrentLocation current_location_fb;

    // A text id; as the key, it picks the row a save writes to, so two profiles with one id share
    // a row.
    @JsonProperty("facebook_id")
    private String facebookId;

    @JsonProperty("facebook_name")
    private String facebookName;

    @JsonProperty("facebook_username")
    private String facebookUsername;

    // Gender is kept as free text; no fixed values are enforced here.
    @JsonProperty("gender")
    private String gender;

    // Four independent picture strings; any one can be null while the others are set, since each
    // key is bound on its own.
    @JsonProperty("pic")
    private String pic;

    @JsonProperty("pic_big")
    private String picBig;

    @JsonProperty("pic_square")
    private String picSquare;

    @JsonProperty("pic_small")
    private String picSmall;

    // These two use the same keys as User's picture fields but are separate copies; setting one
    // here leaves the User's fields unchanged.
    @JsonProperty("profile_picture")
    private String profilePicture;

    @JsonProperty("profile_picture_thumb")
    private String profilePictureThumb;

    // Each accessor pair repeats its field's key, so Jackson binds one property per key.
    @JsonProperty("facebook_id")
    public String getFacebookId() {
        return facebookId;
    }

    @JsonProperty("facebook_id")
    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    @JsonProperty("facebook_name")
    public String getFacebookName() {
        return facebookName;
    }

    @JsonProperty("facebook_name")
    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    @JsonProperty("facebook_username")
    public String getFacebookUsername() {
        return facebookUsername;
    }

    @JsonProperty("facebook_username")
    public void setFacebookUsername(String facebookUsername) {
        this.facebookUsername = facebookUsername;
    }

    @JsonProperty("gender")
    public String getGender() {
        return gender;
    }

    @JsonProperty("gender")
    public void setGender(String gender) {
        this.gender = gender;
    }

    @JsonProperty("pic")
    public String getPic() {
        return pic;
    }

    @JsonProperty("pic")
    public void setPic(String pic) {
        this.pic = pic;
    }

    @JsonProperty("pic_big")
    public String getPicBig() {
        return picBig;
    }

    @JsonProperty("pic_big")
    public void setPicBig(String picBig) {
        this.picBig = picBig;
    }

    @JsonProperty("pic_square")
    public String getPicSquare() {
        return picSquare;
    }

    @JsonProperty("pic_square")
    public void setPicSquare(String picSquare) {
        this.picSquare = picSquare;
    }

    @JsonProperty("pic_small")
    public String getPicSmall() {
        return picSmall;
    }

    @JsonProperty("pic_small")
    public void setPicSmall(String picSmall) {
        this.picSmall = picSmall;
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

    // Kept out of JSON so that serializing this model does not walk the database adapter.
    @JsonIgnore
    @Override
    public ModelAdapter getModelAdapter() {
        return super.getModelAdapter();
    }
}
