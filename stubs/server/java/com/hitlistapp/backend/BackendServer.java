// Stands in for the Hitlist REST backend (API.java, under /api/7/): a small HTTP server on 127.0.0.1
// that answers from seed data (stubs/server/data) and the accounts, follows, trips... it keeps in memory.
package com.hitlistapp.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

    private static final String API_PREFIX = "/api/7/";
    private static final String MEDIA_PREFIX = "/media/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Route[] routes;

    private BackendServer(HttpServer server) throws IOException {
        this.server = server;
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        store = new Store(root + MEDIA_PREFIX);
        Views views = new Views(store);
        routes = new Route[]{new AuthRoutes(store, views), new MeRoutes(store, views),
                new PlaceRoutes(store, views), new DealRoutes(store, views)};
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PREFIX;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + backend.baseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            if (path.startsWith(MEDIA_PREFIX) && path.endsWith(".png")) {
                send(exchange, 200, "image/png", Placeholder.png(path.substring(MEDIA_PREFIX.length())));
                return;
            }
            if (!path.startsWith(API_PREFIX)) {
                // Outside the API the web server in front answers with its own page, not JSON.
                send(exchange, 404, "text/html", "<html><body><h1>Not Found</h1></body></html>".getBytes("UTF-8"));
                return;
            }
            Request request = new Request(exchange, path.substring(API_PREFIX.length()), store);
            JsonNode reply = null;
            synchronized (store) {
                for (int i = 0; i < routes.length && reply == null; i++) {
                    reply = routes[i].handle(request);
                }
            }
            if (reply == null) {
                throw new HttpError(404, "Not found.");
            }
            sendJson(exchange, 200, reply);
        } catch (HttpError error) {
            sendJson(exchange, error.status, error.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ObjectNode body = store.mapper.createObjectNode();
            body.put("detail", "Server error: " + e);
            sendJson(exchange, 500, body);
        }
    }

    private void sendJson(HttpExchange exchange, int status, JsonNode body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", store.mapper.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** One area of the API: answers the requests it knows, null for the others. */
    interface Route {
        JsonNode handle(Request request);
    }
}
