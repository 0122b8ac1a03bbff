/*
 * Describes one station for listing and map display. It holds ids, names, the vendor as both a raw
 * string and an enum, address and town, opening hours, products, services, a projected point, a
 * marker button and the distance from the user. Stations order by that distance through
 * Comparable, nearest first, so a list can be sorted once setDistanceFromUser has run for each
 * station. Lists and maps are raw types stored by reference, and two getters hand them back under
 * generic types without checking their elements.
 */
package app.portal.model;

import app.station.PointPair;
import app.station.ProjectedPoint;
import app.ui3.ScaledImageButton;
import java.util.ArrayList;
import java.util.HashMap;

public class PetrolStation implements Comparable
{
    private PointPair routeCheckSegment;
    private String stationId;
    private String petrolStationName;
    private String companyCodeId;
    private String companyCodeName;
    private String petrolStationVendor;
    private String petrolStationCode;
    private String openFrom;
    private String closesAt;
    private ScaledImageButton mapMarkerIcon;
    /**
     * Stays at Double.MAX_VALUE until set, so a station without a distance sorts after any station
     * given a smaller one. For example, distances 2.0, unset and 0.5 sort as 0.5, 2.0, unset.
     */
    private double distanceFromUser;
    private ArrayList workingDays;
    private String petrolStationBrand;
    private String petrolStationCity;
    private String petrolStationAddress;
    private String petrolStationPhoneNo;
    private ArrayList productsOnGasStation;
    private ArrayList servicesOnGasStation;
    private HashMap additionalServices;
    private ArrayList products;
    private ProjectedPoint coord;
    private Vendor vendor;
    private String town;

    private ArrayList productIds;

    /**
     * The enum value is kept in its own field; setting it does not change petrolStationVendor, and
     * setting that string does not set the enum.
     */
    public enum Vendor
    {
        NIS,
        GAZPROM,
        COMMON,
        UNKNOWN,
        GASPROM,
        GAZPROM_WHITE
    }

    /**
     * productIds starts as an empty list, not null. Distance starts at Double.MAX_VALUE until
     * setDistanceFromUser is called.
     */
    public PetrolStation(){
        this.productIds = new ArrayList<>();
        this.distanceFromUser = Double.MAX_VALUE;
    }

    public void setPetrolStationVendor(String petrolStationVendor) {
        this.petrolStationVendor = petrolStationVendor;
    }

    /**
     * Replaces the list outright, so after this call productIds may be null despite the
     * constructor's empty list.
     */
    public void setProductIds(ArrayList productIds) {
        this.productIds = productIds;
    }

    public void setRouteCheckSegment(PointPair routeCheckSegment) {
        this.routeCheckSegment = routeCheckSegment;
    }

    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
    }

    public void setWorkingDays(ArrayList workingDays) {
        this.workingDays = workingDays;
    }

    /**
     * Returns a negative value when this station is closer, 0 for equal distances and a positive
     * value otherwise. For example, 1.2 against 3.4 gives a negative result. A null station throws
     * NullPointerException.
     */
    public int compareByDistance(PetrolStation station)
    {
        Double d = station.getDistanceFromUser();
        return Double.compare(distanceFromUser, d);
    }

    /**
     * Returns the stored map itself, typed String to String by unchecked conversion. A non-string
     * entry fails only when it is read as a String.
     */
    public HashMap<String, String> getAdditionalServices(){
        return additionalServices;
    }

    public ProjectedPoint getCoord(){
        return coord;
    }

    /**
     * Casts the argument, so comparing with anything but a PetrolStation throws
     * ClassCastException. Only distance is compared, so two different stations at the same
     * distance compare as 0.
     */
    @Override
    public int compareTo(Object object)
    {
        return this.compareByDistance((PetrolStation)object);
    }

    public double getDistanceFromUser(){
        return distanceFromUser;
    }

    public String getStationId() { return stationId; }

    public String getPetrolStationAddress()
    {
        return petrolStationAddress;
    }

    public String getPetrolStationBrand()
    {
        return petrolStationBrand;
    }

    public String getPetrolStationCode()
    {
        return petrolStationCode;
    }

    public String getPetrolStationName()
    {
        return petrolStationName;
    }

    public String getTown(){
        return town;
    }

    /**
     * Returns the stored list itself under ArrayList<String>. A non-string element fails only when
     * it is read as a String.
     */
    public ArrayList<String> getProductIds() {
        return productIds;
    }

    public PointPair getRouteCheckSegment() {
        return routeCheckSegment;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public ArrayList getWorkingDays() {
        return workingDays;
    }

    public void setAdditionalServices(HashMap additionalServices)
    {
        this.additionalServices = additionalServices;
    }

    public void setCompanyCodeId(String companyCodeId)
    {
        this.companyCodeId = companyCodeId;
    }

    public void setCompanyCodeName(String companyCodeName)
    {
        this.companyCodeName = companyCodeName;
    }

    public void setCoord(ProjectedPoint coord){
        this.coord = coord;
    }

    public void setDistanceFromUser(double distanceFromUser){
        this.distanceFromUser = distanceFromUser;
    }

    public void setStationId(String id) { this.stationId = id; }

    public void setPetrolStationAddress(String address)
    {
        this.petrolStationAddress = address;
    }

    public void setPetrolStationBrand(String brandName)
    {
        this.petrolStationBrand = brandName;
    }

    public void setPetrolStationCode(String stationCode)
    {
        this.petrolStationCode = stationCode;
    }

    public void setPetrolStationName(String name)
    {
        this.petrolStationName = name;
    }

    public void setProducts(ArrayList products) { this.products = products; }

    public void setTown(String town){
        this.town = town;
    }

    /**
     * Prints coord and mapMarkerIcon through their own toString, and prints an unset distance as
     * 1.7976931348623157E308. It omits the vendor enum, town, productIds, products and
     * routeCheckSegment.
     */
    @Override public String toString()
    {
        return "PetrolStation{" +
                "id='" + stationId + '\'' +
                ", petrolStationName='" + petrolStationName + '\'' +
                ", companyCodeId='" + companyCodeId + '\'' +
                ", companyCodeName='" + companyCodeName + '\'' +
                ", petrolStationVendor='" + petrolStationVendor + '\'' +
                ", petrolStationCode='" + petrolStationCode + '\'' +
                ", openFrom='" + openFrom + '\'' +
                ", closesAt='" + closesAt + '\'' +
                ", coord=" + coord +
                ", mapMarkerIcon=" + mapMarkerIcon +
                ", distanceFromUser=" + distanceFromUser +
                ", workingDays=" + workingDays +
                ", petrolStationBrand='" + petrolStationBrand + '\'' +
                ", petrolStationCity='" + petrolStationCity + '\'' +
                ", petrolStationAddress='" + petrolStationAddress + '\'' +
                ", petrolStationPhoneNo='" + petrolStationPhoneNo + '\'' +
                ", productsOnGasStation=" + productsOnGasStation +
                ", servicesOnGasStation=" + servicesOnGasStation +
                ", additionalServices=" + additionalServices +
                '}';
    }
}
