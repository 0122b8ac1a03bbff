// Stand-in for the data behind the app's portal API (farms, cards, stations, notifications, the
// accounts of the app's users), which can't be had here. Loaded from /portal/seed.json; transactions
// and stations are generated from the seed's rules with its fixed random seed.
package portal;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all the data the portal answers from, built once from the seed JSON and then changed in
 * place by the API. The constructor loads farms and their cards, then generates stations (adding a
 * town Place and one Place per station), then transactions, all from one Random seeded by
 * config.randomSeed. Their order matters: each step uses up random numbers, and transactions pick
 * from the generated stations, so reordering the steps changes every generated value. Transaction
 * dates count back from the current time, so only the sequence repeats between runs, not the
 * timestamps. Users and their notes are created lazily by user(). Tokens, activations and mail
 * changes live in plain maps with no locking of their own, so callers must synchronize on the
 * instance, as PortalServer does.
 */
final class PortalState {

    static final String[] LIMIT_TYPES = {"FINANSIJKI", "KOLICINSKI", "TRANSACTIONCOUNT", "TOTAL"};
    static final String[] PERIODS = {"day", "week", "month", "quarter", "halfYear", "year", "total"};

    static final class Farm {
        String number, name, address, email, companyCodeId, clientCode;
        double discount, monthlyCredit;
        final Map<String, String> drivers = new LinkedHashMap<>(); // phone -> card id
        final List<Card> cards = new ArrayList<>();
    }

    static final class Card {
        Farm farm;
        String id, pan, name, plates, vehicleTypeId, cardTypeId = "1", group, validFrom, validTo, inactivityReason = "";
        boolean active = true, personalized, tag, mileage, outOfTank, usingFunds;
        double monthlyCredit;
        List<String> seedGoods = new ArrayList<>();
        List<String> fuels = new ArrayList<>();
        final Map<String, Map<String, String>> limits = new LinkedHashMap<>(); // type -> "dayLimit".. -> value
        final Map<String, Set<String>> goods = new HashMap<>();                // region -> selected goods ids
        final List<Map<String, Object>> transactions = new ArrayList<>();
        String qrCode;
    }

    static final class User {
        Farm farm;
        String phone, username;
        Card card;
        Boolean consent;
        final List<Note> notes = new ArrayList<>();
    }

    static final class Note {
        String id, sentId, typeId, title, shortDescription, text, content, color;
        int code, status;
        long date;
    }

    static final class Token {
        User user;
        long expires;
        String accessToken; // for a refresh token: its access token
    }

    static final class Activation {
        String id, phone, code;
        Farm farm;
        long expires;
        int tries;
    }

    static final class MailChange {
        String id, email, code;
        User user;
        long expires;
        int attemptsLeft;
    }

    static final class Place {
        String id, name, description;
        double lat, lng;
    }

    final JSONObject seed, config, countries, terms, goodsTree;
    final Map<String, Farm> farms = new LinkedHashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final List<Map<String, Object>> stations = new ArrayList<>();
    final List<Place> places = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();               // farm|phone -> user
    final Map<String, Token> accessTokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    final Map<String, Activation> activations = new HashMap<>();
    final Map<String, MailChange> mailChanges = new HashMap<>();
    final List<Map<String, Object>> analytics = new ArrayList<>();
    final Map<String, String> lastSms = new HashMap<>();                // phone -> code
    final Map<String, String> lastMail = new HashMap<>();               // e-mail -> code

    PortalState(InputStream in) throws IOException, JSONException {
        seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        config = seed.getJSONObject("config");
        countries = seed.getJSONObject("countries");
        terms = seed.getJSONObject("termsOfUse");
        goodsTree = seed.getJSONObject("goodsTree");
        Random rnd = new Random(config.getLong("randomSeed"));
        loadFarms();
        generateStations(rnd);
        generateTransactions(rnd);
    }

    /** A config value; a system property "portal.<key>" overrides the seed's. */
    long seconds(String key) {
        return Long.getLong("portal." + key, config.optLong(key));
    }

    /** A country of the seed by company code id (the stations' country if unknown). */
    JSONObject country(String companyCodeId) {
        JSONObject c = countries.optJSONObject(companyCodeId);
        return c != null ? c : countries.optJSONObject(seed.optJSONObject("stations").optString("companyCodeId"));
    }

    private void loadFarms() throws JSONException {
        JSONArray farmsJson = seed.getJSONArray("farms");
        for (int i = 0; i < farmsJson.length(); i++) {
            JSONObject o = farmsJson.getJSONObject(i);
            Farm f = new Farm();
            f.number = o.getString("farmNumber");
            f.name = o.getString("farmName");
            f.address = o.getString("farmAddress");
            f.email = o.getString("farmEmail");
            f.companyCodeId = o.getString("companyCodeId");
            f.clientCode = o.getString("clientCode");
            f.discount = o.optDouble("discount", 0);
            f.monthlyCredit = o.optDouble("monthlyCredit", 100000);
            JSONArray cardsJson = o.getJSONArray("cards");
            for (int k = 0; k < cardsJson.length(); k++) {
                JSONObject cardJson = cardsJson.getJSONObject(k);
                Card c = new Card();
                c.farm = f;
                c.id = cardJson.getString("cardId");
                c.pan = cardJson.getString("pan");
                c.name = cardJson.getString("cardName");
                c.plates = cardJson.getString("platesNo");
                c.vehicleTypeId = cardJson.getString("vehicleTypeId");
                c.group = cardJson.optString("group", "");
                c.validFrom = cardJson.optString("validFrom", "");
                c.validTo = cardJson.optString("validTo", "");
                c.active = cardJson.optBoolean("active", true);
                c.inactivityReason = cardJson.optString("inactivityReason", "");
                c.personalized = cardJson.optBoolean("personalized");
                c.tag = cardJson.optBoolean("tag");
                c.mileage = cardJson.optBoolean("mileage");
                c.outOfTank = cardJson.optBoolean("outOfTank");
                c.usingFunds = cardJson.optBoolean("usingFunds");
                c.monthlyCredit = cardJson.optDouble("monthlyCredit", f.monthlyCredit);
                c.seedGoods = strings(cardJson.optJSONArray("goods"));
                c.fuels = strings(cardJson.optJSONArray("fuels"));
                if (c.fuels.isEmpty()) {
                    c.fuels = List.of("DIESEL", "VPCED", "BMB95");
                }
                JSONObject limits = cardJson.optJSONObject("limits");
                for (String type : LIMIT_TYPES) {
                    Map<String, String> values = new LinkedHashMap<>();
                    for (String p : PERIODS) {
                        values.put(p + "Limit", limits != null && limits.has(type) ? limits.getJSONObject(type).optString(p + "Limit", "") : "");
                    }
                    c.limits.put(type, values);
                }
                f.cards.add(c);
                cards.put(c.id, c);
            }
            JSONArray driversJson = o.getJSONArray("drivers");
            for (int k = 0; k < driversJson.length(); k++) {
                f.drivers.put(normPhone(driversJson.getJSONObject(k).getString("phone")), driversJson.getJSONObject(k).getString("card"));
            }
            farms.put(f.number, f);
        }
    }

    private void generateStations(Random rnd) throws JSONException {
        JSONObject stationRules = seed.getJSONObject("stations");
        JSONArray towns = stationRules.getJSONArray("towns");
        JSONArray brands = stationRules.getJSONArray("brands");
        JSONArray hours = stationRules.getJSONArray("hours");
        JSONArray dayNames = stationRules.getJSONArray("dayNames");
        JSONArray services = stationRules.getJSONArray("services");
        JSONArray products = seed.getJSONArray("products");
        String company = stationRules.getString("companyCodeId");
        int stationCount = 0;
        for (int t = 0; t < towns.length(); t++) {
            JSONArray town = towns.getJSONArray(t);
            String townName = town.getString(0);
            Place townPlace = place("town-" + (t + 1), townName, townName + ", " + country(company).getString("name"),
                    town.getDouble(1), town.getDouble(2));
            places.add(townPlace);
            for (int i = 1; i <= town.getInt(3); i++) {
                stationCount++;
                Map<String, Object> station = new LinkedHashMap<>();
                String id = String.valueOf(100 + stationCount);
                String name = "Station " + townName + (town.getInt(3) > 1 ? " " + i : "");
                String address = "Test Street " + (1 + rnd.nextInt(90));
                double lat = round(townPlace.lat + (rnd.nextDouble() - 0.5) * 0.06, 6);
                double lng = round(townPlace.lng + (rnd.nextDouble() - 0.5) * 0.06, 6);
                String brand = brands.getString(rnd.nextInt(brands.length()));
                JSONArray week = hours.getJSONArray(rnd.nextInt(hours.length()));
                station.put("petrolStationId", id);
                station.put("petrolStationName", name);
                station.put("petrolStationCode", "PS" + (1000 + stationCount));
                station.put("companyCodeId", company);
                station.put("companyCodeName", country(company).getString("name"));
                station.put("petrolStationVendor", "Test vendor");
                station.put("petrolStationAddress", address);
                station.put("petrolStationTown", townName);
                station.put("routeCheckCoordLine", List.of(Map.of("p1", latLng(round(lat - 0.002, 6), round(lng - 0.002, 6)),
                        "p2", latLng(round(lat + 0.002, 6), round(lng + 0.002, 6)))));
                station.put("latitude", lat);
                station.put("longitude", lng);
                List<Object> workingHours = new ArrayList<>();
                boolean nonStop = week.length() > 0;
                for (int d = 0; d < week.length(); d++) {
                    String span = week.getString(d);
                    nonStop &= span.equals("00:00-23:59");
                    Map<String, Object> day = new LinkedHashMap<>();
                    day.put("operational", String.valueOf(!span.isEmpty()));
                    day.put("openFrom", span.isEmpty() ? "" : span.substring(0, 5) + ":00");
                    day.put("closedAt", span.isEmpty() ? "" : span.substring(6) + ":00");
                    day.put("dayCode", String.valueOf(d + 1));
                    day.put("dayName", dayNames.getString(d));
                    workingHours.add(day);
                }
                station.put("workingHoursList", workingHours);
                List<Object> additionalServices = new ArrayList<>();
                for (int code = 1; code <= services.length(); code++) {
                    if (code == services.length() ? nonStop : rnd.nextDouble() < stationRules.getDouble("serviceShare")) {
                        additionalServices.add(Map.of("additionalServiceCode", (double) code, "additionalServiceName", services.getString(code - 1)));
                    }
                }
                station.put("additionalServices", additionalServices);
                List<Object> stationProducts = new ArrayList<>();
                for (int p = 0; p < products.length(); p++) {
                    JSONObject seedProduct = products.getJSONObject(p);
                    if (p == 0 || rnd.nextDouble() < stationRules.getDouble("productShare")) {
                        Map<String, Object> product = new LinkedHashMap<>();
                        product.put("productId", seedProduct.getString("productID"));
                        product.put("companyCode", company);
                        product.put("productCodeSap", seedProduct.getString("productCodeSap"));
                        product.put("productCodeOrfej", "O" + seedProduct.getString("productCodeSap"));
                        stationProducts.add(product);
                    }
                }
                station.put("productsForPetrolStation", stationProducts);
                station.put("petrolStationBrand", brand);
                stations.add(station);
                places.add(place("station-" + id, name, name + ", " + address + ", " + townName, lat, lng));
            }
        }
    }

    private void generateTransactions(Random rnd) throws JSONException {
        JSONObject rule = seed.getJSONObject("transactions");
        JSONArray products = seed.getJSONArray("products");
        long now = System.currentTimeMillis();
        long span = rule.getLong("days") * 86_400_000L;
        int seq = 0;
        for (Card c : cards.values()) {
            JSONObject country = country(c.farm.companyCodeId);
            List<Long> times = new ArrayList<>();
            for (int i = 0; i < rule.getInt("perCard"); i++) {
                times.add(now - (long) (rnd.nextDouble() * span));
            }
            times.sort(Comparator.naturalOrder());
            long km = (long) between(rnd, rule.getJSONArray("startMileage"));
            for (long time : times) {
                JSONObject product = products.getJSONObject(0);
                String fuel = c.fuels.get(rnd.nextInt(c.fuels.size()));
                for (int p = 0; p < products.length(); p++) {
                    if (products.getJSONObject(p).getString("productID").equals(fuel)) {
                        product = products.getJSONObject(p);
                    }
                }
                Map<String, Object> station = stations.get(rnd.nextInt(stations.size()));
                double litres = round(between(rnd, rule.getJSONArray("litres")), 2);
                double onTerminal = round(product.getDouble("price") * country.getDouble("rate") * (0.92 + rnd.nextDouble() * 0.08), 2);
                double price = round(onTerminal * (1 - between(rnd, rule.getJSONArray("discountPercent")) / 100), 2);
                km += 50 + rnd.nextInt(350);
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("clientName", c.farm.name);
                t.put("clientSapCode", c.farm.clientCode);
                t.put("cardNumber", c.pan);
                t.put("countryName", station.get("companyCodeName"));
                t.put("petrolStationBasicInfo", station.get("petrolStationName") + ", " + station.get("petrolStationTown"));
                t.put("transactionId", String.valueOf(900000 + ++seq));
                t.put("approvalCode", String.format("%06d", rnd.nextInt(1_000_000)));
                t.put("transactionDate", time);
                t.put("cardOwnerName", c.name);
                t.put("plateNumber", c.plates);
                t.put("billNumber", "B-" + String.format("%07d", rnd.nextInt(10_000_000)));
                t.put("mileageString", c.mileage ? String.valueOf(km) : "");
                t.put("productName", product.getString("productName"));
                t.put("amount", litres);
                t.put("amountInKg", round(litres * product.getDouble("density"), 2));
                t.put("discount", round(litres * (onTerminal - price), 2));
                t.put("priceOnTerminal", onTerminal);
                t.put("price", price);
                t.put("totalOnTerminal", round(litres * onTerminal, 2));
                t.put("total", round(litres * price, 2));
                t.put("currency", country.getString("currency"));
                t.put("fuelingCountry", country(String.valueOf(station.get("companyCodeId"))).getString("code"));
                t.put("outOfTankFueling", c.outOfTank && rnd.nextDouble() < rule.getDouble("outOfTankShare") ? 1 : 0);
                c.transactions.add(t);
            }
        }
    }

    /** A new user of the app for a farm's driver, or the one there is (kept until forgetUser). */
    User user(Farm f, String phone) {
        User u = users.get(f.number + "|" + phone);
        if (u != null) {
            return u;
        }
        u = new User();
        u.farm = f;
        u.phone = phone;
        u.username = f.number + "_" + phone.replace("+", "");
        u.card = cards.get(f.drivers.get(phone));
        long now = System.currentTimeMillis();
        JSONArray types = seed.optJSONArray("notificationTypes");
        JSONArray ns = seed.optJSONArray("notifications");
        for (int i = 0; i < ns.length(); i++) {
            JSONObject o = ns.optJSONObject(i);
            Note n = new Note();
            n.id = o.optString("id");
            n.sentId = "5" + n.id;
            n.typeId = o.optString("type");
            for (int t = 0; t < types.length(); t++) {
                if (types.optJSONObject(t).optString("id").equals(n.typeId)) {
                    n.code = types.optJSONObject(t).optInt("code");
                }
            }
            n.title = o.optString("title");
            n.shortDescription = o.optString("short");
            n.text = o.optString("text");
            n.content = o.optString("content");
            n.color = o.optString("color");
            n.status = o.optInt("status");
            n.date = now - o.optLong("daysAgo") * 86_400_000L;
            u.notes.add(n);
        }
        users.put(f.number + "|" + phone, u);
        return u;
    }

    /** The image colour ("#RRGGBB") of a seed notification, or null. */
    String noteColor(String id) {
        JSONArray ns = seed.optJSONArray("notifications");
        for (int i = 0; i < ns.length(); i++) {
            if (ns.optJSONObject(i).optString("id").equals(id)) {
                return ns.optJSONObject(i).optString("color");
            }
        }
        return null;
    }

    /** The user whose unexpired access token the "Authorization: Bearer" header carries, or null. */
    User authorized(String header) {
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        Token t = accessTokens.get(header.substring(7).trim());
        if (t == null || t.expires < System.currentTimeMillis() || !users.containsValue(t.user)) {
            return null;
        }
        return t.user;
    }

    void forget(User u) {
        users.values().remove(u);
        accessTokens.values().removeIf(t -> t.user == u);
        refreshTokens.values().removeIf(t -> t.user == u);
        mailChanges.values().removeIf(m -> m.user == u);
    }

    /** The farm's card named by id, PAN (spaces ignored) or the farm number (the user's own card). */
    Card card(User u, String value) {
        String v = value == null ? "" : value.replace(" ", "");
        if (v.isEmpty() || v.equals(u.farm.number)) {
            return u.card;
        }
        for (Card c : u.farm.cards) {
            if (c.id.equals(v) || c.pan.equals(v)) {
                return c;
            }
        }
        return null;
    }

    /** The goods selected for a card in a region; the seed's selection until one is saved. */
    Set<String> goods(Card c, String region) {
        return c.goods.computeIfAbsent(region, r -> new HashSet<>(c.seedGoods));
    }

    /** Start of the period ("day".."year"; "total" = 0) that contains now, local time. */
    static long periodStart(String period) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int month = c.get(Calendar.MONTH);
        switch (period) {
            case "day": break;
            case "week": c.setFirstDayOfWeek(Calendar.MONDAY); c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); break;
            case "month": c.set(Calendar.DAY_OF_MONTH, 1); break;
            case "quarter": c.set(Calendar.DAY_OF_MONTH, 1); c.set(Calendar.MONTH, month - month % 3); break;
            case "halfYear": c.set(Calendar.DAY_OF_MONTH, 1); c.set(Calendar.MONTH, month - month % 6); break;
            case "year": c.set(Calendar.DAY_OF_YEAR, 1); break;
            default: return 0;
        }
        return c.getTimeInMillis();
    }

    /** What a card used of a limit type since the start of a period: money, litres or a count. */
    static double consumption(Card c, String type, String period) {
        long from = periodStart(period);
        double sum = 0;
        for (Map<String, Object> t : c.transactions) {
            if ((Long) t.get("transactionDate") >= from) {
                sum += type.equals("KOLICINSKI") ? (Double) t.get("amount") : type.equals("TRANSACTIONCOUNT") ? 1 : (Double) t.get("total");
            }
        }
        return round(sum, 2);
    }

    static double balance(Card c) {
        return round(Math.max(0, c.monthlyCredit - consumption(c, "FINANSIJKI", "month")), 2);
    }

    static String normPhone(String phone) {
        String p = phone == null ? "" : phone.replaceAll("[^0-9+]", "");
        return p.startsWith("00") ? "+" + p.substring(2) : p;
    }

    static String fold(String s) {
        return s.toLowerCase().replace("č", "c").replace("ć", "c").replace("đ", "dj").replace("š", "s").replace("ž", "z");
    }

    static double round(double v, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(v * f) / f;
    }

    static Map<String, Object> latLng(double lat, double lng) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lat", lat);
        m.put("lng", lng);
        return m;
    }

    private static double between(Random rnd, JSONArray range) throws JSONException {
        return range.getDouble(0) + rnd.nextDouble() * (range.getDouble(1) - range.getDouble(0));
    }

    private static Place place(String id, String name, String description, double lat, double lng) {
        Place p = new Place();
        p.id = id;
        p.name = name;
        p.description = description;
        p.lat = lat;
        p.lng = lng;
        return p;
    }

    static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optString(i));
        }
        return out;
    }

    /** All ids of a goods tree node and its descendants. */
    static void ids(JSONObject node, Set<String> out) {
        out.add(node.optString("id"));
        JSONArray ch = node.optJSONArray("children");
        for (int i = 0; ch != null && i < ch.length(); i++) {
            ids(ch.optJSONObject(i), out);
        }
    }
}
