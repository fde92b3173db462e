/*
 * Holds ten share strings from a JSON object, one field per key, each passed straight through its
 * getter and setter with no checks. CityDeals holds one under its shares key. Absent keys stay
 * null and are dropped when written, and unknown keys are skipped. All fields are Strings, so the
 * whole object can be Java-serialized.
 */
package com.torvovik.hitlistapp.models.city;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"social_fb_url", "social_twitter_url", "email_subject", "social_twitter", "social_sms", "email_body", "social_fb_description", "social_fb_pic", "link_url", "social_fb_title"})
public class Shares implements Serializable {

    // First of four social_fb_* keys (url, description, pic, title). The JSON order spreads them
    // out, but each is read and written on its own.
    @JsonProperty("social_fb_url")
    private String socialFbUrl;
    // Pairs by prefix with social_twitter; nothing here checks that both are set.
    @JsonProperty("social_twitter_url")
    private String socialTwitterUrl;
    // Goes with email_body, which is a separate key; either may be null while the other is set.
    @JsonProperty("email_subject")
    private String emailSubject;
    @JsonProperty("social_twitter")
    private String socialTwitter;
    // A single string for the social_sms key, with no companion subject or URL field.
    @JsonProperty("social_sms")
    private String socialSms;
    @JsonProperty("email_body")
    private String emailBody;
    @JsonProperty("social_fb_description")
    private String socialFbDescription;
    // Stored as a plain String like the others; no URL parsing or check happens here.
    @JsonProperty("social_fb_pic")
    private String socialFbPic;
    // The one key with no channel prefix.
    @JsonProperty("link_url")
    private String linkUrl;
    // Last social_fb_* key, placed at the end of the JSON order.
    @JsonProperty("social_fb_title")
    private String socialFbTitle;

    // Each getter and setter repeats its field's @JsonProperty key, so a rename must change all
    // three places or Jackson may see two properties.
    @JsonProperty("social_fb_url")
    public String getSocialFbUrl() {
        return socialFbUrl;
    }

    @JsonProperty("social_fb_url")
    public void setSocialFbUrl(String socialFbUrl) {
        this.socialFbUrl = socialFbUrl;
    }

    @JsonProperty("social_twitter_url")
    public String getSocialTwitterUrl() {
        return socialTwitterUrl;
    }

    @JsonProperty("social_twitter_url")
    public void setSocialTwitterUrl(String socialTwitterUrl) {
        this.socialTwitterUrl = socialTwitterUrl;
    }

    @JsonProperty("email_subject")
    public String getEmailSubject() {
        return emailSubject;
    }

    @JsonProperty("email_subject")
    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    @JsonProperty("social_twitter")
    public String getSocialTwitter() {
        return socialTwitter;
    }

    @JsonProperty("social_twitter")
    public void setSocialTwitter(String socialTwitter) {
        this.socialTwitter = socialTwitter;
    }

    @JsonProperty("social_sms")
    public String getSocialSms() {
        return socialSms;
    }

    @JsonProperty("social_sms")
    public void setSocialSms(String socialSms) {
        this.socialSms = socialSms;
    }

    @JsonProperty("email_body")
    public String getEmailBody() {
        return emailBody;
    }

    @JsonProperty("email_body")
    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    @JsonProperty("social_fb_description")
    public String getSocialFbDescription() {
        return socialFbDescription;
    }

    @JsonProperty("social_fb_description")
    public void setSocialFbDescription(String socialFbDescription) {
        this.socialFbDescription = socialFbDescription;
    }

    @JsonProperty("social_fb_pic")
    public String getSocialFbPic() {
        return socialFbPic;
    }

    @JsonProperty("social_fb_pic")
    public void setSocialFbPic(String socialFbPic) {
        this.socialFbPic = socialFbPic;
    }

    @JsonProperty("link_url")
    public String getLinkUrl() {
        return linkUrl;
    }

    @JsonProperty("link_url")
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @JsonProperty("social_fb_title")
    public String getSocialFbTitle() {
        return socialFbTitle;
    }

    @JsonProperty("social_fb_title")
    public void setSocialFbTitle(String socialFbTitle) {
        this.socialFbTitle = socialFbTitle;
    }


}
