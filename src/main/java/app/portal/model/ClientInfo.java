package app.portal.model;

/**
 * A product of a station: company code, SAP and Orfej product codes and product id, all held as
 * strings.
 */
public class ClientInfo
{
    private String companyCode;
    private String productCodeSap;
    private String productCodeOrfej;
    private String productId;

    public ClientInfo() { }

    public void setCompanyCode(String companyCode){
        this.companyCode = companyCode;
    }

    public void setProductCodeOrfej(String productCodeOrfej){
        this.productCodeOrfej = productCodeOrfej;
    }

    public void setProductCodeSap(String productCodeSap){
        this.productCodeSap = productCodeSap;
    }

    public void setProductId(String productId){
        this.productId = productId;
    }
}
