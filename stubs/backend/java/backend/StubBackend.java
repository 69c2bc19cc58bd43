/*
 * StubBackend: a stand-in for the app's REST server, which can't be had here. It serves
 * the calls of the app's API_INTERFACE from state kept in memory (seeded from
 * stubs/backend/seed.json), so the app can be run and tested against it. Only the JDK's
 * com.sun.net.httpserver and Gson are used.
 *
 * Seeded sign-in: user name "demo" (or e-mail "demo@example.com"), password "oilview1".
 * Every call except login, registration, password reset and contact needs the headers
 * X-Auth-Token and X-Auth-Secret with the values the login returned (authToken, authSecret).
 * Generated passwords (registration, reset) and contact messages are printed to stdout in place
 * of mail.
 *
 * Run: java -cp <gson-2.8.5.jar>:<classes> backend.StubBackend [port] [seedFile]
 *      (defaults 8080 and stubs/backend/seed.json); in-process: StubBackend.start(0, seedFile).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubBackend {

    public static final String DEFAULT_SEED = "stubs/backend/seed.json";
    static final String TOKEN_HEADER = "X-Auth-Token", SECRET_HEADER = "X-Auth-Secret";

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9 /-]{6,20}$");
    private static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private record Reply(int status, JsonElement body) {}

    private record Call(Matcher path, Map<String, String> query, JsonObject body, Store.User user) {
        long id() { return Long.parseLong(path.group(1)); }
    }

    private interface Handler { Reply handle(Call call); }

    private record Route(String method, Pattern path, boolean auth, Handler handler) {}

    private final Store store;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-backend");
        t.setDaemon(true);
        return t;
    });
    private final List<Route> routes = List.of(
            new Route("POST", Pattern.compile("api/login"), false, this::login),
            new Route("POST", Pattern.compile("api/app/registration"), false, this::register),
            new Route("POST", Pattern.compile("api/app/users/profile/reset-password"), false, this::resetPassword),
            new Route("POST", Pattern.compile("api/app/users/profile/password"), true, this::changePassword),
            new Route("POST", Pattern.compile("api/app/contact"), false, this::contact),
            new Route("POST", Pattern.compile("api/app/facilities/(\\d+)"), true, this::updateFacility),
            new Route("POST", Pattern.compile("api/app/links/(\\d+)"), true, this::updateLink),
            new Route("POST", Pattern.compile("api/devices/(\\d+)/actions/confirm-threshold"), true, this::confirmThreshold),
            new Route("GET", Pattern.compile("api/users/me"), true, this::me),
            new Route("GET", Pattern.compile("api/facilities"), true, this::facilities),
            new Route("GET", Pattern.compile("api/devices/(\\d+)/process"), true, this::process),
            new Route("GET", Pattern.compile("api/devices/(\\d+)/consumption/app"), true, this::consumption));

    private StubBackend(int port, Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on localhost; port 0 takes a free port, seedFile null the default. */
    public static StubBackend start(int port, String seedFile) throws IOException {
        return new StubBackend(port, Store.load(Path.of(seedFile == null ? DEFAULT_SEED : seedFile)));
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : DEFAULT_SEED;
        StubBackend backend = start(port, seed);
        System.out.println("Stub backend listening on http://localhost:" + backend.getPort() + "/ (seed " + seed + ")");
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (JsonParseException | IllegalStateException e) {
            reply = error(400, "invalid_json");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "server_error");
        }
        byte[] bytes = OUT.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        // Match from "api/" on, so a base URL with a path prefix works too.
        String path = ex.getRequestURI().getPath();
        int api = path.indexOf("/api/");
        String relative = api < 0 ? "" : path.substring(api + 1).replaceAll("/+$", "");
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path().matcher(relative);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method().equalsIgnoreCase(ex.getRequestMethod())) continue;
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (store) {
                Store.User user = null;
                if (route.auth()) {
                    user = store.userForSession(ex.getRequestHeaders().getFirst(TOKEN_HEADER),
                            ex.getRequestHeaders().getFirst(SECRET_HEADER));
                    if (user == null) return error(401, "invalid_token");
                }
                JsonObject body = text.isBlank() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
                return route.handler().handle(new Call(m, query(ex.getRequestURI().getRawQuery()), body, user));
            }
        }
        return pathKnown ? error(405, "method_not_allowed") : error(404, "not_found");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Reply ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        return new Reply(200, o);
    }

    private static Reply error(int status, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        return new Reply(status, o);
    }

    /** 400 {"errors":{"params":{field: message}}}, what the app's apiResponse.getError reads. */
    private static Reply invalid(Map<String, String> fields) {
        JsonObject params = new JsonObject();
        fields.forEach(params::addProperty);
        JsonObject errors = new JsonObject();
        errors.add("params", params);
        JsonObject o = new JsonObject();
        o.add("errors", errors);
        return new Reply(400, o);
    }

    private static Reply data(JsonElement body) { return new Reply(200, body); }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private static void mail(String to, String text) {
        System.out.println("[mail to " + to + "] " + text);
    }

    // ---- account calls ----

    private Reply login(Call c) {
        String login = str(c.body(), "username"), password = str(c.body(), "password");
        Store.User u = store.userByLogin(login);
        if (u == null || password == null || !password.equals(u.password)) return error(401, "invalid_credentials");
        String token = store.randomHex(20), secret = store.randomHex(20);
        store.sessions.put(token, new Store.Session(u.id, secret));
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("name", u.name());
        o.addProperty("authToken", token);
        o.addProperty("authSecret", secret);
        return data(o);
    }

    private Reply register(Call c) {
        JsonObject b = c.body();
        Map<String, String> errors = new LinkedHashMap<>();
        String email = str(b, "email_address");
        if (blank(email)) errors.put("email_address", "This value should not be blank.");
        else if (!EMAIL.matcher(email.trim()).matches()) errors.put("email_address", "This value is not a valid email address.");
        else if (store.userByEmail(email.trim()) != null) errors.put("email_address", "This email address is already registered.");
        for (String field : List.of("first_name", "last_name", "address_street", "address_street_number", "address_postal_code", "address_city"))
            if (blank(str(b, field))) errors.put(field, "This value should not be blank.");
        String ident = str(b, "device_ident_code"), cell = str(b, "device_cell_number"), thing = str(b, "thing_name");
        int given = (blank(ident) ? 0 : 1) + (blank(cell) ? 0 : 1) + (blank(thing) ? 0 : 1);
        if (given == 0) errors.put("device_ident_code", "One of device_ident_code, device_cell_number and thing_name is required.");
        if (given > 1) {
            String message = "Only one of device_ident_code, device_cell_number and thing_name may be given.";
            if (!blank(cell) && !blank(ident)) errors.put("device_cell_number", message);
            if (!blank(thing)) errors.put("thing_name", message);
        }
        if (!blank(cell) && !PHONE.matcher(cell.trim()).matches()) errors.put("device_cell_number", "This value is not a valid phone number.");
        if (!blank(cell) && blank(str(b, "address_country_code"))) errors.put("address_country_code", "This value should not be blank.");
        if (!errors.isEmpty()) return invalid(errors);

        Store.User u = new Store.User();
        u.id = store.nextUserId();
        u.email = email.trim();
        u.username = u.email;
        u.password = store.newPassword();
        u.firstName = str(b, "first_name").trim();
        u.lastName = str(b, "last_name").trim();
        u.company = Store.nz(str(b, "company")).trim();
        u.address.street = str(b, "address_street").trim();
        u.address.streetNuber = str(b, "address_street_number").trim();
        u.address.postalCode = str(b, "address_postal_code").trim();
        u.address.city = str(b, "address_city").trim();
        u.address.countryCode = Store.nz(str(b, "address_country_code")).trim();
        u.address.geoCoordinates = "";
        store.users.add(u);
        mail(u.email, "Welcome. User name: " + u.username + ", password: " + u.password
                + " (device: " + (blank(ident) ? blank(cell) ? "thing " + thing : "cell " + cell : "ident " + ident) + ")");
        return ok();
    }

    private Reply resetPassword(Call c) {
        String email = str(c.body(), "email_address");
        Store.User u = blank(email) ? null : store.userByEmail(email.trim());
        if (u == null) return invalid(Map.of("email_address", blank(email)
                ? "This value should not be blank." : "No account with this email address."));
        u.password = store.newPassword();
        mail(u.email, "Your new password: " + u.password);
        return ok();
    }

    private Reply changePassword(Call c) {
        String old = str(c.body(), "old_password"), password = str(c.body(), "password"), repeat = str(c.body(), "password_repeat");
        Map<String, String> errors = new LinkedHashMap<>();
        if (blank(old)) errors.put("old_password", "This value should not be blank.");
        else if (!old.equals(c.user().password)) errors.put("old_password", "The current password is wrong.");
        if (password == null || password.length() < 6) errors.put("password", "The password must have at least 6 characters.");
        if (password != null && !password.equals(repeat)) errors.put("password_repeat", "The passwords do not match.");
        if (!errors.isEmpty()) return invalid(errors);
        c.user().password = password;
        return ok();
    }

    private Reply contact(Call c) {
        JsonObject b = c.body();
        Map<String, String> errors = new LinkedHashMap<>();
        for (String field : List.of("first_name", "last_name", "email_address", "subject", "content"))
            if (blank(str(b, field))) errors.put(field, "This value should not be blank.");
        String email = str(b, "email_address");
        if (!blank(email) && !EMAIL.matcher(email.trim()).matches()) errors.put("email_address", "This value is not a valid email address.");
        if (!errors.isEmpty()) return invalid(errors);
        Store.Message m = new Store.Message(str(b, "first_name"), str(b, "last_name"), email,
                str(b, "subject"), str(b, "content"), System.currentTimeMillis());
        store.messages.add(m);
        System.out.println("[contact #" + store.messages.size() + " from " + m.firstName() + " " + m.lastName()
                + " <" + m.email() + ">] " + m.subject() + ": " + m.content());
        return ok();
    }

    // ---- data calls ----

    private Reply me(Call c) {
        JsonObject o = new JsonObject();
        o.add("user", store.userMeJson(c.user()));
        return data(o);
    }

    private Reply facilities(Call c) {
        List<Store.Facility> list = store.facilitiesOf(c.user());
        JsonObject o = new JsonObject();
        o.addProperty("loadType", "full");
        o.addProperty("totalCount", list.size());
        JsonArray array = new JsonArray();
        for (Store.Facility f : list) array.add(store.facilityJson(f));
        o.add("facilities", array);
        return data(o);
    }

    private Reply process(Call c) {
        Store.Facility f = store.facilityForDeviceCall(c.user(), c.id());
        return f == null ? error(404, "not_found") : data(store.processJson(f));
    }

    private Reply consumption(Call c) {
        Store.Facility f = store.facilityForDeviceCall(c.user(), c.id());
        return f == null ? error(404, "not_found") : data(store.consumptionJson(f));
    }

    private Reply updateFacility(Call c) {
        Store.Facility f = store.facilityOf(c.user(), c.id());
        if (f == null) return error(404, "not_found");
        JsonObject b = c.body();
        Map<String, String> errors = new LinkedHashMap<>();
        for (String field : List.of("name", "street", "street_number", "postal_code", "city", "country_code"))
            if (b.has(field) && blank(str(b, field))) errors.put(field, "This value should not be blank.");
        if (!errors.isEmpty()) return invalid(errors);
        if (b.has("name")) f.name = str(b, "name").trim();
        if (b.has("street")) f.address.street = str(b, "street").trim();
        if (b.has("street_number")) f.address.streetNumber = str(b, "street_number").trim();
        if (b.has("postal_code")) f.address.postalCode = str(b, "postal_code").trim();
        if (b.has("city")) f.address.city = str(b, "city").trim();
        if (b.has("country_code")) f.address.countryCode = str(b, "country_code").trim();
        if (b.has("public_url_access_enabled") && !b.get("public_url_access_enabled").isJsonNull()) {
            boolean enabled = b.get("public_url_access_enabled").getAsBoolean();
            for (Store.Device d : f.devices) {
                if (d.config == null) d.config = new JsonObject();
                d.config.addProperty("public_url_access_enabled", enabled);
            }
        }
        return ok();
    }

    private Reply updateLink(Call c) {
        Store.Link l = store.linkOf(c.user(), c.id());
        if (l == null) return error(404, "not_found");
        JsonObject b = c.body();
        Map<String, String> errors = new LinkedHashMap<>();
        if (b.has("name") && blank(str(b, "name"))) errors.put("name", "This value should not be blank.");
        if (b.has("unit") && blank(str(b, "unit"))) errors.put("unit", "This value should not be blank.");
        Integer capacity = integer(b, "capacity", 1, Integer.MAX_VALUE, errors);
        Integer upper = integer(b, "upper_limit", 1, 100, errors);
        Integer fillHeight = integer(b, "fill_height", 0, Integer.MAX_VALUE, errors);
        Integer density = integer(b, "content_density", 0, Integer.MAX_VALUE, errors);
        Integer geometry = integer(b, "geometry", 0, Integer.MAX_VALUE, errors);
        Integer clearance = integer(b, "ground_clearance", 0, Integer.MAX_VALUE, errors);
        if (!errors.isEmpty()) return invalid(errors);
        Store.LinkConfig cfg = l.config;
        if (b.has("name")) l.name = str(b, "name").trim();
        if (b.has("content_type")) cfg.contentType = str(b, "content_type");
        if (b.has("unit")) cfg.unit = str(b, "unit").trim();
        if (capacity != null) {
            // keep the usable share of the tank when its size changes
            cfg.netCapacity = cfg.capacity > 0 ? (int) ((long) capacity * cfg.netCapacity / cfg.capacity) : capacity;
            cfg.capacity = capacity;
        }
        if (upper != null) cfg.upperLimit = upper;
        if (fillHeight != null) cfg.fillHeight = fillHeight;
        if (density != null) cfg.contentDensity = density;
        if (geometry != null) cfg.geometry = geometry;
        if (clearance != null) cfg.groundClearance = clearance;
        if (b.has("connected") && !b.get("connected").isJsonNull()) l.connected = b.get("connected").getAsBoolean();
        return ok();
    }

    /** An optional whole number in [min, max]; a wrong one is noted in errors. */
    private static Integer integer(JsonObject b, String key, int min, int max, Map<String, String> errors) {
        JsonElement e = b.get(key);
        if (e == null || e.isJsonNull()) return null;
        try {
            int v = e.isJsonPrimitive() && ((JsonPrimitive) e).isNumber() ? e.getAsInt() : Integer.parseInt(e.getAsString().trim());
            if (v >= min && v <= max) return v;
            errors.put(key, max == Integer.MAX_VALUE ? "This value should be " + min + " or more."
                    : "This value should be between " + min + " and " + max + ".");
        } catch (RuntimeException ex) {
            errors.put(key, "This value should be a whole number.");
        }
        return null;
    }

    private Reply confirmThreshold(Call c) {
        Store.Device d = store.deviceOf(c.user(), c.id());
        if (d == null) return error(404, "not_found");
        String status = c.query().get("status");
        if (blank(status)) status = str(c.body(), "status");
        if (blank(status)) return invalid(Map.of("status", "This value should not be blank."));
        JsonElement threshold = d.config == null ? null : d.config.get("threshold");
        if (threshold == null || !threshold.isJsonObject()) return invalid(Map.of("status", "The device has no threshold."));
        threshold.getAsJsonObject().addProperty("confirmationStatus", status.trim());
        return ok();
    }
}
