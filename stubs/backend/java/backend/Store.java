/*
 * Loads the seed JSON with Gson into in-memory lists. It then expands each link's compact
 * ReadingSpec into one reading per day, numbering the readings consecutively across all links so
 * no two share an id. Facility, device and link lookups go through facilitiesOf, so they only find
 * entries whose userId matches the given user. The JSON builders read only the expanded series: a
 * link's current value is its last reading, and lastReportedAt is the latest last reading. The
 * process call lists every reading with its percent of capacity, and consumption sums the falls
 * and rises between neighbouring readings per month.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stub backend's state, kept in memory: users and their sessions, facilities with devices and
 * links, each link's readings, and contact messages. Also turns that state into the JSON shapes the
 * app's Model classes read. Callers synchronize on the Store.
 */
final class Store {

    static final long MINUTE = 60_000L, DAY = 86_400_000L;

    /** Heating use per calendar month (January first) for links whose readings are "seasonal". */
    private static final double[] SEASON = {1.7, 1.5, 1.2, 0.9, 0.6, 0.4, 0.35, 0.35, 0.6, 0.95, 1.3, 1.6};

    // ---- state classes; the seed file uses the same field names ----

    static final class User {
        int id;
        String username, email, password, firstName, lastName, company, parent;
        String role = "ROLE_APP_USER", status = "active";
        UserAddress address = new UserAddress();

        String name() { return (nz(firstName) + " " + nz(lastName)).trim(); }
    }

    /** Field names as in the app's UserAddress (streetNuber is spelled that way there). */
    static final class UserAddress { String street, streetNuber, postalCode, city, countryCode, geoCoordinates; }

    static final class Facility {
        int id, userId;
        String name, status;
        Address address = new Address();
        List<Device> devices = new ArrayList<>();
    }

    static final class Address { String street, streetNumber, postalCode, city, countryCode; }

    static final class Device {
        int id, sequence;
        String channel, status;
        JsonObject location;   // {lat, lng} as strings, or null for a device without a location
        JsonObject config;     // passed through in the shape of the app's Model/config
        List<Link> links = new ArrayList<>();
    }

    static final class Link {
        int id, sequence;
        String name, status, is;
        boolean active, connected, threshold;
        LinkConfig config = new LinkConfig();
        ReadingSpec readings;                        // null: the link never reported
        transient List<Reading> series = List.of();  // expanded from readings at start, oldest first
    }

    static final class LinkConfig {
        String type, unit, contentType;
        int capacity, netCapacity, upperLimit, lowerLimit, geometry, contentDensity, fillHeight, threshold, groundClearance;
    }

    /**
     * Compact description of a link's history, expanded at start into one reading per day that
     * ends at `current`, endDaysAgo days before the server's start. Going back in time the level
     * rises by the daily use (seasonal: scaled by month); where it would pass `full`, the tank was
     * filled there and before that it stood at about `refillAt`.
     */
    static final class ReadingSpec { int current, dailyUse, full, refillAt, endDaysAgo; boolean seasonal; }

    record Reading(long id, long time, int value) {}

    record Session(int userId, String secret) {}

    record Message(String firstName, String lastName, String email, String subject, String content, long time) {}

    private static final class Seed { int historyDays = 1100; List<User> users; List<Facility> facilities; }

    final List<User> users = new ArrayList<>();
    final List<Facility> facilities = new ArrayList<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final List<Message> messages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    static Store load(Path seedFile) throws IOException {
        Seed seed;
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        }
        Store s = new Store();
        if (seed.users != null) s.users.addAll(seed.users);
        if (seed.facilities != null) s.facilities.addAll(seed.facilities);
        long now = System.currentTimeMillis() / MINUTE * MINUTE;
        long nextId = 1;
        for (Facility f : s.facilities)
            for (Device d : f.devices)
                for (Link l : d.links) {
                    l.series = expand(l, seed.historyDays, now, nextId);
                    nextId += l.series.size();
                }
        return s;
    }

    private static List<Reading> expand(Link link, int days, long now, long firstId) {
        ReadingSpec s = link.readings;
        if (s == null) return List.of();
        long end = now - s.endDaysAgo * DAY - (10 + link.id % 6 * 7) * MINUTE;
        int[] level = new int[days + 1];
        level[days] = s.current;
        for (int k = days - 1; k >= 0; k--) {
            ZonedDateTime day = Instant.ofEpochMilli(end - (days - k - 1) * DAY).atZone(ZoneId.systemDefault());
            double use = s.dailyUse
                    * (s.seasonal ? SEASON[day.getMonthValue() - 1] : 1.0)
                    * (0.88 + Math.floorMod(day.getYear() * 7 + link.id, 5) * 0.06)     // some years use more
                    * (0.85 + Math.floorMod(k * 7919L + link.id * 104729L, 31) / 100.0); // and some days
            int up = level[k + 1] + (int) Math.round(use);
            level[k] = up > s.full ? Math.max(0, s.refillAt - Math.floorMod(k * 37, 150)) : up;
        }
        List<Reading> out = new ArrayList<>(days + 1);
        for (int k = 0; k <= days; k++) out.add(new Reading(firstId + k, end - (days - k) * DAY, level[k]));
        return out;
    }

    // ---- users and sessions ----

    User userByLogin(String login) {
        for (User u : users)
            if (login != null && (login.equalsIgnoreCase(u.username) || login.equalsIgnoreCase(u.email))) return u;
        return null;
    }

    User userByEmail(String email) {
        for (User u : users) if (email != null && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    User userForSession(String token, String secret) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || !s.secret().equals(secret)) return null;
        for (User u : users) if (u.id == s.userId()) return u;
        return null;
    }

    int nextUserId() { return users.stream().mapToInt(u -> u.id).max().orElse(0) + 1; }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String newPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    // ---- lookups, always limited to the signed-in user's facilities ----

    List<Facility> facilitiesOf(User u) {
        return facilities.stream().filter(f -> f.userId == u.id).toList();
    }

    Facility facilityOf(User u, long id) {
        for (Facility f : facilitiesOf(u)) if (f.id == id) return f;
        return null;
    }

    Device deviceOf(User u, long id) {
        for (Facility f : facilitiesOf(u)) for (Device d : f.devices) if (d.id == id) return d;
        return null;
    }

    Link linkOf(User u, long id) {
        for (Facility f : facilitiesOf(u)) for (Device d : f.devices) for (Link l : d.links) if (l.id == id) return l;
        return null;
    }

    /** The {id} of the process and consumption calls: a facility id below 5000, else a device id. */
    Facility facilityForDeviceCall(User u, long id) {
        Facility f = id < 5000 ? facilityOf(u, id) : null;
        if (f != null) return f;
        for (Facility g : facilitiesOf(u)) for (Device d : g.devices) if (d.id == id) return g;
        return null;
    }

    // ---- JSON in the app's shapes ----

    JsonObject userMeJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("parent", u.parent);
        o.addProperty("role", u.role);
        o.addProperty("company", u.company);
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("username", u.email);   // the profile screen shows this as the e-mail address
        o.addProperty("status", u.status);
        o.add("address", new Gson().toJsonTree(u.address));
        return o;
    }

    JsonObject facilityJson(Facility f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("status", f.status);
        o.addProperty("lastReportedAt", iso(f.devices.stream().mapToLong(Store::lastReport).max().orElse(0)));
        JsonObject a = new JsonObject();
        a.addProperty("city", f.address.city);
        a.addProperty("countryCode", f.address.countryCode);
        a.addProperty("postalCode", f.address.postalCode);
        a.addProperty("street", f.address.street);
        a.addProperty("streetName", f.address.street);
        a.addProperty("streetNumber", f.address.streetNumber);
        o.add("address", a);
        User owner = users.stream().filter(u -> u.id == f.userId).findFirst().orElse(null);
        if (owner != null) {
            JsonObject u = new JsonObject();
            u.addProperty("id", owner.id);
            u.addProperty("name", owner.name());
            u.addProperty("username", owner.username);
            o.add("user", u);
        }
        JsonArray devices = new JsonArray();
        for (Device d : f.devices) devices.add(deviceJson(d));
        o.add("devices", devices);
        return o;
    }

    private JsonObject deviceJson(Device d) {
        JsonObject o = new JsonObject();
        long last = lastReport(d);
        o.addProperty("id", d.id);
        o.addProperty("sequence", d.sequence);
        o.addProperty("channel", d.channel);
        o.addProperty("lastReportedAt", iso(last));
        o.addProperty("status", d.status);
        JsonArray links = new JsonArray();
        for (Link l : d.links) links.add(linkJson(l));
        o.add("links", links);
        o.add("alarms", new JsonArray());
        JsonObject config = d.config == null ? new JsonObject() : d.config.deepCopy();
        if (config.has("reporting") && config.get("reporting").isJsonObject())
            config.getAsJsonObject("reporting").addProperty("activeLinks", d.links.stream().filter(l -> l.connected).count());
        o.add("config", config);
        if (d.location != null) {
            JsonObject loc = d.location.deepCopy();
            if (!loc.has("updatedAt")) loc.addProperty("updatedAt", iso(last));
            o.add("location", loc);
        } else {
            o.add("location", null);
        }
        return o;
    }

    private JsonObject linkJson(Link l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("sequence", l.sequence);
        o.addProperty("status", l.status);
        o.addProperty("active", l.active);
        o.addProperty("connected", l.connected);
        o.addProperty("name", l.name);
        o.addProperty("is", l.is);
        o.addProperty("threshold", l.threshold);
        if (l.series.isEmpty()) {
            o.add("data", null);
        } else {
            int value = l.series.get(l.series.size() - 1).value();
            JsonObject data = new JsonObject();
            data.addProperty("value", value);
            data.addProperty("pct", percent(value, l.config.capacity));
            data.addProperty("netPct", percent(value, l.config.netCapacity));
            data.addProperty("unit", l.config.unit);
            o.add("data", data);
        }
        o.add("config", new Gson().toJsonTree(l.config));
        o.add("alarms", new JsonArray());
        return o;
    }

    /** One entry per link of the facility: x epoch millis, v the level, y the level in percent. */
    JsonObject processJson(Facility f) {
        JsonArray list = new JsonArray();
        for (Device d : f.devices)
            for (Link l : d.links) {
                JsonObject p = new JsonObject();
                p.addProperty("id", l.id);
                p.addProperty("name", l.name);
                p.addProperty("sequence", l.sequence);
                p.addProperty("unit", l.config.unit);
                JsonArray data = new JsonArray();
                for (Reading r : l.series) {
                    JsonObject datum = new JsonObject();
                    datum.addProperty("id", r.id());
                    datum.addProperty("x", r.time());
                    datum.addProperty("y", percent(r.value(), l.config.capacity));
                    datum.addProperty("v", r.value());
                    data.add(datum);
                }
                p.add("data", data);
                list.add(p);
            }
        JsonObject o = new JsonObject();
        o.add("process", list);
        return o;
    }

    /**
     * Per calendar month (1-12, server time zone) and link (probe_id = link id): falls between
     * consecutive readings add up to consumption, rises to fueling; a step counts in the month of
     * its later reading.
     */
    JsonObject consumptionJson(Facility f) {
        Map<Integer, Map<Integer, int[]>> byMonth = new TreeMap<>();  // year*100+month -> link id -> {consumption, fueling}
        for (Device d : f.devices)
            for (Link l : d.links)
                for (int i = 1; i < l.series.size(); i++) {
                    Reading prev = l.series.get(i - 1), cur = l.series.get(i);
                    ZonedDateTime t = Instant.ofEpochMilli(cur.time()).atZone(ZoneId.systemDefault());
                    int[] sums = byMonth.computeIfAbsent(t.getYear() * 100 + t.getMonthValue(), k -> new TreeMap<>())
                            .computeIfAbsent(l.id, k -> new int[2]);
                    int step = cur.value() - prev.value();
                    if (step < 0) sums[0] -= step; else sums[1] += step;
                }
        JsonArray list = new JsonArray();
        byMonth.forEach((key, links) -> {
            JsonObject m = new JsonObject();
            m.addProperty("month", key % 100);
            m.addProperty("year", key / 100);
            JsonArray data = new JsonArray();
            links.forEach((linkId, sums) -> {
                JsonObject c = new JsonObject();
                c.addProperty("probe_id", linkId);
                c.addProperty("consumption", sums[0]);
                c.addProperty("fueling", sums[1]);
                data.add(c);
            });
            m.add("data", data);
            list.add(m);
        });
        JsonObject o = new JsonObject();
        o.add("consumption", list);
        return o;
    }

    // ---- helpers ----

    private static long lastReport(Device d) {
        return d.links.stream().filter(l -> !l.series.isEmpty())
                .mapToLong(l -> l.series.get(l.series.size() - 1).time()).max().orElse(0);
    }

    private static int percent(int value, int of) { return of <= 0 ? 0 : (int) (value * 100L / of); }

    /** ISO 8601 in UTC, e.g. 2024-05-01T10:15:00Z (what the app parses with ISO8601Utils); null for 0. */
    static String iso(long millis) {
        return millis == 0 ? null : Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static String nz(String s) { return s == null ? "" : s; }
}
