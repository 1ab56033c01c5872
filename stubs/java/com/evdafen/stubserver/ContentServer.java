// Stand-in for the content server the app talks to (content.example with its UserAPI, API and CMS
// web services, and the image and demo hosts digital.magazine-cms.example, downloads.example and
// www.travel-deals.example), which can't be had. Plain JDK HTTP(S) server; every answer is
// computed from the request, the data files in stubs/server-data and the state of this run.
package com.evdafen.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The content server on 127.0.0.1 (http port 80, https port 443; system properties
 * stub.http.port and stub.https.port override them). Data folder: system property stub.data
 * (default stubs/server-data) holding catalogue.json, users.json, the issues' PDFs under _issues/
 * and static files under {@code <host>/<path>}. Users, purchases and feedback live in memory for
 * the run.
 */
public class ContentServer {
    private static final String USER_API = "/UserAPI/index.php/webservice/";
    private static final String API = "/API/index.php/webservice/";
    private static final String CMS = "/CMS/index.php/webservice/";
    private static final String PDF_PATH = "application/uploads/pdf/";
    private static final String PREVIEW_PATH = "application/uploads/preview/";

    private static ContentServer shared;

    private final Path dataDir;
    private final Map<String, Object> catalogue;
    private final Map<String, Map<String, Object>> seriesById = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> collateralsById = new HashMap<>();
    private final List<Map<String, Object>> seedUsers;

    // State of the run: users by name, owned collateral ids by "user:<name>" or "device:<id>".
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> owned = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();

    /**
     * Starts the one server of this JVM, or returns it when already running.
     */
    public static synchronized ContentServer startShared() {
        if (shared == null) {
            try {
                ContentServer server = new ContentServer(Paths.get(System.getProperty("stub.data", "stubs/server-data")));
                server.start(Integer.getInteger("stub.http.port", 80), Integer.getInteger("stub.https.port", 443));
                shared = server;
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("Content server stand-in failed to start", e);
            }
        }
        return shared;
    }

    public static void main(String[] args) throws InterruptedException {
        startShared();
        Thread.currentThread().join();
    }

    private ContentServer(Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        catalogue = asMap(Json.parse(Files.readString(this.dataDir.resolve("catalogue.json"))));
        seedUsers = asMaps(Json.parse(Files.readString(this.dataDir.resolve("users.json"))));

        // Series and collaterals get their parent ids and issue count from where they sit.
        for (Map<String, Object> category : asMaps(catalogue.get("categories"))) {
            for (Map<String, Object> series : asMaps(category.get("series"))) {
                List<Map<String, Object>> items = asMaps(series.get("collateral_array"));
                series.put("parent_id", category.get("category_id"));
                series.put("number_of_issues", String.valueOf(items.size()));
                seriesById.put((String) series.get("series_id"), series);
                for (Map<String, Object> item : items) {
                    item.put("series_id", series.get("series_id"));
                    item.put("category_id", category.get("category_id"));
                    collateralsById.put((String) item.get("collateral_id"), item);
                }
            }
        }
        reset();
    }

    /**
     * Forgets the run's purchases, feedback and new users; the users of users.json remain.
     */
    public synchronized void reset() {
        users.clear();
        owned.clear();
        feedback.clear();
        for (Map<String, Object> user : seedUsers) {
            users.put((String) user.get("username"), new LinkedHashMap<>(user));
        }
    }

    private void start(int httpPort, int httpsPort) throws IOException, GeneralSecurityException {
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        // A loopback address; the hosts file given to the JVM maps the app's host names to it.
        InetAddress loopback = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        log("http on " + loopback.getHostAddress() + ":" + httpPort + ", data " + dataDir);

        Path keystore = Paths.get(System.getProperty("stub.keystore", "target/stub-server.p12"));
        if (!Files.isRegularFile(keystore)) {
            log("no keystore at " + keystore + ", https not started");
            return;
        }
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        https.start();
        log("https on " + loopback.getHostAddress() + ":" + httpsPort);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/echo")) {
                echo(exchange);
                return;
            }
            Map<String, String> params = readParams(exchange);
            switch (path) {
                case USER_API + "authenticateUser": sendJson(exchange, authenticateUser(params)); break;
                case USER_API + "addUser": sendJson(exchange, addUser(params)); break;
                case USER_API + "forgetPassword": sendJson(exchange, forgetPassword(params)); break;
                case API + "getLatestTimeStamp": sendJson(exchange, reply(true, map("timeStamp", catalogue.get("version")))); break;
                case API + "getLatestData": sendJson(exchange, getLatestData()); break;
                case API + "getAllPurchasedDataForUser": sendJson(exchange, getAllPurchasedDataForUser(params)); break;
                case API + "addTransactionData": sendJson(exchange, addTransactionData(params)); break;
                case API + "sendFeedback": sendJson(exchange, sendFeedback(params)); break;
                case CMS + "downloadFile": downloadFile(exchange, params); break;
                default: sendStatic(exchange, path);
            }
        } catch (RuntimeException e) {
            log("failed: " + e);
            send(exchange, 500, "application/json", Json.write(reply(false, List.of(String.valueOf(e)))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ----- UserAPI (replies carry their message as the first element of a "response" array)

    private synchronized Map<String, Object> authenticateUser(Map<String, String> params) {
        return knownUser(params) != null
                ? reply(true, List.of("Login successful."))
                : reply(false, List.of("Invalid username and password"));
    }

    private synchronized Map<String, Object> addUser(Map<String, String> params) {
        String name = param(params, "username");
        String password = param(params, "password");
        String email = param(params, "email_id");
        if (name.isEmpty() || password.isEmpty() || email.isEmpty()) {
            return reply(false, List.of("All Fields are mandatory!"));
        }
        if (userWithEmail(email) != null) {
            return reply(false, List.of("Email Already exists."));
        }
        if (users.containsKey(name)) {
            return reply(false, List.of("Username Already exists."));
        }
        users.put(name, map("username", name, "password", password, "email_id", email));
        return reply(true, List.of("Account created successfully."));
    }

    private synchronized Map<String, Object> forgetPassword(Map<String, String> params) {
        Map<String, Object> user = userWithEmail(param(params, "email_id"));
        return user != null
                ? reply(true, List.of("Password reset instructions have been sent to " + user.get("email_id") + "."))
                : reply(false, List.of("User do not exists"));
    }

    // ----- API

    private Map<String, Object> getLatestData() {
        List<Object> offers = new ArrayList<>();
        for (Map<String, Object> offer : asMaps(catalogue.get("featured"))) {
            if ("1".equals(offer.get("active"))) {
                Map<String, Object> out = new LinkedHashMap<>(offer);
                List<Object> seriesArray = new ArrayList<>();
                for (Object id : (List<?>) out.remove("series_ids")) {
                    seriesArray.add(seriesById.get(id));
                }
                out.put("series_array", seriesArray);
                offers.add(out);
            }
        }
        List<Map<String, Object>> banners = new ArrayList<>();
        for (Map<String, Object> banner : asMaps(catalogue.get("banners"))) {
            if ("1".equals(banner.get("active"))) {
                banners.add(banner);
            }
        }
        banners.sort(Comparator.comparingInt(banner -> Integer.parseInt((String) banner.get("sort_order"))));
        return reply(true, map("getDataForAllCategories", catalogue.get("categories"),
                "getDataForAllFeatures", offers,
                "getDataForAllBanners", banners));
    }

    private synchronized Map<String, Object> getAllPurchasedDataForUser(Map<String, String> params) {
        String user = knownUser(params);
        if (user == null && !param(params, "username").isEmpty()) {
            return reply(false, List.of("Invalid username and password"));
        }
        Set<String> ids = ownedBy(user, param(params, "device_id"));
        List<Object> seriesData = new ArrayList<>();
        for (Map<String, Object> series : seriesById.values()) {
            List<Object> bought = new ArrayList<>();
            for (Map<String, Object> item : asMaps(series.get("collateral_array"))) {
                if (ids.contains(item.get("collateral_id"))) {
                    bought.add(item);
                }
            }
            if (!bought.isEmpty()) {
                Map<String, Object> copy = new LinkedHashMap<>(series);
                copy.put("collateral_array", bought);
                seriesData.add(copy);
            }
        }
        return reply(true, map("series_data", seriesData));
    }

    private synchronized Map<String, Object> addTransactionData(Map<String, String> params) {
        String type = param(params, "purchase_type");
        String id = param(params, "purchase_item_id");
        Map<String, Object> item = collateralsById.get(id);
        if (!"collateral".equals(type) || item == null) {
            return reply(false, List.of("Unknown purchase item"));
        }
        String owner;
        if (!param(params, "username").isEmpty()) {
            String user = knownUser(params);
            if (user == null) {
                return reply(false, List.of("Invalid username and password"));
            }
            owner = "user:" + user;
        } else if (!param(params, "device_id").isEmpty()) {
            owner = "device:" + param(params, "device_id");
        } else {
            return reply(false, List.of("No user or device given"));
        }
        // A paid item needs a store receipt.
        if (!isFree(item) && param(params, "transaction_data").isEmpty()) {
            return reply(false, List.of("No purchase receipt for a paid item"));
        }
        owned.computeIfAbsent(owner, key -> new LinkedHashSet<>()).add(id);
        return reply(true, map("purchase_type", type, "purchase_item_id", Long.parseLong(id)));
    }

    private synchronized Map<String, Object> sendFeedback(Map<String, String> params) {
        String email = param(params, "email");
        String comment = param(params, "comment");
        if (email.isEmpty() || comment.isEmpty()) {
            return reply(false, List.of("All Fields are mandatory!"));
        }
        feedback.add(map("username", param(params, "username"), "email", email, "comment", comment));
        log("feedback #" + feedback.size() + " from " + email);
        return reply(true, List.of("Thank you for sending feedback.Your feedback sent successfully."));
    }

    // ----- CMS

    /**
     * Sends the PDF named by "path" when it is the preview or full file of the collateral
     * "collateral_id" and the caller may have it (preview, free, or owned by the user or device);
     * otherwise a JSON failure, which DownloadService tells from a file by the missing PP-File-Size.
     */
    private void downloadFile(HttpExchange exchange, Map<String, String> params) throws IOException {
        String path = param(params, "path");
        boolean preview = path.startsWith(PREVIEW_PATH);
        Map<String, Object> item = collateralsById.get(param(params, "collateral_id"));
        boolean known = item != null
                && path.equals(preview ? PREVIEW_PATH + item.get("preview_pdf_path") : PDF_PATH + item.get("pdf_path"));
        boolean allowed;
        synchronized (this) {
            allowed = known && (preview || isFree(item)
                    || ownedBy(knownUser(params), param(params, "device_id")).contains(item.get("collateral_id")));
        }
        if (!allowed) {
            sendJson(exchange, reply(false, List.of(known ? "Item not purchased" : "Unknown file")));
            return;
        }
        byte[] bytes = Files.readAllBytes(dataDir.resolve("_issues").resolve(preview ? "preview" : "pdf")
                .resolve(path.substring(path.lastIndexOf('/') + 1)));
        exchange.getResponseHeaders().set("PP-File-Size", String.valueOf(bytes.length));
        send(exchange, 200, "application/pdf", bytes);
    }

    /**
     * Any other request: the file {@code <data>/<host>/<path>}, else 404.
     */
    private void sendStatic(HttpExchange exchange, String path) throws IOException {
        String host = host(exchange);
        Path root = dataDir.resolve(host);
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if ("GET".equals(exchange.getRequestMethod()) && host.matches("[a-z0-9-]+(\\.[a-z0-9-]+)*")
                && Files.isDirectory(root) && file.startsWith(root) && Files.isRegularFile(file)) {
            send(exchange, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * /echo on any host: what was sent (method, Content-Type, query and body) as XML, for the
     * transport tests. Sent chunked, so it carries no Content-Length.
     */
    private void echo(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String xml = "<echo method=\"" + exchange.getRequestMethod() + "\" type=\"" + xml(exchange.getRequestHeaders().getFirst("Content-Type"))
                + "\" query=\"" + xml(exchange.getRequestURI().getRawQuery()) + "\">" + xml(body) + "</echo>";
        log(exchange.getRequestMethod() + " " + host(exchange) + "/echo -> 200");
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ----- helpers

    private String knownUser(Map<String, String> params) {
        Map<String, Object> user = users.get(param(params, "username"));
        return user != null && user.get("password").equals(params.get("password")) ? (String) user.get("username") : null;
    }

    private Map<String, Object> userWithEmail(String email) {
        for (Map<String, Object> user : users.values()) {
            if (((String) user.get("email_id")).equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private Set<String> ownedBy(String user, String deviceId) {
        Set<String> ids = new HashSet<>();
        if (user != null) {
            ids.addAll(owned.getOrDefault("user:" + user, Set.of()));
        }
        if (!deviceId.isEmpty()) {
            ids.addAll(owned.getOrDefault("device:" + deviceId, Set.of()));
        }
        return ids;
    }

    private static boolean isFree(Map<String, Object> item) {
        return "free".equalsIgnoreCase((String) item.get("playStore_product_id"));
    }

    private static String param(Map<String, String> params, String key) {
        return params.getOrDefault(key, "").trim();
    }

    /**
     * The query string's parameters and the form body's (application/x-www-form-urlencoded,
     * UTF-8); the body wins.
     */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        addForm(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            addForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void addForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }

    private static Map<String, Object> reply(boolean success, Object response) {
        return map("success", success, "response", response);
    }

    private static void sendJson(HttpExchange exchange, Map<String, Object> reply) throws IOException {
        send(exchange, 200, "application/json", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        log(exchange.getRequestMethod() + " " + host(exchange) + exchange.getRequestURI().getPath() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> asMaps(Object value) {
        return (List<Map<String, Object>>) value;
    }

    private static void log(String message) {
        System.out.println("[content-server] " + message);
    }
}
