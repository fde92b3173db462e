/*
 * Holds one flight deal as Jackson binds it from JSON: identifiers, origin and destination
 * airports, a price with price bands, departure and return dates in three string forms, display
 * labels, friend counts and samples, outbound and inbound legs, and refresh hints. Every property
 * is a plain field with a getter and setter that store or return the reference unchanged, and
 * nothing is parsed, checked or derived across fields. Unknown JSON keys are ignored on reading,
 * and null fields are omitted on writing. The fields that are present follow the listed order. The
 * class also implements Serializable, which governs how its fields take part in Java
 * serialization.
 */
package com.torvovik.hitlistapp.models.flights;

import com.torvovik.hitlistapp.models.Airport;
import com.torvovik.hitlistapp.models.city.Buttons;
import com.torvovik.hitlistapp.models.city.Shares;
import com.torvovik.hitlistapp.models.explore.LowestPrice;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;

/**
 * Example: a payload with "id", "price_tier": 3 and an undeclared "promo" key sets id and
 * priceTier and drops "promo"; writing that object back emits only "id" then "price_tier", because
 * every other field is null and NON_NULL skips it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "fid",
        "city_id",
        "origin",
        "destination",
        "age",
        "booking_link",
        "price",
        "price_thresholds",
        "price_tier",
        "departure_date",
        "departure_date_formatted",
        "departure_date_dayofweek",
        "return_date",
        "return_date_formatted",
        "return_date_dayofweek",
        "data_provider",
        "label_in_text",
        "label_duration",
        "label_quality",
        "label_color",
        "label_saving",
        "friends_live_count",
        "friends_want_count",
        "friends_been_count",
        "friends_live_sample",
        "friends_want_sample",
        "friends_been_sample",
        "shares",
        "outbound_leg",
        "inbound_leg",
        "outbound_duration",
        "inbound_duration",
        "deals_count",
        "refresh_eta",
        "buttons",
        "detail"
})
public class DealDetails implements Serializable {

    // id and fid are separate string keys; nothing in this class links one to the other or to
    // cityId.
    @JsonProperty("id")
    private String id;
    @JsonProperty("fid")
    private String fid;
    @JsonProperty("city_id")
    private String cityId;
    // Because these fields are not transient, Java serialization of a deal needs the runtime
    // classes of origin, destination, price, shares, buttons and each Flight in the legs to be
    // serializable as well.
    @JsonProperty("origin")
    private Airport origin;
    @JsonProperty("destination")
    private Airport destination;
    // age is kept as the raw string from the payload and is not converted to a number or a
    // duration.
    @JsonProperty("age")
    private String age;
    @JsonProperty("booking_link")
    private String bookingLink;
    // price is a single LowestPrice while priceThresholds is a list of the same type; this class
    // never compares price against the thresholds or computes priceTier from them.
    @JsonProperty("price")
    private LowestPrice price;
    // Null rather than empty when the key is absent, so readers must check before iterating.
    @JsonProperty("price_thresholds")
    private List<LowestPrice> priceThresholds = null;
    // Boxed so that a missing tier stays null and is omitted on output instead of being written as
    // 0.
    @JsonProperty("price_tier")
    private Integer priceTier;
    // Each date arrives as three independent strings (raw, formatted, day of week); none is parsed
    // or derived from another, so changing one through its setter leaves the other two as they
    // were.
    @JsonProperty("departure_date")
    private String departureDate;
    @JsonProperty("departure_date_formatted")
    private String departureDateFormatted;
    @JsonProperty("departure_date_dayofweek")
    private String departureDateDayofweek;
    // When the payload carries no return values, these three stay null and are left out of any
    // JSON written back.
    @JsonProperty("return_date")
    private String returnDate;
    @JsonProperty("return_date_formatted")
    private String returnDateFormatted;
    @JsonProperty("return_date_dayofweek")
    private String returnDateDayofweek;
    @JsonProperty("data_provider")
    private String dataProvider;
    // The label strings are stored verbatim; labelColor, for instance, is not checked against any
    // colour format.
    @JsonProperty("label_in_text")
    private String labelInText;
    @JsonProperty("label_duration")
    private String labelDuration;
    @JsonProperty("label_quality")
    private String labelQuality;
    @JsonProperty("label_color")
    private String labelColor;
    @JsonProperty("label_saving")
    private String labelSaving;
    // Friend counts are boxed and independent of the sample lists below: a count of 5 does not
    // imply a sample of 5 entries, and nothing here keeps the two consistent.
    @JsonProperty("friends_live_count")
    private Integer friendsLiveCount;
    @JsonProperty("friends_want_count")
    private Integer friendsWantCount;
    @JsonProperty("friends_been_count")
    private Integer friendsBeenCount;
    // transient keeps the three sample lists out of Java serialization, so after an instance is
    // deserialized that way they are null, while Jackson still reads and writes them through the
    // annotated getter and setter. Elements are typed Object, so Jackson fills them with generic
    // maps, lists, strings or numbers.
    @JsonProperty("friends_live_sample")
    private transient List<Object> friendsLiveSample = null;
    @JsonProperty("friends_want_sample")
    private transient List<Object> friendsWantSample = null;
    @JsonProperty("friends_been_sample")
    private transient List<Object> friendsBeenSample = null;
    @JsonProperty("shares")
    private Shares shares;
    // Each leg is an ordered list of Flight entries as given in the payload, null rather than
    // empty when absent; the two legs are independent, so inboundLeg can be null while outboundLeg
    // is set.
    @JsonProperty("outbound_leg")
    private List<Flight> outboundLeg = null;
    @JsonProperty("inbound_leg")
    private List<Flight> inboundLeg = null;
    // Durations are free-form strings and are not computed from the Flight entries in the legs.
    @JsonProperty("outbound_duration")
    private String outboundDuration;
    @JsonProperty("inbound_duration")
    private String inboundDuration;
    // dealsCount and refreshEta are boxed so that missing values stay null; refreshEta shares its
    // key with the field in DealLegResponse, but this code does not link the two.
    @JsonProperty("deals_count")
    private Integer dealsCount;
    @JsonProperty("refresh_eta")
    private Integer refreshEta;
    @JsonProperty("buttons")
    private Buttons buttons;
    @JsonProperty("detail")
    private String detail;

    // Field, getter and setter all carry the same @JsonProperty name, so renaming a key means
    // changing all three annotations together so they keep naming one property.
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

    @JsonProperty("city_id")
    public String getCityId() {
        return cityId;
    }

    @JsonProperty("city_id")
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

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

    @JsonProperty("age")
    public String getAge() {
        return age;
    }

    @JsonProperty("age")
    public void setAge(String age) {
        this.age = age;
    }

    @JsonProperty("booking_link")
    public String getBookingLink() {
        return bookingLink;
    }

    @JsonProperty("booking_link")
    public void setBookingLink(String bookingLink) {
        this.bookingLink = bookingLink;
    }

    @JsonProperty("price")
    public LowestPrice getPrice() {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(LowestPrice price) {
        this.price = price;
    }

    @JsonProperty("price_thresholds")
    public List<LowestPrice> getPriceThresholds() {
        return priceThresholds;
    }

    @JsonProperty("price_thresholds")
    public void setPriceThresholds(List<LowestPrice> priceThresholds) {
        this.priceThresholds = priceThresholds;
    }

    @JsonProperty("price_tier")
    public Integer getPriceTier() {
        return priceTier;
    }

    @JsonProperty("price_tier")
    public void setPriceTier(Integer priceTier) {
        this.priceTier = priceTier;
    }

    @JsonProperty("departure_date")
    public String getDepartureDate() {
        return departureDate;
    }

    @JsonProperty("departure_date")
    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    @JsonProperty("departure_date_formatted")
    public String getDepartureDateFormatted() {
        return departureDateFormatted;
    }

    @JsonProperty("departure_date_formatted")
    public void setDepartureDateFormatted(String departureDateFormatted) {
        this.departureDateFormatted = departureDateFormatted;
    }

    @JsonProperty("departure_date_dayofweek")
    public String getDepartureDateDayofweek() {
        return departureDateDayofweek;
    }

    @JsonProperty("departure_date_dayofweek")
    public void setDepartureDateDayofweek(String departureDateDayofweek) {
        this.departureDateDayofweek = departureDateDayofweek;
    }

    @JsonProperty("return_date")
    public String getReturnDate() {
        return returnDate;
    }

    @JsonProperty("return_date")
    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    @JsonProperty("return_date_formatted")
    public String getReturnDateFormatted() {
        return returnDateFormatted;
    }

    @JsonProperty("return_date_formatted")
    public void setReturnDateFormatted(String returnDateFormatted) {
        this.returnDateFormatted = returnDateFormatted;
    }

    @JsonProperty("return_date_dayofweek")
    public String getReturnDateDayofweek() {
        return returnDateDayofweek;
    }

    @JsonProperty("return_date_dayofweek")
    public void setReturnDateDayofweek(String returnDateDayofweek) {
        this.returnDateDayofweek = returnDateDayofweek;
    }

    @JsonProperty("data_provider")
    public String getDataProvider() {
        return dataProvider;
    }

    @JsonProperty("data_provider")
    public void setDataProvider(String dataProvider) {
        this.dataProvider = dataProvider;
    }

    @JsonProperty("label_in_text")
    public String getLabelInText() {
        return labelInText;
    }

    @JsonProperty("label_in_text")
    public void setLabelInText(String labelInText) {
        this.labelInText = labelInText;
    }

    @JsonProperty("label_duration")
    public String getLabelDuration() {
        return labelDuration;
    }

    @JsonProperty("label_duration")
    public void setLabelDuration(String labelDuration) {
        this.labelDuration = labelDuration;
    }

    @JsonProperty("label_quality")
    public String getLabelQuality() {
        return labelQuality;
    }

    @JsonProperty("label_quality")
    public void setLabelQuality(String labelQuality) {
        this.labelQuality = labelQuality;
    }

    @JsonProperty("label_color")
    public String getLabelColor() {
        return labelColor;
    }

    @JsonProperty("label_color")
    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    @JsonProperty("label_saving")
    public String getLabelSaving() {
        return labelSaving;
    }

    @JsonProperty("label_saving")
    public void setLabelSaving(String labelSaving) {
        this.labelSaving = labelSaving;
    }

    @JsonProperty("friends_live_count")
    public Integer getFriendsLiveCount() {
        return friendsLiveCount;
    }

    @JsonProperty("friends_live_count")
    public void setFriendsLiveCount(Integer friendsLiveCount) {
        this.friendsLiveCount = friendsLiveCount;
    }

    @JsonProperty("friends_want_count")
    public Integer getFriendsWantCount() {
        return friendsWantCount;
    }

    @JsonProperty("friends_want_count")
    public void setFriendsWantCount(Integer friendsWantCount) {
        this.friendsWantCount = friendsWantCount;
    }

    @JsonProperty("friends_been_count")
    public Integer getFriendsBeenCount() {
        return friendsBeenCount;
    }

    @JsonProperty("friends_been_count")
    public void setFriendsBeenCount(Integer friendsBeenCount) {
        this.friendsBeenCount = friendsBeenCount;
    }

    // Returns the stored list reference itself, so changes the caller makes to it show up in this
    // object.
    @JsonProperty("friends_live_sample")
    public List<Object> getFriendsLiveSample() {
        return friendsLiveSample;
    }

    @JsonProperty("friends_live_sample")
    public void setFriendsLiveSample(List<Object> friendsLiveSample) {
        this.friendsLiveSample = friendsLiveSample;
    }

    @JsonProperty("friends_want_sample")
    public List<Object> getFriendsWantSample() {
        return friendsWantSample;
    }

    @JsonProperty("friends_want_sample")
    public void setFriendsWantSample(List<Object> friendsWantSample) {
        this.friendsWantSample = friendsWantSample;
    }

    @JsonProperty("friends_been_sample")
    public List<Object> getFriendsBeenSample() {
        return friendsBeenSample;
    }

    @JsonProperty("friends_been_sample")
    public void setFriendsBeenSample(List<Object> friendsBeenSample) {
        this.friendsBeenSample = friendsBeenSample;
    }

    @JsonProperty("shares")
    public Shares getShares() {
        return shares;
    }

    @JsonProperty("shares")
    public void setShares(Shares shares) {
        this.shares = shares;
    }

    @JsonProperty("outbound_leg")
    public List<Flight> getOutboundLeg() {
        return outboundLeg;
    }

    // Stores the caller's list without copying it, so later changes to that list alter this deal's
    // outbound leg.
    @JsonProperty("outbound_leg")
    public void setOutboundLeg(List<Flight> outboundLeg) {
        this.outboundLeg = outboundLeg;
    }

    @JsonProperty("inbound_leg")
    public List<Flight> getInboundLeg() {
        return inboundLeg;
    }

    @JsonProperty("inbound_leg")
    public void setInboundLeg(List<Flight> inboundLeg) {
        this.inboundLeg = inboundLeg;
    }

    @JsonProperty("outbound_duration")
    public String getOutboundDuration() {
        return outboundDuration;
    }

    @JsonProperty("outbound_duration")
    public void setOutboundDuration(String outboundDuration) {
        this.outboundDuration = outboundDuration;
    }

    @JsonProperty("inbound_duration")
    public String getInboundDuration() {
        return inboundDuration;
    }

    @JsonProperty("inbound_duration")
    public void setInboundDuration(String inboundDuration) {
        this.inboundDuration = inboundDuration;
    }

    @JsonProperty("deals_count")
    public Integer getDealsCount() {
        return dealsCount;
    }

    @JsonProperty("deals_count")
    public void setDealsCount(Integer dealsCount) {
        this.dealsCount = dealsCount;
    }

    // Null when the payload had no refresh_eta, so callers that unbox to int must check first to
    // avoid a NullPointerException.
    @JsonProperty("refresh_eta")
    public Integer getRefreshEta() {
        return refreshEta;
    }

    @JsonProperty("refresh_eta")
    public void setRefreshEta(Integer refreshEta) {
        this.refreshEta = refreshEta;
    }

    @JsonProperty("buttons")
    public Buttons getButtons() {
        return buttons;
    }

    @JsonProperty("buttons")
    public void setButtons(Buttons buttons) {
        this.buttons = buttons;
    }

    @JsonProperty("detail")
    public String getDetail() {
        return detail;
    }

    // Accepts null, which clears the field and removes "detail" from any JSON written afterwards.
    @JsonProperty("detail")
    public void setDetail(String detail) {
        this.detail = detail;
    }
}
