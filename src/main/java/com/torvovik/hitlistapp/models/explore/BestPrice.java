/*
 * Holds one price entry as strings plus a month number read from JSON, and reports through isZero
 * whether the price field holds no usable amount. The three formatted strings are passed through
 * unchanged.
 */
package com.torvovik.hitlistapp.models.explore;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "display_price",
        "formatted",
        "price_formatted",
        "price",
        "month"
})
public class BestPrice implements Serializable {

    @JsonProperty("display_price")
    private String displayPrice;
    @JsonProperty("formatted")
    private String formatted;
    @JsonProperty("price_formatted")
    private String priceFormatted;
    // Kept as a String and only parsed to a number inside isZero.
    @JsonProperty("price")
    private String price;
    // Boxed, so an absent month stays null and is dropped on write.
    @JsonProperty("month")
    private Integer month;

    @JsonProperty("display_price")
    public String getDisplayPrice() {
        return displayPrice;
    }

    @JsonProperty("display_price")
    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    @JsonProperty("formatted")
    public String getFormatted() {
        return formatted;
    }

    @JsonProperty("formatted")
    public void setFormatted(String formatted) {
        this.formatted = formatted;
    }

    @JsonProperty("price_formatted")
    public String getPriceFormatted() {
        return priceFormatted;
    }

    @JsonProperty("price_formatted")
    public void setPriceFormatted(String priceFormatted) {
        this.priceFormatted = priceFormatted;
    }

    @JsonProperty("price")
    public String getPrice() {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(String price) {
        this.price = price;
    }

    @JsonProperty("month")
    public Integer getMonth() {
        return month;
    }

    @JsonProperty("month")
    public void setMonth(Integer month) {
        this.month = month;
    }

    // No fare known: the server sends a price of 0.
    @JsonIgnore
    public boolean isZero() {
        // A null price counts as zero. Otherwise the string is parsed, so "0" or "0.00" gives true
        // and "12.5" gives false, while text that is not a number makes Double.parseDouble throw
        // NumberFormatException. The @JsonIgnore above keeps this out of the JSON as a "zero" key.
        return price == null || Double.parseDouble(price) == 0;
    }
}
