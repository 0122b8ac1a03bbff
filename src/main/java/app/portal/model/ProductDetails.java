/*
 * Setters store values unchanged and getters read them back. sapCode has a setter but no getter in
 * this class.
 */
package app.portal.model;

/**
 * Product name, id, price, currency and SAP code, all held as strings.
 */
public class ProductDetails
{
    private String productName;
    /**
     * Price stays a string, so any sum or comparison needs parsing by the caller, and null or
     * non-numeric text is possible.
     */
    private String price;
    private String productId;
    private String currency;
    private String sapCode;

    public ProductDetails() { }

    public String getCurrency(){
        return this.currency;
    }

    public String getProductId(){
        return this.productId;
    }

    public String getPrice()
    {
        return price;
    }

    public String getProductName()
    {
        return productName;
    }

    public void setCurrency(String currency){
        this.currency = currency;
    }

    public void setSapCode(String sapCode){
        this.sapCode = sapCode;
    }

    public void setProductId(String productId){
        this.productId = productId;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    /**
     * The parameter is named id, but the value is stored as productName.
     */
    public void setProductName(String id)
    {
        this.productName = id;
    }

}
