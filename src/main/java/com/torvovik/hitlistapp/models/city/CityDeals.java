/*
 * Holds one page of deals for a city. The results key fills the deals list, next to share texts in
 * Shares and a ProviderFallback object, with paging data from HasMoreResponse. Unknown keys are
 * skipped on read and null fields are dropped on write.
 */
package com.torvovik.hitlistapp.models.city;

import com.torvovik.hitlistapp.models.Deal;
import com.torvovik.hitlistapp.models.HasMoreResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"results", "shares", "more_available", "limit", "offset", "provider_fallback"})
public class CityDeals extends HasMoreResponse {

    // The Java name deals differs from the results key. The field, getter and setter all carry the
    // same @JsonProperty, so a rename must change all three.
    @JsonProperty("results")
    private List<Deal> deals = null;
    @JsonProperty("shares")
    private Shares shares;
    @JsonProperty("provider_fallback")
    private ProviderFallback providerFallback;

    @JsonProperty("results")
    public List<Deal> getDeals() {
        return deals;
    }

    @JsonProperty("results")
    public void setDeals(List<Deal> deals) {
        this.deals = deals;
    }

    @JsonProperty("shares")
    public Shares getShares() {
        return shares;
    }

    @JsonProperty("shares")
    public void setShares(Shares shares) {
        this.shares = shares;
    }

    @JsonProperty("provider_fallback")
    public ProviderFallback getProviderFallback() {
        return providerFallback;
    }

    @JsonProperty("provider_fallback")
    public void setProviderFallback(ProviderFallback providerFallback) {
        this.providerFallback = providerFallback;
    }


}
