package app.portal.model;

/**
 * Product id, name and code plus unit name and code, all held as strings.
 */
public class ProductDetails
{
    private String productId;
    private String productName;
    private String productCode;
    private String unitName;
    private String unitCode;

    public ProductDetails() { }

    public String getUnitName(){
        return this.unitName;
    }

    public String getProductCode(){
        return this.productCode;
    }

    public String getProductName()
    {
        return productName;
    }

    public String getProductId()
    {
        return productId;
    }

    public void setUnitName(String unitName){
        this.unitName = unitName;
    }

    public void setUnitCode(String unitCode){
        this.unitCode = unitCode;
    }

    public void setProductCode(String productCode){
        this.productCode = productCode;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public void setProductId(String id)
    {
        this.productId = id;
    }

}
