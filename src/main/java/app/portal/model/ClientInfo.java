package app.portal.model;

/**
 * Client name with city, street and postal code, all held as strings.
 */
public class ClientInfo
{
    private String clientName;
    private String city;
    private String street;
    private String postalCode;

    public ClientInfo() { }

    public void setClientName(String clientName){
        this.clientName = clientName;
    }

    public void setStreet(String street){
        this.street = street;
    }

    public void setCity(String city){
        this.city = city;
    }

    public void setPostalCode(String postalCode){
        this.postalCode = postalCode;
    }
}
