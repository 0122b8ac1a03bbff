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
     * There is no setter for origin or lastSortLocation, so their getters always return these same
     * objects created here.
     */
    private GeoPoint origin = new GeoPoint(0.0, 0.0);
    private String financialLimitType, financialLimitCurrency;
    private String quantityLimitType, quantityLimitCurrency;
    private String totalLimitType, totalLimitCurrency;
    private String transactionLimitType, transactionLimitCurrency;
    private FullDetailsCard primaryInfo;
    /**
     * cache, items, pending and stationNames start empty, so their getters return an empty
     * collection rather than null until a setter stores something else, which may be null.
     */
    private HashMap cache = new HashMap();
    /**
     * goodsScrollPosition starts at 0 and applyToAllRegions at false until their setters are
     * called.
     */
    private int goodsScrollPosition;
    private boolean applyToAllRegions;
    /**
     * priceDates has no initial value and stays null until setPriceDates is called.
     */
    private ArrayList items = new ArrayList(), priceDates;
    private ArrayList pending = new ArrayList(), stationNames = new ArrayList();
    private PriceDate selectedDate;
    private TitledMarkerOverlay map;
    private UserData currentUser = new UserData();
    private GeoPoint lastSortLocation = new GeoPoint(0.0, 0.0);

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
     * @param quantityLimitCurrency the quantityLimitCurrency to set
     */
    public void setQuantityLimitCurrency(String quantityLimitCurrency) {
        this.quantityLimitCurrency = quantityLimitCurrency;
    }

    /**
     * @param quantityLimitType the quantityLimitType to set
     */
    public void setQuantityLimitType(String quantityLimitType) {
        this.quantityLimitType = quantityLimitType;
    }

    /**
     * @param selectedDate the selectedDate to set
     */
    public void setSelectedDate(PriceDate selectedDate) {
        this.selectedDate = selectedDate;
    }

    /**
     * @param totalLimitCurrency the totalLimitCurrency to set
     */
    public void setTotalLimitCurrency(String totalLimitCurrency) {
        this.totalLimitCurrency = totalLimitCurrency;
    }

    /**
     * @param totalLimitType the totalLimitType to set
     */
    public void setTotalLimitType(String totalLimitType) {
        this.totalLimitType = totalLimitType;
    }

    /**
     * @param transactionLimitCurrency the transactionLimitCurrency to set
     */
    public void setTransactionLimitCurrency(String transactionLimitCurrency) {
        this.transactionLimitCurrency = transactionLimitCurrency;
    }

    /**
     * @param transactionLimitType the transactionLimitType to set
     */
    public void setTransactionLimitType(String transactionLimitType) {
        this.transactionLimitType = transactionLimitType;
    }

    /**
     * @return the origin
     */
    public GeoPoint getOrigin() {
        return origin;
    }

    /**
     * @return the currentUser
     */
    public UserData getCurrentUser() {
        return currentUser;
    }

    /**
     * @return the financialLimitCurrency
     */
    public String getFinancialLimitCurrency() {
        return financialLimitCurrency;
    }

    /**
     * @return the financialLimitType
     */
    public String getFinancialLimitType() {
        return financialLimitType;
    }

    /**
     * @return the primaryInfo
     */
    public FullDetailsCard getPrimaryInfo() {
        return primaryInfo;
    }

    /**
     * @return the goodsScrollPosition
     */
    public int getGoodsScrollPosition() {
        return goodsScrollPosition;
    }

    /**
     * @return the map
     */
    public TitledMarkerOverlay getMap() {
        return map;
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
     * @return the lastSortLocation
     */
    public GeoPoint getLastSortLocation() {
        return lastSortLocation;
    }

    /**
     * @return the items
     */
    public ArrayList getItems() {
        return items;
    }

    /**
     * @return the quantityLimitType
     */
    public String getQuantityLimitType() {
        return quantityLimitType;
    }

    /**
     * @return the quantityLimitCurrency
     */
    public String getQuantityLimitCurrency() {
        return quantityLimitCurrency;
    }

    /**
     * @return the totalLimitCurrency
     */
    public String getTotalLimitCurrency() {
        return totalLimitCurrency;
    }

    /**
     * @return the totalLimitType
     */
    public String getTotalLimitType() {
        return totalLimitType;
    }

    /**
     * @return the transactionLimitCurrency
     */
    public String getTransactionLimitCurrency() {
        return transactionLimitCurrency;
    }

    /**
     * @return the transactionLimitType
     */
    public String getTransactionLimitType() {
        return transactionLimitType;
    }

    /**
     * @return the applyToAllRegions
     */
    public boolean isApplyToAllRegions() {
        return applyToAllRegions;
    }

    /**
     * @param priceDates the priceDates to set
     */
    public void setPriceDates(ArrayList priceDates) {
        this.priceDates = priceDates;
    }

    /**
     * @param financialLimitCurrency the financialLimitCurrency to set
     */
    public void setFinancialLimitCurrency(String financialLimitCurrency) {
        this.financialLimitCurrency = financialLimitCurrency;
    }

    /**
     * @param financialLimitType the financialLimitType to set
     */
    public void setFinancialLimitType(String financialLimitType) {
        this.financialLimitType = financialLimitType;
    }

    /**
     * @param primaryInfo the primaryInfo to set
     */
    public void setPrimaryInfo(FullDetailsCard primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    /**
     * @param applyToAllRegions the applyToAllRegions to set
     */
    public void setApplyToAllRegions(boolean applyToAllRegions) {
        this.applyToAllRegions = applyToAllRegions;
    }

    /**
     * @param goodsScrollPosition the goodsScrollPosition to set
     */
    public void setGoodsScrollPosition(int goodsScrollPosition) {
        this.goodsScrollPosition = goodsScrollPosition;
    }

    /**
     * @param map the map to set
     */
    public void setMap(TitledMarkerOverlay map) {
        this.map = map;
    }

    /**
     * @param cache the cache to set
     */
    public void setCache(HashMap cache) {
        this.cache = cache;
    }

    /**
     * @param stationNames the stationNames to set
     */
    public void setStationNames(ArrayList stationNames) {
        this.stationNames = stationNames;
    }

}
