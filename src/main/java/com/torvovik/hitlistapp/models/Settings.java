/*
 * User profile and preference record with two roles. Jackson maps it to and from snake_case JSON
 * keys, and as a DBFlow BaseModel it can be stored through a model adapter. realId and numStops
 * are marked JsonIgnore, so they stay out of JSON. realId starts at 1. Booleans, integers and
 * lists are boxed or object types, so any of them can be null after reading partial JSON, and
 * NON_NULL leaves such fields out when writing.
 */
package com.torvovik.hitlistapp.models;

import com.torvovik.hitlistapp.utils.db.Converters;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "first_name",
    "last_name",
    "headline",
    "send_emails",
    "price_threshold",
    "hitlist_public",
    "currency",
    "currency_name",
    "airport",
    "secondary_airports",
    "picture_source",
    "custom_picture_big",
    "custom_picture_thumb",
    "custom_picture_original",
    "favorite_alliances",
    "favorite_carriers"
})
public class Settings extends BaseModel implements Serializable {

    // Local identifier kept out of JSON. Both this initializer and the constructor set it to 1, so
    // each new instance holds 1 until setRealId is called.
    @JsonIgnore
    public long realId = 1;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("headline")
    private String headline;

    // A boxed Boolean, so a key absent from the JSON stays null rather than turning into false.
    @JsonProperty("send_emails")
    private Boolean sendEmails;

    // Null when the key is absent; it is never defaulted to zero here.
    @JsonProperty("price_threshold")
    private Integer priceThreshold;

    @JsonProperty("hitlist_public")
    private Boolean hitlistPublic;

    @JsonProperty("currency")
    private String currency;

    @JsonProperty("currency_name")
    private String currencyName;

    @JsonProperty("airport")
    private String airport;

    // Held in the Converters list type rather than a plain List, as are favoriteAlliances and
    // favoriteCarriers.
    @JsonProperty("secondary_airports")
    private Converters.TypedStringList secondaryAirports;

    @JsonProperty("picture_source")
    private String pictureSource;

    @JsonProperty("custom_picture_big")
    private String customPictureBig;

    @JsonProperty("custom_picture_thumb")
    private String customPictureThumb;

    @JsonProperty("custom_picture_original")
    private String customPictureOriginal;

    @JsonProperty("favorite_alliances")
    private Converters.TypedIntegerList favoriteAlliances;

    @JsonProperty("favorite_carriers")
    private Converters.TypedStringList favoriteCarriers;

    // transient keeps it out of Java serialization and JsonIgnore keeps it out of JSON. It
    // therefore lives only in memory and comes back null after either round trip.
    @JsonIgnore
    private transient Integer numStops;


    public Settings() {
        // These match the field defaults. The three lists stay null until JSON or a setter fills
        // them, so readers must check for null.
        this.secondaryAirports = null;
        this.favoriteAlliances = null;
        this.favoriteCarriers = null;
        // Repeats the field initializer's value of 1 through the setter.
        this.setRealId(1);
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

    @JsonProperty("headline")
    public String getHeadline() {
        return headline;
    }

    @JsonProperty("headline")
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    @JsonProperty("send_emails")
    public Boolean getSendEmails() {
        return sendEmails;
    }

    // Returns the same field as getSendEmails under the same JSON name. The value may be null, so
    // unboxing it into a primitive boolean throws NullPointerException.
    @JsonProperty("send_emails")
    public Boolean isSendEmails() {
        return sendEmails;
    }

    @JsonProperty("send_emails")
    public void setSendEmails(Boolean sendEmails) {
        this.sendEmails = sendEmails;
    }

    @JsonProperty("price_threshold")
    public Integer getPriceThreshold() {
        return priceThreshold;
    }

    @JsonProperty("price_threshold")
    public void setPriceThreshold(Integer priceThreshold) {
        this.priceThreshold = priceThreshold;
    }

    @JsonProperty("hitlist_public")
    public Boolean getHitlistPublic() {
        return hitlistPublic;
    }

    // Unlike isSendEmails it carries no JsonProperty. It reads the same field as getHitlistPublic
    // and may be null.
    public Boolean isHitlistPublic() {
        return hitlistPublic;
    }

    @JsonProperty("hitlist_public")
    public void setHitlistPublic(Boolean hitlistPublic) {
        this.hitlistPublic = hitlistPublic;
    }

    @JsonProperty("currency")
    public String getCurrency() {
        return currency;
    }

    @JsonProperty("currency")
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @JsonProperty("currency_name")
    public String getCurrencyName() {
        return currencyName;
    }

    @JsonProperty("currency_name")
    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    @JsonProperty("airport")
    public String getAirport() {
        return airport;
    }

    @JsonProperty("airport")
    public void setAirport(String airport) {
        this.airport = airport;
    }

    @JsonProperty("secondary_airports")
    public Converters.TypedStringList getSecondaryAirports() {
        return secondaryAirports;
    }

    @JsonProperty("secondary_airports")
    public void setSecondaryAirports(Converters.TypedStringList secondaryAirports) {
        this.secondaryAirports = secondaryAirports;
    }

    @JsonProperty("picture_source")
    public String getPictureSource() {
        return pictureSource;
    }

    @JsonProperty("picture_source")
    public void setPictureSource(String pictureSource) {
        this.pictureSource = pictureSource;
    }

    @JsonProperty("custom_picture_big")
    public String getCustomPictureBig() {
        return customPictureBig;
    }

    @JsonProperty("custom_picture_big")
    public void setCustomPictureBig(String customPictureBig) {
        this.customPictureBig = customPictureBig;
    }

    @JsonProperty("custom_picture_thumb")
    public String getCustomPictureThumb() {
        return customPictureThumb;
    }

    @JsonProperty("custom_picture_thumb")
    public void setCustomPictureThumb(String customPictureThumb) {
        this.customPictureThumb = customPictureThumb;
    }

    @JsonProperty("custom_picture_original")
    public String getCustomPictureOriginal() {
        return customPictureOriginal;
    }

    @JsonProperty("custom_picture_original")
    public void setCustomPictureOriginal(String customPictureOriginal) {
        this.customPictureOriginal = customPictureOriginal;
    }

    @JsonProperty("favorite_alliances")
    public Converters.TypedIntegerList getFavoriteAlliances() {
        return favoriteAlliances;
    }

    @JsonProperty("favorite_alliances")
    public void setFavoriteAlliances(Converters.TypedIntegerList favoriteAlliances) {
        this.favoriteAlliances = favoriteAlliances;
    }

    @JsonProperty("favorite_carriers")
    public Converters.TypedStringList getFavoriteCarriers() {
        return favoriteCarriers;
    }

    @JsonProperty("favorite_carriers")
    public void setFavoriteCarriers(Converters.TypedStringList favoriteCarriers) {
        this.favoriteCarriers = favoriteCarriers;
    }

    // The body only defers to BaseModel. The override exists to attach JsonIgnore so that the
    // adapter getter is not written out as a JSON property.
    @JsonIgnore
    @Override
    public ModelAdapter getModelAdapter() {
        return super.getModelAdapter();
    }

    @JsonIgnore
    public long getRealId() {
        return realId;
    }

    @JsonIgnore
    public void setRealId(long id) {
        this.realId = id;
    }

    // Null unless setNumStops was called on this same in-memory instance.
    @JsonIgnore
    public Integer getNumStops() {
        return numStops;
    }

    @JsonIgnore
    public void setNumStops(Integer numStops) {
        this.numStops = numStops;
    }
}
