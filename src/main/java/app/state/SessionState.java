package app.state;

import app.portal.model.ProductDetails;
import app.portal.model.GeoPoint;
import java.util.ArrayList;
import java.util.HashMap;

import app.markers.TitledMarkerOverlay;
import app.portal.model.FullDetailsCard;
import app.portal.model.PriceDate;
import app.portal.model.UserData;

/**
 * Holds session values shared across the app. getInstance hands out one shared object, but the
 * constructor is public, so `new SessionState()` makes a separate object that shares none of this
 * state.
 */
public class SessionState {

    /**
     * Stays null until the first getInstance call creates the object.
     */
    private static SessionState instance = null;

    public SessionState() {
    }

    /**
     * There is no setter for origin or offset, so their getters always return these same objects
     * created here.
     */
    private GeoPoint origin = new GeoPoint(0.0, 0.0);
    private String name, token, phone, pin, code, nickname, email;
    private FullDetailsCard primaryInfo;
    /**
     * cache, items, pending and history start empty, so their getters return an empty collection
     * rather than null until a setter stores something else, which may be null.
     */
    private HashMap cache = new HashMap();
    /**
     * count starts at 0 and enabled at false until their setters are called.
     */
    private int count;
    private boolean enabled;
    /**
     * entries has no initial value and stays null until setEntries is called.
     */
    private ArrayList items = new ArrayList(), entries;
    private ArrayList pending = new ArrayList(), history = new ArrayList();
    private PriceDate listener;
    private TitledMarkerOverlay session;
    private UserData settings = new UserData();
    private GeoPoint offset = new GeoPoint(0.0, 0.0);
    private String url;

    /**
     * @return the instance
     */
    public synchronized static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    /**
     * @param items the items to set
     */
    public void setItems(ArrayList items) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getItems.
        this.items = items;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(PriceDate listener) {
        this.listener = listener;
    }

    /**
     * @param pin the pin to set
     */
    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @param nickname the nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the origin
     */
    public GeoPoint getOrigin() {
        return origin;
    }

    /**
     * @return the settings
     */
    public UserData getSettings() {
        return settings;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the primaryInfo
     */
    public FullDetailsCard getPrimaryInfo() {
        return primaryInfo;
    }

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * @return the session
     */
    public TitledMarkerOverlay getSession() {
        return session;
    }

    /**
     * @return the cache
     */
    public HashMap<String, ProductDetails> getCache() {
        // Returns the live map, so any change a caller makes is seen by every user of the shared
        // instance.
        return cache;
    }

    /**
     * @return the offset
     */
    public GeoPoint getOffset() {
        return offset;
    }

    /**
     * @return the items
     */
    public ArrayList getItems() {
        return items;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @return the pin
     */
    public String getPin() {
        return pin;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param entries the entries to set
     */
    public void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param primaryInfo the primaryInfo to set
     */
    public void setPrimaryInfo(FullDetailsCard primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param count the count to set
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @param session the session to set
     */
    public void setSession(TitledMarkerOverlay session) {
        this.session = session;
    }

    /**
     * @param cache the cache to set
     */
    public void setCache(HashMap cache) {
        this.cache = cache;
    }

    /**
     * @param history the history to set
     */
    public void setHistory(ArrayList history) {
        this.history = history;
    }

}
