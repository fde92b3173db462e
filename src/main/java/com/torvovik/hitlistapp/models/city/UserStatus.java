/*
 * Carries a status string and a been_there flag as read from and written to JSON; it is
 * Serializable, so it can also pass through Java serialization.
 */
package com.torvovik.hitlistapp.models.city;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "status",
        "been_there"
})
public class UserStatus implements Serializable {

    @JsonProperty("status")
    private String status;
    // A boxed Boolean, so a missing been_there key leaves it null rather than false, and a null
    // value is then left out when written.
    @JsonProperty("been_there")
    private Boolean beenThere;

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("been_there")
    public Boolean getBeenThere() {
        return beenThere;
    }

    @JsonProperty("been_there")
    public void setBeenThere(Boolean beenThere) {
        this.beenThere = beenThere;
    }
}
