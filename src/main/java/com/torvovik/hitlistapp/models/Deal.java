/*
 * Carries one deal entry from the API as parsed by Jackson: identifiers, kind, icon, a name with
 * origin and destination, a display label with its colour, a price, and its age, duration and deal
 * count. Each field is set and read only through its accessor pair under the same JSON name, and
 * the class holds no logic of its own. Serializing a Deal whose price is not null also needs
 * LowestPrice to be Serializable.
 */
package com.torvovik.hitlistapp.models;

import com.torvovik.hitlistapp.models.explore.LowestPrice;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/**
 * Unknown keys are skipped when reading, and null fields are dropped when writing.
 * JsonPropertyOrder fixes the key order of written JSON; any property not listed here would come
 * after the listed ones.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "fid",
        "kind",
        "icon",
        "name",
        "origin",
        "destination",
        "label",
        "label_color",
        "price",
        "age",
        "duration",
        "deals_count"
})
public class Deal implements Serializable {

    // The identifiers are kept as text. By default Jackson also accepts a JSON number here and
    // stores its textual form.
    @JsonProperty("id")
    private String id;
    @JsonProperty("fid")
    private String fid;
    @JsonProperty("kind")
    private String kind;
    @JsonProperty("icon")
    private String icon;
    @JsonProperty("name")
    private String name;
    @JsonProperty("origin")
    private String origin;
    @JsonProperty("destination")
    private String destination;
    @JsonProperty("label")
    private String label;
    // The colour stays a raw string; it is not parsed into a colour value here.
    @JsonProperty("label_color")
    private String labelColor;
    // Holds a nested LowestPrice object, which stays null when the key is absent.
    @JsonProperty("price")
    private LowestPrice price;
    // Age and duration are kept as the strings the API sends and are not turned into time values.
    @JsonProperty("age")
    private String age;
    @JsonProperty("duration")
    private String duration;
    // A boxed Integer, so an absent count stays null rather than 0. Callers that unbox it must
    // check for null first.
    @JsonProperty("deals_count")
    private Integer dealsCount;

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("fid")
    public String getFid() {
        return fid;
    }

    @JsonProperty("fid")
    public void setFid(String fid) {
        this.fid = fid;
    }

    @JsonProperty("kind")
    public String getKind() {
        return kind;
    }

    @JsonProperty("kind")
    public void setKind(String kind) {
        this.kind = kind;
    }

    @JsonProperty("icon")
    public String getIcon() {
        return icon;
    }

    @JsonProperty("icon")
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("origin")
    public String getOrigin() {
        return origin;
    }

    @JsonProperty("origin")
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    @JsonProperty("destination")
    public String getDestination() {
        return destination;
    }

    @JsonProperty("destination")
    public void setDestination(String destination) {
        this.destination = destination;
    }

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @JsonProperty("label_color")
    public String getLabelColor() {
        return labelColor;
    }

    @JsonProperty("label_color")
    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    @JsonProperty("price")
    public LowestPrice getPrice() {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(LowestPrice price) {
        this.price = price;
    }

    @JsonProperty("age")
    public String getAge() {
        return age;
    }

    @JsonProperty("age")
    public void setAge(String age) {
        this.age = age;
    }

    @JsonProperty("duration")
    public String getDuration() {
        return duration;
    }

    @JsonProperty("duration")
    public void setDuration(String duration) {
        this.duration = duration;
    }

    @JsonProperty("deals_count")
    public Integer getDealsCount() {
        return dealsCount;
    }

    @JsonProperty("deals_count")
    public void setDealsCount(Integer dealsCount) {
        this.dealsCount = dealsCount;
    }
}
