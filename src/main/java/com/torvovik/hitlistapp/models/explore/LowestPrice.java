/*
 * Holds an amount string and its formatted text from JSON, and reports through isZero whether the
 * amount counts as zero; the formatted text is never parsed.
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
        "amount",
        "formatted"
})
public class LowestPrice implements Serializable {

    // Kept as text; only isZero turns it into a number.
    @JsonProperty("amount")
    private String amount;
    @JsonProperty("formatted")
    private String formatted;

    @JsonProperty("amount")
    public String getAmount() {
        return amount;
    }

    @JsonProperty("amount")
    public void setAmount(String amount) {
        this.amount = amount;
    }

    @JsonProperty("formatted")
    public String getFormatted() {
        return formatted;
    }

    @JsonProperty("formatted")
    public void setFormatted(String formatted) {
        this.formatted = formatted;
    }

    // No fare known: the server sends an amount of 0.
    @JsonIgnore
    public boolean isZero() {
        // Null counts as zero. Otherwise "0.0" parses to 0 and gives true, "99" gives false, and
        // text that is not a number makes Double.parseDouble throw NumberFormatException.
        return amount == null || Double.parseDouble(amount) == 0;
    }
}
