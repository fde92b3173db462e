/*
 * Carries only the do_push and do_email flags; under NON_NULL, a flag left null is not written, so
 * one flag can be sent without the other. Unknown keys are ignored when it is read.
 */
package com.torvovik.hitlistapp.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "do_push",
        "do_email"
})
public class NotificationSettingUpdate {

    // Boxed, so that null means "leave out" rather than false.
    @JsonProperty("do_push")
    private Boolean doPush;
    @JsonProperty("do_email")
    private Boolean doEmail;

    @JsonProperty("do_push")
    public Boolean getDoPush() {
        return doPush;
    }

    @JsonProperty("do_push")
    public void setDoPush(Boolean doPush) {
        this.doPush = doPush;
    }

    @JsonProperty("do_email")
    public Boolean getDoEmail() {
        return doEmail;
    }

    @JsonProperty("do_email")
    public void setDoEmail(Boolean doEmail) {
        this.doEmail = doEmail;
    }

}
