// Part of the stand-in for the Hitlist REST backend (see BackendServer); it never ships in the app.
package com.hitlistapp.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The seed data (read from stubs/server/data) and the state one server keeps in memory. */
class Store {

    private static final long HOUR = 3600 * 1000L;

    final ObjectMapper mapper = new ObjectMapper();
    final String mediaBase;

    final Map<String, ObjectNode> airports = new LinkedHashMap<>();
    final Map<String, ObjectNode> cities = new LinkedHashMap<>();
    final Map<String, ObjectNode> currencies = new LinkedHashMap<>();
    final Map<String, ObjectNode> carriers = new LinkedHashMap<>();
    final ArrayNode alliances;
    final Map<Integer, ObjectNode> deals = new LinkedHashMap<>();
    final Map<Integer, ObjectNode> lists = new LinkedHashMap<>();
    final JsonNode explore;
    final JsonNode notificationCategories;

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Trip> trips = new LinkedHashMap<>();
    final List<Note> notes = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private int nextNoteId = 1;

    Store(String mediaBase) throws IOException {
        this.mediaBase = mediaBase;
        for (JsonNode airport : seed("airports.json")) {
            airports.put(airport.get("iata_code").asText(), (ObjectNode) airport);
        }
        for (JsonNode city : seed("cities.json")) {
            cities.put(city.get("canonical_name").asText(), (ObjectNode) city);
        }
        for (JsonNode currency : seed("currencies.json")) {
            currencies.put(currency.get("code").asText(), (ObjectNode) currency);
        }
        JsonNode airlines = seed("airlines.json");
        alliances = (ArrayNode) airlines.get("alliances");
        for (JsonNode carrier : airlines.get("carriers")) {
            carriers.put(carrier.get("iata_code").asText(), (ObjectNode) carrier);
        }
        for (JsonNode deal : seed("deals.json")) {
            deals.put(deal.get("id").asInt(), (ObjectNode) deal);
        }
        for (JsonNode list : seed("lists.json")) {
            lists.put(list.get("id").asInt(), (ObjectNode) list);
        }
        explore = seed("explore.json");
        notificationCategories = seed("notification_categories.json");
        seedPeople();
    }

    private JsonNode seed(String name) throws IOException {
        InputStream in = Store.class.getResourceAsStream("/backend-data/" + name);
        if (in == null) {
            throw new IOException("Seed file missing from the class path: backend-data/" + name);
        }
        try {
            return mapper.readTree(in);
        } finally {
            in.close();
        }
    }

    private void seedPeople() throws IOException {
        long now = System.currentTimeMillis();
        JsonNode users = seed("users.json");
        for (JsonNode user : users) {
            Account account = newAccount(user.get("id").asInt());
            account.email = user.path("email").asText(null);
            account.password = user.path("password").asText(null);
            account.facebookId = user.path("facebook_id").asText(null);
            account.googleId = user.path("google_id").asText(null);
            account.seedPoints = user.path("points").asInt();
            account.invitedBy = user.hasNonNull("invited_by") ? user.get("invited_by").asInt() : null;
            for (String key : new String[]{"first_name", "last_name", "headline", "airport", "currency"}) {
                account.settings.put(key, user.get(key).asText());
            }
            account.settings.set("secondary_airports", user.get("secondary_airports"));
            for (JsonNode city : user.get("want")) {
                account.status.put(city.asText(), "w");
            }
            for (JsonNode city : user.get("been")) {
                account.been.add(city.asText());
            }
        }
        for (JsonNode user : users) {
            for (JsonNode followed : user.get("follows")) {
                follow(accounts.get(user.get("id").asInt()), accounts.get(followed.asInt()), now - 72 * HOUR);
            }
        }
        for (JsonNode seedTrip : seed("trips.json")) {
            ObjectNode criteria = seedTrip.deepCopy();
            criteria.remove("id");
            Trip trip = addTrip(accounts.get(criteria.remove("owner").asInt()), criteria,
                    now - criteria.remove("hours_ago").asLong() * HOUR);
            for (JsonNode follower : criteria.remove("followers")) {
                followTrip(accounts.get(follower.asInt()), trip, now - 48 * HOUR);
            }
        }
        for (JsonNode user : users) {
            for (JsonNode seedNote : user.get("notifications")) {
                Note note = note(user.get("id").asInt(), seedNote.get("action").asText(), seedNote.get("text").asText(),
                        now - seedNote.get("hours_ago").asLong() * HOUR);
                note.deal = seedNote.hasNonNull("deal") ? seedNote.get("deal").asInt() : null;
                note.trip = seedNote.hasNonNull("trip") ? seedNote.get("trip").asInt() : null;
                note.list = seedNote.hasNonNull("list") ? seedNote.get("list").asInt() : null;
                note.link = seedNote.path("link").asText(null);
            }
        }
    }

    Account newAccount(Integer id) {
        if (id == null) {
            id = 1;
            for (Integer used : accounts.keySet()) {
                id = Math.max(id, used + 1);
            }
        }
        Account account = new Account(id, mapper.createObjectNode());
        account.settings.put("send_emails", true);
        account.settings.put("price_threshold", 1);
        account.settings.put("hitlist_public", true);
        account.settings.put("currency", "USD");
        account.settings.putArray("secondary_airports");
        account.settings.put("picture_source", "default");
        account.settings.putArray("favorite_alliances");
        account.settings.putArray("favorite_carriers");
        for (JsonNode category : notificationCategories) {
            ObjectNode setting = mapper.createObjectNode();
            setting.put("do_push", category.get("do_push").asBoolean());
            setting.put("do_email", category.get("do_email").asBoolean());
            account.notificationSettings.put(category.get("category").asText(), setting);
        }
        accounts.put(id, account);
        return account;
    }

    String issueToken(Account account) {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), account.id);
        return token.toString();
    }

    Account accountForToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    Account accountByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email != null && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    /** The account signed in with this Facebook ("facebook") or Google ("google") identity. */
    Account accountBySocialId(String network, String socialId) {
        for (Account account : accounts.values()) {
            if (socialId.equals("facebook".equals(network) ? account.facebookId : account.googleId)) {
                return account;
            }
        }
        return null;
    }

    /** The entry under a numeric id taken from a path or a field; 404 with the detail when there is none. */
    static <T> T byId(Map<Integer, T> entries, String id, String missing) {
        T entry = id != null && id.matches("\\d{1,9}") ? entries.get(Integer.valueOf(id)) : null;
        if (entry == null) {
            throw new HttpError(404, missing);
        }
        return entry;
    }

    Account account(String id) {
        return byId(accounts, id, "No such user.");
    }

    ObjectNode city(String canonicalName) {
        ObjectNode city = cities.get(canonicalName);
        if (city == null) {
            throw new HttpError(404, "No such city: " + canonicalName);
        }
        return city;
    }

    ObjectNode list(String id) {
        return byId(lists, id, "No such list.");
    }

    /** A trip its caller may see: public ones and the caller's own. */
    Trip trip(String id, Account caller) {
        Trip trip = byId(trips, id, "No such trip.");
        if (trip.isPrivate() && trip.owner != caller.id) {
            throw new HttpError(404, "No such trip.");
        }
        return trip;
    }

    Trip addTrip(Account owner, ObjectNode criteria, long created) {
        int id = 1;
        for (Integer used : trips.keySet()) {
            id = Math.max(id, used + 1);
        }
        Trip trip = new Trip(id, owner.id, criteria, created);
        trips.put(id, trip);
        return trip;
    }

    void follow(Account follower, Account followed, long time) {
        if (follower.following.add(followed.id)) {
            note(followed.id, "follow", "*" + follower.name() + "* started following you", time).user = follower.id;
        }
    }

    void followTrip(Account follower, Trip trip, long time) {
        if (trip.followers.add(follower.id) && trip.owner != follower.id) {
            Note note = note(trip.owner, "trip", "*" + follower.name() + "* followed your trip *"
                    + trip.criteria.get("title").asText() + "*", time);
            note.trip = trip.id;
            note.user = follower.id;
        }
    }

    Note note(int to, String action, String text, long time) {
        Note note = new Note(nextNoteId++, to, action, text, time);
        notes.add(note);
        return note;
    }

    int invitesAccepted(Account account) {
        int count = 0;
        for (Account other : accounts.values()) {
            if (other.invitedBy != null && other.invitedBy == account.id) {
                count++;
            }
        }
        return count;
    }

    /** Seeded points plus 25 for every account that signed up on this one's invite. */
    int points(Account account) {
        return account.seedPoints + 25 * invitesAccepted(account);
    }

    /** The ids of the accounts that follow this one. */
    List<Integer> followers(Account account) {
        List<Integer> followers = new ArrayList<>();
        for (Account other : accounts.values()) {
            if (other.following.contains(account.id)) {
                followers.add(other.id);
            }
        }
        return followers;
    }

    static class Account {
        final int id;
        String email;
        String password;
        String facebookId;
        String googleId;
        boolean registered = true;
        Integer invitedBy;
        int seedPoints;
        /** The keys of the app's Settings model. */
        final ObjectNode settings;
        /** Want-to-go status per city: "w" (wants to go) or "n". */
        final Map<String, String> status = new LinkedHashMap<>();
        final Set<String> been = new LinkedHashSet<>();
        final Set<Integer> following = new LinkedHashSet<>();
        final Map<String, ObjectNode> notificationSettings = new LinkedHashMap<>();
        final List<JsonNode> reminders = new ArrayList<>();
        final Map<String, ObjectNode> pushTokens = new LinkedHashMap<>();

        Account(int id, ObjectNode settings) {
            this.id = id;
            this.settings = settings;
        }

        String setting(String key) {
            return settings.path(key).asText(null);
        }

        String airport() {
            return setting("airport");
        }

        /** Home airport first, then the secondary ones. */
        List<String> origins() {
            List<String> origins = new ArrayList<>();
            if (airport() != null) {
                origins.add(airport());
                for (JsonNode secondary : settings.path("secondary_airports")) {
                    origins.add(secondary.asText());
                }
            }
            return origins;
        }

        String name() {
            String first = setting("first_name");
            String last = setting("last_name");
            String name = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
            return name.isEmpty() ? "Hitlist traveller" : name;
        }

        boolean wants(String city) {
            return "w".equals(status.get(city));
        }

        /** How this account signs in: "email", "facebook", "google", or null for a deferred one. */
        String authMethod() {
            return password != null ? "email" : facebookId != null ? "facebook" : googleId != null ? "google" : null;
        }
    }

    static class Trip {
        final int id;
        final int owner;
        /** The TripRequestBody as the app sent it (title, flights_to_*, durations, dates, private). */
        final ObjectNode criteria;
        final long created;
        final Set<Integer> followers = new LinkedHashSet<>();

        Trip(int id, int owner, ObjectNode criteria, long created) {
            this.id = id;
            this.owner = owner;
            this.criteria = criteria;
            this.created = created;
        }

        boolean isPrivate() {
            return criteria.path("private").asBoolean(false);
        }
    }

    static class Note {
        final int id;
        final int to;
        final String action;
        final String text;
        final long time;
        boolean seen;
        Integer user;
        Integer trip;
        Integer list;
        Integer deal;
        String link;

        Note(int id, int to, String action, String text, long time) {
            this.id = id;
            this.to = to;
            this.action = action;
            this.text = text;
            this.time = time;
        }
    }
}
