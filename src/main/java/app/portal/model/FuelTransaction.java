/*
 * Holds one fuel transaction as received: the client and card, where it happened, when, which
 * product, and the quantity and money figures. Each setter stores its argument unchanged, and no
 * total, price or discount is computed here. Several setter parameters are named differently from
 * their fields, but each setter writes the field in its method name. For example,
 * setPriceOnTerminal takes tax, setAmountInKg takes price and setMileage takes name.
 */
package app.portal.model;

import java.util.Date;

public class FuelTransaction
{
    private String clientName;
    private String clientSapCode;
    private String cardNumber;
    private String countryName;
    private String stationInfo;
    private String transactionId;
    private String approvalCode;
    /**
     * Date is mutable and is stored by reference in setTransactionDate and returned as is by
     * getTransactionDate. Changing that Date object afterwards therefore changes this
     * transaction's date.
     */
    private Date transactionDate;
    private String cardOwnerName;
    private String plateNumber;
    private String billNumber;
    /**
     * Mileage is a string, unlike the numeric amounts, so it is not parsed or checked here.
     */
    private String mileage;
    private String productName;
    /**
     * Quantity, price and amounts default to 0.0 and are stored as given; totalOnTerminal, price
     * and grossAmount are never derived from each other here.
     */
    private double quantity;
    private double amountInKg;
    private double discountAmount;
    private double priceOnTerminal;
    private double price;
    private double totalOnTerminal;
    private double grossAmount;
    /**
     * currency and fuelingCountry are independent strings; nothing ties the currency to the
     * country.
     */
    private String currency;
    private String fuelingCountry;
    /**
     * Defaults to false.
     */
    private boolean outOfTankFueling;

    /**
     * Leaves every string and the date null.
     */
    public FuelTransaction() { }

    /**
     * The parameter is named id, but it is stored as productName, which getProductName returns.
     */
    public void setProductName(String id) { this.productName = id; }

    /**
     * The tax argument is stored as priceOnTerminal as is; no tax is applied to anything.
     */
    public void setPriceOnTerminal(double tax){ this.priceOnTerminal = tax; }

    public void setPrice(double price){ this.price = price; }

    /**
     * grossAmount keeps whatever sum is passed and is not checked against quantity times price.
     * For example, quantity 10 and price 1.5 stored with grossAmount 20 are kept as given.
     */
    public void setGrossAmount(double sum) { this.grossAmount = sum; }

    public void setTotalOnTerminal(double value) { this.totalOnTerminal = value;}

    public void setTransactionDate(Date date) { this.transactionDate = date; }

    public void setTransactionId(String id) { this.transactionId = id; }

    public double getQuantity()
    {
        return quantity;
    }

    public String getCurrency()
    {
        return currency;
    }

    public String getFuelingCountry()
    {
        return fuelingCountry;
    }

    public String getMileage() {return mileage;}

    public String getStationInfo() { return stationInfo; }

    public String getPlateNumber() { return plateNumber; }

    public double getPrice() { return price; }

    public String getProductName() { return productName; }

    public double getGrossAmount() { return grossAmount; }

    public Date getTransactionDate() { return transactionDate; }

    public void setQuantity(double quantity)
    {
        this.quantity = quantity;
    }

    public void setAmountInKg(double price)
    {
        this.amountInKg = price;
    }

    public void setApprovalCode(String approvalCode)
    {
        this.approvalCode = approvalCode;
    }

    public void setBillNumber(String billNumber)
    {
        this.billNumber = billNumber;
    }

    public void setCardNumber(String cardNumber)
    {
        this.cardNumber = cardNumber;
    }

    public void setCardOwnerName(String cardOwnerName)
    {
       this.cardOwnerName = cardOwnerName;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    public void setClientSapCode(String clientSapCode)
    {
        this.clientSapCode = clientSapCode;
    }

    public void setCountryName(String countryName)
    {
        this.countryName = countryName;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setDiscountAmount(double discountAmount)
    {
        this.discountAmount = discountAmount;
    }

    public void setFuelingCountry(String fuelingCountry)
    {
        this.fuelingCountry = fuelingCountry;
    }

    public void setMileage(String name)
    {
        this.mileage = name;
    }

    public void setOutOfTankFueling(boolean isOutOfTankFueling)
    {
        this.outOfTankFueling = isOutOfTankFueling;
    }

    public void setStationInfo(String stationInfo) { this.stationInfo = stationInfo; }

    public void setPlateNumber(String plateNumber) { this.plateNumber = plateNumber; }
}
