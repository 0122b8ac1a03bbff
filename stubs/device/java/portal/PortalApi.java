// Stand-in for the app's portal API (the paths under /v2/web-portal-api-web/rest/), which can't be
// had here: every endpoint the app calls, answered from PortalState and the request, in the shapes
// the app's parsers read (app.api.parser, app.response).
package portal;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import portal.PortalState.Activation;
import portal.PortalState.Card;
import portal.PortalState.Farm;
import portal.PortalState.MailChange;
import portal.PortalState.Note;
import portal.PortalState.Token;
import portal.PortalState.User;

final class PortalApi {

    /** An HTTP status and a JSON body. */
    record Reply(int status, Map<String, Object> body) {
    }

    private final PortalState state;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<JSONObject, Map<String, Object>>> openPaths = new LinkedHashMap<>();
    private final Map<String, BiFunction<User, JSONObject, Map<String, Object>>> memberPaths = new LinkedHashMap<>();
    /** Base of the image URLs handed out (scheme and host of the request, set per call). */
    String imageBase = "http://localhost";

    PortalApi(PortalState state) {
        this.state = state;
        openPaths.put("security/startMobileActivation", this::startActivation);
        openPaths.put("security/confirmMobileActivation", this::confirmActivation);
        openPaths.put("security/refreshToken", this::refreshToken);
        memberPaths.put("members/ping", (u, in) -> ok());
        memberPaths.put("members/saveAnalyticMobile", this::saveAnalytic);
        memberPaths.put("members/v2/termsOfUse", this::termsOfUse);
        memberPaths.put("members/consent-accept", this::consent);
        memberPaths.put("members/agroProfile", this::profile);
        memberPaths.put("members/agroChangeMail", this::changeMail);
        memberPaths.put("members/confirmAgroChangeMail", this::confirmMail);
        memberPaths.put("members/forgetUser", (u, in) -> { state.forget(u); return ok(); });
        memberPaths.put("members/v3/fetchNotificationsForClient", this::notifications);
        memberPaths.put("members/fetchNotificationTypes", this::notificationTypes);
        memberPaths.put("members/v2/fetchNotificationContentById", this::notificationContent);
        memberPaths.put("members/updateNotificationStatusForClient", this::markRead);
        memberPaths.put("members/deleteNotificationById", this::deleteNotification);
        memberPaths.put("members/generateQrCode", this::qrCode);
        memberPaths.put("members/autoCompleteLoadCardsForPanRegOrName", this::searchCards);
        memberPaths.put("members/fullCardDetails", this::fullCardDetails);
        memberPaths.put("members/cardBalanceFromGateway", this::balance);
        memberPaths.put("members/showCardLimits", this::showLimits);
        memberPaths.put("members/changeCardsLimits", this::changeLimits);
        memberPaths.put("members/fetchRegionsForProductLimits", this::regions);
        memberPaths.put("members/fetchTreeForGoodsLimits", this::goodsTree);
        memberPaths.put("members/onNodeSaveGoodsLimits", this::saveGoods);
        memberPaths.put("members/fetchAllCardBlockingReasonsMobile", (u, in) -> blockingReasons(false));
        memberPaths.put("members/fetchAllCardBlockingReasonsMobileDriver", (u, in) -> blockingReasons(true));
        memberPaths.put("members/setCardActive", this::setCardActive);
        memberPaths.put("members/reports/v2/fetchClientTransactionsReportByCard", this::transactions);
        memberPaths.put("members/petrolStationsFullDataInit", this::stations);
        memberPaths.put("members/fetchProductsForFilter", this::products);
    }

    /** Answers one call: path after ".../rest/", the Authorization header, the JSON body. */
    Reply handle(String path, String authorization, JSONObject in) {
        synchronized (state) {
            if (openPaths.containsKey(path)) {
                return new Reply(200, openPaths.get(path).apply(in));
            }
            if (!memberPaths.containsKey(path)) {
                return new Reply(404, fail("NOT_FOUND", "No such path: " + path));
            }
            User u = state.authorized(authorization);
            if (u == null) {
                return new Reply(401, fail("401", "Missing, unknown or expired access token"));
            }
            return new Reply(200, memberPaths.get(path).apply(u, in));
        }
    }

    // ---- security ----

    private Map<String, Object> startActivation(JSONObject in) {
        String phone = PortalState.normPhone(str(in, "phoneNumber"));
        String number = str(in, "cardNumber").replace(" ", "");
        if (phone.isEmpty() || number.isEmpty()) {
            return fail("AUTH03004", "The farm number and the phone number are required");
        }
        Farm farm = state.farms.get(number);
        for (Card c : state.cards.values()) {
            farm = farm == null && c.pan.equals(number) ? c.farm : farm;
        }
        if (farm == null) {
            return fail("AUTH03001", "Unknown farm number");
        }
        if (!farm.drivers.containsKey(phone)) {
            return fail("AUTH03002", "The phone number is not registered for this farm");
        }
        long now = System.currentTimeMillis();
        Activation a = null;
        for (Activation pending : state.activations.values()) {
            a = pending.farm == farm && pending.phone.equals(phone) && pending.expires > now ? pending : a;
        }
        if (a == null) {
            a = new Activation();
            a.id = token(12);
            a.farm = farm;
            a.phone = phone;
            state.activations.put(a.id, a);
        }
        a.code = digits(6);
        a.tries = 0;
        a.expires = now + state.seconds("activationSeconds") * 1000;
        state.lastSms.put(phone, a.code);
        // The code is only printed to standard output and kept in lastSms, so no text message
        // reaches the phone, whereas the real portal has to deliver it by SMS for the user to read
        // it and send it back to confirmMobileActivation.
        System.out.println("SMS to " + phone + ": " + a.code);
        Map<String, Object> out = ok();
        out.put("activationRequestId", a.id);
        return out;
    }

    private Map<String, Object> confirmActivation(JSONObject in) {
        Activation a = state.activations.get(str(in, "activationRequestId"));
        if (a == null || a.expires < System.currentTimeMillis()) {
            state.activations.values().remove(a);
            return fail("AUTH03005", "The activation request is unknown or has expired");
        }
        if (!a.code.equals(str(in, "activationCode"))) {
            if (++a.tries >= 3) {
                state.activations.remove(a.id);
            }
            return fail("AUTH03003", "The activation code is not correct");
        }
        state.activations.remove(a.id);
        return withTokens(state.user(a.farm, a.phone));
    }

    private Map<String, Object> refreshToken(JSONObject in) {
        Token t = state.refreshTokens.get(str(in, "refreshToken"));
        if (t == null || t.expires < System.currentTimeMillis() || !state.users.containsValue(t.user)) {
            return fail("AUTH03006", "The refresh token is unknown or has expired");
        }
        state.refreshTokens.remove(str(in, "refreshToken"));
        state.accessTokens.remove(t.accessToken);
        return withTokens(t.user);
    }

    private Map<String, Object> withTokens(User u) {
        long now = System.currentTimeMillis();
        Token access = new Token();
        access.user = u;
        access.expires = now + state.seconds("accessTokenSeconds") * 1000;
        Token refresh = new Token();
        refresh.user = u;
        refresh.expires = now + state.seconds("refreshTokenSeconds") * 1000;
        String accessToken = token(32);
        String refreshToken = token(32);
        refresh.accessToken = accessToken;
        state.accessTokens.put(accessToken, access);
        state.refreshTokens.put(refreshToken, refresh);
        Map<String, Object> cardInfo = new LinkedHashMap<>();
        cardInfo.put("cardId", u.card.id);
        cardInfo.put("cardName", u.card.name);
        cardInfo.put("pan", u.card.pan);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", u.username);
        user.put("companyCodeId", u.farm.companyCodeId);
        user.put("countryCodeForMobile", u.farm.companyCodeId);
        user.put("mobileTermsOfUseVersion", state.config.optString("termsVersion"));
        user.put("cardInfo", cardInfo);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", accessToken);
        data.put("tokenType", "Bearer");
        data.put("expiresIn", state.seconds("accessTokenSeconds"));
        data.put("refreshToken", refreshToken);
        data.put("refreshTokenExpiresIn", state.seconds("refreshTokenSeconds"));
        data.put("userData", user);
        Map<String, Object> out = ok();
        out.put("accessTokenData", data);
        return out;
    }

    // ---- account ----

    private Map<String, Object> saveAnalytic(User u, JSONObject in) {
        String action = str(in, "mobileActionType");
        if (!action.equals("login") && !action.equals("enter_pin")) {
            return fail("AN001", "Unknown mobileActionType: '" + action + "'");
        }
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("username", u.username);
        event.put("time", System.currentTimeMillis());
        for (String k : new String[] {"mobileOperatingSystem", "mobileOsVersion", "mobileAppVersion", "mobileDeviceId", "mobileActionType"}) {
            event.put(k, str(in, k));
        }
        state.analytics.add(event);
        return ok();
    }

    private Map<String, Object> termsOfUse(User u, JSONObject in) {
        String lang = str(in, "languageCode").toLowerCase(Locale.ROOT);
        lang = state.terms.has(lang) ? lang : "sr";
        Map<String, Object> out = ok();
        out.put("languageCode", lang);
        out.put("version", state.config.optString("termsVersion"));
        out.put("text", state.terms.optString(lang));
        out.put("mobileConsent", u.consent);
        return out;
    }

    private Map<String, Object> consent(User u, JSONObject in) {
        Boolean consent = bool(in, "consent");
        if (consent == null) {
            return fail("CONSENT01", "consent must be true or false");
        }
        u.consent = consent;
        Map<String, Object> out = ok();
        out.put("consent", consent);
        return out;
    }

    private Map<String, Object> profile(User u, JSONObject in) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cardNumber", u.card.pan);
        data.put("farmNumber", u.farm.number);
        data.put("farmName", u.farm.name);
        data.put("mobilePhoneNumber", u.phone);
        data.put("farmAddress", u.farm.address);
        data.put("farmEmail", u.farm.email);
        data.put("farmConsent", u.consent);
        Map<String, Object> out = ok();
        out.put("data", data);
        return out;
    }

    /** The e-mail change request: the new address gets a 4-digit code (printed as the e-mail). */
    private Map<String, Object> changeMail(User u, JSONObject in) {
        String email = "";
        for (String k : new String[] {"mail", "email", "newMail", "newEmail", "farmEmail"}) {
            email = email.isEmpty() ? str(in, k) : email;
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("PR_001", "The e-mail address is not valid");
        }
        if (email.equalsIgnoreCase(u.farm.email)) {
            return fail("PR_002", "This is already the farm's e-mail address");
        }
        MailChange m = new MailChange();
        m.id = token(12);
        m.user = u;
        m.email = email;
        m.code = digits(4);
        m.expires = System.currentTimeMillis() + state.seconds("mailCodeSeconds") * 1000;
        m.attemptsLeft = 3;
        state.mailChanges.put(m.id, m);
        state.lastMail.put(email, m.code);
        System.out.println("Mail to " + email + ": " + m.code);
        return mailData(ok(), m);
    }

    private Map<String, Object> confirmMail(User u, JSONObject in) {
        MailChange m = state.mailChanges.get(str(in, "activationId"));
        if (m == null || m.user != u) {
            return fail("PR_003", "No such e-mail change request");
        }
        if (m.expires < System.currentTimeMillis() || m.attemptsLeft <= 0) {
            return fail("PR_005", "The verification code has expired");
        }
        if (!m.code.equals(str(in, "activationCode"))) {
            m.attemptsLeft--;
            return mailData(fail("PR_004", "The verification code is not correct"), m);
        }
        u.farm.email = m.email;
        state.mailChanges.remove(m.id);
        m.attemptsLeft = 0;
        return mailData(ok(), m);
    }

    private static Map<String, Object> mailData(Map<String, Object> out, MailChange m) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activationId", m.id);
        data.put("mail", m.email);
        data.put("numberOfAttempts", String.valueOf(m.attemptsLeft));
        out.put("data", data);
        return out;
    }

    // ---- notifications ----

    private Map<String, Object> notifications(User u, JSONObject in) {
        String type = str(in, "notificationTypeId");
        List<Note> notes = new ArrayList<>();
        for (Note n : u.notes) {
            if (type.isEmpty() || type.equals("0") || type.equals(n.typeId)) {
                notes.add(n);
            }
        }
        notes.sort(Comparator.comparingLong((Note n) -> n.date).reversed());
        List<Object> list = new ArrayList<>();
        for (Note n : notes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("notificationId", n.id);
            m.put("title", n.title);
            m.put("shortDescription", n.shortDescription);
            m.put("text", n.text);
            m.put("status", (double) n.status);
            m.put("date", n.date);
            m.put("notificationTypeCode", (double) n.code);
            m.put("notificationSentId", n.sentId);
            list.add(m);
        }
        Map<String, Object> out = ok();
        out.put("notifications", list);
        return out;
    }

    private Map<String, Object> notificationTypes(User u, JSONObject in) {
        JSONArray types = state.seed.optJSONArray("notificationTypes");
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < types.length(); i++) {
            JSONObject t = types.optJSONObject(i);
            list.add(idName(t.optString("id"), t.optString("name"), "code", t.optString("code")));
        }
        Map<String, Object> out = ok();
        out.put("listOfObjects", list);
        return out;
    }

    private Map<String, Object> notificationContent(User u, JSONObject in) {
        for (Note n : u.notes) {
            if (n.id.equals(str(in, "notificationId"))) {
                Map<String, Object> out = ok();
                out.put("notificationId", n.id);
                out.put("title", n.title);
                out.put("content", n.content);
                out.put("imageUrl", imageBase + "/images/notifications/" + n.id + ".png");
                return out;
            }
        }
        return fail("NOTIF01", "No such notification");
    }

    /** Found by notificationSentId, as the app sends it for mark-read and delete. */
    private Note sent(User u, JSONObject in) {
        for (Note n : u.notes) {
            if (n.sentId.equals(str(in, "notificationId"))) {
                return n;
            }
        }
        return null;
    }

    private Map<String, Object> markRead(User u, JSONObject in) {
        Note n = sent(u, in);
        if (n == null) {
            return fail("NOTIF01", "No such notification");
        }
        n.status = 2;
        return ok();
    }

    private Map<String, Object> deleteNotification(User u, JSONObject in) {
        Note n = sent(u, in);
        if (n == null) {
            return fail("NOTIF01", "No such notification");
        }
        u.notes.remove(n);
        return ok();
    }

    // ---- cards ----

    private Map<String, Object> qrCode(User u, JSONObject in) {
        Card c = state.card(u, str(in, "cardNumber"));
        if (c == null) {
            return fail("CARD01", "No such card");
        }
        if (!c.active) {
            return fail("805", "Card blocked");
        }
        c.qrCode = c.pan + digits(12);
        Map<String, Object> out = ok();
        out.put("qrCode", c.qrCode);
        out.put("cardNumber", c.pan);
        out.put("cardPlatesNumber", c.plates);
        out.put("qrCodeDuration", state.seconds("qrCodeDuration"));
        return out;
    }

    private Map<String, Object> searchCards(User u, JSONObject in) {
        String mode = str(in, "dependDataId");
        String typed = str(in, "typedValue");
        if (!List.of("pan", "reg", "name").contains(mode) || typed.isEmpty()) {
            return fail("CARD02", "dependDataId must be pan, reg or name, with a typedValue");
        }
        String plates = typed.toUpperCase(Locale.ROOT).replaceAll("[^\\p{L}0-9]", "");
        List<Card> found = new ArrayList<>();
        for (Card c : u.farm.cards) {
            if (mode.equals("pan") ? c.pan.endsWith(typed.replace(" ", ""))
                    : mode.equals("reg") ? c.plates.toUpperCase(Locale.ROOT).replaceAll("[^\\p{L}0-9]", "").contains(plates)
                    : PortalState.fold(c.name).contains(PortalState.fold(typed))) {
                found.add(c);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Card c : page(found, in, 5)) {
            list.add(cardBasic(c));
        }
        Map<String, Object> out = ok();
        out.put("cardInfoBasicList", list);
        out.put("totalCount", found.size());
        return out;
    }

    private Map<String, Object> cardBasic(Card c) {
        Map<String, Object> m = new LinkedHashMap<>();
        JSONObject type = state.seed.optJSONObject("cardTypes").optJSONObject(c.cardTypeId);
        m.put("cardId", c.id);
        m.put("cardName", c.name);
        m.put("pan", c.pan);
        m.put("platesNo", c.plates);
        m.put("cardTypeId", c.cardTypeId);
        m.put("cardTypeName", type.optString("name"));
        m.put("cardTypeCode", type.optString("code"));
        m.put("vehicleTypeName", state.seed.optJSONObject("vehicleTypes").optString(c.vehicleTypeId));
        m.put("vehicleTypeId", c.vehicleTypeId);
        m.put("currentCardBalance", money(PortalState.balance(c)));
        m.put("cardCurrency", state.country(c.farm.companyCodeId).optString("currency"));
        m.put("clientName", c.farm.name);
        m.put("clientCode", c.farm.clientCode);
        m.put("active", String.valueOf(c.active));
        return m;
    }

    /** The card named by the request's cardId (or PAN), within the user's farm. */
    private Card card(User u, JSONObject in) {
        String id = str(in, "cardId");
        return id.isEmpty() ? null : state.card(u, id);
    }

    private Map<String, Object> fullCardDetails(User u, JSONObject in) {
        Card c = card(u, in);
        if (c == null) {
            return fail("CARD01", "No such card");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("groupValidFrom", c.validFrom);
        data.put("groupValidTo", c.validTo);
        data.put("idNo", c.farm.clientCode + "-" + c.id);
        data.put("cardPersonalization", String.valueOf(c.personalized));
        data.put("note", "");
        data.put("tagUnit", String.valueOf(c.tag));
        data.put("inactivityReason", c.inactivityReason);
        data.put("companyCodeId", c.farm.companyCodeId);
        data.put("consultGoodsLimits", "true");
        data.put("consultTimeLimits", "false");
        data.put("consultLimitsAndConsumptions", "true");
        data.put("resetPinAllowed", "false");
        data.put("outOfTankAllowed", String.valueOf(c.outOfTank));
        data.put("mileage", String.valueOf(c.mileage));
        data.put("clientName", c.farm.name);
        data.put("clientSAPCode", c.farm.clientCode);
        data.put("clientCurrentBalance", money(PortalState.balance(c)));
        data.put("useOtherClientBalanceName", String.valueOf(c.usingFunds));
        data.put("clientBlocked", "false");
        data.put("cardGroupName", c.group);
        data.put("cardGroupBlocked", "false");
        data.put("cardValidFrom", c.validFrom);
        data.put("cardValidTo", c.validTo);
        data.put("cardInfoBasic", cardBasic(c));
        Map<String, Object> out = ok();
        out.put("data", data);
        return out;
    }

    private Map<String, Object> balance(User u, JSONObject in) {
        Card c = null;
        for (Card card : u.farm.cards) {
            c = card.pan.equals(str(in, "cardPan").replace(" ", "")) ? card : c;
        }
        String currency = state.country(u.farm.companyCodeId).optString("numeric");
        Map<String, Object> out = c == null ? fail("986", "Client not defined")
                : !c.active ? fail("805", "Card blocked")
                : expired(c.validTo) ? fail("806", "Card expired") : ok();
        out.put("cardCurrency", currency);
        if ("true".equals(out.get("success"))) {
            out.put("cardBalanceFromGateway", PortalState.balance(c));
        }
        return out;
    }

    private Map<String, Object> showLimits(User u, JSONObject in) {
        Card c = card(u, in);
        if (c == null) {
            return fail("CARD01", "No such card");
        }
        List<Object> list = new ArrayList<>();
        for (String type : PortalState.LIMIT_TYPES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("limitType", type);
            m.put("homeCurrency", type.equals("KOLICINSKI") ? "l" : type.equals("TRANSACTIONCOUNT") ? ""
                    : state.country(c.farm.companyCodeId).optString("currency"));
            m.putAll(c.limits.get(type));
            for (String p : PortalState.PERIODS) {
                double used = PortalState.consumption(c, type, p);
                m.put(p + "Consumption", type.equals("TRANSACTIONCOUNT") ? String.valueOf((long) used) : money(used));
            }
            list.add(m);
        }
        Map<String, Object> out = ok();
        out.put("listOfObjects", list);
        return out;
    }

    private Map<String, Object> changeLimits(User u, JSONObject in) {
        Card c = card(u, in);
        if (c == null) {
            return fail("CARD01", "No such card");
        }
        JSONArray list = array(in, "limitsList");
        if (list == null) {
            return fail("LIMIT01", "limitsList is missing");
        }
        Map<String, Map<String, String>> changes = new LinkedHashMap<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            String type = o == null ? "" : str(o, "limitType");
            if (!c.limits.containsKey(type)) {
                continue;
            }
            Map<String, String> values = new LinkedHashMap<>();
            for (String p : PortalState.PERIODS) {
                String v = str(o, p + "Limit").replace(',', '.');
                if (!v.isEmpty() && !v.matches("\\d+(\\.\\d+)?")) {
                    return fail("LIMIT02", type + " " + p + "Limit is not a number: '" + v + "'");
                }
                values.put(p + "Limit", v.endsWith(".0") ? v.substring(0, v.length() - 2) : v);
            }
            changes.put(type, values);
        }
        c.limits.putAll(changes);
        return ok();
    }

    private Map<String, Object> regions(User u, JSONObject in) {
        if (card(u, in) == null) {
            return fail("CARD01", "No such card");
        }
        List<Object> list = new ArrayList<>();
        for (String id : PortalState.strings(state.countries.names())) {
            JSONObject c = state.countries.optJSONObject(id);
            list.add(idName(id, c.optString("name"), "code", c.optString("code")));
        }
        Map<String, Object> out = ok();
        out.put("listOfObjects", list);
        return out;
    }

    private Map<String, Object> goodsTree(User u, JSONObject in) {
        Card c = card(u, in);
        String region = str(in, "companyCodeId").isEmpty() ? (c == null ? "" : c.farm.companyCodeId) : str(in, "companyCodeId");
        if (c == null || !state.countries.has(region)) {
            return fail("GOODS01", c == null ? "No such card" : "No such region: '" + region + "'");
        }
        Map<String, Object> out = ok();
        out.put("data", node(state.goodsTree, state.goods(c, region), false));
        return out;
    }

    /** A goods node: selected if chosen, under a chosen node, or all its children are selected. */
    private static Map<String, Object> node(JSONObject n, Set<String> chosen, boolean underChosen) {
        boolean self = underChosen || chosen.contains(n.optString("id"));
        List<Object> children = new ArrayList<>();
        boolean all = true;
        JSONArray ch = n.optJSONArray("children");
        for (int i = 0; ch != null && i < ch.length(); i++) {
            Map<String, Object> child = node(ch.optJSONObject(i), chosen, self);
            all &= "true".equals(child.get("selected"));
            children.add(child);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.optString("id"));
        m.put("title", n.optString("title"));
        m.put("selected", String.valueOf(self || (!children.isEmpty() && all)));
        m.put("children", children);
        return m;
    }

    private Map<String, Object> saveGoods(User u, JSONObject in) {
        Card c = card(u, in);
        String region = str(in, "companyCodeId");
        JSONArray ids = array(in, "goodsId");
        if (c == null || !state.countries.has(region) || ids == null) {
            return fail("GOODS01", "cardId, companyCodeId (a region id) and goodsId are required");
        }
        Set<String> known = new HashSet<>();
        PortalState.ids(state.goodsTree, known);
        Set<String> chosen = new HashSet<>(PortalState.strings(ids));
        if (!known.containsAll(chosen)) {
            return fail("GOODS02", "Unknown goods id in " + chosen);
        }
        c.goods.put(region, chosen);
        return ok();
    }

    private Map<String, Object> blockingReasons(boolean driver) {
        JSONArray reasons = state.seed.optJSONArray("blockingReasons");
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < reasons.length(); i++) {
            JSONObject r = reasons.optJSONObject(i);
            if (!driver || r.optBoolean("driver")) {
                list.add(idName(r.optString("id"), r.optString("name"), null, null));
            }
        }
        Map<String, Object> out = ok();
        out.put("listOfObjects", list);
        return out;
    }

    private Map<String, Object> setCardActive(User u, JSONObject in) {
        Card c = card(u, in);
        if (c == null) {
            return fail("CARD01", "No such card");
        }
        if ("true".equalsIgnoreCase(str(in, "active"))) {
            if (c.active) {
                return fail("CARD03", "The card is already active");
            }
            c.active = true;
            c.inactivityReason = "";
            return ok();
        }
        if (!c.active) {
            return fail("CARD04", "The card is already blocked");
        }
        String reason = str(in, "deactivationReasonId");
        JSONArray reasons = state.seed.optJSONArray("blockingReasons");
        for (int i = 0; i < reasons.length(); i++) {
            if (reasons.optJSONObject(i).optString("id").equals(reason)) {
                c.active = false;
                c.inactivityReason = reason;
                return ok();
            }
        }
        return fail("CARD05", "No such blocking reason: '" + reason + "'");
    }

    private Map<String, Object> transactions(User u, JSONObject in) {
        Card c = state.card(u, str(in, "cardNumber"));
        if (c == null || str(in, "cardNumber").isEmpty()) {
            return fail("TRX01", "No such card");
        }
        long from = (long) num(in, "dateFrom", 0);
        long to = (long) num(in, "dateTo", System.currentTimeMillis());
        String sortBy = !c.transactions.isEmpty() && c.transactions.get(0).containsKey(str(in, "sortBy"))
                ? str(in, "sortBy") : "transactionDate";
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> t : c.transactions) {
            long time = (Long) t.get("transactionDate");
            if (time >= from && time <= to) {
                found.add(t);
            }
        }
        Comparator<Map<String, Object>> order = (a, b) -> a.get(sortBy) instanceof Number x && b.get(sortBy) instanceof Number y
                ? Double.compare(x.doubleValue(), y.doubleValue())
                : String.valueOf(a.get(sortBy)).compareToIgnoreCase(String.valueOf(b.get(sortBy)));
        found.sort("asc".equalsIgnoreCase(str(in, "sortDir")) ? order : order.reversed());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("listOfObjects", page(found, in, 10));
        data.put("totalCount", found.size());
        data.put("pageNo", (int) num(in, "pageNo", 1));
        Map<String, Object> out = ok();
        out.put("data", data);
        return out;
    }

    // ---- stations and products ----

    private Map<String, Object> stations(User u, JSONObject in) {
        List<Object> dates = new ArrayList<>();
        long day = PortalState.periodStart("day");
        for (int i = 0; i < 3; i++) {
            java.util.Date d = new java.util.Date(day - i * 7 * 86_400_000L);
            dates.add(idName(new java.text.SimpleDateFormat("yyyyMMdd").format(d),
                    new java.text.SimpleDateFormat("dd.MM.yyyy").format(d), null, null));
        }
        Map<String, Object> out = ok();
        out.put("sourceListPetrolStations", state.stations);
        out.put("datesList", dates);
        out.put("selectedDate", dates.get(0));
        return out;
    }

    private Map<String, Object> products(User u, JSONObject in) {
        String pan = str(in, "pan").replace(" ", "");
        Card c = pan.isEmpty() ? null : state.card(u, pan);
        JSONObject country = state.country(c != null ? c.farm.companyCodeId : u.farm.companyCodeId);
        double discount = c != null ? c.farm.discount : 0;
        JSONArray products = state.seed.optJSONArray("products");
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("productName", p.optString("productName"));
            m.put("productID", p.optString("productID"));
            m.put("productMPPrice", money(p.optDouble("price") * country.optDouble("rate") * (1 - discount / 100)));
            m.put("currency", country.optString("currency") + "/" + p.optString("unit"));
            m.put("productCodeSap", p.optString("productCodeSap"));
            list.add(m);
        }
        Map<String, Object> out = ok();
        out.put("productsForFilter", list);
        return out;
    }

    // ---- helpers ----

    static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "true");
        return m;
    }

    static Map<String, Object> fail(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "false");
        m.put("errorCode", code);
        m.put("errorMessage", message);
        return m;
    }

    private static Map<String, Object> idName(String id, String name, String key, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        if (key != null) {
            m.put(key, value);
        }
        return m;
    }

    /** One page: pageNo counts from 1, perPage as asked (1..500). */
    private static <T> List<T> page(List<T> all, JSONObject in, int defaultPerPage) {
        int perPage = (int) Math.max(1, Math.min(500, num(in, "perPage", defaultPerPage)));
        int pageNo = (int) Math.max(1, num(in, "pageNo", 1));
        int from = Math.min(all.size(), (pageNo - 1) * perPage);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + perPage)));
    }

    /** A request value as text: "" when absent or null, whole numbers without ".0". */
    static String str(JSONObject in, String key) {
        Object v = in.opt(key);
        if (v == null || v == JSONObject.NULL) {
            return "";
        }
        if (v instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue()) && Math.abs(n.doubleValue()) < 1e15) {
            return String.valueOf(n.longValue());
        }
        return v.toString().trim();
    }

    private static double num(JSONObject in, String key, double otherwise) {
        try {
            return str(in, key).isEmpty() ? otherwise : Double.parseDouble(str(in, key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Boolean bool(JSONObject in, String key) {
        String v = str(in, key).toLowerCase(Locale.ROOT);
        return v.equals("true") ? Boolean.TRUE : v.equals("false") ? Boolean.FALSE : null;
    }

    /** A JSON array value, also when it was sent as the text of an array. */
    private static JSONArray array(JSONObject in, String key) {
        Object v = in.opt(key);
        if (v instanceof JSONArray a) {
            return a;
        }
        try {
            return v instanceof String text ? new JSONArray(text) : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static boolean expired(String validTo) {
        try {
            return new java.text.SimpleDateFormat("dd.MM.yyyy").parse(validTo).getTime() + 86_400_000L < System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    private String token(int hexChars) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < hexChars; i++) {
            b.append(Character.forDigit(random.nextInt(16), 16));
        }
        return b.toString();
    }
}
