package model;

/**
 * Model representation of user address.
 */
public class Address 
{
    /**
     * Every field stays null until its setter is called. Values are stored as given, without
     * checks.
     */
    private String city;
    public String getCity()
    {
    	return city;
    }

    private String street;
    public String getStreet()
    {
        return street;
    }
  
    private String country;
    public String getCountry()
    {
        return country;
    }

    private String postalCode;
    public String getPostalCode()
    {
        return postalCode;
    }

    public Address() {}

    public String getCompanyCodeId()
    {
        return getCountry();
    }

    public String getCardId()
    {
        return getCity();
    }

    public String getCardName()
    {
        return getStreet();
    }

    public void setCity(String city)
    {
          this.city = city;
    }

    public void setStreet(String street)
    {
          this.street = street;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }
}
