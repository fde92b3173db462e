// Part of the stand-in for the Hitlist REST backend (see BackendServer); it never ships in the app.
package com.hitlistapp.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request below /api/7/: its path segments, query, form fields or JSON body, and its caller. */
class Request {

    final String method;
    final List<String> segments = new ArrayList<>();
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    final JsonNode json;
    private final String authorization;
    private final Store store;

    Request(HttpExchange exchange, String path, Store store) throws IOException {
        this.store = store;
        method = exchange.getRequestMethod();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(decode(segment));
            }
        }
        parse(exchange.getRequestURI().getRawQuery(), query);
        authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = read(exchange.getRequestBody());
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            json = store.mapper.readTree(body);
        } else {
            json = null;
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, form);
            }
        }
    }

    /** True for this method and path; a pattern segment "*" matches any one path segment. */
    boolean is(String method, String pattern) {
        String[] parts = pattern.split("/");
        if (!this.method.equals(method) || parts.length != segments.size()) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("*") && !parts[i].equals(segments.get(i))) {
                return false;
            }
        }
        return true;
    }

    String segment(int index) {
        return segments.get(index);
    }

    /** A query parameter, else a form field, else a JSON body field; null when absent or empty. */
    String param(String name) {
        String value = query.get(name);
        if (value == null) {
            value = form.get(name);
        }
        if (value == null && json != null && json.hasNonNull(name)) {
            value = json.get(name).asText();
        }
        return value == null || value.isEmpty() ? null : value;
    }

    String required(String name) {
        String value = param(name);
        if (value == null) {
            throw new HttpError(400, "The field " + name + " is required.");
        }
        return value;
    }

    int number(String name, int fallback) {
        String value = param(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new HttpError(400, name + " must be a number.");
        }
    }

    /** True for action=follow, false for action=unfollow, in the query or as a form field. */
    boolean follows() {
        String action = required("action");
        if (!action.equals("follow") && !action.equals("unfollow")) {
            throw new HttpError(400, "Unknown action: " + action);
        }
        return action.equals("follow");
    }

    /** The account of the bearer token; a missing or unknown token answers 401. */
    Store.Account caller() {
        Store.Account account = null;
        if (authorization != null && authorization.startsWith("Bearer ")) {
            account = store.accountForToken(authorization.substring("Bearer ".length()).trim());
        }
        if (account == null) {
            throw new HttpError(401, "Invalid token.");
        }
        return account;
    }

    String token() {
        caller();
        return authorization.substring("Bearer ".length()).trim();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(decode(pair), "");
            } else {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
