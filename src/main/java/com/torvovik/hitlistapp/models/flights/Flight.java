/*
 * Describes one flight between two Airport values, with its Carrier, an alliance number, and the
 * departure, arrival and duration kept as text. Jackson fills it, and it adds no logic. It
 * implements Serializable, so its nested objects are serialized with it, and Carrier supports this
 * by being Serializable itself.
 */
package com.torvovik.hitlistapp.models.flights;

import com.torvovik.hitlistapp.models.Airport;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "origin",
        "destination",
        "carrier",
        "alliance",
        "departure_datetime",
        "arrival_datetime",
        "duration"
})
public class Flight implements Serializable {

    // origin and destination share the Airport type and are null when their keys are missing.
    @JsonProperty("origin")
    private Airport origin;
    @JsonProperty("destination")
    private Airport destination;
    @JsonProperty("carrier")
    private Carrier carrier;
    // Only a number here, unlike carrier, which is a full object; this class does not look the
    // number up against any Alliance.
    @JsonProperty("alliance")
    private Integer alliance;
    // Both date-times stay unparsed strings, so their format is whatever the server sent, and
    // comparing them needs parsing first.
    @JsonProperty("departure_datetime")
    private String departureDatetime;
    @JsonProperty("arrival_datetime")
    private String arrivalDatetime;
    // duration is text as well and is not checked against the gap between the two date-times.
    @JsonProperty("duration")
    private String duration;

    @JsonProperty("origin")
    public Airport getOrigin() {
        return origin;
    }

    @JsonProperty("origin")
    public void setOrigin(Airport origin) {
        this.origin = origin;
    }

    @JsonProperty("destination")
    public Airport getDestination() {
        return destination;
    }

    @JsonProperty("destination")
    public void setDestination(Airport destination) {
        this.destination = destination;
    }

    @JsonProperty("carrier")
    public Carrier getCarrier() {
        return carrier;
    }

    @JsonProperty("carrier")
    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    @JsonProperty("alliance")
    public Integer getAlliance() {
        return alliance;
    }

    @JsonProperty("alliance")
    public void setAlliance(Integer alliance) {
        this.alliance = alliance;
    }

    @JsonProperty("departure_datetime")
    public String getDepartureDatetime() {
        return departureDatetime;
    }

    @JsonProperty("departure_datetime")
    public void setDepartureDatetime(String departureDatetime) {
        this.departureDatetime = departureDatetime;
    }

    @JsonProperty("arrival_datetime")
    public String getArrivalDatetime() {
        return arrivalDatetime;
    }

    @JsonProperty("arrival_datetime")
    public void setArrivalDatetime(String arrivalDatetime) {
        this.arrivalDatetime = arrivalDatetime;
    }

    @JsonProperty("duration")
    public String getDuration() {
        return duration;
    }

    @JsonProperty("duration")
    public void setDuration(String duration) {
        this.duration = duration;
    }
}
