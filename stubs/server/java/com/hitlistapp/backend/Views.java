// Part of the stand-in for the Hitlist REST backend (see BackendServer); it never ships in the app.
package com.hitlistapp.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The JSON shapes of the app's models, built for one viewer (prices in the viewer's currency, follows...). */
class Views {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MMM d", Locale.US);
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    final Store store;
    final Deals deals;
    private final ObjectMapper mapper;

    Views(Store store) {
        this.store = store;
        this.deals = new Deals(store);
        this.mapper = store.mapper;
    }

    ObjectNode object() {
        return mapper.createObjectNode();
    }

    ArrayNode array() {
        return mapper.createArrayNode();
    }

    ObjectNode detail(String detail) {
        ObjectNode reply = object();
        reply.put("detail", detail);
        return reply;
    }

    /** One page of a list, as the app's HasMoreResponse subclasses read it. */
    ObjectNode page(List<? extends JsonNode> items, int offset, int limit) {
        ObjectNode page = object();
        ArrayNode results = page.putArray("results");
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
            results.add(items.get(i));
        }
        page.put("more_available", offset + limit < items.size());
        page.put("offset", offset);
        page.put("limit", limit);
        return page;
    }

    String media(String name) {
        return store.mediaBase + name + ".png";
    }

    ObjectNode photo(String name) {
        ObjectNode photo = object();
        photo.put("thumb", media(name) + "?size=thumb");
        photo.put("details", media(name));
        photo.put("bannercard", media(name) + "?size=card");
        photo.put("citation", "Placeholder photo");
        photo.put("link", media(name));
        return photo;
    }

    ArrayNode photos(JsonNode city) {
        ArrayNode photos = array();
        for (JsonNode name : city.path("photos")) {
            photos.add(photo(name.asText()));
        }
        return photos;
    }

    // ---- prices ----

    private JsonNode currency(Store.Account viewer) {
        JsonNode currency = viewer == null ? null : store.currencies.get(viewer.setting("currency"));
        return currency == null ? store.currencies.get("USD") : currency;
    }

    /** A seeded price (in US dollars) in the viewer's currency. */
    long amount(Store.Account viewer, double usd) {
        return Math.round(usd * currency(viewer).get("rate").asDouble());
    }

    String formatted(Store.Account viewer, double usd) {
        return currency(viewer).get("symbol").asText() + String.format(Locale.US, "%,d", amount(viewer, usd));
    }

    ObjectNode lowestPrice(Store.Account viewer, double usd) {
        ObjectNode price = object();
        price.put("amount", String.valueOf(amount(viewer, usd)));
        price.put("formatted", formatted(viewer, usd));
        return price;
    }

    ObjectNode bestPrice(Store.Account viewer, double usd, Integer month) {
        ObjectNode price = object();
        price.put("display_price", formatted(viewer, usd));
        price.put("formatted", formatted(viewer, usd));
        price.put("price", String.valueOf(amount(viewer, usd)));
        price.put("price_formatted", formatted(viewer, usd));
        if (month != null) {
            price.put("month", month);
        }
        return price;
    }

    static ObjectNode cheapest(List<ObjectNode> deals) {
        ObjectNode cheapest = null;
        for (ObjectNode deal : deals) {
            if (cheapest == null || deal.get("price").asInt() < cheapest.get("price").asInt()) {
                cheapest = deal;
            }
        }
        return cheapest;
    }

    /** lowest_price and best_price of an explore card, from the cheapest of its deals. */
    private void putPrices(ObjectNode card, Store.Account viewer, List<ObjectNode> deals) {
        ObjectNode cheapest = cheapest(deals);
        if (cheapest != null) {
            card.set("lowest_price", lowestPrice(viewer, cheapest.get("price").asDouble()));
            card.set("best_price", bestPrice(viewer, cheapest.get("price").asDouble(), null));
        }
    }

    // ---- places ----

    ObjectNode airport(String iata) {
        ObjectNode seed = store.airports.get(iata);
        ObjectNode airport = seed.deepCopy();
        airport.remove("city");
        airport.put("location", seed.get("city_name").asText() + ", " + seed.get("country_name").asText());
        JsonNode city = store.cities.get(seed.path("city").asText());
        if (city != null) {
            airport.put("city_image", media(city.get("photos").get(0).asText()));
            airport.set("city_photos", photos(city));
        }
        return airport;
    }

    /**
     * A city in the union of the app's City, HitlistCity and ExploreContent shapes. cityDeals are the
     * deals to count and price it by; null takes every deal from the viewer's airports to it.
     */
    ObjectNode city(JsonNode seed, Store.Account viewer, List<ObjectNode> cityDeals) {
        String canonical = seed.get("canonical_name").asText();
        if (cityDeals == null) {
            cityDeals = deals.find(viewer, deals.query().to(Collections.singleton(canonical)));
        }
        ObjectNode city = object();
        city.put("id", seed.get("id").asInt());
        city.put("canonical_name", canonical);
        city.put("slug", canonical);
        city.put("display_name", seed.get("city_name").asText());
        city.put("city_name", seed.get("city_name").asText());
        city.put("city_display_name", seed.get("city_name").asText());
        city.put("country_display_name", seed.get("country_name").asText());
        city.put("country", seed.get("country").asText());
        city.put("title", seed.get("city_name").asText());
        city.put("subtitle", seed.get("country_name").asText());
        city.put("description", seed.get("description").asText());
        city.put("caption", seed.get("description").asText());
        city.put("latitude", seed.get("latitude").asDouble());
        city.put("longitude", seed.get("longitude").asDouble());
        city.put("primary_airport", seed.get("primary_airport").asText());
        city.put("map_alt", "Map of " + seed.get("city_name").asText());
        city.put("no_map", false);
        ArrayNode photos = photos(seed);
        city.set("photos", photos);
        city.put("photo", photos.get(0).get("bannercard").asText());
        city.put("photo_citation", "Placeholder photo");
        Set<String> alliances = new LinkedHashSet<>();
        for (JsonNode carrier : seed.path("carriers")) {
            JsonNode alliance = alliance(store.carriers.get(carrier.asText()).path("alliance").asInt());
            if (alliance != null) {
                alliances.add(alliance.get("name").asText());
            }
        }
        ArrayNode tags = city.putArray("tags");
        for (String alliance : alliances) {
            tags.add(alliance);
        }
        ObjectNode buttons = city.putObject("buttons");
        buttons.put("show_airbnb", false);
        buttons.put("show_hotels_tonight", seed.path("hotels_tonight").asBoolean());
        JsonNode hotel = cheapestHotel(seed);
        if (hotel != null) {
            ObjectNode banner = city.putArray("banners").addObject();
            banner.put("title", "Stay at " + hotel.get("name").asText());
            banner.put("banner", media(hotel.get("photo").asText()) + "?size=card");
            banner.put("link", hotelLink(hotel));
            banner.put("link_display", formatted(viewer, hotel.get("price").asDouble()));
        }
        city.set("shares", shares(seed.get("city_name").asText(), "https://links.example/city?id=" + canonical));
        city.put("count", cityDeals.size());
        city.put("is_hidden", false);
        putPrices(city, viewer, cityDeals);
        if (city.has("lowest_price")) {
            city.set("price", city.get("lowest_price"));
        }
        city.set("user_status", userStatus(viewer, canonical));
        List<Store.Account> friends = friendsAt(viewer, canonical, true, true);
        city.put("friends_count", friends.size());
        ArrayNode sample = city.putArray("friends_sample");
        for (int i = 0; i < Math.min(3, friends.size()); i++) {
            sample.add(friend(friends.get(i), viewer));
        }
        return city;
    }

    ObjectNode userStatus(Store.Account viewer, String city) {
        ObjectNode status = object();
        status.put("status", viewer.status.containsKey(city) ? viewer.status.get(city) : "n");
        status.put("been_there", viewer.been.contains(city));
        return status;
    }

    /** The accounts the viewer follows that want to go to the city and/or have been there. */
    List<Store.Account> friendsAt(Store.Account viewer, String city, boolean want, boolean been) {
        List<Store.Account> friends = new ArrayList<>();
        for (Integer id : viewer.following) {
            Store.Account friend = store.accounts.get(id);
            if ((want && friend.wants(city)) || (been && friend.been.contains(city))) {
                friends.add(friend);
            }
        }
        return friends;
    }

    JsonNode alliance(int id) {
        for (JsonNode alliance : store.alliances) {
            if (alliance.get("id").asInt() == id) {
                return alliance;
            }
        }
        return null;
    }

    ObjectNode carrier(String iata) {
        ObjectNode carrier = object();
        carrier.put("iata_code", iata);
        carrier.put("name", store.carriers.get(iata).get("name").asText());
        carrier.put("logo", media("carrier-" + iata));
        return carrier;
    }

    private JsonNode cheapestHotel(JsonNode city) {
        JsonNode cheapest = null;
        for (JsonNode hotel : city.path("hotels")) {
            if (cheapest == null || hotel.get("price").asInt() < cheapest.get("price").asInt()) {
                cheapest = hotel;
            }
        }
        return cheapest;
    }

    String hotelLink(JsonNode hotel) {
        return "https://links.example/hotels/" + hotel.get("photo").asText();
    }

    ObjectNode shares(String title, String url) {
        ObjectNode shares = object();
        shares.put("link_url", url);
        shares.put("email_subject", title + " on Hitlist");
        shares.put("email_body", title + " on Hitlist: " + url);
        shares.put("social_sms", title + " " + url);
        shares.put("social_twitter", title + " on Hitlist");
        shares.put("social_twitter_url", url);
        shares.put("social_fb_url", url);
        shares.put("social_fb_title", title);
        shares.put("social_fb_description", title + " on Hitlist");
        shares.put("social_fb_pic", media("share"));
        return shares;
    }

    /** A country (iso_code "FR") or continent (iso_code "EU") of the seeded cities, as the Country model. */
    ObjectNode region(String key, String code) {
        ObjectNode region = object();
        int count = 0;
        for (ObjectNode city : store.cities.values()) {
            if (city.get(key).asText().equals(code)) {
                if (count++ == 0) {
                    region.put("iso_code", code);
                    region.put("slug", code.toLowerCase(Locale.US));
                    region.put("name", city.get(key + "_name").asText());
                    region.put("icon", media("flag-" + code.toLowerCase(Locale.US)));
                    region.putArray("card").add(photo(city.get("photos").get(0).asText()));
                    region.put("continent", city.get("continent").asText());
                }
            }
        }
        if (count == 0) {
            throw new HttpError(404, "No such place: " + code);
        }
        region.put("destinations_count", count);
        return region;
    }

    // ---- deals ----

    private static String label(JsonNode deal) {
        double saving = Deals.saving(deal);
        return saving >= 0.5 ? "Spectacular" : saving >= 0.4 ? "Great" : "Good";
    }

    private static String labelColor(JsonNode deal) {
        double saving = Deals.saving(deal);
        return saving >= 0.5 ? "#4bd964" : saving >= 0.4 ? "#5ac8fa" : "#ff9500";
    }

    private static String age(long hours) {
        return hours < 1 ? "just now" : hours < 24 ? hours + "h ago" : hours / 24 + "d ago";
    }

    private static String nights(JsonNode deal) {
        int nights = deal.get("nights").asInt();
        return nights + (nights == 1 ? " night" : " nights");
    }

    /** The other deals from the same airport to the same city. */
    List<ObjectNode> sameRoute(JsonNode deal) {
        List<ObjectNode> route = new ArrayList<>();
        for (ObjectNode other : store.deals.values()) {
            if (other.get("from").equals(deal.get("from")) && deals.city(other).equals(deals.city(deal))) {
                route.add(other);
            }
        }
        return route;
    }

    /** A deal row (the Deal model). */
    ObjectNode deal(JsonNode seed, Store.Account viewer) {
        ObjectNode deal = object();
        deal.put("id", seed.get("id").asText());
        deal.put("fid", seed.get("id").asText());
        deal.put("kind", "fixed");
        deal.put("icon", media("carrier-" + seed.get("carrier").asText()));
        deal.put("name", DAY.format(deals.departs(seed)) + " – " + DAY.format(deals.returns(seed)));
        deal.put("origin", seed.get("from").asText());
        deal.put("destination", seed.get("to").asText());
        deal.put("label", label(seed));
        deal.put("label_color", labelColor(seed));
        deal.set("price", lowestPrice(viewer, seed.get("price").asDouble()));
        deal.put("age", age(seed.get("hours_ago").asLong()));
        deal.put("duration", nights(seed));
        deal.put("deals_count", sameRoute(seed).size() - 1);
        return deal;
    }

    /** A deal with its flights (the DealDetails model). */
    ObjectNode dealDetails(JsonNode seed, Store.Account viewer) {
        String city = deals.city(seed);
        int savingPercent = (int) Math.round(Deals.saving(seed) * 100);
        ObjectNode details = object();
        details.put("id", seed.get("id").asText());
        details.put("fid", seed.get("id").asText());
        details.put("city_id", city);
        details.set("origin", airport(seed.get("from").asText()));
        details.set("destination", airport(seed.get("to").asText()));
        details.put("age", age(seed.get("hours_ago").asLong()));
        details.put("booking_link", "https://links.example/book/" + seed.get("id").asText() + "?currency="
                + currency(viewer).get("code").asText());
        details.set("price", lowestPrice(viewer, seed.get("price").asDouble()));
        ArrayNode thresholds = details.putArray("price_thresholds");
        for (double share : new double[]{0.6, 0.5, 0.4}) {
            thresholds.add(lowestPrice(viewer, seed.get("usual").asDouble() * share));
        }
        details.put("price_tier", savingPercent >= 50 ? 2 : savingPercent >= 40 ? 1 : 0);
        putDate(details, "departure_date", deals.departs(seed));
        putDate(details, "return_date", deals.returns(seed));
        details.put("data_provider", seed.get("provider").asText());
        details.put("label_in_text", savingPercent + "% below the usual price");
        details.put("label_duration", nights(seed));
        details.put("label_quality", label(seed));
        details.put("label_color", labelColor(seed));
        details.put("label_saving", "Save " + savingPercent + "%");
        String[] kinds = {"live", "want", "been"};
        for (int i = 0; i < kinds.length; i++) {
            List<Store.Account> friends = i == 0 ? friendsLivingIn(viewer, city) : friendsAt(viewer, city, i == 1, i == 2);
            details.put("friends_" + kinds[i] + "_count", friends.size());
            ArrayNode sample = details.putArray("friends_" + kinds[i] + "_sample");
            for (Store.Account friend : friends) {
                sample.add(friend(friend, viewer));
            }
        }
        details.set("shares", shares(store.cities.get(city).get("city_name").asText() + " from "
                + formatted(viewer, seed.get("price").asDouble()), "https://links.example/flight_details?id=" + seed.get("id").asText()));
        int hour = 6 + seed.get("id").asInt() * 5 % 14;
        details.set("outbound_leg", flights(seed, seed.get("from").asText(), seed.get("to").asText(),
                deals.departs(seed).atTime(hour, 5)));
        details.set("inbound_leg", flights(seed, seed.get("to").asText(), seed.get("from").asText(),
                deals.returns(seed).atTime(9 + seed.get("id").asInt() * 3 % 12, 40)));
        details.put("outbound_duration", legDuration(details.get("outbound_leg")));
        details.put("inbound_duration", legDuration(details.get("inbound_leg")));
        details.put("deals_count", sameRoute(seed).size() - 1);
        details.put("refresh_eta", 0);
        ObjectNode buttons = details.putObject("buttons");
        buttons.put("show_airbnb", false);
        buttons.put("show_hotels_tonight", store.cities.get(city).path("hotels_tonight").asBoolean());
        return details;
    }

    List<Store.Account> friendsLivingIn(Store.Account viewer, String city) {
        List<Store.Account> friends = new ArrayList<>();
        for (Integer id : viewer.following) {
            Store.Account friend = store.accounts.get(id);
            if (friend.airport() != null && city.equals(store.airports.get(friend.airport()).path("city").asText(null))) {
                friends.add(friend);
            }
        }
        return friends;
    }

    private void putDate(ObjectNode node, String key, LocalDate date) {
        node.put(key, date.toString());
        node.put(key + "_formatted", DAY.format(date));
        node.put(key + "_dayofweek", date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
    }

    /** The flights of one way: direct, or through the deal's "via" airport after a 95 minute stop. */
    private ArrayNode flights(JsonNode deal, String from, String to, LocalDateTime departs) {
        ArrayNode flights = array();
        String via = deal.path("via").asText(null);
        if (via == null) {
            flights.add(flight(deal, from, to, departs));
        } else {
            ObjectNode first = flight(deal, from, via, departs);
            flights.add(first);
            LocalDateTime landed = LocalDateTime.parse(first.get("arrival_datetime").asText(), DATE_TIME);
            flights.add(flight(deal, via, to, landed.plusMinutes(95)));
        }
        return flights;
    }

    private ObjectNode flight(JsonNode deal, String from, String to, LocalDateTime departs) {
        long minutes = flightMinutes(from, to);
        ObjectNode flight = object();
        flight.set("origin", airport(from));
        flight.set("destination", airport(to));
        String carrier = deal.get("carrier").asText();
        flight.set("carrier", carrier(carrier));
        if (store.carriers.get(carrier).has("alliance")) {
            flight.put("alliance", store.carriers.get(carrier).get("alliance").asInt());
        }
        flight.put("departure_datetime", DATE_TIME.format(departs));
        flight.put("arrival_datetime", DATE_TIME.format(departs.plusMinutes(minutes)));
        flight.put("duration", hoursMinutes(minutes));
        return flight;
    }

    /** 40 minutes on the ground plus 820 km an hour in the air, in 5 minute steps. */
    long flightMinutes(String from, String to) {
        JsonNode a = store.airports.get(from);
        JsonNode b = store.airports.get(to);
        double km = distanceKm(a.get("latitude").asDouble(), a.get("longitude").asDouble(),
                b.get("latitude").asDouble(), b.get("longitude").asDouble());
        return Math.round((40 + km / 820 * 60) / 5) * 5;
    }

    private String legDuration(JsonNode flights) {
        LocalDateTime start = LocalDateTime.parse(flights.get(0).get("departure_datetime").asText(), DATE_TIME);
        LocalDateTime end = LocalDateTime.parse(flights.get(flights.size() - 1).get("arrival_datetime").asText(), DATE_TIME);
        return hoursMinutes(java.time.Duration.between(start, end).toMinutes());
    }

    private static String hoursMinutes(long minutes) {
        return minutes / 60 + "h " + minutes % 60 + "m";
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- people ----

    /** The User model: all of it for the account itself, the public part for anyone else. */
    ObjectNode user(Store.Account account, Store.Account viewer) {
        boolean own = viewer != null && viewer.id == account.id;
        ObjectNode user = object();
        user.put("id", account.id);
        user.put("username", "user" + account.id);
        user.put("first_name", account.setting("first_name"));
        user.put("last_name", account.setting("last_name"));
        user.put("headline", account.setting("headline"));
        user.put("profile_url", "https://links.example/userProfile?id=" + account.id);
        user.put("profile_picture", media("avatar-" + account.id));
        user.put("profile_picture_thumb", media("avatar-" + account.id) + "?size=thumb");
        user.put("followers", store.followers(account).size());
        user.put("following", account.following.size());
        user.put("is_following", viewer != null && viewer.following.contains(account.id));
        user.put("is_registered", account.registered);
        user.put("access_token_expired", false);
        user.put("points", store.points(account));
        user.put("my_invites_accepted", store.invitesAccepted(account));
        if (own) {
            user.put("email", account.email);
            user.set("settings", settings(account));
            if (account.airport() != null) {
                user.set("airport", airport(account.airport()));
            }
            if (account.facebookId != null) {
                ObjectNode profile = user.putObject("profile");
                profile.put("facebook_id", account.facebookId);
                profile.put("facebook_name", account.name());
                profile.put("facebook_username", "user" + account.id);
                for (String key : new String[]{"pic", "pic_big", "pic_square", "pic_small", "profile_picture", "profile_picture_thumb"}) {
                    profile.put(key, media("avatar-" + account.id));
                }
            }
            if (account.googleId != null) {
                ObjectNode profile = user.putObject("google_profile");
                profile.put("google_id", account.googleId);
                profile.put("google_name", account.name());
                profile.put("pic", media("avatar-" + account.id));
                profile.put("locale", "en");
            }
        }
        return user;
    }

    ObjectNode settings(Store.Account account) {
        ObjectNode settings = account.settings.deepCopy();
        settings.put("currency_name", currency(account).get("title").asText());
        return settings;
    }

    /** A person in a friends list (the AddressBookUser model). */
    ObjectNode friend(Store.Account account, Store.Account viewer) {
        ObjectNode friend = object();
        friend.put("id", account.id);
        friend.put("name", account.name());
        friend.put("headline", account.setting("headline"));
        friend.put("pic_small", media("avatar-" + account.id) + "?size=thumb");
        friend.put("is_following", viewer.following.contains(account.id));
        return friend;
    }

    List<JsonNode> friends(Iterable<Integer> ids, Store.Account viewer) {
        List<JsonNode> friends = new ArrayList<>();
        for (Integer id : ids) {
            friends.add(friend(store.accounts.get(id), viewer));
        }
        return friends;
    }

    // ---- trips and lists ----

    /** Where a trip goes, in words. */
    String destination(JsonNode criteria) {
        if (criteria.hasNonNull("flights_to_city")) {
            return store.city(criteria.get("flights_to_city").asText()).get("city_name").asText();
        } else if (criteria.hasNonNull("flights_to_country")) {
            return region("country", criteria.get("flights_to_country").asText()).get("name").asText();
        } else if (criteria.hasNonNull("flights_to_continent")) {
            return region("continent", criteria.get("flights_to_continent").asText()).get("name").asText();
        } else if (criteria.hasNonNull("flights_to_list")) {
            return store.list(criteria.get("flights_to_list").asText()).get("title").asText();
        }
        return "Anywhere";
    }

    /** A trip as the ExploreContent model. */
    ObjectNode trip(Store.Trip trip, Store.Account viewer) {
        Store.Account owner = store.accounts.get(trip.owner);
        List<ObjectNode> tripDeals = deals.find(viewer, deals.query().trip(trip.criteria));
        Map<String, List<ObjectNode>> cities = deals.byCity(tripDeals);
        Set<String> destinations = deals.tripCities(trip.criteria);
        String where = destination(trip.criteria);
        ObjectNode card = object();
        card.put("id", trip.id);
        card.put("title", trip.criteria.get("title").asText());
        card.put("subtitle", where);
        card.put("description", owner.name() + "'s trip to " + where);
        if (trip.criteria.hasNonNull("flights_to_city")) {
            card.put("destination_city", trip.criteria.get("flights_to_city").asText());
        }
        card.put("destinations_count", cities.size());
        card.put("friends_count", trip.followers.size());
        card.put("is_owner", owner.id == viewer.id);
        card.put("is_following", trip.followers.contains(viewer.id));
        String photoCity = !cities.isEmpty() ? cities.keySet().iterator().next()
                : destinations != null && !destinations.isEmpty() ? destinations.iterator().next() : null;
        if (photoCity != null) {
            ArrayNode photos = photos(store.cities.get(photoCity));
            card.set("photos", photos);
            card.put("photo", photos.get(0).get("bannercard").asText());
            card.put("photo_citation", "Placeholder photo");
        }
        putPrices(card, viewer, tripDeals);
        card.put("source_name", owner.name());
        card.put("source_label", "Trip by");
        card.put("source_link", "https://links.example/userProfile?id=" + owner.id);
        card.put("source_link_display", owner.name());
        card.put("source_photo", media("avatar-" + owner.id) + "?size=thumb");
        putSearchLink(card, viewer);
        return card;
    }

    private void putSearchLink(ObjectNode card, Store.Account viewer) {
        if (viewer.airport() != null) {
            card.put("search_link", "https://www.skyscanner.net/transport/flights-from/" + viewer.airport());
            card.put("search_link_label", "Search all flights");
        }
    }

    ObjectNode targetTrip(Store.Trip trip) {
        ObjectNode target = object();
        target.put("id", trip.id);
        target.put("title", trip.criteria.get("title").asText());
        target.put("subtitle", destination(trip.criteria));
        target.put("description", store.accounts.get(trip.owner).name() + "'s trip to " + destination(trip.criteria));
        if (trip.criteria.hasNonNull("flights_to_city")) {
            target.put("destination_city", trip.criteria.get("flights_to_city").asText());
        }
        return target;
    }

    /** A curated list as the ExploreContent model. */
    ObjectNode list(JsonNode seed, Store.Account viewer) {
        Set<String> cities = new LinkedHashSet<>();
        for (JsonNode city : seed.get("cities")) {
            cities.add(city.asText());
        }
        ObjectNode card = targetList(seed);
        card.put("description", seed.get("description").asText());
        card.putArray("photos").add(photo(seed.get("photo").asText()));
        card.put("photo_citation", "Placeholder photo");
        card.put("photo_link", media(seed.get("photo").asText()));
        card.put("destinations_count", cities.size());
        putPrices(card, viewer, deals.find(viewer, deals.query().to(cities)));
        JsonNode curator = seed.get("curator");
        card.put("source_name", curator.get("name").asText());
        card.put("source_label", curator.get("label").asText());
        card.put("source_link", curator.get("link").asText());
        card.put("source_link_display", curator.get("link_display").asText());
        card.put("source_photo", media(curator.get("photo").asText()));
        if (seed.has("links")) {
            card.set("links", seed.get("links"));
        }
        putSearchLink(card, viewer);
        return card;
    }

    /** A list as the ExploreList model. */
    ObjectNode targetList(JsonNode seed) {
        ObjectNode target = object();
        target.put("id", seed.get("id").asInt());
        target.put("title", seed.get("title").asText());
        target.put("subtitle", seed.get("subtitle").asText());
        target.put("photo", media(seed.get("photo").asText()) + "?size=card");
        return target;
    }

    // ---- notifications ----

    ObjectNode note(Store.Note note, Store.Account viewer) {
        ObjectNode item = object();
        item.put("notification_id", note.id);
        item.put("action", note.action);
        item.put("text", note.text);
        item.put("age", age((System.currentTimeMillis() - note.time) / 3600000L));
        item.put("seen", note.seen);
        item.put("icon", media("hitlist-logo"));
        if (note.user != null) {
            item.putObject("target_user").put("id", note.user);
            item.put("icon", media("avatar-" + note.user) + "?size=thumb");
        }
        Store.Trip trip = note.trip == null ? null : store.trips.get(note.trip);
        if (trip != null) {
            item.set("target_trip", targetTrip(trip));
            item.put("title", trip.criteria.get("title").asText());
        }
        if (note.list != null && store.lists.containsKey(note.list)) {
            ObjectNode list = targetList(store.lists.get(note.list));
            item.set("target_list", list);
            item.put("title", list.get("title").asText());
            item.put("thumb", list.get("photo").asText());
        }
        if (note.deal != null && store.deals.containsKey(note.deal)) {
            ObjectNode deal = deal(store.deals.get(note.deal), viewer);
            item.set("target_flight", deal);
            item.put("title", deal.get("name").asText());
            item.put("subtitle", deal.get("price").get("formatted").asText());
            item.put("thumb", photos(store.cities.get(deals.city(store.deals.get(note.deal)))).get(0).get("thumb").asText());
        }
        if (note.link != null) {
            item.put("target_link", note.link);
        }
        return item;
    }
}
