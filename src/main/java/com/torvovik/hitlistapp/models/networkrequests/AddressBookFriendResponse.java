/*
 * Jackson fills this from JSON, mapping the "results" array to a list of AddressBookUser and
 * skipping unknown keys. When it is written, a null results list is left out. It extends
 * HasMoreResponse, so any fields declared there sit beside results.
 */
package com.torvovik.hitlistapp.models.networkrequests;

import com.torvovik.hitlistapp.models.HasMoreResponse;
import com.torvovik.hitlistapp.models.user.AddressBookUser;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "results"
})
public class AddressBookFriendResponse extends HasMoreResponse {

    @JsonProperty("results")
    public List<AddressBookUser> results;

    @JsonProperty("results")
    public List<AddressBookUser> getResults() {
        return results;
    }

    @JsonProperty("results")
    public void setResults(List<AddressBookUser> results) {
        this.results = results;
    }
}
