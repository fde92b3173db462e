// Part of the stand-in for the Hitlist REST backend (see BackendServer); it never ships in the app.
package com.hitlistapp.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Deal lists, deal details and trips; every deal leaves from the caller's home or secondary airports. */
class DealRoutes implements BackendServer.Route {

    private static final int PAGE = 20;

    private final Store store;
    private final Views views;
    private final Deals deals;

    DealRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
        this.deals = views.deals;
    }

    @Override
    public JsonNode handle(Request r) {
        if (r.is("GET", "deals")) {
            Set<String> wanted = new LinkedHashSet<>();
            for (Map.Entry<String, String> status : r.caller().status.entrySet()) {
                if (status.getValue().equals("w")) {
                    wanted.add(status.getKey());
                }
            }
            return cities(r, deals.filters(r).to(wanted));
        } else if (r.is("GET", "deals/all")) {
            return cities(r, allDealsQuery(r));
        } else if (r.is("GET", "deals/for/*")) {
            store.city(r.segment(2));
            return cityDeals(r, deals.filters(r).to(Collections.singleton(r.segment(2))));
        } else if (r.is("GET", "deals/*/*/all")) {
            return subDeals(r.caller(), fixedDeal(r));
        } else if (r.is("GET", "deals/*/*")) {
            return views.dealDetails(fixedDeal(r), r.caller());
        } else if (r.is("GET", "trips")) {
            return myTrips(r.caller());
        } else if (r.is("POST", "trips")) {
            return createTrip(r, r.caller());
        } else if (r.is("GET", "trips/*")) {
            return views.trip(store.trip(r.segment(1), r.caller()), r.caller());
        } else if (r.is("POST", "trips/*")) {
            return followTrip(r, r.caller(), store.trip(r.segment(1), r.caller()));
        } else if (r.is("DELETE", "trips/*")) {
            return deleteTrip(r.caller(), store.trip(r.segment(1), r.caller()));
        } else if (r.is("GET", "trips/*/destinations")) {
            return cities(r, deals.query().trip(store.trip(r.segment(1), r.caller()).criteria));
        } else if (r.is("GET", "trips/*/flights")) {
            Store.Trip trip = store.trip(r.segment(1), r.caller());
            store.city(r.required("city"));
            return cityDeals(r, deals.query().trip(trip.criteria).to(Collections.singleton(r.required("city"))));
        } else if (r.is("GET", "trips/*/followers")) {
            Store.Trip trip = store.trip(r.segment(1), r.caller());
            return views.page(views.friends(trip.followers, r.caller()), r.number("offset", 0), PAGE);
        }
        return null;
    }

    /** deals/all narrows by country, continent, list, trip or cityId, and by the filters. */
    private Deals.Query allDealsQuery(Request r) {
        Deals.Query query = deals.filters(r);
        String[][] places = {{"country", "country"}, {"continent", "continent"}, {"cityId", "canonical_name"}};
        for (String[] place : places) {
            if (r.param(place[0]) != null) {
                Set<String> cities = new LinkedHashSet<>();
                for (ObjectNode city : store.cities.values()) {
                    if (city.get(place[1]).asText().equalsIgnoreCase(r.param(place[0]))) {
                        cities.add(city.get("canonical_name").asText());
                    }
                }
                query.to(cities);
            }
        }
        if (r.param("list") != null) {
            ObjectNode criteria = views.object();
            criteria.put("flights_to_list", r.param("list"));
            query.to(deals.tripCities(criteria));
        }
        if (r.param("trip") != null) {
            query.trip(store.trip(r.param("trip"), r.caller()).criteria);
        }
        return query;
    }

    /** The cities the query's deals go to, cheapest deal and count each (a DealsCityResponse). */
    private ObjectNode cities(Request r, Deals.Query query) {
        Store.Account caller = r.caller();
        List<JsonNode> cities = new ArrayList<>();
        for (Map.Entry<String, List<ObjectNode>> city : deals.byCity(deals.find(caller, query)).entrySet()) {
            cities.add(views.city(store.cities.get(city.getKey()), caller, city.getValue()));
        }
        return views.page(cities, r.number("offset", 0), PAGE);
    }

    /** The CityDeals model, for the one city the query allows. */
    private ObjectNode cityDeals(Request r, Deals.Query query) {
        Store.Account caller = r.caller();
        List<JsonNode> rows = new ArrayList<>();
        for (ObjectNode deal : deals.find(caller, query)) {
            rows.add(views.deal(deal, caller));
        }
        ObjectNode reply = views.page(rows, r.number("offset", 0), PAGE);
        JsonNode city = store.cities.get(query.cities.iterator().next());
        reply.set("shares", views.shares(city.get("city_name").asText(),
                "https://links.example/cityDeals?id=" + city.get("canonical_name").asText()));
        if (rows.size() <= 3 && caller.airport() != null) {
            ObjectNode fallback = reply.putObject("provider_fallback");
            fallback.put("provider", "Skyscanner");
            fallback.put("url", "https://www.skyscanner.net/transport/flights/" + caller.airport() + "/"
                    + city.get("primary_airport").asText() + "/");
        }
        return reply;
    }

    private ObjectNode fixedDeal(Request r) {
        r.caller();
        if (!r.segment(1).equals("fixed")) {
            throw new HttpError(404, "Sorry, this deal is no longer available.");
        }
        return deals.deal(r.segment(2));
    }

    /** The DealLegResponse model: every date on the deal's route, soonest first. */
    private ObjectNode subDeals(Store.Account caller, JsonNode deal) {
        List<ObjectNode> route = views.sameRoute(deal);
        Collections.sort(route, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return deals.departs(a).compareTo(deals.departs(b));
            }
        });
        ObjectNode reply = views.object();
        ArrayNode list = reply.putArray("deals");
        for (ObjectNode other : route) {
            list.add(views.dealDetails(other, caller));
        }
        reply.put("refresh_eta", 0);
        reply.put("message", route.size() + (route.size() == 1 ? " date" : " dates") + " from " + deal.get("from").asText());
        return reply;
    }

    /** The caller's own trips and the ones they follow, newest first. */
    private ArrayNode myTrips(Store.Account caller) {
        List<Store.Trip> mine = new ArrayList<>();
        for (Store.Trip trip : store.trips.values()) {
            if (trip.owner == caller.id || (trip.followers.contains(caller.id) && !trip.isPrivate())) {
                mine.add(trip);
            }
        }
        Collections.sort(mine, new Comparator<Store.Trip>() {
            @Override
            public int compare(Store.Trip a, Store.Trip b) {
                return Long.compare(b.created, a.created);
            }
        });
        ArrayNode trips = views.array();
        for (Store.Trip trip : mine) {
            trips.add(views.trip(trip, caller));
        }
        return trips;
    }

    /** A TripRequestBody: a title, at most one destination, durations, weekdays, dates, "private". */
    private ObjectNode createTrip(Request r, Store.Account caller) {
        if (r.json == null || !r.json.isObject() || r.param("title") == null) {
            throw new HttpError(400, "Give your trip a title.");
        }
        ObjectNode criteria = ((ObjectNode) r.json).deepCopy();
        views.destination(criteria);
        deals.query().trip(criteria);
        return views.trip(store.addTrip(caller, criteria, System.currentTimeMillis()), caller);
    }

    /** Only the owner deletes a trip. */
    private ObjectNode deleteTrip(Store.Account caller, Store.Trip trip) {
        if (trip.owner != caller.id) {
            throw new HttpError(403, "Only the trip's owner can delete it.");
        }
        store.trips.remove(trip.id);
        return views.detail("ok");
    }

    private ObjectNode followTrip(Request r, Store.Account caller, Store.Trip trip) {
        if (r.follows()) {
            store.followTrip(caller, trip, System.currentTimeMillis());
        } else {
            trip.followers.remove(caller.id);
        }
        return views.trip(trip, caller);
    }
}
