// Stand-in for the app's portal API server and for the Google Maps directions and places calls of
// geo.RouteService, which can't be had here: a small HTTP server (JDK com.sun.net.httpserver) on a
// port of this machine. POST .../v2/web-portal-api-web/rest/<path> goes to PortalApi; GET
// .../maps/api/directions|place/... answers from the seed's places; GET /images/notifications/<id>.png
// is a plain one-colour PNG. The SMS and e-mail codes it sends are printed on standard output.
package portal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import portal.PortalState.Place;
import portal.PortalState.Token;

/**
 * Serves the portal REST paths, three Google Maps web-service paths and notification images from
 * one HTTP server, with all shared data in one PortalState. Every REST call and every test
 * accessor locks that state object, so calls from the pool's threads and from test code run one at
 * a time. PortalApi receives the path after ".../rest/", the Authorization header and the parsed
 * JSON body, and returns a status and a body. json() turns that body into text. The Maps answers
 * are built from the seed's places, so any origin, destination or search must name one of them or
 * be a "lat,lng".
 */
public final class PortalServer {

    private static final String REST = "/web-portal-api-web/rest/";

    private final PortalState state;
    private final PortalApi api;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Integer> calls = new HashMap<>();

    private PortalServer(int port) throws IOException {
        try (InputStream in = PortalServer.class.getResourceAsStream("/portal/seed.json")) {
            if (in == null) {
                throw new IOException("/portal/seed.json is not on the class path");
            }
            state = new PortalState(in);
        } catch (org.json.JSONException e) {
            throw new IOException("Bad seed /portal/seed.json: " + e.getMessage(), e);
        }
        api = new PortalApi(state);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with a fresh state from the seed; port 0 takes a free port. */
    public static PortalServer start(int port) {
        try {
            return new PortalServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to a phone (as registered, e.g. "+381641000001"), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.lastSms.get(PortalState.normPhone(phone));
        }
    }

    /** The last e-mail change code sent to an address, or null. */
    public String lastMailCode(String email) {
        synchronized (state) {
            return state.lastMail.get(email);
        }
    }

    /** How many calls the path (after ".../rest/", e.g. "members/changeCardsLimits") has had. */
    public int calls(String path) {
        synchronized (state) {
            return calls.getOrDefault(path, 0);
        }
    }

    /** Lets every access token expire now (refresh tokens stay valid), to try the 401 and refresh path. */
    public void expireAccessTokens() {
        synchronized (state) {
            for (Token t : state.accessTokens.values()) {
                t.expires = 0;
            }
        }
    }

    /** The usage events the app has sent (members/saveAnalyticMobile), oldest first. */
    public List<Map<String, Object>> analytics() {
        synchronized (state) {
            return new ArrayList<>(state.analytics);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        PortalServer portalServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(portalServer::stop));
        System.out.println("Portal API stand-in listening on port " + portalServer.getPort());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            int rest = path.indexOf(REST);
            if (rest >= 0) {
                if (!method.equals("POST")) {
                    send(ex, 405, PortalApi.fail("405", "Use POST"));
                    return;
                }
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                JSONObject in;
                try {
                    in = body.isEmpty() || body.equals("null") ? new JSONObject() : new JSONObject(body);
                } catch (org.json.JSONException e) {
                    send(ex, 400, PortalApi.fail("400", "The body is not a JSON object: " + e.getMessage()));
                    return;
                }
                String host = ex.getRequestHeaders().getFirst("Host");
                PortalApi.Reply reply;
                synchronized (state) {
                    api.imageBase = "http://" + (host != null ? host : "localhost:" + getPort());
                    calls.merge(path.substring(rest + REST.length()), 1, Integer::sum);
                    reply = api.handle(path.substring(rest + REST.length()), ex.getRequestHeaders().getFirst("Authorization"), in);
                }
                log(method + " " + path + " -> " + reply.status());
                send(ex, reply.status(), reply.body());
            } else if (method.equals("GET") && path.endsWith("/maps/api/directions/json")) {
                send(ex, 200, directions(query(ex)));
            } else if (method.equals("GET") && path.endsWith("/maps/api/place/autocomplete/json")) {
                send(ex, 200, autocomplete(query(ex)));
            } else if (method.equals("GET") && path.endsWith("/maps/api/place/details/json")) {
                send(ex, 200, details(query(ex)));
            } else if (method.equals("GET") && path.matches(".*/images/notifications/[^/]+\\.png")) {
                String id = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
                String color = state.noteColor(id);
                if (color == null) {
                    send(ex, 404, PortalApi.fail("404", "No such image"));
                } else {
                    byte[] png = png(240, 160, Integer.parseInt(color.substring(1), 16));
                    ex.getResponseHeaders().set("Content-Type", "image/png");
                    ex.sendResponseHeaders(200, png.length);
                    ex.getResponseBody().write(png);
                }
            } else {
                send(ex, 404, PortalApi.fail("404", "No such path: " + path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, PortalApi.fail("500", String.valueOf(e)));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = json(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void log(String line) {
        if (Boolean.getBoolean("portal.log")) {
            System.out.println("portal: " + line);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    // ---- Google Maps stand-ins ----

    /** "lat,lng", "place_id:<id>" or the name of a place of the seed. */
    private Place point(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        // Unlike the Directions API, nothing here geocodes a free address: text that is not
        // "lat,lng", not "place_id:" plus a seed id and not part of a seed place's folded
        // description gives null, and the status becomes NOT_FOUND.
        String[] latLng = text.split(",");
        try {
            if (latLng.length == 2) {
                Place p = new Place();
                p.lat = Double.parseDouble(latLng[0].trim());
                p.lng = Double.parseDouble(latLng[1].trim());
                p.description = text;
                return p;
            }
        } catch (NumberFormatException e) {
            // a name, below
        }
        for (Place p : state.places) {
            if (text.equals("place_id:" + p.id) || PortalState.fold(p.description).contains(PortalState.fold(text))) {
                return p;
            }
        }
        return null;
    }

    private Map<String, Object> directions(Map<String, String> query) {
        Place from = point(query.get("origin"));
        Place to = point(query.get("destination"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (from == null || to == null) {
            out.put("routes", List.of());
            out.put("status", query.containsKey("origin") && query.containsKey("destination") ? "NOT_FOUND" : "INVALID_REQUEST");
            return out;
        }
        double km = distanceKm(from.lat, from.lng, to.lat, to.lng);
        // Google follows roads, but this route is always a straight line cut into 4 to 40 equal
        // segments and grouped into exactly four steps. For example, 30 km gives 15 segments and 3
        // segments per step, so the steps cover points 0–3, 3–6, 6–9 and 9–15; the last step takes
        // the remainder.
        int segments = (int) Math.max(4, Math.min(40, km / 2));
        List<double[]> points = new ArrayList<>();
        for (int i = 0; i <= segments; i++) {
            points.add(new double[] {PortalState.round(from.lat + (to.lat - from.lat) * i / segments, 6),
                    PortalState.round(from.lng + (to.lng - from.lng) * i / segments, 6)});
        }
        List<Object> steps = new ArrayList<>();
        int segmentsPerStep = segments / 4;
        for (int k = 0; k < 4; k++) {
            List<double[]> part = points.subList(k * segmentsPerStep, k == 3 ? segments + 1 : (k + 1) * segmentsPerStep + 1);
            double[] a = part.get(0);
            double[] b = part.get(part.size() - 1);
            Map<String, Object> step = leg(a, b, distanceKm(a[0], a[1], b[0], b[1]));
            step.put("html_instructions", k == 0 ? "Head straight to the destination" : "Continue straight");
            step.put("polyline", Map.of("points", encode(part)));
            // This is always DRIVING: the mode, waypoints and alternatives parameters are ignored,
            // while Google honours them.
            step.put("travel_mode", "DRIVING");
            steps.add(step);
        }
        Map<String, Object> leg = leg(points.get(0), points.get(segments), km);
        leg.put("start_address", from.description);
        leg.put("end_address", to.description);
        leg.put("steps", steps);
        Map<String, Object> bounds = new LinkedHashMap<>();
        bounds.put("northeast", PortalState.latLng(Math.max(from.lat, to.lat), Math.max(from.lng, to.lng)));
        bounds.put("southwest", PortalState.latLng(Math.min(from.lat, to.lat), Math.min(from.lng, to.lng)));
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("bounds", bounds);
        route.put("legs", List.of(leg));
        route.put("overview_polyline", Map.of("points", encode(points)));
        route.put("summary", "Straight route");
        route.put("warnings", List.of());
        route.put("waypoint_order", List.of());
        out.put("routes", List.of(route));
        out.put("status", "OK");
        return out;
    }

    /** Distance, duration (at 60 km/h) and end points, as a leg or a step has them. */
    private static Map<String, Object> leg(double[] a, double[] b, double km) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("distance", Map.of("text", String.format(java.util.Locale.ROOT, "%.1f km", km), "value", Math.round(km * 1000)));
        m.put("duration", Map.of("text", Math.round(km) + " min", "value", Math.round(km * 60)));
        m.put("start_location", PortalState.latLng(a[0], a[1]));
        m.put("end_location", PortalState.latLng(b[0], b[1]));
        return m;
    }

    private Map<String, Object> autocomplete(Map<String, String> query) {
        String input = query.getOrDefault("input", "").trim();
        List<Object> predictions = new ArrayList<>();
        for (Place p : state.places) {
            // Matching is a case- and accent-folded substring test over the seed places only, in
            // seed order, stopping at five.
            if (!input.isEmpty() && predictions.size() < 5 && PortalState.fold(p.description).contains(PortalState.fold(input))) {
                // A prediction here carries only description, place_id and a single type, while
                // Google also sends fields such as matched_substrings, structured_formatting and
                // terms.
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("description", p.description);
                m.put("place_id", p.id);
                m.put("types", List.of(p.id.startsWith("town") ? "locality" : "gas_station"));
                predictions.add(m);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("predictions", predictions);
        out.put("status", input.isEmpty() ? "INVALID_REQUEST" : predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        return out;
    }

    private Map<String, Object> details(Map<String, String> query) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Place p : state.places) {
            if (p.id.equals(query.get("placeid")) || p.id.equals(query.get("place_id"))) {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("place_id", p.id);
                result.put("name", p.name);
                result.put("formatted_address", p.description);
                result.put("geometry", Map.of("location", PortalState.latLng(p.lat, p.lng)));
                out.put("result", result);
                out.put("status", "OK");
                return out;
            }
        }
        out.put("status", query.containsKey("placeid") || query.containsKey("place_id") ? "NOT_FOUND" : "INVALID_REQUEST");
        return out;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Google's encoded polyline format, 1e-5 degrees. */
    static String encode(List<double[]> points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            for (long delta : new long[] {lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                while (v >= 0x20) {
                    b.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                b.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return b.toString();
    }

    // ---- output ----

    /** A width x height PNG of one RGB colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            deflated.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** JSON text of maps, lists, strings, numbers, booleans and null; a Double always has a decimal point. */
    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof Map<?, ?> m) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof List<?> l) {
            b.append('[');
            for (int i = 0; i < l.size(); i++) {
                b.append(i > 0 ? "," : "");
                write(b, l.get(i));
            }
            b.append(']');
        } else if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            String s = Double.isFinite(d) ? java.math.BigDecimal.valueOf(d).toPlainString() : "null";
            b.append(s).append(Double.isFinite(d) && s.indexOf('.') < 0 ? ".0" : "");
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            String s = v.toString();
            b.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"' -> b.append("\\\"");
                    case '\\' -> b.append("\\\\");
                    case '\n' -> b.append("\\n");
                    case '\r' -> b.append("\\r");
                    case '\t' -> b.append("\\t");
                    default -> b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
            }
            b.append('"');
        }
    }
}
