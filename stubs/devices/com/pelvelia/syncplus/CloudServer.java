// Stands in for the SyncPlus cloud service that RetrofitInt talks to (account/signIn, account/update,
// account/resentVerificationEmail, record/create, record/checkCable/create, record/email): a small HTTP
// server on 127.0.0.1 that signs in the accounts a run gives it, issues Bearer tokens and keeps what it receives.
package com.pelvelia.syncplus;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudServer {
    private static final Gson GSON = new Gson();
    private static CloudServer shared;

    /** An account the service knows; an unverified one answers sign-in with accountExist 2. */
    public static class Account {
        final String email, user, clubId, stationId, level;
        String password;
        boolean verified = true;

        public Account(String email, String password, String user, String clubId, String stationId, String level) {
            this.email = email;
            this.password = password;
            this.user = user;
            this.clubId = clubId;
            this.stationId = stationId;
            this.level = level;
        }
    }

    private final HttpServer server;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Long> issued = new HashMap<>();
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private long tokenLifeMillis = 3600_000;

    public CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server at the port of the syncplus.base_url property, which is where the app calls; started once per JVM. */
    public static synchronized CloudServer shared() throws IOException {
        if (shared == null) shared = new CloudServer(URI.create(StaticParameter.base_URL).getPort());
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized Account addAccount(Account account) {
        accounts.add(account);
        return account;
    }

    /** Forgets accounts, tokens and what was received. */
    public synchronized void clear() {
        accounts.clear();
        tokens.clear();
        issued.clear();
        received.clear();
        tokenLifeMillis = 3600_000;
    }

    /** How long a token issued from now on stays valid; 0 makes it expire at once. */
    public synchronized void setTokenLife(long millis) {
        tokenLifeMillis = millis;
    }

    /** The bodies received on a path such as "record/create", in order. */
    public synchronized List<JsonObject> received(String path) {
        return new ArrayList<>(received.getOrDefault("/" + path, new ArrayList<>()));
    }

    public synchronized String password(String email) {
        Account account = find(email);
        return account == null ? null : account.password;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject body = GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        if (body == null) body = new JsonObject();
        int code = 200;
        JsonObject reply;
        synchronized (this) {
            if (path.equals("/account/signIn")) {
                received.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
                reply = signIn(body);
            } else if (path.equals("/account/resentVerificationEmail")) {
                reply = resend(body);
            } else if (!path.equals("/account/update") && !path.startsWith("/record/")) {
                code = 404;
                reply = error("no such service");
            } else {
                Account account = tokenOwner(exchange.getRequestHeaders().getFirst("authorization"));
                if (account == null) {
                    code = 401;
                    reply = error("token expired or missing");
                } else if (path.equals("/account/update")) {
                    account.password = body.get("password").getAsString();
                    reply = result(1);
                } else {
                    body.addProperty("receivedFor", account.email);
                    received.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
                    reply = body;
                }
            }
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // accountExist: 1 signed in, 2 not verified yet, 0 unknown account or wrong password
    private JsonObject signIn(JsonObject body) {
        Account account = find(text(body, "account"));
        JsonObject reply = new JsonObject();
        if (account == null || !account.password.equals(text(body, "password"))) {
            reply.addProperty("accountExist", 0);
        } else if (!account.verified) {
            reply.addProperty("accountExist", 2);
            reply.addProperty("email", account.email);
        } else {
            tokens.values().removeIf(a -> a == account);
            String token = UUID.randomUUID().toString();
            tokens.put(token, account);
            issued.put(token, System.currentTimeMillis());
            reply.addProperty("accountExist", 1);
            reply.addProperty("token", token);
            reply.addProperty("accountLevel", account.level);
            reply.addProperty("clubId", account.clubId);
            reply.addProperty("stationId", account.stationId);
            reply.addProperty("user", account.user);
            reply.addProperty("email", account.email);
        }
        return reply;
    }

    private JsonObject resend(JsonObject body) {
        Account account = find(text(body, "account"));
        if (account == null || account.verified) return result(0);
        received.computeIfAbsent("/account/resentVerificationEmail", p -> new ArrayList<>()).add(body);
        return result(1);
    }

    private Account tokenOwner(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        String token = header.substring(7);
        Long since = issued.get(token);
        if (since == null || System.currentTimeMillis() - since >= tokenLifeMillis) return null;
        return tokens.get(token);
    }

    private Account find(String name) {
        for (Account account : accounts) {
            if (account.email.equalsIgnoreCase(name) || account.user.equals(name)) return account;
        }
        return null;
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static JsonObject result(int result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return reply;
    }

    /** Starts the service by hand: CloudServer [port [email password user clubId stationId level]...] */
    public static void main(String[] args) throws IOException {
        CloudServer cloud = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i + 5 < args.length; i += 6) {
            cloud.addAccount(new Account(args[i], args[i + 1], args[i + 2], args[i + 3], args[i + 4], args[i + 5]));
        }
        System.out.println("Cloud stand-in at " + cloud.url() + " (run the app with -Dsyncplus.base_url=" + cloud.url() + ")");
    }
}
