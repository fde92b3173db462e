/*
 * Holds two on/off flags parsed from a JSON object under the show_airbnb and show_hotels_tonight
 * keys, and ignores any other keys. It is Serializable, so a City that holds it can be serialized
 * too.
 */
package com.torvovik.hitlistapp.models.city;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Buttons implements Serializable {

    /**
     * Primitive boolean, so an absent key leaves it false rather than null.
     */
    @JsonProperty("show_airbnb")
    private boolean showAirbnb;
    @JsonProperty("show_hotels_tonight")
    private boolean showHotelsTonight;

    @JsonProperty("show_airbnb")
    public boolean isShowAirbnb() {
        return showAirbnb;
    }

    @JsonProperty("show_airbnb")
    public void setShowAirbnb(boolean showAirbnb) {
        this.showAirbnb = showAirbnb;
    }

    @JsonProperty("show_hotels_tonight")
    public boolean isShowHotelsTonight() {
        return showHotelsTonight;
    }

    @JsonProperty("show_hotels_tonight")
    public void setShowHotelsTonight(boolean showHotelsTonight) {
        this.showHotelsTonight = showHotelsTonight;
    }

}
