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
    private String cardNumber;
    private String authorizationCode;
    private String receiptNumber;
    /**
     * A mutable Date stored and returned by reference, so a caller changing it changes this
     * record.
     */
    private Date transactionDate;
    private String batchNumber;
    private String productName;
    private String invoiceNumber;
    private String stationName;
    private String stationId;
    /**
     * Quantity, price and amounts default to 0.0 and are stored as given; netAmount, vat and
     * grossAmount are never derived from each other here.
     */
    private double quantity;
    private double unitPrice;
    private double discountAmount;
    private double taxBase;
    private double vat;
    private double netAmount;
    private double grossAmount;
    private String unitOfMeasure;
    private String currencyCode;
    /**
     * Defaults to false, and setting it never changes the sign of any amount.
     */
    private boolean reversed;

    public FuelTransaction() { }

    public void setStationId(String id) { this.stationId = id; }

    public void setTaxBase(double tax){ this.taxBase = tax; }

    public void setVat(double vat){ this.vat = vat; }

    public void setGrossAmount(double sum) { this.grossAmount = sum; }

    public void setNetAmount(double value) { this.netAmount = value;}

    public void setTransactionDate(Date date) { this.transactionDate = date; }

    public void setAuthorizationCode(String id) { this.authorizationCode = id; }

    public double getQuantity()
    {
        return quantity;
    }

    public String getUnitOfMeasure()
    {
        return unitOfMeasure;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public String getStationName() {return stationName;}

    public String getCardNumber() { return cardNumber; }

    public String getProductName() { return productName; }

    public double getVat() { return vat; }

    public String getStationId() { return stationId; }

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

    public void setUnitOfMeasure(String unitOfMeasure)
    {
        this.unitOfMeasure = unitOfMeasure;
    }

    public void setDiscountAmount(double discountAmount)
    {
        this.discountAmount = discountAmount;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public void setStationName(String name)
    {
        this.stationName = name;
    }

    public void setReversed(boolean isReversed)
    {
        this.reversed = isReversed;
    }

    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }

    public void setProductName(String productName) { this.productName = productName; }
}
