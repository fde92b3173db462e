// Part of the stand-in for the Hitlist REST backend (see BackendServer); it never ships in the app.
package com.hitlistapp.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Airports, currencies, airlines, cities, search, the explore feed and curated lists. */
class PlaceRoutes implements BackendServer.Route {

    private static final int PAGE = 20;
    private static final int SECTIONS_PAGE = 4;
    private static final int SECTION_PAGE = 5;

    private final Store store;
    private final Views views;

    PlaceRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    @Override
    public JsonNode handle(Request r) {
        if (r.is("GET", "airports")) {
            ArrayNode airports = views.array();
            for (String iata : store.airports.keySet()) {
                airports.add(views.airport(iata));
            }
            return airports;
        } else if (r.is("GET", "airports/near")) {
            return nearAirports(Double.parseDouble(r.required("lat")), Double.parseDouble(r.required("lon")));
        } else if (r.is("GET", "currencies") || r.is("GET", "currencies/all")) {
            r.caller();
            ArrayNode currencies = views.array();
            for (ObjectNode currency : store.currencies.values()) {
                if (r.segments.size() == 2 || currency.get("popular").asBoolean()) {
                    currencies.addObject().put("code", currency.get("code").asText()).put("title", currency.get("title").asText());
                }
            }
            return currencies;
        } else if (r.is("GET", "carriers/all")) {
            r.caller();
            ArrayNode carriers = views.array();
            for (String iata : store.carriers.keySet()) {
                carriers.add(views.carrier(iata));
            }
            return carriers;
        } else if (r.is("GET", "alliances")) {
            r.caller();
            ArrayNode alliances = views.array();
            for (JsonNode alliance : store.alliances) {
                alliances.addObject().put("id", alliance.get("id").asInt()).put("name", alliance.get("name").asText())
                        .put("logo", views.media("alliance-" + alliance.get("id").asInt()));
            }
            return alliances;
        } else if (r.is("GET", "cities")) {
            return listCities(r, r.caller());
        } else if (r.is("GET", "cities/search")) {
            ObjectNode reply = views.object();
            ArrayNode cities = reply.putArray("cities");
            for (ObjectNode city : store.cities.values()) {
                if (matches(city.get("city_name").asText(), r.required("q"))) {
                    cities.add(views.city(city, r.caller(), null));
                }
            }
            return reply;
        } else if (r.is("POST", "cities/promote")) {
            r.caller();
            return promote(r.required("canonical_name"));
        } else if (r.is("GET", "cities/*")) {
            // The trip or list the page was opened from must exist.
            if (r.param("trip") != null) {
                store.trip(r.param("trip"), r.caller());
            }
            if (r.param("list") != null) {
                store.list(r.param("list"));
            }
            return views.city(store.city(r.segment(1)), r.caller(), null);
        } else if (r.is("GET", "cities/*/user")) {
            return userCityDetails(store.city(r.segment(1)), r.caller());
        } else if (r.is("POST", "cities/*/user")) {
            return updateUserCity(r, r.caller(), store.city(r.segment(1)).get("canonical_name").asText());
        } else if (r.is("GET", "cities/*/hotels")) {
            r.caller();
            return hotels(store.city(r.segment(1)));
        } else if (r.is("GET", "cities/*/friends/sample")) {
            Store.Account caller = r.caller();
            List<Integer> ids = new ArrayList<>();
            for (Store.Account friend : views.friendsAt(caller, store.city(r.segment(1)).get("canonical_name").asText(), true, true)) {
                ids.add(friend.id);
            }
            return views.page(views.friends(ids, caller), r.number("offset", 0), PAGE);
        } else if (r.is("GET", "search")) {
            return search(r.required("q"), r.caller());
        } else if (r.is("GET", "search/sample")) {
            return searchSample(r.caller());
        } else if (r.is("GET", "explore/sections") || r.is("GET", "explore/sections/*")) {
            return exploreSections(r.segments.size() == 3 ? Integer.parseInt(r.segment(2)) : 0, r.caller());
        } else if (r.is("GET", "explore/section/*")) {
            String next = r.segment(2);
            int dash = next.lastIndexOf('-');
            JsonNode section = section(next.substring(0, dash));
            ObjectNode reply = section == null ? null : section(section, Integer.parseInt(next.substring(dash + 1)), r.caller());
            if (reply == null) {
                throw new HttpError(404, "No such section.");
            }
            return reply;
        } else if (r.is("GET", "lists/*")) {
            return views.list(store.list(r.segment(1)), r.caller());
        }
        return null;
    }

    static boolean matches(String name, String query) {
        return name.toLowerCase(Locale.US).contains(query.trim().toLowerCase(Locale.US));
    }

    private ArrayNode nearAirports(final double lat, final double lon) {
        List<ObjectNode> airports = new ArrayList<>(store.airports.values());
        Collections.sort(airports, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return Double.compare(km(a), km(b));
            }

            private double km(ObjectNode airport) {
                return Views.distanceKm(lat, lon, airport.get("latitude").asDouble(), airport.get("longitude").asDouble());
            }
        });
        ArrayNode near = views.array();
        for (int i = 0; i < 5; i++) {
            near.add(views.airport(airports.get(i).get("iata_code").asText()));
        }
        return near;
    }

    /** The cities of a curated list (a DealsCityResponse). */
    private ObjectNode listCities(Request r, Store.Account caller) {
        List<JsonNode> cities = new ArrayList<>();
        for (JsonNode city : store.list(r.required("list")).get("cities")) {
            cities.add(views.city(store.city(city.asText()), caller, null));
        }
        return views.page(cities, r.number("offset", 0), PAGE);
    }

    /** The UserCityDetails model: the caller's status, best price and a price for every month. */
    private ObjectNode userCityDetails(JsonNode city, Store.Account caller) {
        String canonical = city.get("canonical_name").asText();
        List<ObjectNode> cityDeals = views.deals.find(caller, views.deals.query().to(Collections.singleton(canonical)));
        ObjectNode details = views.object();
        ObjectNode cheapest = Views.cheapest(cityDeals);
        if (cheapest != null) {
            details.set("best_price", views.bestPrice(caller, cheapest.get("price").asDouble(),
                    views.deals.departs(cheapest).getMonthValue()));
        }
        details.set("user_status", views.userStatus(caller, canonical));
        ArrayNode graph = details.putArray("price_graph");
        if (caller.airport() != null) {
            // The coming twelve months, from this one on.
            for (int next = 0; next < 12; next++) {
                int month = (LocalDate.now().getMonthValue() - 1 + next) % 12 + 1;
                double price = usualFare(caller, city, cityDeals) * (1 + 0.2 * Math.cos(2 * Math.PI * (month - 7) / 12));
                for (ObjectNode deal : cityDeals) {
                    if (views.deals.departs(deal).getMonthValue() == month) {
                        price = Math.min(price, deal.get("price").asDouble());
                    }
                }
                graph.add(views.bestPrice(caller, price, month));
            }
        }
        details.put("search_link", "https://www.skyscanner.net/transport/flights/" + caller.airport() + "/" + city.get("primary_airport").asText());
        details.put("friends_want_count", views.friendsAt(caller, canonical, true, false).size());
        details.put("friends_been_count", views.friendsAt(caller, canonical, false, true).size());
        details.put("friends_live_count", views.friendsLivingIn(caller, canonical).size());
        return details;
    }

    /** The usual fare of the deals to the city, else 60 dollars plus 9 cents a km from the home airport. */
    private double usualFare(Store.Account caller, JsonNode city, List<ObjectNode> cityDeals) {
        if (!cityDeals.isEmpty()) {
            return cityDeals.get(0).get("usual").asDouble();
        }
        JsonNode home = store.airports.get(caller.airport());
        return 60 + 0.09 * Views.distanceKm(home.get("latitude").asDouble(), home.get("longitude").asDouble(),
                city.get("latitude").asDouble(), city.get("longitude").asDouble());
    }

    /** status w|n (want to go) and/or been_there 1|0. */
    private ObjectNode updateUserCity(Request r, Store.Account caller, String city) {
        String status = r.param("status");
        String beenThere = r.param("been_there");
        if (status == null && beenThere == null) {
            throw new HttpError(400, "Send status or been_there.");
        }
        if (status != null) {
            if (!status.equals("w") && !status.equals("n")) {
                throw new HttpError(400, "status is w or n.");
            }
            caller.status.put(city, status);
        }
        if ("1".equals(beenThere)) {
            caller.been.add(city);
        } else if ("0".equals(beenThere)) {
            caller.been.remove(city);
        }
        return views.userStatus(caller, city);
    }

    private ObjectNode hotels(JsonNode city) {
        List<JsonNode> hotels = new ArrayList<>();
        for (JsonNode seed : city.path("hotels")) {
            ObjectNode hotel = views.object();
            hotel.put("name", seed.get("name").asText());
            hotel.put("link", views.hotelLink(seed));
            hotel.putArray("photos").add(views.photo(seed.get("photo").asText()));
            hotels.add(hotel);
        }
        return views.page(hotels, 0, Math.max(1, hotels.size()));
    }

    private static String slug(String name) {
        return name.toLowerCase(Locale.US).replace(' ', '-');
    }

    /** Airports in towns that are not yet cities: the "geocity" search results. */
    private List<JsonNode> geoAirports() {
        List<JsonNode> airports = new ArrayList<>();
        for (ObjectNode airport : store.airports.values()) {
            if (!airport.hasNonNull("city")) {
                airports.add(airport);
            }
        }
        return airports;
    }

    /** Makes a city of a geocity's airport town, so it gets a city page and deals. */
    private ObjectNode promote(String canonical) {
        if (!store.cities.containsKey(canonical)) {
            JsonNode airport = null;
            for (JsonNode candidate : geoAirports()) {
                if (slug(candidate.get("city_name").asText()).equals(canonical)) {
                    airport = candidate;
                }
            }
            JsonNode sameCountry = null;
            for (ObjectNode city : store.cities.values()) {
                if (airport != null && city.get("country_name").equals(airport.get("country_name"))) {
                    sameCountry = city;
                }
            }
            if (sameCountry == null) {
                throw new HttpError(404, "No such place: " + canonical);
            }
            ObjectNode city = views.object();
            city.put("id", store.cities.size() + 1);
            city.put("canonical_name", canonical);
            city.put("city_name", airport.get("city_name").asText());
            for (String key : new String[]{"country", "country_name", "continent", "continent_name"}) {
                city.set(key, sameCountry.get(key));
            }
            city.set("latitude", airport.get("latitude"));
            city.set("longitude", airport.get("longitude"));
            city.set("primary_airport", airport.get("iata_code"));
            city.putArray("photos").add(canonical);
            city.put("description", airport.get("city_name").asText() + ", " + airport.get("country_name").asText());
            store.cities.put(canonical, city);
            ((ObjectNode) airport).put("city", canonical);
        }
        ObjectNode reply = views.object();
        reply.put("detail", "ok");
        reply.put("canonical_name", canonical);
        return reply;
    }

    private ObjectNode result(String type, JsonNode result) {
        ObjectNode item = views.object();
        item.put("type", type);
        item.set("result", result);
        return item;
    }

    /** Names matching q: cities, airport towns (geocity), countries, continents, lists and trips. */
    private ArrayNode search(String q, Store.Account caller) {
        ArrayNode results = views.array();
        Map<String, String> countries = new LinkedHashMap<>();
        Map<String, String> continents = new LinkedHashMap<>();
        for (ObjectNode city : store.cities.values()) {
            if (matches(city.get("city_name").asText(), q)) {
                results.add(result("city", views.city(city, caller, null)));
            }
            countries.put(city.get("country").asText(), city.get("country_name").asText());
            continents.put(city.get("continent").asText(), city.get("continent_name").asText());
        }
        for (JsonNode airport : geoAirports()) {
            if (matches(airport.get("city_name").asText(), q)) {
                ObjectNode geo = views.object();
                geo.put("canonical_name", slug(airport.get("city_name").asText()));
                geo.put("long_name", airport.get("city_name").asText() + ", " + airport.get("country_name").asText());
                geo.put("mapped_city", slug(airport.get("city_name").asText()));
                results.add(result("geocity", geo));
            }
        }
        for (Map.Entry<String, String> country : countries.entrySet()) {
            if (matches(country.getValue(), q)) {
                results.add(result("country", views.region("country", country.getKey())));
            }
        }
        for (Map.Entry<String, String> continent : continents.entrySet()) {
            if (matches(continent.getValue(), q)) {
                results.add(result("continent", views.region("continent", continent.getKey())));
            }
        }
        for (ObjectNode list : store.lists.values()) {
            if (matches(list.get("title").asText(), q)) {
                results.add(result("list", views.targetList(list)));
            }
        }
        for (Store.Trip trip : store.trips.values()) {
            if ((!trip.isPrivate() || trip.owner == caller.id) && matches(trip.criteria.get("title").asText(), q)) {
                results.add(result("trip", views.targetTrip(trip)));
            }
        }
        return results;
    }

    /** The search tab before typing: its banners, then every continent and list. */
    private ArrayNode searchSample(Store.Account caller) {
        ArrayNode results = views.array();
        for (JsonNode seed : store.explore.get("banners")) {
            ObjectNode banner = views.object();
            banner.put("title", seed.get("title").asText());
            banner.put("action", seed.get("action").asText());
            Store.Trip trip = seed.has("trip") ? store.trips.get(seed.get("trip").asInt()) : null;
            if (trip != null) {
                banner.set("target_trip", views.targetTrip(trip));
            }
            banner.putArray("photos").add(views.photo(seed.get("photo").asText()));
            if (!seed.has("trip") || trip != null) {
                results.add(result("banner", banner));
            }
        }
        Set<String> continents = new LinkedHashSet<>();
        for (ObjectNode city : store.cities.values()) {
            continents.add(city.get("continent").asText());
        }
        for (String continent : continents) {
            results.add(result("continent", views.region("continent", continent)));
        }
        for (ObjectNode list : store.lists.values()) {
            results.add(result("list", views.targetList(list)));
        }
        return results;
    }

    private JsonNode section(String key) {
        for (JsonNode section : store.explore.get("sections")) {
            if (section.get("key").asText().equals(key)) {
                return section;
            }
        }
        return null;
    }

    /** The sections that have something for the caller, from the offset-th on (an ExploreResponse). */
    private ObjectNode exploreSections(int offset, Store.Account caller) {
        List<ObjectNode> sections = new ArrayList<>();
        for (JsonNode seed : store.explore.get("sections")) {
            ObjectNode section = section(seed, 0, caller);
            if (section != null) {
                sections.add(section);
            }
        }
        ObjectNode reply = views.object();
        ArrayNode page = reply.putArray("sections");
        for (int i = offset; i < Math.min(sections.size(), offset + SECTIONS_PAGE); i++) {
            page.add(sections.get(i));
        }
        reply.put("next", offset + SECTIONS_PAGE < sections.size() ? String.valueOf(offset + SECTIONS_PAGE) : null);
        return reply;
    }

    /** One page of a section (the Section model), next being "<key>-<offset>"; null when it has nothing. */
    private ObjectNode section(JsonNode seed, int offset, Store.Account caller) {
        List<ObjectNode> items = sectionItems(seed, caller);
        if (items.isEmpty()) {
            return null;
        }
        ObjectNode section = views.object();
        String name = seed.get("name").asText();
        if (name.contains("%s")) {
            name = String.format(name, store.airports.get(caller.airport()).get("city_name").asText());
        }
        section.put("name", name);
        section.put("kind", seed.get("kind").asText());
        ArrayNode contents = section.putArray("explore_contents");
        for (int i = offset; i < Math.min(items.size(), offset + SECTION_PAGE); i++) {
            contents.add(items.get(i));
        }
        String key = seed.get("key").asText();
        section.put("next", offset + SECTION_PAGE < items.size() ? key + "-" + (offset + SECTION_PAGE) : null);
        return section;
    }

    private List<ObjectNode> sectionItems(JsonNode seed, Store.Account caller) {
        String source = seed.get("source").asText();
        List<ObjectNode> items = new ArrayList<>();
        if (source.equals("cheapest")) {
            Deals.Query query = views.deals.query();
            query.order = "price";
            for (Map.Entry<String, List<ObjectNode>> city : views.deals.byCity(views.deals.find(caller, query)).entrySet()) {
                items.add(views.city(store.cities.get(city.getKey()), caller, city.getValue()));
            }
        } else if (source.equals("lists")) {
            for (ObjectNode list : store.lists.values()) {
                items.add(views.list(list, caller));
            }
        } else if (source.equals("followed_trips") || source.equals("friends_trips")) {
            for (Store.Trip trip : store.trips.values()) {
                boolean shown = source.equals("followed_trips") ? trip.followers.contains(caller.id)
                        : caller.following.contains(trip.owner);
                if (shown && (!trip.isPrivate() || trip.owner == caller.id)) {
                    items.add(views.trip(trip, caller));
                }
            }
        } else {
            JsonNode home = caller.airport() == null ? null : store.airports.get(caller.airport());
            for (ObjectNode city : store.cities.values()) {
                String canonical = city.get("canonical_name").asText();
                boolean shown;
                if (source.equals("friends")) {
                    shown = !views.friendsAt(caller, canonical, true, false).isEmpty();
                } else if (source.equals("continent")) {
                    shown = city.get("continent").asText().equals(seed.get("continent").asText());
                } else {
                    shown = home != null && MeRoutes.kmBetween(home, city) > 3000;
                }
                if (shown) {
                    items.add(views.city(city, caller, null));
                }
            }
        }
        return items;
    }
}
