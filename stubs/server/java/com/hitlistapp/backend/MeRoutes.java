// Part of the stand-in for the Hitlist REST backend (see BackendServer); it never ships in the app.
package com.hitlistapp.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The caller's profile, settings, notifications, friends and follows, and other people's profiles. */
class MeRoutes implements BackendServer.Route {

    private static final int PAGE = 20;
    private static final double NEARBY_KM = 150;

    private final Store store;
    private final Views views;

    MeRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    @Override
    public JsonNode handle(Request r) {
        if (r.is("GET", "me")) {
            return views.user(r.caller(), r.caller());
        } else if (r.is("GET", "me/settings")) {
            return views.settings(r.caller());
        } else if (r.is("POST", "me/settings")) {
            return saveSettings(r, r.caller());
        } else if (r.is("GET", "me/airport/secondary")) {
            return nearbyAirports(r.caller());
        } else if (r.is("GET", "me/settings/notifications")) {
            return notificationSettings(r.caller());
        } else if (r.is("POST", "me/settings/notifications")) {
            saveNotificationSettings(r, r.caller());
            return notificationSettings(r.caller());
        } else if (r.is("POST", "me/pushtoken")) {
            ObjectNode device = views.object();
            device.put("platform", r.param("platform"));
            device.put("app_id", r.param("app_id"));
            r.caller().pushTokens.put(r.required("push_token"), device);
            return views.detail("ok");
        } else if (r.is("POST", "me/reminder")) {
            r.caller().reminders.add(views.deals.deal(r.required("id")));
            return views.detail("We will remind you about this deal.");
        } else if (r.is("GET", "me/points")) {
            return scoreTable(r.caller(), r.number("ranks", 10));
        } else if (r.is("GET", "me/scores")) {
            return scores(r.caller());
        } else if (r.is("GET", "me/notifications")) {
            return notifications(r, r.caller());
        } else if (r.is("GET", "me/friends/list/following")) {
            return views.page(views.friends(r.caller().following, r.caller()), r.number("offset", 0), PAGE);
        } else if (r.is("GET", "me/friends/list/followers")) {
            return views.page(views.friends(store.followers(r.caller()), r.caller()), r.number("offset", 0), PAGE);
        } else if (r.is("GET", "me/friends/find/facebook")) {
            return facebookFriends(r.caller());
        } else if (r.is("POST", "me/friends/find/addressbook")) {
            return addressBookFriends(r, r.caller());
        } else if (r.is("GET", "profile/*")) {
            return views.user(store.account(r.segment(1)), r.caller());
        } else if (r.is("POST", "profile/*")) {
            return follow(r, r.caller(), store.account(r.segment(1)));
        } else if (r.is("GET", "profile/*/scores")) {
            r.caller();
            return scores(store.account(r.segment(1)));
        } else if (r.is("GET", "profile/*/cities")) {
            return userCities(r, r.caller(), store.account(r.segment(1)));
        }
        return null;
    }

    private void checkAirport(String iata) {
        if (!store.airports.containsKey(iata)) {
            throw new HttpError(400, "Unknown airport: " + iata);
        }
    }

    /**
     * Takes the Settings JSON (only the fields sent), a SecondaryAirportsRequest, or the form fields
     * currency or airport. A new home airport clears the secondary airports.
     */
    private ObjectNode saveSettings(Request r, Store.Account caller) {
        ObjectNode changes = views.object();
        if (r.json != null) {
            changes.setAll((ObjectNode) r.json);
        } else {
            for (Map.Entry<String, String> field : r.form.entrySet()) {
                changes.put(field.getKey(), field.getValue());
            }
        }
        changes.remove("currency_name");
        if (changes.hasNonNull("currency") && !store.currencies.containsKey(changes.get("currency").asText())) {
            throw new HttpError(400, "Unknown currency: " + changes.get("currency").asText());
        }
        if (changes.hasNonNull("airport")) {
            checkAirport(changes.get("airport").asText());
            if (!changes.get("airport").asText().equals(caller.airport()) && !changes.has("secondary_airports")) {
                changes.putArray("secondary_airports");
            }
        }
        for (JsonNode secondary : changes.path("secondary_airports")) {
            checkAirport(secondary.asText());
        }
        for (String key : new String[]{"favorite_alliances", "favorite_carriers", "secondary_airports"}) {
            if (changes.has(key) && !changes.get(key).isArray()) {
                changes.putArray(key);
            }
        }
        List<String> unknown = new ArrayList<>();
        for (java.util.Iterator<String> keys = changes.fieldNames(); keys.hasNext(); ) {
            String key = keys.next();
            if (!caller.settings.has(key) && !key.matches("first_name|last_name|headline|airport|custom_picture_.*")) {
                unknown.add(key);
            }
        }
        for (String key : unknown) {
            changes.remove(key);
        }
        for (java.util.Iterator<Map.Entry<String, JsonNode>> fields = changes.fields(); fields.hasNext(); ) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (!field.getValue().isNull()) {
                caller.settings.set(field.getKey(), field.getValue());
            }
        }
        return views.settings(caller);
    }

    /** Airports within 150 km of the home airport, nearest first (a list of NearbyAirport). */
    private ArrayNode nearbyAirports(Store.Account caller) {
        ArrayNode nearby = views.array();
        if (caller.airport() == null) {
            return nearby;
        }
        final JsonNode home = store.airports.get(caller.airport());
        List<JsonNode> airports = new ArrayList<>();
        for (JsonNode airport : store.airports.values()) {
            if (airport != home && kmBetween(home, airport) <= NEARBY_KM) {
                airports.add(airport);
            }
        }
        Collections.sort(airports, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                return Double.compare(kmBetween(home, a), kmBetween(home, b));
            }
        });
        for (JsonNode airport : airports) {
            nearby.addObject().set("airport", views.airport(airport.get("iata_code").asText()));
        }
        return nearby;
    }

    static double kmBetween(JsonNode a, JsonNode b) {
        return Views.distanceKm(a.get("latitude").asDouble(), a.get("longitude").asDouble(),
                b.get("latitude").asDouble(), b.get("longitude").asDouble());
    }

    private ArrayNode notificationSettings(Store.Account caller) {
        ArrayNode settings = views.array();
        for (JsonNode category : store.notificationCategories) {
            ObjectNode setting = settings.addObject();
            setting.put("category", category.get("category").asText());
            setting.put("label", category.get("label").asText());
            setting.put("can_push", category.get("can_push").asBoolean());
            setting.put("can_email", category.get("can_email").asBoolean());
            setting.setAll(caller.notificationSettings.get(category.get("category").asText()));
        }
        return settings;
    }

    /** Form fields "<category>.do_push" / "<category>.do_email" = true|false. */
    private void saveNotificationSettings(Request r, Store.Account caller) {
        for (Map.Entry<String, String> field : r.form.entrySet()) {
            int dot = field.getKey().lastIndexOf('.');
            ObjectNode setting = dot < 0 ? null : caller.notificationSettings.get(field.getKey().substring(0, dot));
            String flag = dot < 0 ? "" : field.getKey().substring(dot + 1);
            if (setting == null || !(flag.equals("do_push") || flag.equals("do_email"))) {
                throw new HttpError(400, "Unknown notification setting: " + field.getKey());
            }
            setting.put(flag, Boolean.parseBoolean(field.getValue()));
        }
    }

    /** The ScoreTableResponse model: registered people by points. */
    private ObjectNode scoreTable(Store.Account caller, int ranks) {
        List<Store.Account> people = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            if (account.registered) {
                people.add(account);
            }
        }
        Collections.sort(people, new Comparator<Store.Account>() {
            @Override
            public int compare(Store.Account a, Store.Account b) {
                return Integer.compare(store.points(b), store.points(a));
            }
        });
        ObjectNode reply = views.object();
        ArrayNode table = reply.putArray("table");
        for (int i = 0; i < Math.min(ranks, people.size()); i++) {
            ObjectNode row = table.addObject();
            row.put("rank", i + 1);
            row.put("points", store.points(people.get(i)));
            row.set("user", views.friend(people.get(i), caller));
        }
        return reply;
    }

    /** UserProfileStats: want to go, been to, and where the people followed have been. */
    private ObjectNode scores(Store.Account account) {
        Set<String> wanted = new LinkedHashSet<>();
        for (Map.Entry<String, String> status : account.status.entrySet()) {
            if (status.getValue().equals("w")) {
                wanted.add(status.getKey());
            }
        }
        Set<String> friendsBeen = new LinkedHashSet<>();
        for (Integer id : account.following) {
            friendsBeen.addAll(store.accounts.get(id).been);
        }
        ObjectNode stats = views.object();
        stats.set("hitlist", score(wanted));
        stats.set("visited", score(account.been));
        stats.set("friends", score(friendsBeen));
        return stats;
    }

    private ObjectNode score(Set<String> cities) {
        Set<String> countries = new HashSet<>();
        for (String city : cities) {
            countries.add(store.city(city).get("country").asText());
        }
        ObjectNode score = views.object();
        score.put("cities", cities.size());
        score.put("countries", countries.size());
        score.put("progress", Math.round(countries.size() * 100f / 195));
        return score;
    }

    /** Newest first; a notification counts as seen once it has been listed. */
    private ObjectNode notifications(Request r, Store.Account caller) {
        List<Store.Note> notes = new ArrayList<>();
        for (Store.Note note : store.notes) {
            if (note.to == caller.id) {
                notes.add(note);
            }
        }
        Collections.sort(notes, new Comparator<Store.Note>() {
            @Override
            public int compare(Store.Note a, Store.Note b) {
                return Long.compare(b.time, a.time);
            }
        });
        int offset = r.number("offset", 0);
        List<ObjectNode> items = new ArrayList<>();
        for (int i = 0; i < notes.size(); i++) {
            items.add(views.note(notes.get(i), caller));
            notes.get(i).seen |= i >= offset && i < offset + PAGE;
        }
        return views.page(items, offset, PAGE);
    }

    /** Everyone else who signs in with Facebook; the caller must have Facebook connected. */
    private ObjectNode facebookFriends(Store.Account caller) {
        if (caller.facebookId == null) {
            throw new HttpError(400, "Connect your Facebook account first.");
        }
        List<Integer> ids = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            if (account.facebookId != null && account != caller) {
                ids.add(account.id);
            }
        }
        List<JsonNode> friends = views.friends(ids, caller);
        return views.page(friends, 0, Math.max(1, friends.size()));
    }

    private ObjectNode addressBookFriends(Request r, Store.Account caller) {
        Set<String> emails = new HashSet<>();
        for (JsonNode email : r.json == null ? views.array() : r.json.path("emails")) {
            emails.add(email.asText().toLowerCase(java.util.Locale.US));
        }
        List<Integer> ids = new ArrayList<>();
        for (Store.Account account : store.accounts.values()) {
            if (account.email != null && emails.contains(account.email.toLowerCase(java.util.Locale.US)) && account != caller) {
                ids.add(account.id);
            }
        }
        List<JsonNode> friends = views.friends(ids, caller);
        return views.page(friends, 0, Math.max(1, friends.size()));
    }

    private ObjectNode follow(Request r, Store.Account caller, Store.Account followed) {
        if (followed == caller) {
            throw new HttpError(400, "You can't follow yourself.");
        }
        if (r.follows()) {
            store.follow(caller, followed, System.currentTimeMillis());
        } else {
            caller.following.remove(followed.id);
        }
        return views.user(followed, caller);
    }

    /** user_status "w": cities the person wants to go to; "b": cities they have been to. */
    private ObjectNode userCities(Request r, Store.Account caller, Store.Account person) {
        String status = r.required("user_status");
        List<JsonNode> cities = new ArrayList<>();
        for (ObjectNode city : store.cities.values()) {
            String name = city.get("canonical_name").asText();
            if (status.equals("b") ? person.been.contains(name) : status.equals(person.status.get(name))) {
                cities.add(views.city(city, caller, null));
            }
        }
        return views.page(cities, r.number("offset", 0), r.number("limit", PAGE));
    }
}
