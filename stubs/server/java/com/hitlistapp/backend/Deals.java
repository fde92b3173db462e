// Part of the stand-in for the Hitlist REST backend (see BackendServer); it never ships in the app.
package com.hitlistapp.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Which seeded deals a caller gets: from the caller's airports, through the filters and trip criteria. */
class Deals {

    private static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    private final Store store;

    Deals(Store store) {
        this.store = store;
    }

    /** Seeded deals leave "depart_in" days from today and come back "nights" days later. */
    LocalDate departs(JsonNode deal) {
        return LocalDate.now().plusDays(deal.get("depart_in").asLong());
    }

    LocalDate returns(JsonNode deal) {
        return departs(deal).plusDays(deal.get("nights").asLong());
    }

    String city(JsonNode deal) {
        return store.airports.get(deal.get("to").asText()).path("city").asText(null);
    }

    ObjectNode deal(String id) {
        return Store.byId(store.deals, id, "Sorry, this deal is no longer available.");
    }

    /** The deals from the caller's home and secondary airports that pass the query, in its order. */
    List<ObjectNode> find(Store.Account caller, Query query) {
        List<String> origins = caller.origins();
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode deal : store.deals.values()) {
            if (origins.contains(deal.get("from").asText()) && query.matches(deal)) {
                found.add(deal);
            }
        }
        final String order = query.order == null ? "default" : query.order;
        Collections.sort(found, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                if (order.equals("date")) {
                    return departs(a).compareTo(departs(b));
                } else if (order.equals("price")) {
                    return Integer.compare(a.get("price").asInt(), b.get("price").asInt());
                }
                return Double.compare(saving(b), saving(a));
            }
        });
        return found;
    }

    /** The share of the usual price a deal saves, 0..1. */
    static double saving(JsonNode deal) {
        return 1 - deal.get("price").asDouble() / deal.get("usual").asDouble();
    }

    /** The deals grouped by destination city, cities in the order of their first deal. */
    Map<String, List<ObjectNode>> byCity(List<ObjectNode> deals) {
        Map<String, List<ObjectNode>> cities = new LinkedHashMap<>();
        for (ObjectNode deal : deals) {
            String city = city(deal);
            if (!cities.containsKey(city)) {
                cities.put(city, new ArrayList<ObjectNode>());
            }
            cities.get(city).add(deal);
        }
        return cities;
    }

    /** The cities a trip goes to (flights_to_city, _country, _continent or _list); null for anywhere. */
    Set<String> tripCities(JsonNode criteria) {
        if (criteria.hasNonNull("flights_to_list")) {
            Set<String> cities = new LinkedHashSet<>();
            for (JsonNode city : store.list(criteria.get("flights_to_list").asText()).get("cities")) {
                cities.add(city.asText());
            }
            return cities;
        }
        String[][] keys = {{"flights_to_city", "canonical_name"}, {"flights_to_country", "country"},
                {"flights_to_continent", "continent"}};
        for (String[] key : keys) {
            if (criteria.hasNonNull(key[0])) {
                Set<String> cities = new LinkedHashSet<>();
                for (ObjectNode city : store.cities.values()) {
                    if (city.get(key[1]).asText().equalsIgnoreCase(criteria.get(key[0]).asText())) {
                        cities.add(city.get("canonical_name").asText());
                    }
                }
                return cities;
            }
        }
        return null;
    }

    Query query() {
        return new Query();
    }

    /** The filters of the deal screens, as models/Filters.getMap sends them. */
    Query filters(Request request) {
        Query query = new Query();
        query.order = request.param("order");
        if (request.param("duration") != null) {
            query.durationMin = query.durationMax = request.number("duration", 0);
        }
        query.durationMin = max(query.durationMin, request.param("duration_min") == null ? null : request.number("duration_min", 0));
        query.durationMax = min(query.durationMax, request.param("duration_max") == null ? null : request.number("duration_max", 0));
        boolean exact = "true".equals(request.param("dates_exact"));
        int slack = "true".equals(request.param("dates_fuzzy")) ? 3 : 0;
        LocalDate start = date(request.param("date_start"));
        LocalDate end = date(request.param("date_end"));
        if (start != null) {
            query.departMin = start.minusDays(slack);
            query.departMax = exact ? start.plusDays(slack) : null;
        }
        if (end != null) {
            query.returnMax = end.plusDays(slack);
            query.returnMin = exact ? end.minusDays(slack) : null;
        }
        for (int i = 0; i < DAYS.length; i++) {
            if (request.param("depart_" + DAYS[i]) != null) {
                query.days.add(DayOfWeek.of(i + 1));
            }
        }
        return query;
    }

    static LocalDate date(String text) {
        try {
            return text == null ? null : LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw new HttpError(400, "Dates are written yyyy-MM-dd: " + text);
        }
    }

    static Integer max(Integer a, Integer b) {
        return a == null ? b : b == null ? a : Integer.valueOf(Math.max(a, b));
    }

    static Integer min(Integer a, Integer b) {
        return a == null ? b : b == null ? a : Integer.valueOf(Math.min(a, b));
    }

    static LocalDate later(LocalDate a, LocalDate b) {
        return a == null ? b : b == null ? a : a.isAfter(b) ? a : b;
    }

    static LocalDate earlier(LocalDate a, LocalDate b) {
        return a == null ? b : b == null ? a : a.isBefore(b) ? a : b;
    }

    class Query {
        /** Destination cities allowed; null for all. */
        Set<String> cities;
        Integer durationMin;
        Integer durationMax;
        LocalDate departMin;
        LocalDate departMax;
        LocalDate returnMin;
        LocalDate returnMax;
        /** Departure weekdays allowed; empty for all. */
        final Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
        String order;

        Query to(Set<String> allowed) {
            if (allowed != null) {
                if (cities == null) {
                    cities = new LinkedHashSet<>(allowed);
                } else {
                    cities.retainAll(allowed);
                }
            }
            return this;
        }

        /** Narrows this query by a trip's destination, durations, weekdays and dates (TripRequestBody). */
        Query trip(JsonNode criteria) {
            to(tripCities(criteria));
            durationMin = max(durationMin, criteria.hasNonNull("duration_days_min") ? criteria.get("duration_days_min").asInt() : null);
            durationMax = min(durationMax, criteria.hasNonNull("duration_days_max") ? criteria.get("duration_days_max").asInt() : null);
            if (criteria.path("depart_dow").size() > 0) {
                Set<DayOfWeek> tripDays = EnumSet.noneOf(DayOfWeek.class);
                for (JsonNode day : criteria.get("depart_dow")) {
                    tripDays.add(DayOfWeek.of(day.asInt()));
                }
                if (days.isEmpty()) {
                    days.addAll(tripDays);
                } else {
                    days.retainAll(tripDays);
                }
            }
            int slack = criteria.path("dates_fuzzy").asBoolean(false) ? 3 : 0;
            departMin = later(departMin, minus(date(criteria.path("depart_on_date_min").asText(null)), slack));
            departMax = earlier(departMax, minus(date(criteria.path("depart_on_date_max").asText(null)), -slack));
            returnMin = later(returnMin, minus(date(criteria.path("return_on_date_min").asText(null)), slack));
            returnMax = earlier(returnMax, minus(date(criteria.path("return_on_date_max").asText(null)), -slack));
            return this;
        }

        private LocalDate minus(LocalDate date, int days) {
            return date == null ? null : date.minusDays(days);
        }

        boolean matches(JsonNode deal) {
            int nights = deal.get("nights").asInt();
            LocalDate departs = departs(deal);
            LocalDate returns = returns(deal);
            return (cities == null || cities.contains(city(deal)))
                    && (durationMin == null || nights >= durationMin)
                    && (durationMax == null || nights <= durationMax)
                    && (departMin == null || !departs.isBefore(departMin))
                    && (departMax == null || !departs.isAfter(departMax))
                    && (returnMin == null || !returns.isBefore(returnMin))
                    && (returnMax == null || !returns.isAfter(returnMax))
                    && (days.isEmpty() || days.contains(departs.getDayOfWeek()));
        }
    }
}
