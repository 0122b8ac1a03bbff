package app.portal.model;

import java.util.Date;

/**
 * One fuel sale: identifiers are strings and amounts are doubles.
 */
public class FuelTransaction
{
    private String transactionId;
    private String unitCode;
    private String orderCode;
    private String terminalCode;
    private String stationInfo;
    private String authorizationCode;
    private String receiptNumber;
    /**
     * A mutable Date stored and returned by reference, so a caller changing it changes this
     * record.
     */
    private Date transactionDate;
    private String batchNumber;
    private String plateNumber;
    private String invoiceNumber;
    private String mileage;
    private String productName;
    /**
     * Quantity, price and amounts default to 0.0 and are stored as given; netAmount, price and
     * grossAmount are never derived from each other here.
     */
    private double quantity;
    private double unitPrice;
    private double discountAmount;
    private double taxBase;
    private double price;
    private double netAmount;
    private double grossAmount;
    private String currency;
    private String fuelingCountry;
    /**
     * Defaults to false, and setting it never changes the sign of any amount.
     */
    private boolean reversed;

    public FuelTransaction() { }

    public void setProductName(String id) { this.productName = id; }

    public void setTaxBase(double tax){ this.taxBase = tax; }

    public void setPrice(double price){ this.price = price; }

    public void setGrossAmount(double sum) { this.grossAmount = sum; }

    public void setNetAmount(double value) { this.netAmount = value;}

    public void setTransactionDate(Date date) { this.transactionDate = date; }

    public void setAuthorizationCode(String id) { this.authorizationCode = id; }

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

    public void setUnitPrice(double price)
    {
        this.unitPrice = price;
    }

    public void setReceiptNumber(String receiptNumber)
    {
        this.receiptNumber = receiptNumber;
    }

    public void setInvoiceNumber(String invoiceNumber)
    {
        this.invoiceNumber = invoiceNumber;
    }

    public void setOrderCode(String orderCode)
    {
        this.orderCode = orderCode;
    }

    public void setBatchNumber(String batchNumber)
    {
       this.batchNumber = batchNumber;
    }

    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }

    public void setUnitCode(String unitCode)
    {
        this.unitCode = unitCode;
    }

    public void setTerminalCode(String terminalCode)
    {
        this.terminalCode = terminalCode;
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

    public void setReversed(boolean isReversed)
    {
        this.reversed = isReversed;
    }

    public void setStationInfo(String stationInfo) { this.stationInfo = stationInfo; }

    public void setPlateNumber(String plateNumber) { this.plateNumber = plateNumber; }
}
