/*
 * Wraps a response that carries a list of DealDetails together with a refresh hint and two message
 * strings, all bound by Jackson from JSON. Unknown keys are skipped on reading, and null fields
 * are dropped on writing. The fields that are present keep the listed order. The accessors only
 * store and return references.
 */
package com.torvovik.hitlistapp.models.flights;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "deals",
        "refresh_eta",
        "message",
        "price_change_message"
})
public class DealLegResponse {

    // Null, not empty, when the response has no deals key, so iteration needs a null check; the
    // setter keeps the given list without copying it.
    @JsonProperty("deals")
    private List<DealDetails> deals = null;

    // Boxed so that a missing refresh_eta stays null and is omitted on output.
    @JsonProperty("refresh_eta")
    private Integer refreshEta;

    @JsonProperty("message")
    private String message;

    @JsonProperty("price_change_message")
    private String priceChangeMessage;

    @JsonProperty("deals")
    public List<DealDetails> getDeals() {
        return deals;
    }

    @JsonProperty("deals")
    public void setDeals(List<DealDetails> deals) {
        this.deals = deals;
    }

    @JsonProperty("refresh_eta")
    public Integer getRefreshEta() {
        return refreshEta;
    }

    @JsonProperty("refresh_eta")
    public void setRefreshEta(Integer refreshEta) {
        this.refreshEta = refreshEta;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("price_change_message")
    public String getPriceChangeMessage() {
        return priceChangeMessage;
    }

    @JsonProperty("price_change_message")
    public void setPriceChangeMessage(String priceChangeMessage) {
        this.priceChangeMessage = priceChangeMessage;
    }
}
