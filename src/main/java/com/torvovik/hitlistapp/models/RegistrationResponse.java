/*
 * Binds the six keys of an auth reply to fields, with the user nested as a full User object.
 * Reading tolerates unknown keys. On writing, any field still null is left out, so a reply holding
 * only detail is written back as just that key.
 */
package com.torvovik.hitlistapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Reply of every sign-up and log-in call, also read from error bodies; errorCode is the HTTP
 * code, set by the app.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "token",
        "user",
        "detail",
        "error_code",
        "preferred_auth_method",
        "airport_iata"
})
public class RegistrationResponse {

    // The raw token string as sent; nothing here parses, checks or stores it.
    @JsonProperty("token")
    private String token;
    @JsonProperty("user")
    private User user;
    @JsonProperty("detail")
    private String detail;
    // Boxed, so it stays null until the app sets it or the body itself carries error_code.
    @JsonProperty("error_code")
    private Integer errorCode;
    // Free text; no fixed set of methods is enforced here.
    @JsonProperty("preferred_auth_method")
    private String preferredAuthMethod;
    // IATA codes name airports in three letters; the value is kept as given and is null when
    // absent.
    @JsonProperty("airport_iata")
    private String airportIata;

    @JsonProperty("token")
    public String getToken() {
        return token;
    }

    @JsonProperty("token")
    public void setToken(String token) {
        this.token = token;
    }

    @JsonProperty("user")
    public User getUser() {
        return user;
    }

    @JsonProperty("user")
    public void setUser(User user) {
        this.user = user;
    }

    @JsonProperty("detail")
    public String getDetail() {
        return detail;
    }

    @JsonProperty("detail")
    public void setDetail(String detail) {
        this.detail = detail;
    }

    @JsonProperty("error_code")
    public Integer getErrorCode() {
        return errorCode;
    }

    @JsonProperty("error_code")
    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    @JsonProperty("preferred_auth_method")
    public String getPreferredAuthMethod() {
        return preferredAuthMethod;
    }

    @JsonProperty("preferred_auth_method")
    public void setPreferredAuthMethod(String preferredAuthMethod) {
        this.preferredAuthMethod = preferredAuthMethod;
    }

    @JsonProperty("airport_iata")
    public String getAirportIata() {
        return airportIata;
    }

    @JsonProperty("airport_iata")
    public void setAirportIata(String airportIata) {
        this.airportIata = airportIata;
    }
}
