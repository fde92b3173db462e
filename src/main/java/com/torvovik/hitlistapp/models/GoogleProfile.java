/*
 * Maps the four Google account keys onto string fields, each reached through a getter and setter
 * that repeat the field's JSON name. Extending DBFlow's BaseModel gives the object its database
 * save and load calls, while Jackson reads and writes it as JSON. Unknown keys are skipped when
 * reading, and null fields are left out when writing. It is Serializable, which a serialized User
 * needs because it holds one.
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
 * The Google account a user signed in with; a JSON body and a stored DBFlow model, keyed by
 * google_id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "google_id",
    "google_name",
    "pic",
    "locale"
})
public class GoogleProfile extends BaseModel implements Serializable {

    // Kept as text, not a number; as the key, two profiles with the same google_id stand for one
    // stored row.
    @JsonProperty("google_id")
    private String googleId;

    @JsonProperty("google_name")
    private String googleName;

    @JsonProperty("pic")
    private String pic;

    // The locale string is kept as the server sends it; nothing here parses or checks it.
    @JsonProperty("locale")
    private String locale;

    @JsonProperty("google_id")
    public String getGoogleId() {
        return googleId;
    }

    @JsonProperty("google_id")
    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    @JsonProperty("google_name")
    public String getGoogleName() {
        return googleName;
    }

    @JsonProperty("google_name")
    public void setGoogleName(String googleName) {
        this.googleName = googleName;
    }

    @JsonProperty("pic")
    public String getPic() {
        return pic;
    }

    @JsonProperty("pic")
    public void setPic(String pic) {
        this.pic = pic;
    }

    @JsonProperty("locale")
    public String getLocale() {
        return locale;
    }

    @JsonProperty("locale")
    public void setLocale(String locale) {
        this.locale = locale;
    }

    // Kept out of JSON so that serializing this model does not walk the database adapter.
    @JsonIgnore
    @Override
    public ModelAdapter getModelAdapter() {
        return super.getModelAdapter();
    }
}
